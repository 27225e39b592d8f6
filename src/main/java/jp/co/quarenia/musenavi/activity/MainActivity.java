/*
 * Runs the app's main screen: a navigation drawer, a toolbar and a tab host whose tabs come from a
 * resource list, plus check-in by beacon, photo-based exhibit lookup and an unread-news badge.
 * init loads the first facility row into facilityTable, builds the drawer, toolbar and tabs, and
 * asks for location permission. Unless the visitor is already checked in, it then fills beaconList
 * and spotBeaconMap from the facility's check-in spots and starts the matching beacon receiver.
 * startSearch and stopSearch, guarded by the shared running flag, turn scanning on and off across
 * resume and pause. When catchBeacon sees a reading at or above a spot's threshold, it stops
 * scanning, stores the checked-in flag, records the contact remotely and shows a message before
 * doCheckin refreshes the visible tab and starts the voice listening service.
 */
package jp.co.quarenia.musenavi.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.facebook.appevents.AppEventsLogger;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.featureExtraction.FeatureExtractionAPIClient;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageRequest;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageResponse;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.bluetoothlelib.BeaconWatcher;
import jp.co.quarenia.musenavi.bluetoothlelib.BluetusBleReceive;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.GroupDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.RouteDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.RouteTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.fragment.CategoryParentFragment;
import jp.co.quarenia.musenavi.fragment.EnqueteFragment;
import jp.co.quarenia.musenavi.fragment.FloorMapParentFragment;
import jp.co.quarenia.musenavi.fragment.NewsFragment;
import jp.co.quarenia.musenavi.fragment.ObservationBaseFragment;
import jp.co.quarenia.musenavi.fragment.ThemeFragment;
import jp.co.quarenia.musenavi.fragment.TicketFragment;
import jp.co.quarenia.musenavi.fragment.TopFragment;
import jp.co.quarenia.musenavi.fragment.WorksFragment;
import jp.co.quarenia.musenavi.fragment.WorksGoogleMapFragment;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.quarenia.musenavi.service.ListeningService;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.view.AdjustableImageView;

/**
 * The single live main screen; a static instance lets other screens reach it, and a new instance
 * finishes the old one in onCreate. It is also the callback target for one beacon library and for
 * the runtime permission results.
 */
@SuppressWarnings("JavadocReference")
public class MainActivity extends BaseActivity implements IBEACONETSReceiver, ActivityCompat.OnRequestPermissionsResultCallback {

    /** Bluetooth有効化要求のリクエストコード */
    private static final int REQUEST_ENABLE_BT = 1;

    /** Feature Extraction */
    private static final int REQUEST_ENABLE_CAMERA = 1001;

    /**
     * Runtime permission request codes. They may equal the activity-result codes above, such as
     * REQUEST_ENABLE_BT, because permission results and activity results arrive through separate
     * callbacks.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    private static final int PERMISSION_REQUEST_CODE_GPS = 2;

    private static final int PERMISSION_REQUEST_RECORD_AUDIO = 3;

    private static final int PERMISSION_REQUEST_FEATURE_EXTRACTION = 4;

    /**
     * Tab tags. The default layout in initTab uses TAB_ITEM_ID_1 to TAB_ITEM_ID_4, and the
     * resource-driven layout uses TAB_ITEM_ID_1, _5 and _6 for the top, ticket and questionnaire
     * tabs.
     */
    public static final String TAB_ITEM_ID_1 = "tab1";

    public static final String TAB_ITEM_ID_2 = "tab2";

    public static final String TAB_ITEM_ID_3 = "tab3";

    public static final String TAB_ITEM_ID_4 = "tab4";

    public static final String TAB_ITEM_ID_5 = "tab5";

    public static final String TAB_ITEM_ID_6 = "tab6";

    public static final String TAB_ITEM_ID_7 = "tab7";

    /** スワイプと判定する最小距離 */
    private static final int SWIPE_MIN_DISTANCE = 120;

    /** スワイプと判定する最小速度 */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /** スワイプと判定する縦方向の最大ずれ */
    private static final int SWIPE_MAX_OFF_PATH = 250;

    /**
     * Set in onCreate and cleared in finish or clearAll, so getInstance returns null while no main
     * screen is alive.
     */
    private static MainActivity instance = null;
    public static MainActivity getInstance() {
        return instance;
    }

    @Bind(R.id.header_menu_button)
    ImageButton headerMenuButton;

    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawer;

    @Bind(R.id.tool_bar)
    Toolbar mToolBar;

    @Bind(android.R.id.tabhost)
    FragmentTabHost mTabhost;

    @Bind(R.id.select_language)
    RelativeLayout mSelectLanguage;

    /** タブIDとタブビューの対応 */
    private Map<String, View> mMapTabItemView = new HashMap<>();

    /**
     * Created in initNavigationDrawer; onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected all forward to it, so it must exist before those run.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    @Bind(R.id.museum_image)
    AdjustableImageView mMuseumImage;

    @Bind(R.id.tool_bar_image)
    AdjustableImageView mToolBarImage;

    @Bind(R.id.tool_bar_image_frame)
    FrameLayout headerImageFrame;

    @Bind(R.id.version)
    TextView mVersion;

    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * These defaults match the tab tags and positions that initTab uses when the tab list resource
     * is empty: theme at position 1 as "tab2", works at position 2 as "tab3", and news as "tab4".
     * A configured list overwrites them with the Const tab names and the positions where those
     * tabs were added.
     */
    private String themeMapTabName = "tab2";

    String workTabName = "tab3";

    private String newsTabName = "tab4";

    String workGoogleMapTabName = "tab7";

    private int themeMapTabIndex = 1;

    int workTabIndex = 2;

    int workGoogleMapTabIndex = 1;

    /**
     * Check-in beacons collected from the facility's check-in spots by the worker thread in init,
     * with each beacon mapped to every spot that uses it. catchBeacon reads spotBeaconMap to find
     * the spots whose RSSI thresholds apply.
     */
    private List<BeaconTable> beaconList = new ArrayList<>();
    private Map<BeaconTable, List<SpotTable>> spotBeaconMap = new HashMap<>();
    /**
     * True until the first successful startSearch. While true, onResume does not start scanning
     * itself, because init starts the first scan after a delay, and initBluetusBeacon waits 5 s
     * instead of 100 ms.
     */
    private boolean startBeaconFirst = true;

    public String getThemeMapTabName() {
        return themeMapTabName;
    }

    /**
     * Tab position opened first when the download-skip preference is set; otherwise the first tab
     * comes from an integer resource.
     */
    public static final int first_view_tab_index_download_skip = 0;

    @Bind(R.id.select_group_area)
    RelativeLayout selectGroupArea;
    @Bind(R.id.select_group_text)
    TextView selectGroupText;
    @Bind(R.id.group_spinner)
    Spinner groupSpinner;
    private int mSelectedItems = 0;
    List<GroupTable> groupTableList;

    @Bind(R.id.select_route_area)
    RelativeLayout selectRouteArea;
    @Bind(R.id.select_route_text)
    TextView selectRouteText;
    @Bind(R.id.route_spinner)
    Spinner routeSpinner;
    List<RouteTable> routeTableList;

    @Bind(R.id.recognition_area)
    RelativeLayout recognitionArea;

    @Bind(R.id.questionnaire)
    RelativeLayout questionnaireContainer;

    @Bind(R.id.questionnaire_icon)
    FontAwesomeText questionnaireIcon;

    @Bind(R.id.questionnaire_icon_image)
    ImageView questionnaireIconImage;

    @Bind(R.id.license_icon)
    FontAwesomeText licenseIcon;

    @Bind(R.id.license_icon_image)
    ImageView licenseIconImage;

    @Bind(R.id.terms_icon)
    FontAwesomeText termsIcon;

    @Bind(R.id.terms_icon_image)
    ImageView termsIconImage;

    @Bind(R.id.select_language_icon)
    FontAwesomeText selectLanguageIcon;

    @Bind(R.id.select_language_icon_image)
    ImageView selectLanguageIconImage;

    @Bind(R.id.collective_download_icon)
    FontAwesomeText collectiveDownloadIcon;

    @Bind(R.id.collective_download_icon_image)
    ImageView collectiveDownloadIconImage;

    @Bind(R.id.close_icon)
    FontAwesomeText closeIcon;

    @Bind(R.id.reset_played_hist_icon)
    FontAwesomeText reset_played_hist_icon;

    @Bind(R.id.reset_played_hist_icon_image)
    ImageView reset_played_hist_icon_image;

    @Bind(R.id.reset_played_hist)
    RelativeLayout reset_played_histContainer;

    @Bind(R.id.close_icon_image)
    ImageView closeIconImage;

    @Bind(R.id.select_group_icon)
    FontAwesomeText selectGroupIcon;

    @Bind(R.id.select_group_icon_image)
    ImageView selectGroupIconImage;

    @Bind(R.id.select_route_icon)
    FontAwesomeText selectRouteIcon;

    @Bind(R.id.select_route_icon_image)
    ImageView selectRouteIconImage;

    /**
     * The first row of the facility table, loaded in init. Many methods read it, and it is set to
     * null in clearAll, after which stopSearch does nothing.
     */
    private FacilityTable facilityTable;

    private BEACONETSReceiver beaconetsReceiver;
    private BluetusBleReceive bluetusBleReceive;
    private BeaconWatcher mBeaconWatcher;
    private BluetoothAdapter mBluetoothAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // If an earlier main screen is still open, it is finished first; its finish() clears the
        // static instance, and only afterwards is the instance set to this one.
        super.onCreate(savedInstanceState);

        MainActivity inst = getInstance();
        if (inst != null && !inst.isFinishing()) {
            getInstance().finish();
        }
        instance = this;
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Built before init so that dispatchTouchEvent can pass every touch to it for fling
        // detection.
        mGestureDetector = new GestureDetector(MainActivity.this, mOnGestureListener);

