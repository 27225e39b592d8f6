package jp.co.quarenia.android.baasatrakuza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.BaasStandIn;

/** The SDK's sample screens, each started on its own (RKZClient not initialized), against the BaaS stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SampleScreensTest {

    private BaasStandIn server;

    @Before
    public void setUp() throws Exception {
        server = BaasTestSupport.startServer();
        // RKZClient keeps the context of an earlier test: point it at this test's empty preferences.
        RKZClient.getInstance().initialize(RuntimeEnvironment.getApplication(), "", (ok, status) -> { });
        assertFalse(RKZClient.isInitialized());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void surveyShowsEntryUrlAndOpensTheEntryPage() {
        SurveyActivity activity = start(SurveyActivity.class);
        String shown = show(activity, R.id.get_survey_entry);
        assertTrue(shown, shown.matches("アンケート回答URL:http://127\\.0\\.0\\.1:\\d+/.*entry\\?tenant_id=sample&item_no=E100002"));
        String url = shown.substring(shown.indexOf(':') + 1);

        activity.findViewById(R.id.survey_entry).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RKZClient.getInstance().initialize(RuntimeEnvironment.getApplication(), "", (ok, status) -> { });
        Activity web = Robolectric.buildActivity(SurveyWebViewActivity.class, next).setup().get();
        ViewGroup root = web.findViewById(android.R.id.content);
        waitFor(() -> root.getChildCount() > 0 && root.getChildAt(0) instanceof WebView);
        assertEquals(url + "&user_access_token=" + Define.TEST_USER_ID, shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void couponButtonsShowCouponsCategoriesAndChanges() {
        CouponActivity activity = start(CouponActivity.class);
        assertEquals("クーポンコード : 0001\nクーポン名 : コーヒー無料券\n使用開始日 : 2024-04-01", show(activity, R.id.get_coupon));
        assertTrue(show(activity, R.id.get_coupon_list).contains("クーポン名 : ケーキ割引券"));
        assertEquals("飲み物\n   0001\n   飲\n   1\n食べ物\n   0002\n   食\n   2", show(activity, R.id.get_coupon_high_category));
        assertTrue(show(activity, R.id.add_coupon_middle_category).contains("を追加～:1001"));
        assertTrue(show(activity, R.id.edit_coupon_middle_category).startsWith("変更を行いました。　変更:1001"));
        assertEquals("削除しました。: 1001", show(activity, R.id.delete_coupon_middle_category));
        String middle = show(activity, R.id.get_coupon_middle_category);
        assertFalse(middle.contains("   0023"));
        assertTrue(middle.contains("   0001\n   104"));
        assertEquals("クーポンを1枚発行しました", show(activity, R.id.exchange_coupon));
        assertEquals("コーヒー無料券を使用:1001", show(activity, R.id.use_my_coupon));
        assertEquals("ケーキ割引券\n   11\n   0002", show(activity, R.id.get_my_coupon));
    }

    @Test
    public void localeButtonShowsTheLanguageCount() {
        assertEquals("言語の数:2個\n", show(start(LocaleActivity.class), R.id.show_locale));
    }

    @Test
    public void stampRallyButtonsShowRalliesAndSpots() {
        StampRallyActivity activity = start(StampRallyActivity.class);
        assertEquals("スタンプの数1個\n", show(activity, R.id.show_stamp_rally));
        assertEquals("スタンプの数2個\n", show(activity, R.id.show_stamp_rally_all));
        assertEquals("スポットの数2個\n", show(activity, R.id.show_stamp_rally_spot));
        assertEquals("スポット1個\n", show(activity, R.id.show_stamp_rally_spot_byspot));
        assertEquals("スポットの数1個\n", show(activity, R.id.show_stamp_rally_spot_bybeacon));
    }

    /** Starts a screen and waits until it has initialized RKZClient. */
    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        waitFor(RKZClient::isInitialized);
        return activity;
    }

    /** Clicks a button and returns the lines that its answer puts into {@code contents}. */
    private static String show(Activity activity, int button) {
        LinearLayout contents = activity.findViewById(R.id.contents);
        contents.removeAllViews();
        activity.findViewById(button).performClick();
        waitFor(() -> contents.getChildCount() > 0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < contents.getChildCount(); i++) {
            text.append(i == 0 ? "" : "\n").append(((TextView) contents.getChildAt(i)).getText());
        }
        return text.toString();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
