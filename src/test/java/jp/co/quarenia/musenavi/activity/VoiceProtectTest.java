/*
 * Checks the voice-protect rule on exhibit 0004. Play is refused with a dialog until the unlock
 * spot's beacon has been seen, then allowed, and refused again once the cancel time has run out on
 * the main looper's clock. Scan, service and dialog state all come from Robolectric shadows, so
 * the test idles the looper to let the screen react.
 */
package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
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

import jp.co.quarenia.musenavi.BeaconScans;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.StandIns;

/** J10 voice protect: a protected exhibit plays only near its unlock spot's beacon, for voice_protect_cancel_time. */
@RunWith(RobolectricTestRunner.class)
public class VoiceProtectTest {
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SampleMuseum.install();
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is turned on before the screen starts, so the wait for its scan callback below
        // can succeed.
        adapter = BeaconScans.bluetoothOn();
        PreferenceUtil.setListeningFlg(app, true);
        // The auto-play and play flags are static and may be left set by an earlier test, so both
        // start off and only the clicks below change them.
        WorksDetailActivity.audioAutoPlayFlg = false;
        WorksDetailActivity.key_play_flg = false;
        WorksDetailActivity.setKey_exhibit_code(null);
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void protectedExhibitPlaysOnlyNearItsBeacon() throws Exception {
        WorksDetailActivity.setExhibitTable(ExhibitDAO.selectByCode(app, SampleMuseum.EXHIBIT_PROTECTED));
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class).setup().get();
        // The advertisement below reaches only scan callbacks that already exist, so the test
        // waits for the screen's scan first.
        SampleMuseum.waitUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // Starts from setup are dropped, so the next started service read below is the one the
        // allowed play caused.
        shadowOf(app).clearStartedServices();

        // A first click, before any beacon has been seen, must leave the play flag off and show
        // the refusal dialog.
        detail.findViewById(R.id.play_button).performClick();
        assertFalse(WorksDetailActivity.key_play_flg);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("音声解除スポット"));         // 0006

        // Major 1, minor 5 under BEACON_UUID is beacon 0005 in the sample data, the beacon of spot
        // 0006.
        BeaconScans.iBeacon(SampleMuseum.BEACON_UUID, 1, 5, -70);                  // the unlock spot's beacon
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.play_button).performClick();
        assertTrue(WorksDetailActivity.key_play_flg);
        // The allowed play shows up as a SoundService start, the first one recorded since the
        // clear.
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Thirty minutes of looper time let the unlock run out; the screen must then turn the flag
        // off and ask SoundService to pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));          // voice_protect_cancel_time
        assertFalse(WorksDetailActivity.key_play_flg);
        Intent pause = shadowOf(app).getNextStartedService();
        assertTrue(pause.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, false));
        // Dialogs are reset, so the dialog checked below can only be one raised by the next click.
        ShadowDialog.reset();
        detail.findViewById(R.id.play_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();                                    // ButterKnife's clicks enabled again
        assertFalse(WorksDetailActivity.key_play_flg);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
