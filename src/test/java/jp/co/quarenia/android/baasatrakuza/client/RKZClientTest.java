package jp.co.quarenia.android.baasatrakuza.client;

import static jp.co.quarenia.android.baasatrakuza.BaasTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.BaasTestSupport;
import jp.co.quarenia.android.baasatrakuza.BaasTestSupport.Result;
import jp.co.quarenia.android.baasatrakuza.Define;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.BeaconSpot;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.model.CouponMiddleCategory;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.android.baasatrakuza.model.Point;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.model.StampRallySpot;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.model.UserInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.BaasStandIn;

/** The SDK's jobs through RKZClient against the BaaS stand-in, with the sample tenant and user of Define. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RKZClientTest {

    private static final String TOKEN = Define.TEST_USER_ID;
    private final RKZClient rkz = RKZClient.getInstance();
    private BaasStandIn server;

    @Before
    public void setUp() throws Exception {
        server = BaasTestSupport.startServer();
        BaasTestSupport.initialize(Define.TEST_TENANT_KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initializeKeepsTheTenant() {
        assertTrue(RKZClient.isInitialized());
        assertEquals(server.getApiUrl(), Preference.getInstance().getTenantBaseUrl(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void usersRegisterGetLoginEditAndProfilePage() {
        Result reg = call(x -> rkz.registUser(new User(), x::set));
        User user = reg.get();
        assertTrue(reg.status.isSuccess());
        Result got = call(x -> rkz.getUser(user.getUserAccessToken(), x::set));
        assertEquals(user.getUserNo(), got.<User>get().getUserNo());

        Result login = call(x -> rkz.login("sample", "sample-pass", x::set));
        assertEquals(TOKEN, login.<UserInfo>get().getUserAccessToken());

        user.setNickName("guide");
        call(x -> rkz.editUser(user, x::set));
        assertEquals("guide", call(x -> rkz.getUser(user.getUserAccessToken(), x::set)).<User>get().getNickName());

        boolean[] completed = {false};
        RKZWebViewClient client = new RKZWebViewClient(() -> completed[0] = true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = call(x -> rkz.editUserRKZWebView(activity, user, client, x::set)).get();
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("user_access_token=" + user.getUserAccessToken()));
        assertTrue(client.shouldOverrideUrlLoading(view, "rkz://complete"));
        assertTrue(completed[0]);
    }

    @Test
    public void tablesSearchSortAddEditDelete() {
        List<RKZSearchCondition> in = new ArrayList<>();
        in.add(new RKZSearchCondition("in", "code", Arrays.asList("0001", "0003", "0004")));
        List<RKZSortCondition> desc = new ArrayList<>();
        desc.add(new RKZSortCondition("0002", "sort_no"));
        List<RKZTableData> rows = call(x -> rkz.getDataList("shop", in, desc, x::set)).get();
        assertEquals(2, rows.size());
        assertEquals("0001", rows.get(0).getCode());
        assertEquals("1", rows.get(0).getAttributesValue("floor"));
        assertEquals("shop", rows.get(0).getTableName());

        RKZTableData row = new RKZTableData();
        row.setTableName("shop");
        row.setName("売店");
        row.setSortNo(5);
        assertTrue(call(x -> rkz.addData(row, x::set)).status.isSuccess());
        RKZTableData added = call(x -> rkz.getData("shop", "0005", x::set)).get();
        assertEquals("売店", added.getName());

        added.setName("新しい売店");
        call(x -> rkz.editData(added, x::set));
        assertEquals("新しい売店", call(x -> rkz.getData("shop", "0005", x::set)).<RKZTableData>get().getName());

        assertTrue(call(x -> rkz.deleteData("shop", "0005", x::set)).status.isSuccess());
        assertEquals("9011", call(x -> rkz.getData("shop", "0005", x::set)).code());
        List<RKZSearchCondition> floor2 = new ArrayList<>();
        floor2.add(new RKZSearchCondition("in", "floor", Arrays.asList("2")));
        assertEquals(2, (int) call(x -> rkz.deleteData("shop", floor2, x::set)).<Integer>get());
    }

    @Test
    public void masterRowsFollowTheLocale() {
        rkz.setLocale(Locale.ENGLISH);
        assertEquals("Cafe", call(x -> rkz.getData("shop", "0002", x::set)).<RKZTableData>get().getName());
        rkz.setLocale(Locale.JAPANESE);
        assertEquals("カフェ", call(x -> rkz.getData("shop", "0002", x::set)).<RKZTableData>get().getName());
    }

    @Test
    public void newsAndReadHistory() {
        List<News> news = call(x -> rkz.getReleasedNewsList(null, null, null, x::set)).get();
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(news.get(0).getNewsId(), news.get(1).getNewsId()));
        assertTrue(call(x -> rkz.registNewsReadHistory("1", TOKEN, Calendar.getInstance(), x::set)).status.isSuccess());
        List<NewsReadHistory> read = call(x -> rkz.getNewsReadHistoryList(TOKEN, x::set)).get();
        assertEquals("1", read.get(0).getNewsId());
        assertTrue(read.get(0).isReadFlg());
        Result unread = call(x -> rkz.getNewsReadHistory("2", TOKEN, x::set));
        assertTrue(unread.status.isSuccess());
        assertFalse(unread.<NewsReadHistory>get().isReadFlg());
    }

    @Test
    public void couponsAndCategories() {
        assertEquals(2, call(x -> rkz.getCouponList(null, null, x::set)).<List<?>>get().size());
        assertTrue(call(x -> rkz.exchangeCoupon(TOKEN, "0002", 1, x::set)).status.isSuccess());
        List<MyCoupon> mine = call(x -> rkz.getMyCouponList(TOKEN, null, null, x::set)).get();
        assertEquals(3, mine.size());
        assertEquals("ケーキ割引券", call(x -> rkz.getMyCoupon(TOKEN, "11", x::set)).<MyCoupon>get().getCouponName());
        MyCoupon use = new MyCoupon();
        use.setCode("14");
        use.setCouponCd("0001");
        assertTrue(call(x -> rkz.useMyCoupon(TOKEN, use, x::set)).status.isSuccess());
        assertEquals("9011", call(x -> rkz.useMyCoupon(TOKEN, use, x::set)).code());

        assertEquals(2, call(x -> rkz.getCouponHighCategory(null, null, x::set)).<List<?>>get().size());
        CouponMiddleCategory cmc = new CouponMiddleCategory();
        cmc.setName("紅茶");
        cmc.setParentCd("0001");
        cmc.setSortNo(3);
        assertTrue(call(x -> rkz.addCouponMiddleCategory(cmc, x::set)).status.isSuccess());
        cmc.setCode("0024");
        cmc.setName("タルト");
        assertTrue(call(x -> rkz.editCouponMiddleCategory(cmc, x::set)).status.isSuccess());
        assertTrue(call(x -> rkz.deleteCouponMiddleCategory("0023", x::set)).status.isSuccess());
        List<CouponMiddleCategory> middle = call(x -> rkz.getCouponMiddleCategory(null, null, x::set)).get();
        assertEquals(Arrays.asList("タルト", "紅茶"), Arrays.asList(middle.get(0).getName(), middle.get(1).getName()));
    }

    @Test
    public void points() {
        assertEquals(100, (int) call(x -> rkz.getPoint(TOKEN, x::set)).<Point>get().getPoint());
        assertEquals(105, (int) call(x -> rkz.addPoint(TOKEN, 5, Calendar.getInstance(), x::set)).<Point>get().getPoint());
    }

    @Test
    public void beaconsSpotsAndDetectContacts() {
        assertEquals(2, call(x -> rkz.getBeaconList(null, null, x::set)).<List<?>>get().size());
        List<BeaconSpot> spots = call(x -> rkz.getBeaconSpotList(null, null, x::set)).get();
        assertEquals("0001", spots.get(0).getBeacon().get(0).getCode());
        assertEquals("0002", spots.get(1).getBeacon().get(0).getCode());
        assertEquals(2, call(x -> rkz.getSpotList(null, null, x::set)).<List<?>>get().size());
        assertTrue(call(x -> rkz.addDetectBeaconContact(TOKEN, "0001", "0001", -60, Calendar.getInstance(), "r", x::set)).status.isSuccess());
        assertEquals(1, call(x -> rkz.getDetectBeaconContact(TOKEN, null, null, x::set)).<List<?>>get().size());
    }

    @Test
    public void stampRally() {
        assertEquals(1, call(x -> rkz.getStampRallyList(null, null, x::set)).<List<?>>get().size());
        List<StampRallySpot> spots = call(x -> rkz.getStampRallySpotListByStampRallyId(Define.TEST_CODE, null, null, x::set)).get();
        assertEquals(2, spots.size());
        assertEquals(1, call(x -> rkz.getStampRallySpotListBySpotId(Define.TEST_CODE, null, null, x::set)).<List<?>>get().size());
        assertEquals(1, call(x -> rkz.getStampRallySpotListByBeaconId(Define.TEST_CODE, null, null, x::set)).<List<?>>get().size());
        assertTrue(call(x -> rkz.addMyStamp(TOKEN, Define.TEST_CODE, "0001", x::set)).status.isSuccess());
        assertTrue(call(x -> rkz.stampComplete(TOKEN, Define.TEST_CODE, x::set)).status.isSuccess());
        assertEquals(2, call(x -> rkz.getMyStampHistoryList(TOKEN, null, null, x::set)).<List<?>>get().size());
    }

    @Test
    public void contactHistory() {
        ContactHistory contact = new ContactHistory();
        contact.setContactClassCd("0021");
        contact.setContactMethodClassCd("0009");
        contact.setRssi(-70);
        contact.setRemarks("作品");
        contact.setFreeEntry01("0001");
        assertTrue(call(x -> rkz.addContactHistory(TOKEN, contact, x::set)).status.isSuccess());
        List<ContactHistory> list = call(x -> rkz.getContactHistoryList(TOKEN, null, null, x::set)).get();
        assertEquals("作品", list.get(0).getRemarks());
        assertEquals(-70, (int) list.get(0).getRssi());
        assertEquals("0001", list.get(0).getFreeEntry01());
    }

    @Test
    public void localesAndUsedLanguage() {
        List<LocaleData> locales = call(x -> rkz.getLocaleList(null, null, x::set)).get();
        assertEquals(new Locale("en"), locales.get(1).getLocale());
        assertEquals(Locale.ENGLISH, call(x -> rkz.setLocale(TOKEN, Locale.ENGLISH, x::set)).get());
        assertEquals(Locale.ENGLISH, rkz.getLocale());
        Result french = call(x -> rkz.setLocale(TOKEN, Locale.FRENCH, x::set));
        assertEquals("9020", french.code());
        assertEquals(Locale.ENGLISH, rkz.getLocale());
    }

    @Test
    public void systemDateAndApplicationSettings() {
        Calendar date = call(x -> rkz.getSystemDate(x::set)).get();
        assertTrue(Math.abs(date.getTimeInMillis() - System.currentTimeMillis()) < 60000);
        ApplicationConfig config = call(x -> rkz.getApplicationSettingData(x::set)).get();
        assertEquals("1.0.1", config.getVersionAndroid());
        assertFalse(config.isAppEndFlg());
        assertNull(config.getAppEndDte());
    }

    @Test
    public void pushDeviceToken() {
        assertEquals("1001", call(x -> rkz.registPushDeviceToken(TOKEN, "device-1", x::set)).value);
        assertEquals("9011", call(x -> rkz.registPushDeviceToken("unknown", "device-1", x::set)).value);
    }

    @Test
    public void surveyEntry() {
        SurveyItemAndEntry item = call(x -> rkz.getSurveyItemAndEntryInfo("E100002", TOKEN, x::set)).get();
        assertTrue(item.getEntryUrl().contains("item_no=E100002"));
        User user = new User();
        user.setUserAccessToken(TOKEN);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = call(x -> rkz.surveyItemEntryRKZWebView(activity, item.getEntryUrl(), user,
                new RKZWebViewClient(null), x::set)).get();
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(item.getEntryUrl() + "&user_access_token=" + TOKEN));
    }
}