        init();
    }

    @Override
    protected void onResume() {

        // 新しいコンテンツがある場合はダウンロードを確認する
        if (((Musenavi)getApplication()).isBlNewContents()){
            (new MyAlertDialog()).showAlertDialog(this, null, getString(R.string.MSG_013), getString(R.string.ok), getString(R.string.cancel)
                , new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                        intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
                        intent.putExtra(Const.EXTRA_KEY_AUTO_DOWNLOAD, true);
                        startActivity(intent);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        ((Musenavi) getApplication()).setBlNewContents(false);

                        if (!PreferenceUtil.getListeningFlg(getApplicationContext())){
                            startSearch();
                        }
                    }
                });
        } else {
            // Without new content, scanning restarts here only after the first scan has run; on
            // the first resume the delayed start posted during init handles it.
            if (!PreferenceUtil.getListeningFlg(getApplicationContext()) && !startBeaconFirst){
                startSearch();
            }
        }

        if (StringUtil.isEmpty(((Musenavi)getApplication()).getSystemDate())) {
            ((Musenavi)getApplication()).updateSystemDate();
        }

        // Restore the saved group in the spinner. Position 0 of the adapter is the "no select"
        // entry, so group list index i is adapter position i + 1. Passing false to setSelection
        // asks for no animation.
        String selectedGroupCode = PreferenceUtil.getGroupId(getApplicationContext());
        if (groupTableList != null && selectedGroupCode != null) {
            for (int i = 0; i < groupTableList.size(); i++) {
                if (selectedGroupCode.equals(groupTableList.get(i).getCode())) {
                    groupSpinner.setSelection(i + 1, false);
                }
            }
        }

        // Same restore for the route spinner, using the same +1 offset for the leading "no select"
        // entry.
        String selectedRouteCode = PreferenceUtil.getRouteId(getApplicationContext());
        if (routeTableList != null && selectedRouteCode != null) {
            for (int i = 0; i < routeTableList.size(); i++) {
                if (selectedRouteCode.equals(routeTableList.get(i).getCode())) {
                    routeSpinner.setSelection(i + 1, false);
                }
            }
        }

        // Restarts the voice listening service when the visitor is checked in and voice commands
        // are allowed; otherwise this call does nothing.
        startListeningService();


        super.onResume();
    }

    @Override
    public void onPause() {

        // Once checked in, scanning was already stopped by catchBeacon, so only a scan that has
        // not yet succeeded needs stopping here.
        if (!PreferenceUtil.getListeningFlg(getApplicationContext())) {
            stopSearch();
        }

        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each result is matched by request code. A coarse-location grant restarts scanning so that
     * the receiver runs with the new permission. Both location results then go on to the
     * record-audio request. A record-audio result tries to start the listening service. A
     * feature-extraction result goes on to the camera only if all three required permissions are
     * now granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // ビーコン検索を再開する
                stopSearch();
                startSearch();
            }

            requestPermissionRec();

        } else if (requestCode == PERMISSION_REQUEST_CODE_GPS) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            }

            requestPermissionRec();
        } else if (requestCode == PERMISSION_REQUEST_RECORD_AUDIO) {
            startListeningService();
        } else if (requestCode == PERMISSION_REQUEST_FEATURE_EXTRACTION) {
            if (checkFeatureExtractionPermissions()) {
                doRecognition();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void init() {

        // Requires at least one facility row; get(0) throws if the table is empty. The navigation
        // drawer setup that follows reads this field, so it must be loaded first.
        facilityTable = FacilityDAO.selectAll(getApplicationContext()).get(0);

        initNavigationDrawer();

        initActionBar();

        initTab();

        updateUnreadNewsBadge();


		// The GPS type picks the permissions: null or 0 asks only for coarse location, which
		// beacon scanning needs, and 1 also asks for fine location. The two results arrive under
		// different request codes.
		if (facilityTable.getGps_enable_type()==null || facilityTable.getGps_enable_type() == 0) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
            }
        } else if (facilityTable.getGps_enable_type()!=null && facilityTable.getGps_enable_type() == 1) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE_GPS);
            }
        }

        requestPermissionRec();


        alertGpsMessage();


        facilityTable = FacilityDAO.selectAll(getApplicationContext()).get(0);
        if (!PreferenceUtil.getListeningFlg(getApplicationContext())) {

            // With no check-in beacon type or no check-in spots there is nothing to scan for, so
            // after 3 s the visitor is marked checked in. The check-in message is shown, and the
            // works tab is refreshed when it is showing.
            if (StringUtil.isEmpty(facilityTable.getCheck_in_beacon_type()) || StringUtil.isEmpty(facilityTable.getCheck_in_spots())) {

                // チェックイン用ビーコンがない場合はチェックイン済みとして扱う
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceUtil.setListeningFlg(getApplicationContext(), true);
                        MessageTable messageTable = null;
                        // The message code depends on whether the facility also has a work beacon
                        // type; the same choice is made after a beacon check-in in catchBeacon.
                        if (StringUtil.isEmpty(facilityTable.getWork_beacon_type())) {
                            messageTable = MessageDAO.selectByCode(getApplicationContext(), "0002");
                        } else {
                            messageTable = MessageDAO.selectByCode(getApplicationContext(), "0005");
                        }

                        // An empty message body skips the dialog and refreshes the works tab at
                        // once; otherwise the refresh waits for OK. The "<br />" tags in the
                        // stored text become line breaks.
                        if (!StringUtil.isEmpty(messageTable.getBody())) {
                            MyAlertDialog mMyAlertDialog = new MyAlertDialog();
                            mMyAlertDialog.showAlertDialog(MainActivity.this,
                                    messageTable.getTitle(),
                                    messageTable.getBody().replaceAll("<br />", "\n"),
                                    MainActivity.this.getString(R.string.ok), null, new Runnable() {
                                        @Override
                                        public void run() {
                                            if ((mTabhost.getCurrentTab() == workTabIndex)) {
                                                if (!StringUtil.isEmpty(facilityTable.getWork_beacon_type())
                                                        && (CategoryDAO.selectCountAll(getApplicationContext()) == 0 || Const.TAB_LIST.MAP_TAB.getString().equals(themeMapTabName))) {
                                                    ((WorksFragment) getSupportFragmentManager().findFragmentByTag(workTabName)).resetView();
                                                }
                                            }
                                        }
                                    }, null);
                        } else {
                            if ((mTabhost.getCurrentTab() == workTabIndex)) {
                                if (!StringUtil.isEmpty(facilityTable.getWork_beacon_type())
                                        && (CategoryDAO.selectCountAll(getApplicationContext()) == 0 || Const.TAB_LIST.MAP_TAB.getString().equals(themeMapTabName))) {
                                    ((WorksFragment) getSupportFragmentManager().findFragmentByTag(workTabName)).resetView();
                                }
                            }
                        }

                        requestPermissionRec();

                        startListeningService();
                    }
                }, 3000);
            } else {
                // チェックインスポットのビーコンを収集してから検索を初期化する
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String[] checkInSpots = facilityTable.getCheck_in_spots().split(",");
                            for (String spotCode : checkInSpots) {
                                SpotTable spotTable = SpotDAO.selectByCode(getApplicationContext(), spotCode);
                                if (spotTable == null || StringUtil.isEmpty(spotTable.getBeacon())) {
                                    continue;
                                }

                                BeaconTable beaconTable = BeaconDAO.selectByCode(getApplicationContext(), spotTable.getBeacon());
                                if (beaconTable == null) {
                                    continue;
                                }

                                List<SpotTable> spotList = spotBeaconMap.get(beaconTable);
                                if (spotList == null) {
                                    spotList = new ArrayList<>();
                                    spotBeaconMap.put(beaconTable, spotList);
                                }
                                if (!beaconList.contains(beaconTable)) {
                                    beaconList.add(beaconTable);
                                }
                                spotList.add(spotTable);
                            }

                            // Starting the receivers touches the activity and system services, so
                            // it goes back to the main thread, and only after both collections are
                            // complete.
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    initBeacon();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    private void initNavigationDrawer() {

        // Swaps menu icons for drawable images before anything else reads them;
        // hideDrawerMenuIfDisabled then needs facilityTable, which init loaded earlier.
        checkResourceId();

        hideDrawerMenuIfDisabled();

        // Locked closed, so an edge swipe cannot open the drawer; the header menu button opens it
        // with openDrawer.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
        mDrawer.setDrawerListener(mDrawerToggle);

        List<FacilityTable> tableList = FacilityDAO.selectAll(getApplicationContext());

        // The header image is stored as bytes in the facility row and turned into a bitmap.
        mMuseumImage.setImageBitmap(ImageUtil.byteArraytoBitmap((tableList.get(0)).getHeader_image()));

        String strVersion = "";
        try {
            // If the package lookup fails, the version text stays empty and the label reads just
            // "Version : ".
            strVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        mVersion.setText("Version : " + strVersion);

        if (!PreferenceUtil.getMultiLanguageFlg(getApplicationContext())) {
            mSelectLanguage.setVisibility(View.GONE);
        }

        // メニューボタンの左右配置
        boolean isRight = getResources().getBoolean(R.bool.menu_button_position_right);
        // A boolean resource picks the side for the menu button; the header image frame is then
        // placed beside it, on its left or right, so the two never overlap.
        RelativeLayout.LayoutParams headerMenuParams = (RelativeLayout.LayoutParams) headerMenuButton.getLayoutParams();
        headerMenuParams.addRule(isRight ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        headerMenuButton.setLayoutParams(headerMenuParams);

        RelativeLayout.LayoutParams headerImageParams = (RelativeLayout.LayoutParams) headerImageFrame.getLayoutParams();
        headerImageParams.addRule(isRight ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.header_menu_button);
        headerImageFrame.setLayoutParams(headerImageParams);

        {
            // The group row is hidden when there are no groups. Its label shows the saved group's
            // name, looked up by code, or a prompt when nothing is saved.
            groupTableList = GroupDAO.selectAll(getApplicationContext());
            if (groupTableList == null || groupTableList.size() == 0) {
                selectGroupArea.setVisibility(View.GONE);
            }

            String selectedGroupCode = PreferenceUtil.getGroupId(getApplicationContext());
            if (selectedGroupCode != null && !"".equals(selectedGroupCode)) {
                GroupTable groupTable = GroupDAO.selectByCode(getApplicationContext(), selectedGroupCode);
                String selectedGroupName = groupTable.getName();
                selectGroupText.setText(selectedGroupName);
            } else {
                selectGroupText.setText(getString(R.string.main_navigation_drawer_select_group));
            }

            // The adapter order is the "no select" entry first, then the group names in list
            // order; onResume depends on this when it maps a saved code to a position.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(getString(R.string.main_navigation_drawer_no_select));
            if (groupTableList != null) {
                for (GroupTable groupTable : groupTableList) {
                    adapter.add(groupTable.getName());
                }
            }

            groupSpinner.setAdapter(adapter);

        }


        {
            // Same setup for routes: the row is hidden when there are none, the label shows the
            // saved route or a prompt, and the adapter holds "no select" followed by the route
            // names.
            routeTableList = RouteDAO.selectAll(getApplicationContext());
            if (routeTableList == null || routeTableList.size() == 0) {
                selectRouteArea.setVisibility(View.GONE);
            }

            String selectedRouteCode = PreferenceUtil.getRouteId(getApplicationContext());
            if (selectedRouteCode != null && !"".equals(selectedRouteCode)) {
                RouteTable routeTable = RouteDAO.selectByCode(getApplicationContext(), selectedRouteCode);
                String selectedRouteName = routeTable.getName();
                selectRouteText.setText(selectedRouteName);
            } else {
                selectRouteText.setText(getString(R.string.main_navigation_drawer_select_route));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(getString(R.string.main_navigation_drawer_no_select));
            if (routeTableList != null) {
                for (RouteTable routeTable : routeTableList) {
                    adapter.add(routeTable.getName());
                }
            }

            routeSpinner.setAdapter(adapter);
        }

        // The photo-recognition menu entry is shown only when the resource flag allows it.
        if (!getResources().getBoolean(R.bool.menu_button_recognition_displayed)) {
            recognitionArea.setVisibility(View.GONE);
        }

    }

    private void initActionBar() {

        setSupportActionBar(mToolBar);

        List<FacilityTable> tableList = FacilityDAO.selectAll(getApplicationContext());
        mToolBarImage.setImageBitmap(ImageUtil.byteArraytoBitmap((tableList.get(0)).getHeader_image()));
    }

    @OnClick(R.id.header_menu_button)
    public void onClick() {

        mDrawer.openDrawer(Gravity.LEFT);
    }


    private void initTab() {

        // Fragments for each tab are placed in the R.id.content container and managed by the
        // support fragment manager, which later finds them by tab tag.
        mTabhost.setup(this, getSupportFragmentManager(), R.id.content);

        mTabhost.getTabWidget().setStripEnabled(false);

        mTabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        // Each entry of the tab list resource that matches a Const tab name adds that tab, in list
        // order; entries that match none are ignored.
        String[] tabs = getResources().getStringArray(R.array.tab_list);
        if (tabs != null && tabs.length > 0) {

            // 設定されたタブ一覧の順にタブを追加する
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i].equals(Const.TAB_LIST.FACILITY_TAB.getString())) {
                    mMapTabItemView.put(TAB_ITEM_ID_1, createTabItem(getString(R.string.main_tab_top), "fa-university", TAB_ITEM_ID_1, "tab_1"));
                    TabHost.TabSpec tabSpec1 = mTabhost.newTabSpec(TAB_ITEM_ID_1).setIndicator(mMapTabItemView.get(TAB_ITEM_ID_1));
                    mTabhost.addTab(tabSpec1, TopFragment.class, null);

                } else if (tabs[i].equals(Const.TAB_LIST.THEME_TAB.getString())) {
                    themeMapTabName = Const.TAB_LIST.THEME_TAB.getString();
                    // THEME, MAP and ART_MAP share one name and index. If several are listed, the
                    // last one wins. The index is the tab's position in the tab host.
                    themeMapTabIndex = mTabhost.getTabWidget().getTabCount();
                    mMapTabItemView.put(themeMapTabName, createTabItem(getString(R.string.main_tab_theme), "fa-newspaper-o", themeMapTabName, "tab_2"));
                    TabHost.TabSpec tabSpec2 = mTabhost.newTabSpec(themeMapTabName).setIndicator(mMapTabItemView.get(themeMapTabName));
                    mTabhost.addTab(tabSpec2, ThemeFragment.class, null);

                } else if (tabs[i].equals(Const.TAB_LIST.MAP_TAB.getString())) {
                    themeMapTabName = Const.TAB_LIST.MAP_TAB.getString();
                    themeMapTabIndex = mTabhost.getTabWidget().getTabCount();
                    mMapTabItemView.put(themeMapTabName, createTabItem(getString(R.string.main_tab_map), "fa-newspaper-o", themeMapTabName, "tab_8"));
                    TabHost.TabSpec tabSpec2 = mTabhost.newTabSpec(themeMapTabName).setIndicator(mMapTabItemView.get(themeMapTabName));
                    mTabhost.addTab(tabSpec2, FloorMapParentFragment.class, null);

                } else if (tabs[i].equals(Const.TAB_LIST.ART_MAP_TAB.getString())) {
                    themeMapTabName = Const.TAB_LIST.ART_MAP_TAB.getString();
                    themeMapTabIndex = mTabhost.getTabWidget().getTabCount();
                    mMapTabItemView.put(themeMapTabName, createTabItem(getString(R.string.main_tab_map), "fa-map-marker", themeMapTabName, "tab_8"));
                    TabHost.TabSpec tabSpec2 = mTabhost.newTabSpec(themeMapTabName).setIndicator(mMapTabItemView.get(themeMapTabName));
                    mTabhost.addTab(tabSpec2, FloorMapParentFragment.class, null);

                } else if (tabs[i].equals(Const.TAB_LIST.WORK_TAB.getString())) {
                    // The works tab gets CategoryParentFragment when (categories exist and the
                    // theme tab is not the MAP tab) or when the parent-category resource flag is
                    // set; otherwise it gets WorksFragment. Example: 0 categories with the flag
                    // false gives WorksFragment.
                    workTabName = Const.TAB_LIST.WORK_TAB.getString();
                    mMapTabItemView.put(workTabName, createTabItem(getString(R.string.main_tab_works), "fa-list-ul", workTabName, "tab_3"));
                    TabHost.TabSpec tabSpec3 = mTabhost.newTabSpec(workTabName).setIndicator(mMapTabItemView.get(workTabName));

                    long categorySize = CategoryDAO.selectCountAll(getApplicationContext());
                    boolean enableParentCategory = getResources().getBoolean(R.bool.enable_parent_category);

                    if (categorySize != 0 && !Const.TAB_LIST.MAP_TAB.getString().equals(themeMapTabName) || enableParentCategory) {
                        mTabhost.addTab(tabSpec3, CategoryParentFragment.class, null);
                    } else {
                        mTabhost.addTab(tabSpec3, WorksFragment.class, null);
                    }
                    // Read after addTab, so the count minus one is this tab's position; key and
                    // swipe handling compare it with getCurrentTab.
                    workTabIndex = mTabhost.getTabWidget().getTabCount() - 1;

                } else if (tabs[i].equals(Const.TAB_LIST.NEWS_TAB.getString())) {

                    newsTabName = Const.TAB_LIST.NEWS_TAB.getString();
                    mMapTabItemView.put(newsTabName, createTabItem(getString(R.string.main_tab_news), "fa-info-circle", newsTabName, "tab_4"));
                    TabHost.TabSpec tabSpec4 = mTabhost.newTabSpec(newsTabName).setIndicator(mMapTabItemView.get(newsTabName));
                    mTabhost.addTab(tabSpec4, NewsFragment.class, null);

                } else if (tabs[i].equals(Const.TAB_LIST.TICKET_TAB.getString())) {

                    mMapTabItemView.put(TAB_ITEM_ID_5, createTabItem(getString(R.string.main_tab_ticket), "fa-ticket", TAB_ITEM_ID_5, "tab_5"));
                    TabHost.TabSpec tabSpec5 = mTabhost.newTabSpec(TAB_ITEM_ID_5).setIndicator(mMapTabItemView.get(TAB_ITEM_ID_5));
                    mTabhost.addTab(tabSpec5, TicketFragment.class, null);

                } else if (tabs[i].equals(Const.TAB_LIST.ENQUETE_TAB.getString())) {
                    mMapTabItemView.put(TAB_ITEM_ID_6, createTabItem(getString(R.string.main_tab_enquete), "fa-enquete", TAB_ITEM_ID_6, "tab_6"));
                    TabHost.TabSpec tabSpec6 = mTabhost.newTabSpec(TAB_ITEM_ID_6).setIndicator(mMapTabItemView.get(TAB_ITEM_ID_6));
                    mTabhost.addTab(tabSpec6, EnqueteFragment.class, null);
                } else if (tabs[i].equals(Const.TAB_LIST.WORKS_GOOGLEMAP_TAB.getString())) {
                    // GoogleMap表示が無効な施設ではタブを追加しない
                    if (facilityTable.getExhibit_google_map_flg() == null||(facilityTable.getExhibit_google_map_flg()==0)) {
                        continue;
                    }

                    workGoogleMapTabName = Const.TAB_LIST.WORKS_GOOGLEMAP_TAB.getString();
                    mMapTabItemView.put(workGoogleMapTabName, createTabItem(getString(R.string.main_tab_map), "fa-newspaper-o", workGoogleMapTabName, "tab_7"));
                    TabHost.TabSpec tabSpec7 = mTabhost.newTabSpec(workGoogleMapTabName).setIndicator(mMapTabItemView.get(workGoogleMapTabName));
                    mTabhost.addTab(tabSpec7, WorksGoogleMapFragment.class, null);
                    // Stores the loop index of the entry in the resource list.
                    workGoogleMapTabIndex = i;

                }
            }

        } else {

            // Fallback layout when the resource list is empty: top, theme, works and news, at
            // positions 0 to 3, using the default tab names and indexes set on the fields.
            mMapTabItemView.put(TAB_ITEM_ID_1, createTabItem(getString(R.string.main_tab_top), "fa-university", TAB_ITEM_ID_1, "tab_1"));
            TabHost.TabSpec tabSpec1 = mTabhost.newTabSpec(TAB_ITEM_ID_1).setIndicator(mMapTabItemView.get(TAB_ITEM_ID_1));
            mTabhost.addTab(tabSpec1, TopFragment.class, null);

            mMapTabItemView.put(themeMapTabName, createTabItem(getString(R.string.main_tab_theme), "fa-newspaper-o", themeMapTabName, "tab_2"));
            TabHost.TabSpec tabSpec2 = mTabhost.newTabSpec(themeMapTabName).setIndicator(mMapTabItemView.get(themeMapTabName));
            mTabhost.addTab(tabSpec2, ThemeFragment.class, null);

            mMapTabItemView.put(TAB_ITEM_ID_3, createTabItem(getString(R.string.main_tab_works), "fa-list-ul", TAB_ITEM_ID_3, "tab_3"));
            TabHost.TabSpec tabSpec3 = mTabhost.newTabSpec(TAB_ITEM_ID_3).setIndicator(mMapTabItemView.get(TAB_ITEM_ID_3));
            // Same fragment choice as the configured works tab, but without the parent-category
            // resource flag.
            if (CategoryDAO.selectCountAll(getApplicationContext()) != 0 && !Const.TAB_LIST.MAP_TAB.getString().equals(themeMapTabName)) {
                mTabhost.addTab(tabSpec3, CategoryParentFragment.class, null);
            } else {
                mTabhost.addTab(tabSpec3, WorksFragment.class, null);
            }

            mMapTabItemView.put(TAB_ITEM_ID_4, createTabItem(getString(R.string.main_tab_news), "fa-info-circle", TAB_ITEM_ID_4, "tab_4"));
            TabHost.TabSpec tabSpec4 = mTabhost.newTabSpec(TAB_ITEM_ID_4).setIndicator(mMapTabItemView.get(TAB_ITEM_ID_4));
            mTabhost.addTab(tabSpec4, NewsFragment.class, null);
        }

        int first_view_tab_index = 0;
        if (PreferenceUtil.getDownloadSkipFlg(getApplicationContext())) {
            first_view_tab_index = first_view_tab_index_download_skip;
        } else {
            first_view_tab_index = getResources().getInteger(R.integer.first_view_tab_index);
        }

        // The opening tab's icon image is tinted with the selected colour by hand, because the tab
        // click listener below manages the tint from here on.
        mTabhost.setCurrentTab(first_view_tab_index);
        View view = mTabhost.getCurrentTabView();

        ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon_image);
        int color = ContextCompat.getColor(getApplicationContext(), R.color.tabitem_foreground_selected);
        imageView.setColorFilter(color);

        for (int i = 0; i < mTabhost.getTabWidget().getTabCount(); i++) {
            // Replacing each tab's click listener means tab switching goes through
            // onClickTabListner instead of the tab widget's default handling.
            mTabhost.getTabWidget().getChildAt(i).setOnClickListener(onClickTabListner);
        }
    }

    /**
     * タブクリック時の処理。選択中のタブを再度押した場合は前の画面に戻る。
     **/
    private View.OnClickListener onClickTabListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String currentSelectedTag = mTabhost.getCurrentTabTag();
            // Tapping the tab that is already open steps back inside it: the map parent goes back
            // a page and the category parent goes back a level. Both the Const names and the
            // default "tab2" and "tab3" tags are matched, so the fallback layout behaves the same
            // way.
            if (v.getTag().equals(currentSelectedTag)) {
                if (Const.TAB_LIST.THEME_TAB.getString().equals(currentSelectedTag) || "tab2".equals(currentSelectedTag)) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(themeMapTabName);
                    if (fragment instanceof FloorMapParentFragment) {
                        FloorMapParentFragment parentFragment = (FloorMapParentFragment) fragment;
                        parentFragment.backPage();
                    }
                } else if (Const.TAB_LIST.WORK_TAB.getString().equals(currentSelectedTag) || "tab3".equals(currentSelectedTag)) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(workTabName);
                    if (fragment instanceof CategoryParentFragment) {
                        CategoryParentFragment parentFragment = (CategoryParentFragment) fragment;
                        parentFragment.backCategoryFragment();
                    }
                }
            } else {
                // Tint the old tab's icon with the normal colour and the tapped one with the
                // selected colour, then switch using the tag that createTabItem stored on the
                // view.
                View view = mTabhost.getCurrentTabView();
                ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon_image);
                int color = ContextCompat.getColor(getApplicationContext(), R.color.tabitem_foreground_normal);
                imageView.setColorFilter(color);

                imageView = (ImageView) v.findViewById(R.id.tab_icon_image);
                int selcolor = ContextCompat.getColor(getApplicationContext(), R.color.tabitem_foreground_selected);
                imageView.setColorFilter(selcolor);

                mTabhost.setCurrentTabByTag((String) v.getTag());
            }

        }
    };

    /**
     * タブのビューを作成する。drawableリソースがあれば画像、なければアイコンを表示する。
     */
    private View createTabItem(String tabName, String icon, String tag, String resName) {

        // getIdentifier returns 0 when no drawable has that name, and that 0 chooses the font icon
        // instead of an image.
        int resId = getResources().getIdentifier(resName, "drawable", getPackageName());

        View tabItem = getLayoutInflater().inflate(R.layout.tab_item, null);
        // The tag is the tab name; onClickTabListner compares it with the current tab tag and
        // switches tabs by it.
        tabItem.setTag(tag);

        FontAwesomeText tab_icon = ButterKnife.findById(tabItem, R.id.tab_icon);
        ImageView tab_icon_image = ButterKnife.findById(tabItem, R.id.tab_icon_image);

        if (resId != 0) {
            tab_icon.setVisibility(View.GONE);
            tab_icon_image.setVisibility(View.VISIBLE);
            tab_icon_image.setImageResource(resId);
        } else {
            tab_icon.setVisibility(View.VISIBLE);
            tab_icon_image.setVisibility(View.GONE);
            tab_icon.setIcon(icon);
        }

        TextView tab_text = ButterKnife.findById(tabItem, R.id.tab_text);
        tab_text.setText(tabName);

        return tabItem;
    }

    /**
     * Picks the receiver for the facility's check-in beacon type; any other type value starts
     * none. Once checked in, no receiver is set up.
     */
    private void initBeacon() {
        if (!PreferenceUtil.getListeningFlg(getApplicationContext())) {

            if ("iBeacon".equals(facilityTable.getCheck_in_beacon_type())) {
                initIBeacon();

            } else if ("BLUETUS".equals(facilityTable.getCheck_in_beacon_type())) {
                initBluetusBeacon();

            } else if ("FNETS".equals(facilityTable.getCheck_in_beacon_type())) {
                initFNETSBeacon();
            }
        }
    }

    /**
     * Runs only once, while the watcher is null. Beacons with major or minor equal to -1 are
     * dropped first. Example: [a(-1), b]: a is removed at i=0, i drops to -1 and then goes back to
     * 0, so b, which has moved into slot 0, is still checked.
     */
    private void initIBeacon() {
        if (mBeaconWatcher == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            int i = 0;

            // major/minor が未設定のビーコンを除外する
            while (i < beaconList.size()) {
                BeaconTable mBeacon = (beaconList.get(i));
                if (mBeacon.getMajor() == -1 || mBeacon.getMinor() == -1) {
                    beaconList.remove(i);
                    i--;
                }
                i++;
            }

            mBeaconWatcher = new BeaconWatcher(getApplicationContext(), beaconList);
            for (BeaconTable mBeacon : beaconList) {
                // A state request is made for each remaining beacon's region, under the name
                // BeaconWatcher derives from the beacon.
                mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(mBeacon));
            }

            mBeaconWatcher.setListener(beaconListener);

            // If Bluetooth is off, the system enable dialog is shown and onActivityResult starts
            // the scan once the user accepts. Otherwise the scan starts after 5 s.
            if (!mBluetoothAdapter.isEnabled()) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

            } else {

                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startSearch();
                    }
                }, 5000);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Bluetooth有効化・カメラ撮影がキャンセルされた場合は何もしない
        if ((requestCode == REQUEST_ENABLE_BT || requestCode == REQUEST_ENABLE_CAMERA) && resultCode == RESULT_CANCELED) {
            return;
        }

        if (requestCode == REQUEST_ENABLE_BT) {
            startSearch();
        } else if (requestCode == REQUEST_ENABLE_CAMERA) {
            // Feature Extraction
            Bitmap bmp = getBitmapForUri(mImageUri);
            if (bmp != null) {
                goWorksDetailForFeatureExtraction(bmp);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs only while the receiver is null. stopSearch releases the receiver and sets it to null,
     * so each restart goes through here again.
     */
    private void initBluetusBeacon() {
        if (bluetusBleReceive == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            bluetusBleReceive = new BluetusBleReceive(getApplicationContext(), facilityTable.getBluetus_key());

            bluetusBleReceive.setListener(bluetusBeaconListener);

            if (!mBluetoothAdapter.isEnabled()) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

            } else {

                // 初回は長めに待ってから検索を開始する
                int wait = 100;
                if (startBeaconFirst) {
                    wait = 5 * 1000;
                }
                // While new content is pending, no delayed start is posted; the onResume dialog's
                // cancel path starts scanning instead.
                if (!((Musenavi) getApplication()).isBlNewContents()) {
                    HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startSearch();
                        }
                    }, wait);
                }
            }
        }
    }

    /**
     * Runs only while the receiver is null. Every collected beacon's key is registered as an auth
     * password; scanning itself begins in startSearch.
     */
    private void initFNETSBeacon() {
        if (beaconetsReceiver == null) {

            beaconetsReceiver = new BEACONETSReceiverTypeClassic(getApplicationContext());
            beaconetsReceiver.registerInterface(this);

            if (beaconList != null) {
                for (BeaconTable beaconTable : beaconList) {
                    beaconetsReceiver.addAuthPassword(beaconTable.getFnets_beacon_key());
                }
            }
        }
    }

    @Override
    public void onUpdateBluetoothState(BluetoothState bluetoothState) {
        // Bluetooth turning on restarts the scan after 5 s, and turning off asks the user to
        // enable it again; other states are ignored.
        if (bluetoothState == BluetoothState.On) {

            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSearch();
                }
            }, 5000L);

        } else if (bluetoothState == BluetoothState.Off) {

            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * A reading is matched to the first collected beacon whose beacon ID, or else whose name,
     * equals the received ID as a string. Entries with an empty beacon ID are skipped even if the
     * name would match. The RSSI is only buffered here; the timer task acts on it.
     */
    @Override
    public void onReceiveBeaconData(BeaconData beaconData) {
        for (BeaconTable beaconTable : beaconList) {
            if (StringUtil.isEmpty(beaconTable.getBeacon_id())) {
                continue;
            }

            if (beaconTable.getBeacon_id().equals(String.valueOf(beaconData.getBeaconID()))) {
                catchBeaconMap.put(beaconTable, beaconData.getRSSI());
                break;
            } else if (beaconTable.getName().equals(String.valueOf(beaconData.getBeaconID()))) {
                catchBeaconMap.put(beaconTable, beaconData.getRSSI());
                break;
            }
        }
    }

    @Override
    public void onUpdateBeaconRSSI(BeaconData beaconData) {

    }

    /**
     * Latest RSSI per beacon since the last timer tick; a later reading replaces an earlier one.
     * It is a concurrent map because receiver callbacks write it while the Timer thread reads and
     * clears it.
     */
    private Map<BeaconTable, Integer> catchBeaconMap = new ConcurrentHashMap<>();
    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Called every second on the Timer thread. Each buffered beacon is passed to catchBeacon, and
     * the buffer is then cleared. After one check-in succeeds, running is false, so the remaining
     * entries return early.
     */
    private void catchBeaconTimerRun() {
        for (Map.Entry<BeaconTable, Integer> entry : catchBeaconMap.entrySet()) {
            BeaconTable beaconTable = entry.getKey();
            int rssi = entry.getValue();
            catchBeacon(beaconTable, rssi);
        }
        catchBeaconMap.clear();
    }

    /**
     * True between a started scan and stopSearch; startSearch and stopSearch use it so that
     * repeated calls do nothing, and catchBeacon ignores readings while it is false.
     */
    private boolean running = false;

    /**
     * The iBeacon watcher reports beacons straight to catchBeacon without buffering; null beacons
     * and the other overload's reports are ignored.
     */
    private DetectBeaconListener beaconListener = new DetectBeaconListener() {

        @Override
        synchronized public void detectBeacon(BeaconTable mBeacon, int rssi) {
            if (mBeacon != null) {
                catchBeacon(mBeacon, rssi);
            }
        }

        @Override
        public void detectBeacon(Beacon jbeacon, int rssi) {}
    };

    BluetusBleReceive.BluetusBeaconListener bluetusBeaconListener = new BluetusBleReceive.BluetusBeaconListener() {

        /**
         * idata[11] がビーコンID、idata[3] がRSSI
         */
        @Override
        public void discoveredMsg(String[] idata) {
            // Readings with an empty beacon ID or empty RSSI field are ignored; a match buffers
            // the RSSI, parsed with Integer.valueOf, for the first beacon whose ID equals the
            // field.
            for (BeaconTable beaconTable : beaconList) {
                if (StringUtil.isEmpty(beaconTable.getBeacon_id()) || StringUtil.isEmpty(idata[11])) {
                    continue;
                }

                if (StringUtil.isEmpty(idata[3])) {
                    continue;
                }

                if (beaconTable.getBeacon_id().equals(String.valueOf(idata[11]))) {
                    catchBeaconMap.put(beaconTable, Integer.valueOf(idata[3]));
                    break;
                }
            }
        }
    };

    /**
     * Synchronized with stopSearch and catchBeacon, so starting, stopping and checking in never
     * interleave. It returns without scanning when a scan is already running, when the facility
     * has no check-in type or spots, or when the visitor is already checked in.
     */
    private synchronized void startSearch() {

        if (running || facilityTable == null
                || StringUtil.isEmpty(facilityTable.getCheck_in_beacon_type())
                || StringUtil.isEmpty(facilityTable.getCheck_in_spots())) {
            return;
        }

        if (PreferenceUtil.getListeningFlg(getApplicationContext())) {
            return;
        }


        if ("iBeacon".equals(facilityTable.getCheck_in_beacon_type())) {
            if (mBeaconWatcher != null) {
                mBeaconWatcher.startAll();
            }
        } else if ("BLUETUS".equals(facilityTable.getCheck_in_beacon_type())) {
            // With no receiver, init is run and this call returns with running still false; init
            // posts a delayed startSearch that comes back here with the receiver in place.
            if (bluetusBleReceive == null) {
                initBluetusBeacon();
                return;
            }
            bluetusBleReceive.startLeScan();
            catchBeaconMap.clear();
            // A daemon timer drains the RSSI buffer at once and then every 1000 ms.
            timer = new Timer(true);
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    catchBeaconTimerRun();
                }
            };
            timer.schedule(timerTask, 0, 1 * 1000);

        } else if ("FNETS".equals(facilityTable.getCheck_in_beacon_type())) {
            // Unlike the other path, this creates the receiver and carries straight on to start
            // the timer and scanning.
            if (beaconetsReceiver == null) {
                initFNETSBeacon();
            }

            catchBeaconMap.clear();
            timer = new Timer(true);
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    catchBeaconTimerRun();
                }
            };
            timer.schedule(timerTask, 0, 1 * 1000);
            beaconetsReceiver.startScanning();
        }

        if (startBeaconFirst) {
            startBeaconFirst = false;
        }
        running = true;
    }

    /**
     * Does nothing unless a scan is running and the facility row is still loaded; clearAll relies
     * on this order, stopping before it clears facilityTable.
     */
    private synchronized void stopSearch() {
        if (!running || facilityTable == null) {
            return;
        }

        if ("iBeacon".equals(facilityTable.getCheck_in_beacon_type())) {
            if (mBeaconWatcher != null) {
                mBeaconWatcher.stopAll();
            }
        } else if ("BLUETUS".equals(facilityTable.getCheck_in_beacon_type())) {
            // The timer is cancelled before the receiver is released, so no more ticks drain
            // readings after scanning ends. The receiver is also set to null, which makes the next
            // startSearch set it up again.
            if (timer != null) {
                timerTask.cancel();
                timer.cancel();
                timerTask = null;
                timer = null;
            }

            if (bluetusBleReceive != null) {
                bluetusBleReceive.stopLeScan();
                bluetusBleReceive.releaseBleReceive();
                bluetusBleReceive = null;
            }

        } else if ("FNETS".equals(facilityTable.getCheck_in_beacon_type())) {
            if (timer != null) {
                timerTask.cancel();
                timer.cancel();
                timerTask = null;
                timer = null;
            }

            if (beaconetsReceiver != null) {
                beaconetsReceiver.stopScanning();
                beaconetsReceiver.release(getApplicationContext());
                beaconetsReceiver = null;
            }
        }

        running = false;
    }


    /**
     * A reading counts as a check-in when it meets any threshold of the spots that share the
     * beacon. Example: spot thresholds -80 and -60 with rssi -70 check in, because -80 <= -70.
     */
    synchronized private void catchBeacon(BeaconTable mBeacon, int rssi) {

        if (!running) {
            return;
        }

        List<SpotTable> spotList = spotBeaconMap.get(mBeacon);
        boolean catchSpot = false;

        // いずれかのスポットの閾値以上のRSSIならチェックインとする
        for (SpotTable spot : spotList) {
            if (spot.getBeacon_range_for_android() <= rssi) {
                catchSpot = true;
                break;
            }
        }

        if(catchSpot){

            // Scanning stops first, which clears running, so later buffered or direct readings are
            // ignored. The checked-in flag is then saved and read by many other methods.
            stopSearch();
            PreferenceUtil.setListeningFlg(getApplicationContext(), true);

            // 接触履歴を登録する
            ContactHistory contactHistory = new ContactHistory();
            contactHistory.setContactMethodClassCd("0009");
            contactHistory.setBeaconId(String.valueOf(mBeacon.getBeacon_id()));
            contactHistory.setRssi(rssi);
            contactHistory.setContactClassCd("0021");
            RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), contactHistory, new OnAddContactHistoryListener() {
                @Override
                public void onAddContactHistory(RKZResponseStatus status) {
                }
            });

            // The expiry is the server time, or the device time if that request fails, plus the
            // facility's minutes. Example: 10:00 plus 90 is stored as the milliseconds for 11:30.
            if (facilityTable.getCheck_in_expiration_time() != null) {

                // サーバー日時（失敗時は端末日時）からチェックイン有効期限を設定する
                RKZClient.getInstance().getSystemDate(new OnGetSystemDateListener() {
                    @Override
                    public void onGetSystemDateListener(Calendar systemDate, RKZResponseStatus status) {
                        Calendar calendar;
                        if (!status.isSuccess()) {
                            calendar = Calendar.getInstance();
                        } else {
                            calendar = systemDate;
                        }
                        calendar.add(Calendar.MINUTE, facilityTable.getCheck_in_expiration_time());
                        PreferenceUtil.setCheckInExpirationTime(getApplicationContext(), calendar.getTimeInMillis());
                    }
                });
            }


            // catchBeacon can run on the Timer thread, so the dialog and the tab refresh are
            // posted to the main thread.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {

                    MessageTable messageTable = null;
                    if (StringUtil.isEmpty(facilityTable.getWork_beacon_type())) {
                        messageTable = MessageDAO.selectByCode(getApplicationContext(), "0002");
                    } else {
                        messageTable = MessageDAO.selectByCode(getApplicationContext(), "0005");
                    }

                    if (!StringUtil.isEmpty(messageTable.getBody())) {
                        MyAlertDialog mMyAlertDialog = new MyAlertDialog();
                        mMyAlertDialog.showAlertDialog(MainActivity.this,
                                messageTable.getTitle(),
                                messageTable.getBody().replaceAll("<br />", "\n"),
                                MainActivity.this.getString(R.string.ok),
                                null,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        doCheckin();
                                    }
                                }, null);
                    } else {
                        doCheckin();
                    }
                }
            });

        }
    }


    /**
     * The works list is refreshed only when it is showing, holds a WorksFragment, and either GPS
     * is enabled or work beacons exist.
     */
    private void doCheckin() {

        if ((mTabhost.getCurrentTab() == workTabIndex)) {
            if (((facilityTable.getGps_enable_type() != null&&(facilityTable.getGps_enable_type()!=0))
                    ||(!StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && beaconList.size() != 0))
                    && getSupportFragmentManager().findFragmentByTag(workTabName) instanceof WorksFragment) {
                ((WorksFragment) getSupportFragmentManager().findFragmentByTag(workTabName)).resetView();
            }
        }

        // On the Google Map tab with GPS type 1, observation is stopped and the data and map are
        // reloaded. The 500 ms wait comes before beacon and GPS watching starts again.
        if ((mTabhost.getCurrentTab() == workGoogleMapTabIndex)) {
            if ((facilityTable.getGps_enable_type() != null&&(facilityTable.getGps_enable_type()==1))
                    && getSupportFragmentManager().findFragmentByTag(workGoogleMapTabName) instanceof WorksGoogleMapFragment) {

                final WorksGoogleMapFragment fragment = (WorksGoogleMapFragment)getSupportFragmentManager().findFragmentByTag(workGoogleMapTabName);

                fragment.stopObservation();

                fragment.setupDatas();

                fragment.setMapData();

                // 500ms後にGPS・ビーコンの監視を再開する
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.initBeaconGPS(true);
                    }
                }, 500);
            }
        }

        // Now that the visitor is checked in, the record-audio request and the listening service
        // can proceed; both do nothing before check-in.
        requestPermissionRec();

        startListeningService();

        // Logs a "Checkin" app event.
        AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
        logger.logEvent("Checkin");
    }

    @OnClick(R.id.close_icon)
    void onClickClose() {

        mDrawer.closeDrawers();
    }

    @OnClick(R.id.questionnaire)
    void onClickQuestionnaire() {

        Intent intent = new Intent(getApplicationContext(), QuestionnaireActivity.class);

        intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        startActivity(intent);
    }

    @OnClick(R.id.select_language)
    void onClickSelectLanguage() {

        Intent intent = new Intent(getApplicationContext(), SelectLanguageActivity.class);

        intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        startActivity(intent);
    }

    @OnClick(R.id.collective_download)
    void onClickCollectiveDownload() {

        Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);

        intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        startActivity(intent);
    }


    /**
     * The selection listener is attached only on this tap, so selections set in code before the
     * first tap, such as the restore in onResume, reach no listener.
     */
    @OnClick(R.id.select_group)
    void onClickSelectGroup() {
        groupSpinner.setOnItemSelectedListener(new GroupSelectedListener(this));
        groupSpinner.performClick();
    }

    @OnClick(R.id.recognition)
    void onClickRecognition(){

        // Photo recognition needs phone-state and both storage permissions; the request result
        // comes back under PERMISSION_REQUEST_FEATURE_EXTRACTION and is checked again there.
        if (checkFeatureExtractionPermissions()) {
            doRecognition();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_REQUEST_FEATURE_EXTRACTION);
        }

    }

    private boolean checkFeatureExtractionPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private Uri mImageUri;
    /**
     * A media-store entry named after the current time in milliseconds is created first. Its URI
     * is kept in mImageUri and given to the camera as the output, and onActivityResult reads the
     * photo back from it.
     */
    private void doRecognition() {
        String filename = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, REQUEST_ENABLE_CAMERA);
    }
    private Bitmap getBitmapForUri(Uri uri) {

        Bitmap bmp = null;
        try{
            // First pass: decode only the bounds to learn the size. The stream is used up by that
            // pass, so a second stream is opened for the real decode.
            InputStream in = getApplicationContext().getContentResolver().openInputStream(mImageUri);
            // まず画像サイズのみを取得する
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new BufferedInputStream(in), null, option);
            in.close();

            int imgSize = 1000;
            int scale;
            InputStream inputStream;

            inputStream = getContentResolver().openInputStream(mImageUri);

            float widthScale = ((float)option.outWidth)/imgSize;
            float heightScale = ((float)option.outHeight)/imgSize;
            // The image is downscaled only when both sides exceed twice the 1000 px target. The
            // sample size is the smallest power of two, starting at 2, that reaches the floor of
            // the larger ratio. Example: 4032x3024 gives ratios 4.03 and 3.02, scale 4, sample 4,
            // so about 1008x756.
            if(widthScale > 2 && heightScale >2 ){
                // 縮小して読み込む（サンプルサイズは2の累乗）
                final BitmapFactory.Options options = new BitmapFactory.Options();
                float scaleSize = 0f;
                if(widthScale > heightScale){
                    scaleSize = widthScale;
                }else{
                    scaleSize = heightScale;
                }
                scale = (int) Math.floor(scaleSize);

                int val = 2;
                while (val < scale) {
                    val = val * 2;
                }
                options.inSampleSize = val;

                bmp = BitmapFactory.decodeStream(inputStream,null,options);
            }else{
                bmp = BitmapFactory.decodeStream(inputStream);
            }
            inputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * The drawer is closed and the progress bar shown before the upload. Any exception while
     * building the request shows the recognition failure dialog, which also hides the progress
     * bar.
     */
    private void goWorksDetailForFeatureExtraction(Bitmap bitmap) {
        try{
            mDrawer.closeDrawers();
            mProgressBar.setVisibility(View.VISIBLE);

            final String appId = getApplicationContext().getString(R.string.feature_recognition_app_id);
            final String tenantId = getApplicationContext().getString(R.string.feature_recognition_tenant_id);

            // The request is sent only with phone-state permission. The app and tenant IDs come
            // from string resources, and the image goes as JPEG bytes along with its width and
            // height.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                String deviceId;

                // The Android ID: IMEI and getDeviceId are closed to ordinary apps from API 29. If it
                // yields no ID, the build serial is sent.
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                if (deviceId == null) {
                    deviceId = Build.SERIAL;
                }
                FeatureExtractionAPIClient client = FeatureExtractionAPIClient.get();
                byte[] byteArray = ImageUtil.bitmapToByteArray(bitmap, Bitmap.CompressFormat.JPEG);
                SearchImageRequest request = new SearchImageRequest(appId, tenantId, deviceId, bitmap.getWidth(), bitmap.getHeight(), byteArray);
                // The results come back through the two callbacks below.
                client.searchImageAsync(request).done(this::onSearchImageSuccess).fail(this::onSearchImageFailure);
            }
        } catch (Exception e) {
            showAlertDialogRecognition();
        }

    }

    /** 画像検索成功時。URLがあればブラウザ、なければ作品詳細を開く */
    final void onSearchImageSuccess(SearchImageResponse result) {

        // A non-empty URL map decides the outcome: exactly one entry opens that URL in a browser,
        // and several entries pass the full result list to the selection screen through a static
        // setter before starting it.
        Map<String, String> mapUrl = result.getUrlMap();
        if (!mapUrl.isEmpty()) {
            ArrayList<String> nameList = new ArrayList<>();
            nameList.addAll(mapUrl.keySet());
            if (nameList.size() == 1) {
                mProgressBar.setVisibility(View.GONE);
                Uri uri = Uri.parse(mapUrl.get(nameList.get(0)));
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setDataAndType(uri,"text/html");
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(browserIntent);
            } else {
                mProgressBar.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), SelectExhibitActivity.class);
                SelectExhibitActivity.setNecResultList(result.getResults());
                startActivity(intent);
            }
        } else {
            // With no URLs, the returned exhibit code is looked up locally. If it is missing, the
            // failure dialog is shown; if found, the exhibit and the auto-play and
            // exit-on-sound-end flags are set on static fields before the detail screen starts.
            ExhibitTable exhibitTable;
            exhibitTable = ExhibitDAO.selectByCode(getApplicationContext(), result.getExhibitCode());
            if (exhibitTable == null) {
                showAlertDialogRecognition();
            } else {
                Intent intent = new Intent(getApplicationContext(), WorksDetailActivity.class);
                WorksDetailActivity.setExhibitTable(exhibitTable);
                WorksDetailActivity.audioAutoPlayFlg = true;
                WorksDetailActivity.soundEndExitFlg = true;
                getInstance().startActivity(intent);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    final void onSearchImageFailure(Throwable result) {
        result.printStackTrace();
        showAlertDialogRecognition();
    }

    /**
     * A stored message row, when present, replaces the default resource text and the empty title;
     * the progress bar from the upload is hidden either way.
     */
    public void showAlertDialogRecognition() {
        MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0017");
        String msg = getString(R.string.MSG_019);
        String title = "";
        if (messageTable != null) {
            msg = messageTable.getBody();
            title = messageTable.getTitle();
        }
        MyAlertDialog mMyAlertDialog = new MyAlertDialog();
        mMyAlertDialog.showAlertDialog(this,
                title,
                msg, getString(R.string.ok), null, null, null);
        mProgressBar.setVisibility(View.GONE);
    }


    @OnClick(R.id.select_route)
    void onClickSelectRoute() {
        routeSpinner.setOnItemSelectedListener(new RouteSelectedListener(this));
        routeSpinner.performClick();

    }

    @OnClick(R.id.reset_played_hist)
    void onClickResetPlayedHist() {
        (new MyAlertDialog()).showAlertDialog(this, null, getString(R.string.MSG_014), getString(R.string.ok), getString(R.string.cancel), new Runnable() {
            @Override
            public void run() {
                PlayedExhibitDAO.deleteAll(getApplicationContext());
                Toast.makeText(MainActivity.this, getString(R.string.MSG_015), Toast.LENGTH_SHORT).show();

                ObservationBaseFragment.setPlaiedExhibitCode(null);
                WorksDetailActivity.setKey_exhibit_code(null);

                // GoogleMapタブ表示中なら地図を再描画する
                if (mTabhost.getCurrentTab() == workGoogleMapTabIndex) {
                    Fragment fr = getSupportFragmentManager().findFragmentByTag(workGoogleMapTabName);
                    if (fr instanceof WorksGoogleMapFragment) {
                        final WorksGoogleMapFragment fragment = (WorksGoogleMapFragment)fr;

                        HANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.setMapData();
                            }
                        }, 500);
                    }
                }

            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @OnClick(R.id.terms)
    void onClickTerms() {

        Intent intent = new Intent(getApplicationContext(), TermsActivity.class);

        intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        startActivity(intent);
    }

    @OnClick(R.id.license)
    void onClickLicense() {

        Intent intent = new Intent(getApplicationContext(), LicenseActivity.class);

        intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        startActivity(intent);
    }

    /**
     * Taps on the version label counted toward the debug toggle, together with the pending
     * runnables that undo each tap after 10 s.
     */
    private int debufModeCount = 0;
    private List<Runnable> debugModeRunnableList = new ArrayList<Runnable>();

    /** バージョン表示を10秒以内に10回押すとデバッグモードを切り替える */
    @OnClick(R.id.version)
    synchronized void onClickVersion() {

        // Every tap short of ten posts a runnable that takes it back 10 s later, so only taps
        // within the last 10 s count. Example: nine taps and then an 11 s pause leave the count at
        // 0. On the tenth tap the debug flag flips and a toast shows the stored message. The
        // pending runnables are then cancelled so they cannot lower the next count.
        debufModeCount++;
        if (10 <= debufModeCount) {
            debufModeCount = 0;
            Musenavi musenavi = (Musenavi) getApplication();
            if (musenavi.isDebugModeFlg()) {
                musenavi.setDebugModeFlg(false);
                MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0010");
                Toast.makeText(MainActivity.this, messageTable.getBody().replaceAll("<br />", "\n"), Toast.LENGTH_SHORT).show();
            } else {
                musenavi.setDebugModeFlg(true);
                MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0009");
                Toast.makeText(MainActivity.this, messageTable.getBody().replaceAll("<br />", "\n"), Toast.LENGTH_SHORT).show();
            }

            for (Runnable runnable : debugModeRunnableList) {
                HANDLER.removeCallbacks(runnable);
            }
            debugModeRunnableList.clear();

        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (debufModeCount > 0) {
                        debufModeCount--;
                    }
                    debugModeRunnableList.remove(this);
                }
            };
            HANDLER.postDelayed(runnable, 10 * 1000);
            debugModeRunnableList.add(runnable);

        }
    }



    /**
     * @param enabled the enabled
     */
    public void setEnabled(boolean enabled) {

        // Enables or disables both the toolbar and the tab host together.
        mToolBar.setEnabled(enabled);
        mTabhost.setEnabled(enabled);
    }

    @Override
    public void finish() {

        super.finish();

        // The static instance is cleared before clearAll, so clearAll's own finish branch is
        // skipped.
        instance = null;

        clearAll();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Stops the voice listening service and clears the cached system date held by the
        // application when the screen is destroyed.
        stopService(new Intent(getApplicationContext(), ListeningService.class));

        ((Musenavi)getApplication()).setSystemDate(null);

        clearAll();
    }

    /**
     * Runs from both finish and onDestroy. Scanning is stopped before facilityTable is set to
     * null, because stopSearch does nothing without it. After the first run, the second stopSearch
     * finds running false and returns.
     */
    private void clearAll() {

        mMapTabItemView = null;
        beaconList.clear();
        spotBeaconMap.clear();

        stopSearch();

        facilityTable = null;
        if (instance == this) {
            if (!instance.isFinishing()) {
                instance.finish();
            }
            instance = null;
        }

    }


    /**
     * Pairs one released news item with its read history entry, if any, for the unread count.
     * Equality compares both fields, treating two nulls as equal; the hash starts at 1 and, for
     * each field in turn, multiplies by 59 and adds the field's hash, or 43 for null.
     */
    private class NewsAndReadHistory {

        /** NEWS */
        private News news;

        private NewsReadHistory readHistory;

        /**
         * @param news the news to set
         */
        public void setNews(News news) {
            this.news = news;
        }

        /**
         * @param readHistory the readHistory to set
         */
        public void setReadHistory(NewsReadHistory readHistory) {
            this.readHistory = readHistory;
        }

        /**
         * @return the news
         */
        public News getNews() {
            return news;
        }

        /**
         * @return the readHistory
         */
        public NewsReadHistory getReadHistory() {
            return readHistory;
        }

        @SuppressWarnings("javadoc")
        @Override
        public String toString() {
            return "MainActivity.NewsAndReadHistory(news=" + this.getNews() + ", readHistory=" + this.getReadHistory() + ")";
        }

        @SuppressWarnings("javadoc")
        public NewsAndReadHistory() {
        }

        @Override
        public boolean equals(Object object) {

            if (object == this)
                return true;
            if (!(object instanceof MainActivity.NewsAndReadHistory))
                return false;
            NewsAndReadHistory other = (NewsAndReadHistory) object;
            if (!other.canEqual((Object) this))
                return false;
            News this$news = this.getNews();
            News other$news = other.getNews();
            if (this$news == null ? other$news != null : !this$news.equals(other$news))
                return false;
            NewsReadHistory this$readHistory = this.getReadHistory();
            NewsReadHistory other$readHistory = other.getReadHistory();
            if (this$readHistory == null ? other$readHistory != null : !this$readHistory.equals(other$readHistory))
                return false;
            return true;
        }

        /**
         * Both sides of equals must accept each other through this check before any fields are
         * compared.
         */
        protected boolean canEqual(Object other) {

            return other instanceof MainActivity.NewsAndReadHistory;
        }

        @Override
        public int hashCode() {

            int PRIME = 59;
            int result = 1;
            News $news = this.getNews();
            result = result * PRIME + ($news == null ? 43 : $news.hashCode());
            NewsReadHistory $readHistory = this.getReadHistory();
            result = result * PRIME + ($readHistory == null ? 43 : $readHistory.hashCode());
            return result;
        }
    }



    /** NEWSタブがある場合に未読件数を取得する */
    private void updateUnreadNewsBadge() {

        // The badge is fetched only when the tab list resource names the news tab; then released
        // news is requested with no filters, and only a successful reply goes on to the
        // read-history request.
        boolean isNewsTabEnabled = false;
        String[] tabs = getResources().getStringArray(R.array.tab_list);
        if (tabs != null && tabs.length > 0) {

            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i].equals(Const.TAB_LIST.NEWS_TAB.getString())) {
                    isNewsTabEnabled = true;
                }
            }
        }
        if (!isNewsTabEnabled) {
            return;
        }

        RKZClient.getInstance().getReleasedNewsList(null, null, null, new OnGetReleasedNewsListListener() {

            @Override
            public void onGetReleasedNewsListListener(List<News> releasedNewsList, RKZResponseStatus status) {

                // isActive and isFinishing are checked so that a reply arriving after the screen
                // has gone touches nothing.
                if (MainActivity.this.isActive && !MainActivity.this.isFinishing()) {
                    if (status.isSuccess()) {
                        getNewsReadHistory(releasedNewsList);
                    }
                }
            }
        });

    }

    private void getNewsReadHistory(final List<News> releasedNewsList) {

        RKZClient.getInstance().getNewsReadHistoryList(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), new OnGetNewsReadHistoryListListener() {

            @Override
            public void onGetNewsReadHistoryList(List<NewsReadHistory> newsReadHistoryList, RKZResponseStatus rkzStatus) {

                if (MainActivity.this.isActive && !MainActivity.this.isFinishing()) {

                    if (rkzStatus.isSuccess()) {

                        int unreadCounter = 0;
                        // For each released news item, the history entry with the same news ID is
                        // attached. Items with no entry, or whose entry is not marked read, count
                        // as unread. Example: three news items with one read entry give 2.
                        for (News news : releasedNewsList) {

                            NewsAndReadHistory newsAndReadHistory = new NewsAndReadHistory();
                            newsAndReadHistory.setNews(news);

                            for (NewsReadHistory readHistory : newsReadHistoryList) {
                                if (readHistory.getNewsId().equals(news.getNewsId())) {
                                    newsAndReadHistory.setReadHistory(readHistory);
                                }
                            }

                            // 既読でなければ未読として数える
                            if (newsAndReadHistory.getReadHistory() == null
                                    || !newsAndReadHistory.getReadHistory().isReadFlg()) {
                                unreadCounter++;
                            }
                        }

                        final int unreadCount = unreadCounter;
                        // The badge is a view, so it is set on the main thread, after checking
                        // once more that the screen is still active.
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!MainActivity.this.isActive || MainActivity.this.isFinishing()) {
                                    return;
                                }
                                setNewsBadgeValue(unreadCount);
                            }
                        });
                    }
                }
            }
        });
    }

    public void setNewsBadgeValue(int value){

        // The badge lives in the news tab view built by createTabItem and stored under
        // newsTabName. Values above 9 show "9+", 1 to 9 show the number, and 0 or less hide it.
        TextView badge = (TextView) mMapTabItemView.get(newsTabName).findViewById(R.id.badge);

        if (9 < value) {
            badge.setText("9+");
            badge.setVisibility(View.VISIBLE);
        } else if (value > 0) {
            badge.setText(Integer.toString(value));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /** drawableリソースがあればメニューのアイコンを画像に差し替える */
    private void checkResourceId() {
        // For each menu icon, a drawable with the same name, if present, replaces the font icon.
        // When no drawable has that name, getIdentifier returns 0 and getDrawable throws, so the
        // catch keeps the font icon. Visibility changes only after getDrawable succeeds.
        int resId = 0;
        Drawable drawable = null;

        try {
            resId = getResources().getIdentifier("close", "drawable", getPackageName());
            drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
            closeIcon.setVisibility(View.GONE);
            closeIconImage.setVisibility(View.VISIBLE);
            closeIconImage.setImageDrawable(drawable);
        } catch (Exception e) {
            closeIcon.setVisibility(View.VISIBLE);
            closeIconImage.setVisibility(View.GONE);
        }

        try {
            resId = getResources().getIdentifier("questionnaire", "drawable", getPackageName());
            drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
            questionnaireIcon.setVisibility(View.GONE);
            questionnaireIconImage.setVisibility(View.VISIBLE);
            questionnaireIconImage.setImageDrawable(drawable);
        } catch (Exception e) {
            questionnaireIcon.setVisibility(View.VISIBLE);
            questionnaireIconImage.setVisibility(View.GONE);
        }

        try {
            resId = getResources().getIdentifier("select_language", "drawable", getPackageName());
            drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
            selectLanguageIcon.setVisibility(View.GONE);
            selectLanguageIconImage.setVisibility(View.VISIBLE);
            selectLanguageIconImage.setImageDrawable(drawable);
        } catch (Exception e) {
            selectLanguageIcon.setVisibility(View.VISIBLE);
            selectLanguageIconImage.setVisibility(View.GONE);
        }

        try {
            resId = getResources().getIdentifier("collective_download", "drawable", getPackageName());
            drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
            collectiveDownloadIcon.setVisibility(View.GONE);
            collectiveDownloadIconImage.setVisibility(View.VISIBLE);
            collectiveDownloadIconImage.setImageDrawable(drawable);
        } catch (Exception e) {
            collectiveDownloadIcon.setVisibility(View.VISIBLE);
            collectiveDownloadIconImage.setVisibility(View.GONE);
        }

        try {
            resId = getResources().getIdentifier("reset_played_hist", "drawable", getPackageName());
            drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
            reset_played_hist_icon.setVisibility(View.GONE);
            reset_played_hist_icon_image.setVisibility(View.VISIBLE);
            reset_played_hist_icon_image.setImageDrawable(drawable);
        } catch (Exception e) {
            reset_played_hist_icon.setVisibility(View.VISIBLE);
            reset_played_hist_icon_image.setVisibility(View.GONE);
        }

        try {
            resId = getResources().getIdentifier("terms", "drawable", getPackageName());
            drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
            termsIcon.setVisibility(View.GONE);
            termsIconImage.setVisibility(View.VISIBLE);
            termsIconImage.setImageDrawable(drawable);
        } catch (Exception e) {
            termsIcon.setVisibility(View.VISIBLE);
            termsIconImage.setVisibility(View.GONE);
        }

        try {
            resId = getResources().getIdentifier("license", "drawable", getPackageName());
            drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
            licenseIcon.setVisibility(View.GONE);
            licenseIconImage.setVisibility(View.VISIBLE);
            licenseIconImage.setImageDrawable(drawable);
        } catch (Exception e) {
            licenseIcon.setVisibility(View.VISIBLE);
            licenseIconImage.setVisibility(View.GONE);
        }
    }

    /**
     * The questionnaire row is hidden by a resource flag, and the reset-history row is hidden when
     * the facility's Google Map flag is null or 0.
     */
    private void hideDrawerMenuIfDisabled(){
        if (getResources().getBoolean(R.bool.profile_registration_disabled)) {
            questionnaireContainer.setVisibility(View.GONE);
        }

        if (facilityTable.getExhibit_google_map_flg() == null||(facilityTable.getExhibit_google_map_flg()==0)) {
            reset_played_histContainer.setVisibility(View.GONE);
        }
    }

    /** GPSが無効な場合に警告メッセージを表示する */
    private void alertGpsMessage() {

        // Only the GPS provider is checked; when it is off, the stored message is shown if that
        // row exists.
        final LocationManager mLocation = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean gpsIsEnable = mLocation.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gpsIsEnable) {

            MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0014");

            if (messageTable != null) {

                MyAlertDialog mMyAlertDialog = new MyAlertDialog();
                mMyAlertDialog.showAlertDialog(MainActivity.this,
                        messageTable.getTitle(),
                        messageTable.getBody(),
                        this.getString(R.string.ok),
                        null, null, null);
            }
        }
    }

    /**
     * MainActivityイベント処理
     * <p>
     *     戻るボタン押下時の動作を制御。
     * </p>
     *
     * @param keyCode イベントコード
     * @param event イベント情報
     * @return イベント処理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // イベントがBackButtonの場合
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // On the works tab with a category parent, Back steps up one level and finishes the
            // screen at the top. On the theme or map tab with a floor-map parent, Back goes back a
            // page the same way. Both cases return false without calling super. Any other tab or
            // fragment type gets the default handling.
            if (mTabhost.getCurrentTab() == workTabIndex) {

                Fragment workFragment = getSupportFragmentManager().findFragmentByTag(workTabName);
                if(workFragment instanceof CategoryParentFragment){
                    CategoryParentFragment parentFragment = (CategoryParentFragment) workFragment;
                    boolean backFlg = parentFragment.backCategoryFragment();

                    // 戻る画面がなければ終了する
                    if (!backFlg) {
                        finish();
                    }
                    return false;
                }

            } else if (mTabhost.getCurrentTab() == themeMapTabIndex) {

                Fragment themeFragment = getSupportFragmentManager().findFragmentByTag(themeMapTabName);
                if(themeFragment instanceof FloorMapParentFragment){
                    FloorMapParentFragment parentFragment = (FloorMapParentFragment) themeFragment;
                    boolean backFlg = parentFragment.backPage();

                    // 戻る画面がなければ終了する
                    if (!backFlg) {
                        finish();
                    }

                    return false;
                }
            }
        }

        boolean retBool = super.onKeyDown(keyCode, event);

        return retBool;
    }

    // スワイプを認識させるためにdispatchTouchEventをオーバーライドする
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The gesture detector sees every touch before the child views do, so a fling anywhere is
        // noticed. The event is still passed on normally.
        mGestureDetector.onTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }

    private GestureDetector mGestureDetector;

    private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        /**
         * MainActivityイベント処理
         * <p>
         *      右フリックならば戻り処理を行う
         * </p>
         *
         * @param e1 イベント開始
         * @param e2 イベント終了
         * @param velocityX X方向の速度
         * @param velocityY Y方向の速度
         * @return 常にfalse
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {

                // 縦方向のずれが大きい場合は無視
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {

                }
                // 左移動
                else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                }
                // 右移動
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    // ワークタブの場合
                    if (mTabhost.getCurrentTab() == workTabIndex) {

                        // A right fling acts like the back key on the same two tabs, but never
                        // finishes the screen. It also sets the WorksFragment swipe flag.
                        Fragment activeFragment = getSupportFragmentManager().findFragmentByTag(workTabName);
                        if(activeFragment instanceof CategoryParentFragment){
                            CategoryParentFragment parentFragment = (CategoryParentFragment) activeFragment;
                            parentFragment.backCategoryFragment();

                            // スワイプフラグを設定
                            WorksFragment.setSwipeFlg(true);
                        }
                    // テーマ・マップタブの場合
                    } else if (mTabhost.getCurrentTab() == themeMapTabIndex) {

                        Fragment activeFragment = getSupportFragmentManager().findFragmentByTag(themeMapTabName);
                        if(activeFragment instanceof FloorMapParentFragment){
                            FloorMapParentFragment parentFragment = (FloorMapParentFragment) activeFragment;
                            parentFragment.backPage();

                            // スワイプフラグを設定
                            WorksFragment.setSwipeFlg(true);
                        }
                    }
                }
            } catch (Exception e) {
                // nothing
            }
            // Always returns false, and any exception inside the handler is swallowed, so a fling
            // never consumes the event.
            return false;
        }
    };

    /** タブIDからタブビューを取得 */
    private View getTabViewByTabId(String tabId) {
        // Finds the position of the stored tab view among the tab widget's children and returns
        // the tab view at that position. It throws IllegalArgumentException when the ID is unknown
        // or its view was never added.
        View tabView = mMapTabItemView.get(tabId);
        for (int i = 0; i < mTabhost.getTabWidget().getTabCount(); i++) {
            if (mTabhost.getTabWidget().getChildAt(i) == tabView) {
                return mTabhost.getTabWidget().getChildTabViewAt(i);
            }
        }
        throw new IllegalArgumentException("tabが見つかりませんでした。");
    }

    /**
     * Starts the service only after check-in, when the facility allows voice commands and
     * record-audio is granted. A running instance is stopped first so the service starts fresh.
     */
    public void startListeningService() {

        if (PreferenceUtil.getListeningFlg(getApplicationContext())) {
            if (facilityTable.getVoice_command_enable_flg() != null && facilityTable.getVoice_command_enable_flg() != 0) {
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                    // 起動中なら一度停止してから再起動する
                    if (ServiceUtil.checkServiceRunning(this, ListeningService.class)) {
                        stopService(new Intent(getApplicationContext(), ListeningService.class));
                    }

                    startService(new Intent(this, ListeningService.class));
                }
            }
        }
    }


    /**
     * Asks for record-audio only under the same check-in and voice-command conditions; the result
     * handler then calls startListeningService.
     */
    private void requestPermissionRec() {

        if (PreferenceUtil.getListeningFlg(getApplicationContext())) {
            if (facilityTable.getVoice_command_enable_flg() != null && facilityTable.getVoice_command_enable_flg() != 0) {

                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_RECORD_AUDIO);
                }
            }
        }
    }

    /**
     * Returns the Google Map tab's fragment, or null when that tab has not been created or holds
     * another type.
     */
    public WorksGoogleMapFragment getActiveWorksGoogleMapFragment(){
        Fragment recentFragment = getSupportFragmentManager().findFragmentByTag(workGoogleMapTabName);

        WorksGoogleMapFragment fragment = null;

        if(recentFragment instanceof WorksGoogleMapFragment){
            fragment = (WorksGoogleMapFragment)recentFragment;
        }

        return fragment;
    }
}
