/*
 * Starts MainActivity with voice listening on and RECORD_AUDIO granted. It then builds the
 * ListeningService the activity asked to start and feeds its SpeechRecognizer scripted results. A
 * recognized play phrase opens WorksDetailActivity for the plain exhibit, and the SoundService
 * built next plays it and records it as played. A partial stop result, with SoundService reported
 * as running, stops that service and finishes the detail screen. The BaaS contact history must
 * then hold the three class codes logged along the way.
 */
package jp.co.quarenia.musenavi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import standin.StandIns;

/** J15: after check-in the main screen starts voice listening; "0001" opens and plays its exhibit, "0002" stops it. */
@RunWith(RobolectricTestRunner.class)
public class ListeningServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SampleMuseum.install();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void voiceCommandsOpenAndPlayAnExhibitThenStopIt() {
        // Both the flag and the permission are set before the activity is built, so its start can
        // launch ListeningService.
        PreferenceUtil.setListeningFlg(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records service starts without running them, so the service is built from
        // the recorded intent, and create() sets up the recognizer.
        Robolectric.buildService(ListeningService.class, nextService(ListeningService.class)).create();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("ja", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // These two recognized phrases must map to the plain exhibit and open its detail screen.
        shadowOf(recognizer).triggerOnResults(heard("ひまわりを", "さいせい"));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
        WorksDetailActivity works = Robolectric.buildActivity(WorksDetailActivity.class, detail).setup().get();
        // SoundService is built from its recorded start and given one command (flags 0, start id
        // 1). The media player is polled until it reports playing.
        Robolectric.buildService(SoundService.class, nextService(SoundService.class)).create().startCommand(0, 1);
        SampleMuseum.waitUntil(() -> SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying());
        assertEquals(SampleMuseum.EXHIBIT_PLAIN, PlayedExhibitDAO.selectAll(app).get(0).getExhibit());

        // The device reports the audio service as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SoundService.class);
        // With SoundService listed as running, the stop phrase, sent here as a partial result,
        // leads to a stopService call and finishes the detail screen.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(heard("ストップ"));
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(works.isFinishing());
        // voice play 0073, the detail's play 0022, voice stop 0074 (sent on worker threads: any order)
        SampleMuseum.waitUntil(() -> contactClasses().size() >= 3);
        // Comparing with a sorted list makes the threads' order irrelevant.
        assertEquals(Arrays.asList("0022", "0073", "0074"), contactClasses());
    }

    /** Waits for the app to start a service of the type (other starts are passed over). */
    private Intent nextService(Class<?> type) {
        // Each poll takes one recorded start off the queue. Starts of other types are dropped for
        // good, so a later call cannot see them.
        AtomicReference<Intent> found = new AtomicReference<>();
        SampleMuseum.waitUntil(() -> {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                found.set(intent);
            }
            return found.get() != null;
        });
        return found.get();
    }

    private static Bundle heard(String... phrases) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        return results;
    }

    /** The contact classes of this user's history on the BaaS stand-in. */
    private List<String> contactClasses() {
        AtomicReference<List<ContactHistory>> list = new AtomicReference<>();
        // The list is fetched with the access token saved in preferences; the status is ignored.
        // The callback may run later, so the reference is polled until it is set.
        RKZClient.getInstance().getContactHistoryList(PreferenceUtil.getRegistUserAccessToken(app), null, null, (rows, status) -> list.set(rows));
        SampleMuseum.waitUntil(() -> list.get() != null);
        List<String> classes = new ArrayList<>();
        for (ContactHistory row : list.get()) {
            classes.add(row.getContactClassCd());
        }
        // Sorting gives a fixed order for comparison, since the histories may arrive in any order.
        Collections.sort(classes);
        return classes;
    }
}
