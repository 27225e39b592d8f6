/*
 * Checks that a theater exhibit, once its single show is chosen in the detail screen's dialog,
 * starts its audio in theater mode at the point the theater beacon reports. The fixture installs
 * the sample museum. The test then edits the stored theater and beacon, opens the screen, waits
 * for its LE scan and feeds one iBeacon advertisement through BeaconScans.
 */
package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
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

import jp.co.quarenia.musenavi.BeaconScans;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.TheaterDAO;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.TheaterTable;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.StandIns;

/** J10b: a theater exhibit's audio starts where the theater beacon's major and minor say the show is. */
@RunWith(RobolectricTestRunner.class)
public class TheaterTest {
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SampleMuseum.install();
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is turned on before the screen starts, so the screen has a running LE scan for
        // the test to feed.
        adapter = BeaconScans.bluetoothOn();
        PreferenceUtil.setListeningFlg(app, true);
        // These static fields of the activity and SoundService outlive a test in the same JVM, so
        // they are reset before any screen is built.
        WorksDetailActivity.setKey_exhibit_code(null);
        WorksDetailActivity.last_uuid = "";
        SoundService.mediaPlayer = null;
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void chosenShowPlaysInStepWithItsBeacon() throws Exception {
        // The theater and its beacon are changed in the database before the detail screen is
        // built, so the screen created afterwards finds the one-show setup and the changed beacon
        // id.
        TheaterTable theater = TheaterDAO.selectByCode(app, SampleMuseum.THEATER);
        theater.setMulti_play_flg(1);
        TheaterDAO.insertOrUpdate(app, theater);
        BeaconTable beacon = BeaconDAO.selectByCode(app, "0006");
        beacon.setBeacon_id(SampleMuseum.THEATER_BEACON_UUID.toUpperCase());      // ranged UUIDs come lower case
        BeaconDAO.insertOrUpdate(app, beacon);
        WorksDetailActivity.setExhibitTable(ExhibitDAO.selectByCode(app, SampleMuseum.EXHIBIT_THEATER));
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class).setup().get();
        // The screen opens a dialog listing the theater's shows; the test expects exactly one
        // entry and accepts it with OK.
        AlertDialog shows = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, shows.getListView().getCount());
        shows.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // BeaconScans hands an advertisement only to the scan callbacks registered at that moment,
        // so the test waits until the screen's scan is running before sending one.
        SampleMuseum.waitUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertEquals(app.getString(R.string.MSG_018), ((TextView) detail.findViewById(R.id.theaterMsg)).getText().toString());
        // Earlier service starts are dropped, so the next started service below is the one the
        // beacon triggered.
        shadowOf(app).clearStartedServices();

        BeaconScans.iBeacon(SampleMuseum.THEATER_BEACON_UUID, 0, 1500, -70);    // 1.5 s into the show
        // One second of main-looper time is enough for ranging to report the beacon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(SoundService.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, false));
        // The 1500 ms from the minor plus 2000 gives the 3500 the seek bar must show.
        assertEquals(3500, ((SeekBar) detail.findViewById(R.id.seekBar)).getProgress());       // 2 s ahead
    }
}
