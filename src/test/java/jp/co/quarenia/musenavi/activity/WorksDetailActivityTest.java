package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.StandIns;

/** J10: the exhibit detail of the downloaded sample museum plays and pauses its audio, and checks the expiry. */
@RunWith(RobolectricTestRunner.class)
public class WorksDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SampleMuseum.install();
        // SoundService's player and the activity's exhibit code and play flag are static and
        // survive earlier tests, so each test starts with them cleared.
        SoundService.mediaPlayer = null;
        WorksDetailActivity.setKey_exhibit_code(null);
        WorksDetailActivity.key_play_flg = false;
    }

    @After
    public void tearDown() {
        // A player created by the test is released and dropped so it does not carry into the next
        // test.
        if (SoundService.mediaPlayer != null) {
            SoundService.mediaPlayer.release();
            SoundService.mediaPlayer = null;
        }
        StandIns.stop();
    }

    private WorksDetailActivity open(String code) {
        // The exhibit is handed over through a static setter before the activity is built, because
        // setup runs the activity's creation at once.
        WorksDetailActivity.setExhibitTable(ExhibitDAO.selectByCode(app, code));
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class).setup().get();
        // 200 ms of looper time let the work the screen posted during setup run before the test
        // clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return detail;
    }

    /** The start command the screen asked for, run as Android would. */
    private Intent runSoundService() {
        // Robolectric records started services without running them. Recorded starts that have no
        // component are passed over until the SoundService intent is reached.
        Intent intent;
        do {    // skips what the Facebook SDK starts
            intent = shadowOf(app).getNextStartedService();
        } while (intent.getComponent() == null);
        assertEquals(SoundService.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is replayed into a new SoundService, as the system would do it:
        // create, then a start command with flags 0 and start id 1.
        Robolectric.buildService(SoundService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    @Test
    public void playsTheExhibitsAudioAndPausesIt() {
        WorksDetailActivity detail = open(SampleMuseum.EXHIBIT_PLAIN);
        detail.findViewById(R.id.play_button).performClick();
        runSoundService();
        assertTrue(SoundService.mediaPlayer.isPlaying());
        // 1200 ms of looper time into a 1.5 s clip: the seek bar must be at 1000 or more, and the
        // clock shows 00:01, the whole seconds of 1200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));    // of 1.5 s
        assertTrue(((SeekBar) detail.findViewById(R.id.seekBar)).getProgress() >= 1000);
        assertEquals("00:01", ((TextView) detail.findViewById(R.id.currentPlayTime)).getText().toString());

        // A second click on the same button pauses. Its start intent carries the pause flag, and
        // running that intent stops the player.
        detail.findViewById(R.id.play_button).performClick();
        assertTrue(runSoundService().getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, false));
        assertFalse(SoundService.mediaPlayer.isPlaying());

        // the histories are sent from worker threads: ask again until both have arrived
        SampleMuseum.waitUntil(() -> contactClasses().containsAll(Arrays.asList("0022", "0023")));
    }

    /**
     * Fetches the registered user's contact history from the BaaS with no extra filters. It
     * returns the class codes of the entries whose free entry 02 is exhibit 0001, duplicates kept.
     * A call that gives no list leaves the reference null, so the inner wait runs into its 30 s
     * timeout.
     */
    private List<String> contactClasses() {
        AtomicReference<List<ContactHistory>> contacts = new AtomicReference<>();
        RKZClient.getInstance().getContactHistoryList(PreferenceUtil.getRegistUserAccessToken(app), null, null,
                (list, status) -> contacts.set(list));
        SampleMuseum.waitUntil(() -> contacts.get() != null);
        List<String> classes = new ArrayList<>();
        for (ContactHistory contact : contacts.get()) {
            if (SampleMuseum.EXHIBIT_PLAIN.equals(contact.getFreeEntry02())) {
                classes.add(contact.getContactClassCd());
            }
        }
        return classes;
    }

    /** Play refused with the message of the given code; no audio starts. */
    private void assertPlayRefused(WorksDetailActivity detail, String code) {
        detail.findViewById(R.id.play_button).performClick();
        // lets ButterKnife take clicks again (its static debounce is lifted by a posted task)
        shadowOf(Looper.getMainLooper()).idle();
        // Every service start after the refused click must lack a component, which rules out
        // SoundService; the loop drains the recorded starts until none are left.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertNull(started.getComponent());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text must equal the stored message body, with each <br /> tag turned into a
        // newline.
        assertEquals(MessageDAO.selectByCode(app, code).getBody().replaceAll("<br />", "\n"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void playIsRefusedPastTheExpiryWith0008AndBeforeCheckInForAHearingLimitWith0007() {
        // exhibit 0002 is valid until 2099-12-31 and was downloaded; the server date has passed it since
        ((Musenavi) app).setSystemDate("2100-01-01");
        // With the system date past the exhibit's validity, play is refused with message 0008.
        assertPlayRefused(open(SampleMuseum.EXHIBIT_AUTHOR), "0008");

        ((Musenavi) app).setSystemDate("2030-01-01");
        // The date is moved back inside the validity so that expiry no longer refuses. The changed
        // table is not saved; it goes straight to the screen with hearing limit 1 and the
        // listening flag off, which must give 0007.
        ExhibitTable limited = ExhibitDAO.selectByCode(app, SampleMuseum.EXHIBIT_AUTHOR);
        limited.setHearing_limit(1);
        PreferenceUtil.setListeningFlg(app, false);
        WorksDetailActivity.setExhibitTable(limited);
        // The screen is built here without open(), so no extra looper time passes before the
        // click.
        assertPlayRefused(Robolectric.buildActivity(WorksDetailActivity.class).setup().get(), "0007");
    }
}
