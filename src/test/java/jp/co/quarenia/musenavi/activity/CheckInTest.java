/*
 * Drives check-in through MainActivity, feeding beacons to the emulated Bluetooth adapter after
 * SampleMuseum.install has downloaded the sample museum. An iBeacon from the entrance spot must
 * reach the spot's RSSI threshold before check-in happens. Check-in sets the listening flag,
 * stores an expiry about three hours ahead and records a contact history on the BaaS. The FNETS
 * and BLUETUS cases first rewrite the facility's check-in beacon type and the entrance beacon
 * through the DAOs, then deliver a discovery broadcast or an LE scan callback. Every case is
 * judged by welcomed(), which needs both the listening flag and the welcome dialog.
 */
package jp.co.quarenia.musenavi.activity;

import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.authCode;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.encrypt;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.name;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.urlBody;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.musenavi.BeaconScans;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.bluetoothlelib.BluetusBleReceiveTest;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.StandIns;

/** J12: a beacon of the facility's check-in spot, of each check-in beacon type, checks the visitor in. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    /**
     * Written to the facility row by checkInBeacon and also passed to BluetusBleReceiveTest.record
     * when building the BLUETUS advertisement, so the two uses share one value.
     */
    private static final String BLUETUS_KEY = "00112233445566778899AABBCCDDEEFF";
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // The servers must be running before install, which registers the user and downloads the
        // museum through the BaaS.
        StandIns.start();
        SampleMuseum.install();
        app = RuntimeEnvironment.getApplication();
        // The adapter is turned on before MainActivity is built, so the activity finds Bluetooth
        // available when it starts scanning.
        adapter = BeaconScans.bluetoothOn();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void iBeaconOfCheckInSpotChecksIn() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // BeaconScans.iBeacon only reaches scans that are already running, so the test first waits
        // until MainActivity has registered an LE scan callback.
        SampleMuseum.waitUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        BeaconScans.iBeacon(SampleMuseum.BEACON_UUID, 1, 1, -90);      // the entrance spot wants -80 or more
        // Gives ranging a second of looper time; at -90 the listening flag must stay off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PreferenceUtil.getListeningFlg(app));

        BeaconScans.iBeacon(SampleMuseum.BEACON_UUID, 1, 1, -70);
        // Waits for the stored expiration, then checks it lies about 180 minutes ahead, within 5
        // minutes either way, measured against the wall clock.
        SampleMuseum.waitUntil(() -> PreferenceUtil.getCheckInExpirationTime(app) > 0);
        assertTrue(welcomed());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(PreferenceUtil.getCheckInExpirationTime(app) - System.currentTimeMillis());
        assertTrue(minutes + " min", Math.abs(minutes - 180) < 5);

        // The contact history read back from the BaaS must hold contact class 0021, the beacon's
        // UUID and the RSSI of -70 that triggered the check-in.
        List<ContactHistory> contacts = new ArrayList<>();
        RKZClient.getInstance().getContactHistoryList(PreferenceUtil.getRegistUserAccessToken(app), null, null,
                (list, status) -> contacts.addAll(list));
        SampleMuseum.waitUntil(() -> !contacts.isEmpty());
        assertEquals("0021", contacts.get(0).getContactClassCd());
        assertEquals(SampleMuseum.BEACON_UUID, contacts.get(0).getBeaconId());
        assertEquals(-70, (int) contacts.get(0).getRssi());
    }

    @Test
    public void fnetsAndBluetusCheckInBeaconsCheckIn() throws Exception {
        // FNETS: the entrance beacon id becomes "1234" with the key from authCode(1234, 0). The
        // beacon arrives as a classic ACTION_FOUND broadcast whose device name is built from the
        // same id, so the test waits until the adapter is discovering.
        checkInBeacon("FNETS", "1234", authCode(1234, 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        SampleMuseum.waitUntil(adapter::isDiscovering);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:55"))
                .putExtra(BluetoothDevice.EXTRA_NAME, name(1234, encrypt(1234, urlBody(0, "a", 16)), 1))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -70));
        SampleMuseum.waitUntil(this::welcomed);

        // Clears the check-in and the recorded dialogs, so the second welcomed() check cannot pass
        // on the FNETS result.
        PreferenceUtil.setListeningFlg(app, false);
        ShadowDialog.reset();
        // BLUETUS: entrance beacon id "2A001234" and no FNETS key. The record arrives through the
        // adapter's single legacy LE scan callback once MainActivity has registered one.
        checkInBeacon("BLUETUS", "2A001234", null);
        Robolectric.buildActivity(MainActivity.class).setup();
        SampleMuseum.waitUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -70,
                BluetusBleReceiveTest.record(BLUETUS_KEY, 1234, 1234, 0));
        SampleMuseum.waitUntil(this::welcomed);
    }

    /** Checked in, and the welcome message 0005 shows (the facility has work beacons). */
    private boolean welcomed() {
        // Null when no dialog has been shown yet.
        TextView message = ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Matches a fragment of message 0005's Japanese text, so it relies on the ja language
        // chosen by install().
        return PreferenceUtil.getListeningFlg(app) && message != null && message.getText().toString().contains("展示室に近づくと");
    }

    /** The facility checks in with beaconType; the entrance beacon gets that type's id. */
    private void checkInBeacon(String beaconType, String beaconId, String fnetsKey) {
        // Changes the first facility row and the beacon with code 0001, the entrance of check-in
        // spot 0001, and writes both back. Only a MainActivity built afterwards reads the new
        // values.
        FacilityTable facility = FacilityDAO.selectAll(app).get(0);
        facility.setCheck_in_beacon_type(beaconType);
        facility.setBluetus_key(BLUETUS_KEY);
        FacilityDAO.insertOrUpdate(app, facility);
        BeaconTable entrance = BeaconDAO.selectByCode(app, "0001");
        entrance.setBeacon_id(beaconId);
        entrance.setFnets_beacon_key(fnetsKey);
        BeaconDAO.insertOrUpdate(app, entrance);
    }
}
