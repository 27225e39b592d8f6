/*
 * Runs the splash screen, where a logo fade-in and a chain of backend calls run side by side and
 * the next screen opens only after both finish. The chain goes initialize, then system date, then
 * application settings, then the first facility record, with each step started from the previous
 * step's callback. A failure in the first three steps shows connectError, except that a failed
 * initialize with a stored access token skips straight ahead. The flags isEndAnimation and
 * isEndInitRakuzaInfo are shared by the animation callback and the chain, and startNextActivity
 * acts only once both are true. After a one-second delay it registers a user if needed, refreshes
 * the push token and picks the next screen from stored preferences.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetApplicationSettingDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistPushDeviceTokenListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.AnimationUtil;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * スプラッシュ画面のアクティビティです。
 *
 */
public class SplashActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; until then it is null. Both the fade-in callback and
     * setmProgressBarVisibility change its visibility.
     */
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * アニメーション処理が完了後、trueとなる。
     */
    private boolean isEndAnimation;

    /**
     * RAKUZA情報の取得が終了後、trueとなる。
     */
    private boolean isEndInitRakuzaInfo;

    /**
     * Non-null only while a push-token registration task is pending.
     */
    private AsyncTask<Void, Void, String> registtask = null;

    /**
     * Stays "" if the package lookup in init fails. An empty version makes compareVersion treat
     * any non-empty server value as newer, skips the download-flag reset, and changes how
     * getRegistrationId matches the stored version.
     */
    private String version = "";

    /**
     * Built from the first facilityInfo record only; any later records are ignored.
     */
    private FacilityTable facilityTable;

    /**
     * Set only when getSystemDate succeeds. The check-in expiry test compares against it, so
     * expiry follows server time rather than the device clock.
     */
    private Calendar sysDate; //システム日付
    /**
     * Uses zero-padded yyyy-MM-dd, so a plain string comparison with the end date string orders
     * days correctly.
     */
    private String sysDateStr;

    private boolean progressBarVisibleFlg = false; //true:プログレスを表示したい状態。アニメーション終了時に表示する。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before ButterKnife.bind, because the binder looks up R.id.progressBar in this
        // layout, and findRequiredView fails when that view is absent.
        setContentView(R.layout.activity_splash);

        //ButterKnife Injectで総当りをせずに、ViewIdを取得する
        ButterKnife.bind(this);

        //Firebase setting
        initFirebase();

        //初期処理を実行
        init();
    }

    /**
     * 初期処理を実行します。
     */
    private void init() {

        getApplicationContext().getFilesDir().listFiles();

        //アプリバージョン取得
        try {
            // On NameNotFoundException the empty catch leaves version as "".
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        //アンケートの回答を求めない場合の処理
        if (getResources().getBoolean(R.bool.profile_registration_disabled)) {
            //アンケート画面が表示されないようにする
            PreferenceUtil.setQuestionnaireFlg(this, true);
        }

        //新着ﾌﾗｸﾞを未読にする
        ((Musenavi)getApplication()).setBlNewContents(false);

        // The fade-in starts before the backend chain, so the two run at the same time and either
        // may finish first.
        initView();

        initRakuzaInfo();
    }

    /**
     * 画面の初期化を行います。
     */
    private void initView() {
        // When the fade-in ends, this callback sets isEndAnimation and applies any progress bar
        // requested during the animation. It then tries startNextActivity, which goes on only if
        // the backend chain is also done.
        AnimationUtil.fadeInAnimation(
                findViewById(R.id.image),
                new Runnable() {
                    @Override
                    public void run() {
                        isEndAnimation = true;
                        if (progressBarVisibleFlg) {
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressBar.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        startNextActivity();
                    }
                });
    }

    /**
     * RAKUZAの情報を初期化します。
     */
    private void initRakuzaInfo() {

        //言語ﾌﾟﾘﾌｪﾚﾝｽの取得
        String languageId = PreferenceUtil.getLanguageId(getApplicationContext());
        // When no language is stored, the resources are left as they are until
        // startLanguageActivity chooses a language.
        if (languageId != null) {
            //アプリ内の言語を、利用者の設定した言語へ切り替え
            LanguageUtil.setLocale(getResources(), languageId);
        }

        setmProgressBarVisibility(true);

        //RAKUZA のCore機能の初期化
        RKZClient client = RKZClient.getInstance();
        // The tenant key comes from R.string.rakuza_tenant_key. Each later step registers its
        // listener the same way and hides the progress bar through HANDLER when its callback
        // arrives.
        client.initialize(getApplicationContext(), this.getString(R.string.rakuza_tenant_key), new OnInitializeListener() {
            @Override
            public void onInitialize(boolean isSuccess, RKZResponseStatus status) {

                //プログレス非表示
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        setmProgressBarVisibility(false);
                    }
                });

                // A failed initialize is tolerated for a returning user. With a stored access
                // token the chain is marked done and routing goes on from stored preferences,
                // skipping system date, settings and facility data. Without a token the user sees
                // connectError.
                if (!status.isSuccess()) {
                    if (PreferenceUtil.getRegistUserAccessToken(getApplicationContext()) != null) {
                        isEndInitRakuzaInfo = true;
                        startNextActivity();
                    } else {
                        //[エラー]表示
                        connectError();
                    }
                } else {
                    startRakuzaConnection();
                }
            }
        });
    }

    /**
     * RAKUZAと各種通信処理を行います。
     */
    private void startRakuzaConnection() {

        //RAKUZA &ALPHA データ取得 (システム日付)
        getSystemDate();
    }

    /**
     * RAKUZA のCore機能と通信をしてシステム日付を取得します。
     */
    private void getSystemDate() {
        RKZClient client = RKZClient.getInstance();

        setmProgressBarVisibility(true);

        client.getSystemDate(new OnGetSystemDateListener() {
            @Override
            public void onGetSystemDateListener(Calendar calendar, RKZResponseStatus status) {

                //プログレス非表示
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        setmProgressBarVisibility(false);
                    }
                });

                // Both the Calendar and the string form are kept, because the settings step needs
                // the string for the end check and the Calendar for check-in expiry.
                if (status.isSuccess()) {
                    sysDate = calendar;
                    sysDateStr = CalendarUtil.parseCalToStr(calendar, "yyyy-MM-dd");

                    //各種情報データ
                    getApplicationSettingData();
                } else {
                    //[エラー]表示
                    connectError();
                }
            }
        });
    }

    /**
     * アプリケーション設定データを取得します。
     */
    private void getApplicationSettingData() {
        RKZClient client = RKZClient.getInstance();

        setmProgressBarVisibility(true);

        client.getApplicationSettingData(new OnGetApplicationSettingDataListener() {
            @Override
            public void onGetApplicationSettingData(ApplicationConfig applicationConfig,
                                                    RKZResponseStatus status) {

                //プログレス非表示
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        setmProgressBarVisibility(false);
                    }
                });

                // Set to false when the end dialog is shown or the app hands off to the store
                // update; only in those cases is the facility fetch skipped.
                boolean blNextFlg = true;

                if (status.isSuccess()) {

                    String appEndDte = "";
                    if (applicationConfig.getAppEndDte() != null) {
                        appEndDte = CalendarUtil.parseCalToStr(applicationConfig.getAppEndDte(), "yyyy-MM-dd");
                    }

                    // With appEndFlg true and no end date, the service counts as ended at once.
                    // With an end date, it ends when sysDateStr is equal to or later than that
                    // date string.
                    if (applicationConfig.isAppEndFlg()
                            && (applicationConfig.getAppEndDte() == null || sysDateStr.compareTo(appEndDte) >= 0)) {

                        MyAlertDialog myAlertDialog = new MyAlertDialog();
                        // The dialog's OK runnable only finishes the activity. isEndInitRakuzaInfo
                        // stays false, so startNextActivity never routes any further.
                        myAlertDialog.showAlertDialog(SplashActivity.this, applicationConfig.getName(), applicationConfig.getAppEndMessage(), "OK", null,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },
                                null);

                        blNextFlg = false;
                    } else {

                        //バージョンチェック処理
                        if (compareVersion(applicationConfig.getVersionAndroid(), version) > 0) {
                            // アプリ更新へ
                            //マーケットを起動して本アプリを検索・表示
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            // This is reached when the server's Android version is newer than
                            // versionName, compared part by part between the dots. With version ""
                            // any non-empty server value qualifies.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                            finish();

                            blNextFlg = false;
                        } else {
                            // チェックイン有効期限が切れていたらリセット
                            long checkInExpirationTime = PreferenceUtil.getCheckInExpirationTime(getApplicationContext());
                            // -1 means no check-in is stored. A stored time earlier than the
                            // server date means the check-in has expired, so the listening flag is
                            // cleared and the time is reset to -1.
                            if (checkInExpirationTime != -1
                                    && checkInExpirationTime < sysDate.getTimeInMillis()) {
                                PreferenceUtil.setListeningFlg(getApplicationContext(), false);
                                PreferenceUtil.setCheckInExpirationTime(getApplicationContext(), -1L);
                            }
                        }
                    }

                    // These two attributes are saved whatever the end and update checks decided,
                    // before blNextFlg is tested. A missing key leaves the previously stored value
                    // in place.
                    if (applicationConfig.getAttributes().get("saas_api_url") != null) {
                        PreferenceUtil.setSaasApiUrl(getApplicationContext(), applicationConfig.getAttributes().get("saas_api_url").toString());
                    }

                    if (applicationConfig.getAttributes().get("saas_api_tenant_id") != null) {
                        PreferenceUtil.setSaasApiTenantId(getApplicationContext(), applicationConfig.getAttributes().get("saas_api_tenant_id").toString());
                    }

                    if (blNextFlg) {
                        //施設情報データ取得
                        getFacilityData();
                    }
                } else {
                    //[エラー]表示
                    connectError();
                }
            }
        });
    }

    /**
     * 施設情報データを取得します。
     */
    private void getFacilityData() {
        RKZClient client = RKZClient.getInstance();

        // facilityInfo is queried with null arguments, and no progress bar is shown for this step.
        client.getDataList("facilityInfo", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus status) {
                //新着ﾌﾗｸﾞを未読にする
                ((Musenavi)getApplication()).setBlNewContents(false);

                if (status.isSuccess() && rkzTableDataList != null && !rkzTableDataList.isEmpty()) {

                    RKZTableData rkzTableData = rkzTableDataList.get(0);
                    facilityTable = new FacilityTable(rkzTableData);

                    //更新通知が設定されている値が0以外の場合、処理を実行
                    if (facilityTable.getContent_update_flg() != null
                            && facilityTable.getContent_update_flg() != 0) {

                        //コンテンツの最終更新日時を比較し、現在保存されている値より新しければ、新着ﾌﾗｸﾞをオンにする

                        //ローカルのコンテンツの最終更新日時を取得
                        String localContentUpdateDateAndTime = PreferenceUtil.getContentUpdateDateAndTime(getApplicationContext());
                        // The timestamps are compared as strings, so both must use one fixed-width
                        // format. An empty remote value never raises the flag; an empty local
                        // value always does when the remote value is set.
                        if (!StringUtil.isEmpty(facilityTable.getContent_update_date_and_time())) {
                            //ローカルのコンテンツの最終更新日時が無いか、リモートのコンテンツの最終更新日時が新しければ、新着ﾌﾗｸﾞをオンにする
                            if (StringUtil.isEmpty(localContentUpdateDateAndTime)
                                    || (localContentUpdateDateAndTime.compareTo(facilityTable.getContent_update_date_and_time()) < 0)) {

                                //新着ﾌﾗｸﾞをオンにする
                                ((Musenavi)getApplication()).setBlNewContents(true);
                            }
                        }
                    }
                }

                // Also reached when the facility fetch fails or returns nothing, so this step
                // never blocks the transition or shows connectError.
                isEndInitRakuzaInfo = true;
                startNextActivity();
            }
        });
    }

    /**
     * 言語設定画面、利用規約画面のいずれかの画面に遷移します。
     */
    private void startLanguageActivity() {
        //言語データの取得
        RKZClient client = RKZClient.getInstance();
        client.getLocaleList(null, null, new OnGetLocaleListListener() {
            @Override
            public void onGetLocaleList(List<LocaleData> localeDataList, RKZResponseStatus status) {
                // Returns quietly if the activity is no longer active or is finishing by the time
                // the locales arrive, so no screen is opened from it.
                if (!isActive || isFinishing()) {
                    return;
                }

                if (status.isSuccess()) {
                    //言語データが複数の場合、
                    //言語設定画面に遷移
                    if (localeDataList != null && localeDataList.size() > 1) {
                        Intent intent = new Intent(getApplicationContext(), SelectLanguageActivity.class);
                        startActivity(intent);

                        finish();
                    } else {
                        //言語データが1件もない場合、日本語として
                        //言語が1つだけの場合、その言語として、
                        //利用規約画面に遷移
                        if (localeDataList == null || localeDataList.size() == 0) {
                            //データが存在しない場合、日本語として処理

                            //多言語ﾌﾗｸﾞをoffにする
                            PreferenceUtil.setMultiLanguageFlg(getApplicationContext(), false);
                            //言語IDとして日本語を保存
                            PreferenceUtil.setLanguageId(getApplicationContext(), "ja");
                            //アプリ内の言語を日本語へ切り替え
                            LanguageUtil.setLocale(getResources(), "ja");
                        } else {
                            //データが存在する場合の処理

                            //多言語ﾌﾗｸﾞをoffにする
                            PreferenceUtil.setMultiLanguageFlg(getApplicationContext(), false);
                            //サーバから返却される言語IDを保存
                            PreferenceUtil.setLanguageId(getApplicationContext(), localeDataList.get(0).getLanguageCd());

                            //言語設定
                            RKZClient client = RKZClient.getInstance();
                            // The server-side locale update is not awaited. TermsActivity starts
                            // and this activity finishes right after, and connectError runs only
                            // if the callback later reports failure.
                            client.setLocale(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), new Locale(localeDataList.get(0).getLanguageCd()),
                                    new OnSetLocaleListener() {
                                        @Override
                                        public void onSetLocale(Locale locale, RKZResponseStatus status) {
                                            if (!status.isSuccess()) {
                                                //[エラー]表示
                                                connectError();
                                            }
                                        }
                                    });

                            //アプリ内の言語を1つだけの言語へ切り替え
                            LanguageUtil.setLocale(getResources(), localeDataList.get(0).getLanguageCd());
                        }

                        Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                        startActivity(intent);

                        finish();
                    }
                } else {
                    //[エラー]表示
                    connectError();
                }
            }
        });
    }

    /**
     * 次の画面に遷移する処理を行います。
     */
    private synchronized void startNextActivity() {
        //以下の2つの条件が満たされたら、次画面へ
        //　・アニメーションが終了
        //　・施設情報の取得が終了
        if (isEndAnimation && isEndInitRakuzaInfo) {
            // Called both from the fade-in callback and from the backend chain. Whichever call
            // arrives with both flags set posts the routing, delayed by 1000 ms.
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The user may have left, or the activity may have finished, during the delay.
                    if (!isActive || isFinishing()) {
                        return;
                    }

                    //利用者マスタがデータ登録されているかで、利用者設定画面の表示判定
                    if (PreferenceUtil.getRegistUserAccessToken(getApplicationContext()) == null) {
                        //利用者マスタ登録処理
                        RKZClient client = RKZClient.getInstance();
                        // A blank User is registered. Storing the returned access token makes
                        // later launches take the else branch below.
                        User user = new User();
                        setmProgressBarVisibility(true);
                        client.registUser(user, new OnGetUserListener() {
                            @Override
                            public void onGetUser(User user, RKZResponseStatus status) {

                                //プログレス非表示
                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setmProgressBarVisibility(false);
                                    }
                                });

                                if (status.isSuccess()) {
                                    // The token is stored before updateRegistrationId, which sends
                                    // it together with the push token.
                                    PreferenceUtil.setRegistUserAccessToken(getApplicationContext(), user.getUserAccessToken());

                                    //アプリバージョン情報をセット
                                    PreferenceUtil.setAppVersion(getApplicationContext(), version);

                                    // プッシュ通知設定
                                    updateRegistrationId();

                                    isEndInitRakuzaInfo = true;

                                    // 言語設定画面の表示
                                    startLanguageActivity();
                                } else {
                                    //[エラー]表示
                                    connectError();
                                }
                            }
                        });
                    } else {
                        //プッシュ通知サービスに登録
                        updateRegistrationId();

                        //アプリバージョンが変わった場合は、ダウンロードフラグをオフにする
                        if (!StringUtil.isEmpty(version) && !version.equals(PreferenceUtil.getAppVersion(getApplicationContext()))) {
                            // This check and updateRegistrationId above both read the previously
                            // stored version, so both must run before setAppVersion overwrites it.
                            // An empty version never clears the download flag.
                            PreferenceUtil.setDownloadedFlg(getApplicationContext(), false);
                        }
                        //アプリバージョン情報をセット
                        PreferenceUtil.setAppVersion(getApplicationContext(), version);

                        // The first unmet condition decides the screen, in this order: language,
                        // terms agreement, questionnaire, downloaded content, and otherwise the
                        // main screen.
                        if (PreferenceUtil.getLanguageId(getApplicationContext()) == null) {
                            //言語設定画面、表示画面の表示
                            startLanguageActivity();
                        } else if (!PreferenceUtil.getAgreeFlg(getApplicationContext())) {
                            //利用規約の表示画面に遷移
                            Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                            startActivity(intent);

                            finish();
                        } else if (!PreferenceUtil.getQuestionnaireFlg(getApplicationContext())) {
                            //アンケート収集画面に遷移
                            Intent intent = new Intent(getApplicationContext(), QuestionnaireActivity.class);
                            startActivity(intent);

                            finish();
                        } else if (!PreferenceUtil.getDownloadedFlg(getApplicationContext())) {
                            // ダウンロード画面へ遷移
                            Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                            startActivity(intent);

                            finish();
                        } else {
                            //コンテンツ一覧画面に遷移
                            if(MainActivity.getInstance() == null) {
                                // Started only when MainActivity.getInstance() is null; when a
                                // main screen already exists, the splash just finishes.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                            }

                            finish();
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * プッシュ通知サービスにデバイストークンを登録します。
     */
    private void updateRegistrationId() {
        // A token is sent only when project_id is non-empty, Play services are available, and
        // getRegistrationId returns "".
        if (!StringUtil.isEmpty(getString(R.string.project_id))) {
            if (checkPlayServices()) {
                String regid = getRegistrationId(getApplicationContext());
                if (regid.equals("")) {
                    regist_id(regid);
                }
            }
        }
    }

    /**
     * GooglePlayServicesが利用可能かチェックします。
     *
     * @return true:利用可能 / false:利用不可
     */
    private boolean checkPlayServices() {
        // GMS（Google Mobile Services）の利用可否チェック
        GoogleApiAvailability googleAPI =
                GoogleApiAvailability.getInstance();
        int result =
                googleAPI.isGooglePlayServicesAvailable(this);
        // 0 is ConnectionResult.SUCCESS. Any other status, such as missing or outdated services,
        // counts as unavailable.
        return result == 0;
    }

    /**
     * 保存されている本アプリのレジストレーションIDを取得します。<br>
     * レジストレーションIDは永続化されています。<br>
     * アプリバージョンが変更されている場合は空文字を返却し、再登録が必要であることを示します。<br>
     *
     * @param context アプリケーションコンテキスト
     * @return レジストレーションID
     */
    private String getRegistrationId(Context context) {
        String registrationId = PreferenceUtil.getRegistrationId(context);
        // With no stored ID, registration is needed.
        if ("".equals(registrationId)) {
            return "";
        }

        // アプリバージョンが変わった場合、レジストレーションIDの更新が必要
        String registeredVersion = PreferenceUtil.getAppVersion(context);
        // A stored ID is kept only when the versions match. For example, version "2.0" with stored
        // "1.9" returns "", so the token is sent again. Both empty keeps the stored ID, while an
        // empty version with a non-empty stored version returns "".
        if (StringUtil.isEmpty(version) && StringUtil.isEmpty(registeredVersion)) {
            //設定側もアプリも未設定の場合は更新不要
        } else if (StringUtil.isEmpty(version) || !version.equals(registeredVersion)) {
            //設定内容とアプリのバージョンが異なる場合、更新が必要
            return "";
        }

        return registrationId;
    }

    /**
     * プッシュ通知サービスへデバイストークンを登録します。
     *
     * @param regid 現在のレジストレーションID。空文字の場合のみ登録を行う
     */
    private void regist_id(String regid) {
        if (regid.equals("")) {
            // Fetching the token and sending it to the server happen off the main thread. The
            // token is saved once the server accepts it. registtask is cleared in onPostExecute.
            registtask = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {

                    //FCM 登録処理
                    final String regid = FirebaseInstanceId.getInstance().getToken();

                    // プッシュデバイストークン登録
                    RKZClient client  = RKZClient  . getInstance ();

                    // The token is saved only on success, so after a failed send the stored ID
                    // stays empty and a later call tries again.
                    client.registPushDeviceToken(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), regid, new OnRegistPushDeviceTokenListener() {
                        @Override
                        public void onRegistPushDeviceToken(String s, RKZResponseStatus status) {
                            if (status.isSuccess()) {
                                //レジストレーションIDを永続化
                                PreferenceUtil.setRegistrationId(getApplicationContext(), regid);
                            }
                        }
                    });
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    registtask = null;
                }
            };
            // execute runs doInBackground on a background thread; the three nulls fill the Void
            // varargs.
            registtask.execute(null, null, null);
        }
    }

    /**
     * Firebaseの初期化処理を行います。
     */
    private void initFirebase() {
        // This sets up the default FirebaseApp from string resources. It has to run before
        // FirebaseInstanceId.getInstance in regist_id, which is why onCreate calls it before init.
        // A later splash in the same process (restart, disagree) finds it set up already.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            return;
        }
        FirebaseOptions.Builder builder = new FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.google_app_id))
                .setApiKey(getString(R.string.google_maps_key));

        FirebaseApp.initializeApp(this, builder.build());
    }

    /**
     * アニメーションが終了している場合はプログレスを表示し、
     * 表示フラグを保持します。
     * @param visible プログレスを表示したい場合true
     */
    private void setmProgressBarVisibility(boolean visible) {
        // Before the fade-in ends, only the wish is recorded; the fade-in callback reads
        // progressBarVisibleFlg and shows the bar then. A hide request during the animation
        // therefore keeps the bar hidden. After the animation the change applies at once.
        if (isEndAnimation) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            progressBarVisibleFlg = visible;
        } else {
            progressBarVisibleFlg = visible;
        }
    }

    /**
     * Compares two versions part by part between the dots, numerically where both parts are numbers.
     */
    private static int compareVersion(String a, String b) {
        // The loop runs to the longer part count, and missing parts become "". For example, "1.2"
        // against "1.2.0" reaches "" against "0". parseInt("") throws, so "".compareTo("0") gives
        // a negative result, and the longer version counts as newer.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "";
            String sb = i < pb.length ? pb[i] : "";
            int c;
            try {
                int x = Integer.parseInt(sa);
                int y = Integer.parseInt(sb);
                c = x < y ? -1 : (x > y ? 1 : 0);
            } catch (NumberFormatException e) {
                // Parts that are not both numbers compare as strings. For example, "2a" against
                // "10" is positive because '2' sorts after '1'.
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
