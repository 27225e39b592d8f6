package jp.co.quarenia.musenavi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared test fixture: brings the app, through its own code, to "user registered, language chosen, terms agreed,
 * sample museum downloaded", so that a test can start {@link MainActivity} with content.
 *
 * <pre>
 * &#64;Before public void setUp() throws Exception {
 *     StandIns.start();                 // BaaS, ticket and image-search stand-ins, key store, media lengths
 *     SampleMuseum.install();           // or install("en", true): English chosen, both languages downloaded
 *     ActivityController&lt;MainActivity&gt; main = Robolectric.buildActivity(MainActivity.class).setup();
 * }
 * &#64;After public void tearDown() { StandIns.stop(); }
 * </pre>
 *
 * What {@link #install(String, boolean)} runs: RKZClient initialize with the app's tenant key, registUser and the
 * application settings (what SplashActivity stores: user token, app version, ticket API URL and tenant), the
 * language as SelectLanguageActivity stores it (language id, multi-language flag, RKZ locale, resources locale),
 * the agree and questionnaire flags, then DownloadActivity itself: its download button is clicked, the confirm
 * dialog (message 0013) answered OK, and the download runs against the BaaS stand-in until it has started the main
 * screen. That start is taken off the queue, so {@code getNextStartedActivity()} is clean afterwards.
 * {@code MainActivity.getInstance()} is cleared first (a MainActivity of an earlier test would stop the start), and
 * ButterKnife's click debouncer is switched back on: it is a static flag that a click turns off until the looper
 * runs again, so a test that ends right after a click leaves every later {@code @OnClick} dead in the same JVM.
 *
 * The sample museum (stubs/data/baas.json, tenant "musenavi"; files in stubs/data/files/museum/): ja and en.
 * Exhibits: {@link #EXHIBIT_PLAIN}, {@link #EXHIBIT_AUTHOR} (author {@link #AUTHOR}, a second picture, a valid
 * expiration id), {@link #EXHIBIT_THEATER} (theater {@link #THEATER}), {@link #EXHIBIT_PROTECTED} (voice protected,
 * unlocked at spot {@link #SPOT_UNLOCK}), {@link #EXHIBIT_EXPIRED} (expired: not downloaded). Spots 0001 entrance
 * (check-in spot, beacon 0001), 0002-0004 exhibits 0001, 0002, 0004 (beacons 0002-0004), 0005 theater (beacon 0006),
 * 0006 unlock spot (beacon 0005). Beacons 0001-0005: iBeacon {@link #BEACON_UUID}, major 1, minor 1-5 (beacon_range
 * -80); 0006: {@link #THEATER_BEACON_UUID}, major/minor -1. Ticket facilities TF01 (spot 0001), TF02 (spot 0002).
 */
public final class SampleMuseum {

    public static final String EXHIBIT_PLAIN = "0001";
    public static final String EXHIBIT_AUTHOR = "0002";
    public static final String EXHIBIT_THEATER = "0003";
    public static final String EXHIBIT_PROTECTED = "0004";
    public static final String EXHIBIT_EXPIRED = "0005";
    public static final String AUTHOR = "0001";
    public static final String THEATER = "0001";
    public static final String SPOT_CHECK_IN = "0001";
    public static final String SPOT_UNLOCK = "0006";
    public static final String BEACON_UUID = "6a1f3c2e-8d4b-4e7a-9c5d-0b1e2f3a4b5c";
    public static final String THEATER_BEACON_UUID = "6a1f3c2e-8d4b-4e7a-9c5d-0b1e2f3a4b5d";

    private static final long TIMEOUT_MS = 30000;

    private SampleMuseum() {
    }

    /** Japanese, one language downloaded. */
    public static Intent install() {
        return install("ja", false);
    }

    /**
     * Registers a user, chooses the language, agrees to the terms and downloads the sample museum.
     * @param languageId "ja" or "en"
     * @param multiLanguage true downloads both languages (the facility's lang_dl_flg is 1)
     * @return the screen the download started (taken off the queue)
     */
    public static Intent install(String languageId, boolean multiLanguage) {
        Application app = RuntimeEnvironment.getApplication();
        registerUser(languageId, multiLanguage);
        PreferenceUtil.setAgreeFlg(app, true);
        PreferenceUtil.setQuestionnaireFlg(app, true);
        ActivityController<DownloadActivity> download = Robolectric.buildActivity(DownloadActivity.class).setup();
        View button = download.get().findViewById(R.id.download_button);
        waitUntil(button::isEnabled);
        button.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> download.get().isFinishing());
        assertTrue("download did not complete", PreferenceUtil.getDownloadedFlg(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the download started no screen", next);
        download.pause().stop().destroy();
        return next;
    }

    /**
     * The part before the download screen: initialize, a new user, the application settings and the language.
     * Leaves terms and download undone.
     */
    public static void registerUser(String languageId, boolean multiLanguage) {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MainActivity.class, "instance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        AtomicReference<Object> done = new AtomicReference<>();
        RKZClient client = RKZClient.getInstance();
        client.initialize(app, app.getString(R.string.rakuza_tenant_key), (ok, status) -> done.set(status.isSuccess()));
        await(done, "initialize");
        done.set(null);
        client.getApplicationSettingData((config, status) -> {
            if (status.isSuccess()) {
                PreferenceUtil.setSaasApiUrl(app, config.getAttributes().get("saas_api_url").toString());
                PreferenceUtil.setSaasApiTenantId(app, config.getAttributes().get("saas_api_tenant_id").toString());
            }
            done.set(status.isSuccess());
        });
        await(done, "application settings");
        done.set(null);
        client.registUser(new User(), (user, status) -> {
            if (status.isSuccess()) {
                PreferenceUtil.setRegistUserAccessToken(app, user.getUserAccessToken());
            }
            done.set(status.isSuccess());
        });
        await(done, "registUser");
        try {
            PreferenceUtil.setAppVersion(app, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PreferenceUtil.setLanguageId(app, languageId);
        PreferenceUtil.setMultiLanguageFlg(app, multiLanguage);
        LanguageUtil.setLocale(app.getResources(), languageId);
        done.set(null);
        client.setLocale(PreferenceUtil.getRegistUserAccessToken(app), new Locale(languageId), (locale, status) -> done.set(status.isSuccess()));
        await(done, "setLocale");
    }

    /** Idles the main looper (100 ms of its clock a step) until the condition holds; fails after 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void await(AtomicReference<Object> done, String what) {
        waitUntil(() -> done.get() != null);
        assertTrue(what + " failed", Boolean.TRUE.equals(done.get()));
    }
}
