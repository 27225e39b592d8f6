/*
 * Drives the app's first run under Robolectric: each test builds an activity, acts on its views,
 * then reads the next started intent to prove which screen follows, and builds that screen from
 * the intent in turn. StandIns.start in setUp and StandIns.stop in tearDown bracket every test.
 * serve swaps the BaaS server for one fed an edited copy of its data file, and keeps it in the
 * changed field so tearDown stops it too. waitFor paces all asynchronous steps: it runs the main
 * looper in 100 ms steps until a condition holds or 20 seconds pass. The default locale is
 * captured when the test instance is built and put back after each test.
 */
package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.BaasStandIn;
import standin.StandIns;

/** J1-J4 and J23: the first run from the splash through language, terms and questionnaire, and the splash's stops. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class FirstRunTest {

    /**
     * The cast to Musenavi gives access to app-level flags such as isBlNewContents.
     */
    private final Musenavi app = (Musenavi) RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is constructed, before setUp or the test body can change the
     * default locale.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * The edited BaaS server started by serve. It stays null until serve runs, and is stopped by
     * the next serve call or by tearDown.
     */
    private BaasStandIn changed;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() {
        // ButterKnife's click guard (a static) opens again only when its posted runnable runs.
        shadowOf(Looper.getMainLooper()).idle();
        if (changed != null) {
            changed.stop();
        }
        // The edited server is stopped before StandIns.stop, so a test that called serve leaves no
        // server running.
        StandIns.stop();
        Locale.setDefault(locale);
    }

    @Test
    public void firstRunRegistersChoosesEnglishAgreesAndAnswersOnToDownload() throws Exception {
        // Application start-up has already run before any activity is built, so the SDK and the
        // default notification channel must exist here.
        assertTrue(FacebookSdk.isInitialized());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(app.getString(R.string.default_channel_id)));

        // A listening flag with an expiry time of 1 sets up the expired check-in that the splash
        // is expected to end, as asserted below.
        PreferenceUtil.setListeningFlg(app, true);
        PreferenceUtil.setCheckInExpirationTime(app, 1L);

        // setup() runs create, start and resume. The splash then registers the user and moves on
        // to language selection.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent language = next(SelectLanguageActivity.class);
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        // The registered token is reused below to check the language stored on the tickets server
        // and the questionnaire URL.
        String token = PreferenceUtil.getRegistUserAccessToken(app);
        assertNotNull(token);
        assertEquals(StandIns.tickets().getApiUrl(), PreferenceUtil.getSaasApiUrl(app));
        assertFalse("an expired check-in ends", PreferenceUtil.getListeningFlg(app));
        assertTrue("the facility's contents are new", app.isBlNewContents());
        // Token registration finishes off the main thread, so the equality is polled rather than
        // asserted once.
        waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(PreferenceUtil.getRegistrationId(app)));

        // Two locales: a card each, the device's Japanese preselected; English is chosen.
        Activity select = Robolectric.buildActivity(SelectLanguageActivity.class, language).setup().get();
        LinearLayout cards = select.findViewById(R.id.card_layout);
        // The language cards are filled asynchronously; two are expected, one per locale.
        waitFor(() -> cards.getChildCount() == 2);
        cards.getChildAt(1).findViewById(R.id.cardView).performClick();
        select.findViewById(R.id.button).performClick();
        assertEquals("en", PreferenceUtil.getLanguageId(app));
        Intent terms = next(TermsActivity.class);
        // Both the language stored for this user on the tickets server and the client's locale
        // update after the screen has already moved on, so they are awaited together.
        waitFor(() -> "en".equals(StandIns.tickets().getLanguage(token)) && Locale.ENGLISH.equals(RKZClient.getInstance().getLocale()));

        // Terms in English; disagree goes back to the splash, agree moves on.
        TermsActivity disagree = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        assertEquals("Terms of use", disagree.getSupportActionBar().getTitle().toString());
        // The WebView content is read only after the disagree button becomes enabled, the point by
        // which this test expects the terms to be loaded.
        waitFor(() -> disagree.findViewById(R.id.disagree_button).isEnabled());
        assertTrue(shadowOf((WebView) disagree.findViewById(R.id.terms_web_view)).getLastLoadDataWithBaseURL().data.contains("Thank you"));
        disagree.findViewById(R.id.disagree_button).performClick();
        // Disagreeing returns to the splash without setting the agree flag.
        next(SplashActivity.class);
        assertFalse(PreferenceUtil.getAgreeFlg(app));
        // The same terms intent is reused to build a fresh TermsActivity for the agree path.
        TermsActivity agree = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        waitFor(() -> agree.findViewById(R.id.agree_button).isEnabled());
        agree.findViewById(R.id.agree_button).performClick();
        assertTrue(PreferenceUtil.getAgreeFlg(app));

        // The questionnaire shows the BaaS profile page of this user; its button moves on to the download.
        QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class, next(QuestionnaireActivity.class)).setup().get();
        FrameLayout page = questionnaire.findViewById(R.id.webViewLayout);
        waitFor(() -> page.getChildCount() > 0);
        // The WebView is added to the frame at runtime, so the first child is taken only once the
        // frame has any.
        String url = shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl();
        // The URL is passed as the failure message so a mismatch shows what was loaded.
        assertTrue(url, url.startsWith(StandIns.baas().getApiUrl()) && url.contains(token));
        questionnaire.findViewById(R.id.button).performClick();
        assertTrue(PreferenceUtil.getQuestionnaireFlg(app));
        next(DownloadActivity.class);
    }

    @Test
    public void termsFromTheDrawerAreReadOnlyFromTheLocalDatabase() {
        // Rows for both codes are stored locally with distinct bodies, so the assertion can tell
        // which row the policy view shows.
        for (String code : new String[] {"0001", "0004"}) {
            MessageTable message = new MessageTable(code);
            message.setBody("local " + code);
            MessageDAO.insertOrUpdate(app, message);
        }
        // The from-main extra opens the screen in its read-only form, with the agree and disagree
        // buttons hidden.
        Intent intent = new Intent(app, TermsActivity.class).putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
        assertEquals(View.GONE, terms.findViewById(R.id.button_layout).getVisibility());
        // The exact local body "local 0004" must appear, not merely text containing it, so content
        // from anywhere but the local row fails the test.
        assertEquals("local 0004", shadowOf((WebView) terms.findViewById(R.id.policy_web_view)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aStoppedServerShowsTheAlertWhoseStartRestartsTheSplash() throws Exception {
        // Stopping the servers that setUp just started makes the splash's first request fail.
        StandIns.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent alert = next(AlertActivity.class);
        // The alert screen gets its message text from the intent extra, not from its own lookup.
        assertEquals(app.getString(R.string.MSG_004), alert.getStringExtra(AlertActivity.MESSAGE));
        Activity screen = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        TextView done = screen.findViewById(R.id.done);
        // The first tap on done only shows the emblem layout; the second tap leaves for a new
        // splash.
        done.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emblem_layout).getVisibility());
        done.performClick();
        Intent splash = next(SplashActivity.class);

        // The second splash of the process starts over.
        StandIns.start();
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        next(SelectLanguageActivity.class);
    }

    @Test
    public void anEndedServiceShowsItsDialogAndANewerVersionOpensTheStore() throws Exception {
        // Setting app_end_flg to 1 in the application settings makes the splash stop at its
        // end-of-service dialog.
        serve("app_end_flg", "1");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog appears only after the settings are loaded, so its arrival is polled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button finishes the splash; finishing is awaited because it may follow
        // other looper work.
        waitFor(splash::isFinishing);

        // serve rereads the original data file, so app_end_flg is back to its served value and
        // only the version differs for this splash.
        serve("version_android", "9.9.9");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // nextIntent is used instead of next because the store intent is an ACTION_VIEW with a
        // data URI and no component class.
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    /** Serves a copy of the BaaS data whose application settings have one column changed. */
    private void serve(String column, String value) throws Exception {
        // The shared BaaS server is stopped first so the edited one can serve at the same entry
        // URL.
        StandIns.baas().stop();
        if (changed != null) {
            changed.stop();
        }
        // Each call parses the unmodified data file afresh, so edits from an earlier serve call
        // never accumulate.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(BaasStandIn.DATA_FILE), StandardCharsets.UTF_8));
        for (int i = 0; i < data.getJSONArray("tenants").length(); i++) {
            JSONObject tenant = data.getJSONArray("tenants").getJSONObject(i);
            // Only the tenant whose key matches the app's configured tenant key is edited; other
            // tenants keep their data.
            if (tenant.getString("tenant_key").equals(app.getString(R.string.rakuza_tenant_key))) {
                // Only the first application_config row of that tenant gets the changed column.
                tenant.getJSONObject("masters").getJSONArray("application_config").getJSONObject(0).put(column, value);
            }
        }
        Path copy = Files.createTempFile("baas", ".json");
        // The copy is removed when the JVM exits, not when the test ends.
        copy.toFile().deleteOnExit();
        Files.write(copy, data.toString().getBytes(StandardCharsets.UTF_8));
        // The new server reads the edited copy and listens at the app's configured entry URL.
        changed = BaasStandIn.start(app.getString(R.string.rkz_entry_url), copy);
    }

    /**
     * Waits for the next started activity and fails unless its component is the expected class.
     * The intent is returned so the caller can build that screen.
     */
    private Intent next(Class<? extends Activity> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent nextIntent() {
        // A one-element array lets the lambda hand back the intent it took, because
        // getNextStartedActivity removes the intent from Robolectric's queue and a second call
        // would not return it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Polls condition until it is true or more than 20000 ms of wall-clock time have passed.
     * Between checks it advances the main looper's clock by 100 ms, running any tasks now due, and
     * sleeps 10 ms of real time so background threads can deliver results. An interrupt sets the
     * thread's flag again and the loop keeps polling.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
