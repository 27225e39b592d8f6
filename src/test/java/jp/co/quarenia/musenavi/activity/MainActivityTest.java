/*
 * Runs the main screen against the sample museum installed by SampleMuseum.install, with the
 * StandIns servers started. setUp first resets static state an earlier test may leave behind:
 * ButterKnife's click guard, the shared media player and TopFragment's play flag. It then builds
 * and shows MainActivity and clears the intents that start-up queued, so each test sees only
 * intents from its own taps. Tests reach tab fragments by tag through the support fragment manager
 * and wait with waitUntil for views filled asynchronously. Reflection reads fields without
 * accessors. click idles the main looper after every tap so the next tap is not ignored.
 */
package jp.co.quarenia.musenavi.activity;

import static jp.co.quarenia.musenavi.SampleMuseum.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import butterknife.internal.DebouncingOnClickListener;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.co.quarenia.android.baasatrakuza.BaasTestSupport;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.fragment.TopFragment;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.StandIns;

/** J6, J7, J16, J17, J19, J21, J22: the main screen's tabs and drawer with the sample museum downloaded. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so the last test can drive this activity through pause, stop and
     * destroy after building a second one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // ButterKnife ignores a click until the frame after the last one; a test that ended in between leaves it off.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Static playback state survives between tests in the same process, so it is cleared
        // before the screen is built.
        FacilitySoundService.mediaPlayer = null;
        TopFragment.key_play_flg = false;
        SampleMuseum.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        // Start-up may queue screens of its own; clearing them makes each getNextStartedActivity
        // below return the intent of the tap just made.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void topPageShowsTheFacilityAndPlaysItsAudio() {
        View audio = main.findViewById(R.id.audioLayout);
        // The audio panel appears once the facility is loaded, so its text is read only after
        // that.
        waitUntil(() -> audio.getVisibility() == View.VISIBLE);
        assertEquals("ミューズナビのサンプル美術館です。", text(main, R.id.text));
        assertEquals("〒100-0005\n東京都千代田区丸の内1-1-1", text(main, R.id.text_address));
        TopFragment top = (TopFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_ITEM_ID_1);
        // The map is set on the fragment asynchronously and has no accessor, so the private field
        // is polled by reflection.
        waitUntil(() -> ReflectionHelpers.getField(top, "googleMap") != null);
        GoogleMap map = ReflectionHelpers.getField(top, "googleMap");
        waitUntil(() -> !map.getMarkers().isEmpty());
        assertEquals("ミューズナビ美術館", map.getMarkers().get(0).getTitle());

        // Each tap starts exactly one intent, taken before the next tap so the data string checked
        // is always that tap's.
        click(R.id.text_tel);
        assertEquals("tel:03-0000-0000", shadowOf(app).getNextStartedActivity().getDataString());
        click(R.id.text_official_url);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("/pages/museum"));
        click(R.id.button_map);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("saddr=Current Location&daddr=35.6812,139.7671"));

        // Services started during start-up are cleared so the next started service is the one the
        // play button requests.
        shadowOf(app).clearStartedServices();
        click(R.id.play_button);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(FacilitySoundService.class.getName(), play.getComponent().getClassName());
        // Robolectric only records startService, so the service is built and its start command run
        // directly to make it play.
        Robolectric.buildService(FacilitySoundService.class, play).create().startCommand(0, 1);
        assertTrue(FacilitySoundService.mediaPlayer.isPlaying());
        assertEquals("ミューズナビ美術館へようこそ。", text(main, R.id.textScrollView));

        // Scrolling down past the touch-down point slides the audio panel away; above it the panel comes back.
        View scroll = main.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 200);
        assertFalse(ReflectionHelpers.<Boolean>getField(top, "audioLayoutVisible"));
        // A down event at y 10 is recorded before scrolling back up from 200 to 100.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.scrollTo(0, 100);
        assertTrue(ReflectionHelpers.<Boolean>getField(top, "audioLayoutVisible"));
    }

    @Test
    public void themeAndNewsOpenTheirDetailsTheBadgeCountsDownAndTheEnqueteLoads() {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // The badge sits on the tab at index 4 and starts at 2.
        TextView badge = tabs.getTabWidget().getChildTabViewAt(4).findViewById(R.id.badge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        tabs.setCurrentTabByTag("THEME");
        ViewGroup themes = waitForCards("THEME");
        themes.getChildAt(0).findViewById(R.id.cardView).performClick();
        ThemeDetailActivity theme = start(ThemeDetailActivity.class);
        assertEquals("北斎と富士", text(theme, R.id.title_text));
        assertTrue(text(theme, R.id.release_date_text).endsWith("2024年01月01日 - 2099年12月31日"));
        // Theme detail content is checked in the HTML loaded into the WebView, not in a text view.
        assertTrue(shadowOf((WebView) theme.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("北斎が描いた富士山"));

        tabs.setCurrentTabByTag("NEWS");
        ViewGroup news = waitForCards("NEWS");
        assertEquals(2, news.getChildCount());
        View card = news.getChildAt(0).findViewById(R.id.cardView);
        assertEquals(View.VISIBLE, card.findViewById(R.id.unread_text).getVisibility());
        card.performClick();
        NewsDetailActivity detail = start(NewsDetailActivity.class);
        assertEquals("企画展のお知らせ", text(detail, R.id.title_text));
        // Opening an unread card lowers the badge from 2 to 1 and hides that card's unread marker.
        waitUntil(() -> "1".equals(badge.getText().toString()));
        assertEquals(View.GONE, card.findViewById(R.id.unread_text).getVisibility());
        card.performClick();
        start(NewsDetailActivity.class);
        // Reopening a read card is given 600 ms of looper time so any delayed badge update would
        // have run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("a card already read leaves the badge as it is", View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // BaasTestSupport.call turns the client's callback into a value, reading the read history
        // stored on the BaaS for this user.
        List<NewsReadHistory> read = BaasTestSupport.call(r -> RKZClient.getInstance().getNewsReadHistoryList(
                PreferenceUtil.getRegistUserAccessToken(app), r::set)).get();
        assertEquals("2", read.get(0).getNewsId());

        tabs.setCurrentTabByTag(MainActivity.TAB_ITEM_ID_6);
        waitUntil(() -> main.findViewById(R.id.webview) != null
                && shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        // The enquete tab loads an entry page with the tenant and item number in its query.
        assertTrue(shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/pages/entry?tenant_id=musenavi&item_no=Q0001"));
    }

    @Test
    public void withoutThemeDownloadTheThemesComeFromTheBaasAndRefreshAndWithoutTheBaasTheEnqueteSaysSo() {
        FacilityTable facility = FacilityDAO.selectAll(app).get(0);
        // Setting theme_dl_flg to 0 marks themes as not downloaded for the facility.
        facility.setTheme_dl_flg(0);
        FacilityDAO.insertOrUpdate(app, facility);
        ThemeTable local = ThemeDAO.selectByCode(app, "0001");
        // The local theme is renamed so that a card still titled 北斎と富士 shows the list did not come
        // from the local table.
        local.setName("local");
        ThemeDAO.insertOrUpdate(app, local);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("THEME");
        ViewGroup themes = waitForCards("THEME");
        assertEquals("北斎と富士", text(themes.getChildAt(0), R.id.title_text));
        Fragment theme = main.getSupportFragmentManager().findFragmentByTag("THEME");
        // The refresh listener is called through reflection to trigger a pull-to-refresh without a
        // gesture; afterwards the list holds one card.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(theme, "mOnRefreshListener").onRefresh();
        waitUntil(() -> themes.getChildCount() > 0);
        assertEquals(1, themes.getChildCount());

        // With the servers stopped, the enquete tab shows the MSG_007 text and hides its WebView.
        StandIns.stop();
        tabs.setCurrentTabByTag(MainActivity.TAB_ITEM_ID_6);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_ITEM_ID_6) != null
                && main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_ITEM_ID_6).getView() != null);
        View enquete = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_ITEM_ID_6).getView();
        waitUntil(() -> enquete.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.MSG_007), text(enquete, R.id.text));
        assertEquals(View.GONE, enquete.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void drawerStoresGroupAndRouteListsLicencesAndTenTapsToggleDebugMode() {
        click(R.id.select_group_area);
        ((Spinner) main.findViewById(R.id.group_spinner)).setSelection(2);
        // Selecting spinner position 2 stores group id 0002, shown as こども.
        waitUntil(() -> "0002".equals(PreferenceUtil.getGroupId(app)));
        assertEquals("こども", text(main, R.id.select_group_text));

        PlayedExhibitTable played = new PlayedExhibitTable();
        played.setCode(SampleMuseum.EXHIBIT_PLAIN);
        // A played exhibit is recorded so that changing the route has history to clear.
        PlayedExhibitDAO.insertOrUpdate(app, played);
        click(R.id.select_route_area);
        ((Spinner) main.findViewById(R.id.route_spinner)).setSelection(1);
        waitUntil(() -> "0001".equals(PreferenceUtil.getRouteId(app)));
        assertTrue("a new route clears the played history", PlayedExhibitDAO.selectAll(app).isEmpty());

        click(R.id.license);
        LicenseActivity licence = start(LicenseActivity.class);
        // The licence screen lists 16 cards.
        assertEquals(16, ((ViewGroup) licence.findViewById(R.id.cardLinear)).getChildCount());

        // Debug mode turns on at the tenth tap. Nine more taps, 19 in all, leave it on; one more,
        // the 20th, turns it off.
        tapVersion(10);
        assertTrue(((Musenavi) app).isDebugModeFlg());
        assertEquals("デバッグモードをONにしました。", ShadowToast.getTextOfLatestToast());
        tapVersion(9);
        assertTrue(((Musenavi) app).isDebugModeFlg());
        tapVersion(1);
        assertFalse(((Musenavi) app).isDebugModeFlg());
        assertEquals("デバッグモードをOFFにしました。", ShadowToast.getTextOfLatestToast());

        // Each drawer item must open its screen with the from_main_activity extra set to true;
        // items and screens pair by index.
        int[] items = {R.id.terms, R.id.questionnaire, R.id.select_language, R.id.collective_download};
        Class<?>[] screens = {TermsActivity.class, QuestionnaireActivity.class, SelectLanguageActivity.class, DownloadActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(items[i]);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("from_main_activity", false));
        }

        // History is recorded again so that confirming the reset dialog has something to clear.
        PlayedExhibitDAO.insertOrUpdate(app, played);
        click(R.id.reset_played_hist);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the reset runs before the table is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayedExhibitDAO.selectAll(app).isEmpty());
    }

    @Test
    public void aNewMainScreenOutlivesTheTeardownOfTheOneItReplaces() {
        // SelectLanguageActivity finishes the old main screen and starts a new one; the old one is destroyed later.
        main.finish();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The old activity is torn down only after the new one is built; it must neither finish
        // the new screen nor replace it as MainActivity.getInstance().
        controller.pause().stop().destroy();
        assertFalse(next.isFinishing());
        assertEquals(next, MainActivity.getInstance());
    }

    private void tapVersion(int times) {
        for (int i = 0; i < times; i++) {
            click(R.id.version);
        }
    }

    /** Taps a view of the main screen and lets the frame pass (ButterKnife ignores a second tap in the same frame). */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card list of the tab's fragment, once it has cards. */
    private ViewGroup waitForCards(String tab) {
        waitUntil(() -> cards(tab) != null && cards(tab).getChildCount() > 0);
        return cards(tab);
    }

    /**
     * Returns null while the fragment is not added or its view not yet created, so waitUntil keeps
     * polling instead of failing.
     */
    private ViewGroup cards(String tab) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tab);
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.card_layout);
    }

    /**
     * Takes the next started intent, checks its component class and builds that screen from it
     * with the same intent.
     */
    private <T extends Activity> T start(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
