/*
 * Runs the full download of app content from the RKZClient backend into a local encrypted
 * database, with a skip path that installs a preset database instead. On start it loads the
 * facility record and a notice message; the download button then shows a confirmation message
 * before startDownload. startDownload resets flags, makes a new database key, deletes stored
 * audio, stops playback services, and runs a fixed chain of fetch steps from getAuthor to
 * getExhibit, each passing the same locale list and index on. Each step may clear its tables,
 * fetches one backend table, downloads image or audio bytes through getBinaryData, writes rows
 * through its DAO and calls the next step. The shared fields mltDLFlg, mltLangFirstDLFlg,
 * selectedLanguageId and expirationDateIdList steer every step, and any failure ends in
 * networkError, which stops the chain.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.AuthorMultiLangDAO;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.CategoryMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ExpirationDateDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.FacilityMultiLangDAO;
import jp.co.quarenia.musenavi.dao.GroupDAO;
import jp.co.quarenia.musenavi.dao.GroupMultiLangDAO;
import jp.co.quarenia.musenavi.dao.GroupSpotDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.LocalMapMultiLangDAO;
import jp.co.quarenia.musenavi.dao.LocaleDAO;
import jp.co.quarenia.musenavi.dao.MapOverlayDAO;
import jp.co.quarenia.musenavi.dao.MapOverlayMultiLangDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.MessageMultiLangDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.PositionMultiLangDAO;
import jp.co.quarenia.musenavi.dao.RouteDAO;
import jp.co.quarenia.musenavi.dao.RouteMultiLangDAO;
import jp.co.quarenia.musenavi.dao.RouteSpotDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.dao.SpotMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterDAO;
import jp.co.quarenia.musenavi.dao.TheaterMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterScheduleDAO;
import jp.co.quarenia.musenavi.dao.TheaterScheduleMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.dao.ThemeMultiLangDAO;
import jp.co.quarenia.musenavi.dao.VoiceCommandDAO;
import jp.co.quarenia.musenavi.dao.VoiceCommandMultiLangDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorBaseTable;
import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.CategoryBaseTable;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.FacilityBaseTable;
import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.entity.LocalMapBaseTable;
import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.entity.MapOverlayBaseTable;
import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.RouteMultiLangTable;
import jp.co.quarenia.musenavi.entity.RouteSpotTable;
import jp.co.quarenia.musenavi.entity.RouteTable;
import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsBaseTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsTable;
import jp.co.quarenia.musenavi.entity.TheaterMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleTable;
import jp.co.quarenia.musenavi.entity.TheaterTable;
import jp.co.quarenia.musenavi.entity.ThemeBaseTable;
import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.service.ListeningService;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DatabaseHelper;
import jp.co.quarenia.musenavi.util.HexUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.util.VoiceCommandUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * データダウンロードアクティビティ.
 *
 */
public class DownloadActivity extends BaseActivity {

    /**
     * ボタン.
     */
    @Bind(R.id.download_button)
    Button mDownloadButton;

    /**
     * ダウンロードスキップボタン.
     */
    @Bind(R.id.download_skip_button)
    Button mDownloadSkipButton;

    /**
     * プログレスバー.
     */
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * ダウンロード用プログレスバー.
     */
    @Bind(R.id.download_button_progress)
    ProgressBar mDownloadButtonProgress;

    /**
     * ダウンロード用プログレスバー.
     */
    @Bind(R.id.download_progress_bar)
    ProgressBar mDownloadProgressBar;

    /**
     * ツールバー.
     */
    @Bind(R.id.tool_bar)
    Toolbar mToolBar;

    /** スクロールビュー. */
    @Bind(R.id.scrollView)
    ScrollView mScrollView;

    /**
     * ダウンロード進捗テキスト.
     */
    @Bind(R.id.download_text)
    TextView downloadText;


    /**
     * ウェブビュー.
     */
    @Bind(R.id.download_web_view)
    WebView mDownloadWebView;

    /**
     * ハンドラ.
     */
    final Handler HANDLER = new Handler();

    /** ファシリティデータ. */
    private FacilityTable facilityTable;

    /** 選択中言語ID. */
    String selectedLanguageId;

    /** 多言語データのダウンロード許可フラグ */
    boolean mltDLFlg;

    /** 有効期限ID一覧. */
    List<String> expirationDateIdList = new ArrayList<String>();

    /** システム日時. */
    private String systemDateTime;

    /** メッセージ情報. */
    private MessageTable message;

    /** 多言語フラグ初回ダウンロード用 */
    boolean mltLangFirstDLFlg = false;

    /**
     * @param savedInstanceState：セーブインスタンス
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download);
        // ButterKnife fills the @Bind fields from the layout that setContentView has just
        // inflated, so it has to run after setContentView and before init touches any bound view.
        ButterKnife.bind(this);
        init();
    }

    /**
     * 初期化アクティビティ.
     */
    private void init() {
        // Sets up the toolbar, then chains two backend requests: the facility record first, then
        // message "0003", which is only requested once the facility call succeeds. The buttons and
        // the web view are set up only after both succeed, and a failure of either goes to
        // networkError.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_download));
        // The button's layout text is kept as a template before the button is blanked, so that the
        // label can be rebuilt later with the total size put in place of [STR1].
        final String buttonText = (String)mDownloadButton.getText();
        mDownloadButton.setText("");
        final Intent intent = getIntent();
        // Defaults to false when the extra is absent, so a launch without it is treated as not
        // coming from the main screen.
        final boolean fromMainActivity = intent.getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);

        // The use_preset_data resource decides whether skipping is offered at all; when it is
        // false the skip button is removed from the layout with GONE, not just disabled.
        if(!getResources().getBoolean(R.bool.use_preset_data)){
            // プリセットデータを使用しない場合はスキップボタン非表示
            mDownloadSkipButton.setVisibility(View.GONE);
        }

        // An automatic download skips the user's button press: once the notice is shown, the click
        // handler is called directly below.
        final boolean autoDownload = intent.getBooleanExtra(Const.EXTRA_KEY_AUTO_DOWNLOAD, false);

        // The up arrow appears only for a manual visit from the main screen; an automatic
        // download, or a launch from anywhere else, gets no up navigation.
        if (fromMainActivity && !autoDownload) {
            setSupportActionBarDisplayHomeAsUpEnabled();
        }
        // facilityInfo is requested with no search conditions, and the callback reads only the
        // first row. The same table is fetched again later by getFacility during the download.
        RKZClient.getInstance().getDataList("facilityInfo", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableData, RKZResponseStatus responseStatus) {
                if(responseStatus.isSuccess()){
                    // A successful response is expected to hold at least one row; only the first
                    // becomes facilityTable, which later steps read for the size, thread count,
                    // language, theme and content-update flags.
                    RKZTableData facilityData = rkzTableData.get(0);
                    facilityTable = new FacilityTable(facilityData);
                    // Kept as a Double that may be null. getBinaryData treats it as megabytes when
                    // it scales the percentage, and init shows it on the button.
                    sumFileSize = facilityTable.getTotal_file_size();
                    //スレッド数の設定
                    if(facilityTable.getDownload_thread_count() != null && 0 < facilityTable.getDownload_thread_count()){
                        // Example: a download_thread_count of 4 is used as is, while a null, 0 or
                        // negative value falls back to the dl_thread_max_def integer resource.
                        threadMax = facilityTable.getDownload_thread_count() ;
                    } else {
                        threadMax = getResources().getInteger(R.integer.dl_thread_max_def);
                    }
                    // Message "0003" is the notice shown on this screen; it is requested only
                    // after the facility data has arrived, because the button label below needs
                    // facilityTable.
                    RKZClient.getInstance().getData("message", "0003", new OnGetRKZTableDataListener() {
                        @Override
                        public void onGetRKZTableData(RKZTableData rkzTableData, RKZResponseStatus rkzResponseStatus) {
                            if (rkzResponseStatus.isSuccess()) {
                                MessageTable downloadMessage = new MessageTable(rkzTableData);
                                mDownloadWebView.setVisibility(View.VISIBLE);
                                // The message body is HTML, rendered with no base URL, so relative
                                // links or images in it have nothing to resolve against.
                                mDownloadWebView.loadDataWithBaseURL(null, downloadMessage.getBody(), "text/html", "UTF-8",null);
                                mProgressBar.setVisibility(View.GONE);
                                // ダウンロードボタンのプログレス非表示
                                mDownloadButtonProgress.setVisibility(View.GONE);
                                // The download button becomes usable only at this point, after
                                // both the facility record and the notice have loaded.
                                mDownloadButton.setEnabled(true);
                                // 未ダウンロードの場合のみスキップボタン有効
                                if (!PreferenceUtil.getDownloadedFlg(getApplicationContext())) {
                                    // A device that already has downloaded data cannot skip,
                                    // because skipping would replace that data with the preset
                                    // database.
                                    mDownloadSkipButton.setEnabled(true);
                                }
                                if (facilityTable.getTotal_file_size() != null) {
                                    // Example: with a total file size of 52.5, every "[STR1]" in
                                    // the saved label becomes "52.5". When the size is null, the
                                    // label is restored unchanged with any placeholder left in it.
                                    mDownloadButton.setText(buttonText.replace("[STR1]",String.valueOf(sumFileSize)));
                                } else {
                                    mDownloadButton.setText(buttonText);
                                }
                                // 自動ダウンロードの場合はそのまま開始
                                if(autoDownload){
                                    // Both buttons are disabled before the automatic start so the
                                    // user cannot start a second download or a skip while this one
                                    // begins.
                                    mDownloadButton.setEnabled(false);
                                    mDownloadSkipButton.setEnabled(false);
                                    onClickDownloadButton();
                                }
                            } else {
                                // A failed notice request stops setup here, so the buttons are not
                                // enabled on this path.
                                networkError("init_getMessageData_downloadMsg");
                            }
                        }
                    });
                } else {
                    networkError("init_getFacilityData");
                }
            }
        });
    }

    /**
     * ダウンロードボタン押下.
     */
    @OnClick(R.id.download_button)
    void onClickDownloadButton() {
        // Fetches confirmation message "0013" and asks the user before downloading. A blank
        // message body means no confirmation is needed, and the download starts at once.
        RKZClient.getInstance().getData("message", "0013", new OnGetRKZTableDataListener() {
            @Override
            public void onGetRKZTableData(RKZTableData rkzTableData, RKZResponseStatus rkzResponseStatus) {
                if (rkzResponseStatus.isSuccess()) {
                    message = new MessageTable(rkzTableData);
                    // StringUtil.isEmpty on the body picks the path: a non-empty body shows a
                    // dialog, an empty one goes straight to startDownload.
                    if(!StringUtil.isEmpty(message.getBody())) {
                        MyAlertDialog myAlertDialog = new MyAlertDialog();
                        // The dialog shows plain text, so each "<br />" in the stored HTML body is
                        // turned into a newline. The first Runnable runs on OK and the second on
                        // cancel.
                        myAlertDialog.showAlertDialog(
                                DownloadActivity.this,
                                message.getTitle(),
                                message.getBody().replaceAll("<br />", "\n"),
                                getString(R.string.ok),
                                getString(R.string.cancel), new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skip is disabled before the download starts, so the user
                                        // cannot install the preset database while tables are
                                        // being rebuilt.
                                        mDownloadSkipButton.setEnabled(false);
                                        startDownload();
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancel re-enables the download button, which the
                                        // automatic-download path disabled before it called this
                                        // handler.
                                        mDownloadButton.setEnabled(true);
                                    }
                                }
                        );
                    } else {
                        mDownloadSkipButton.setEnabled(false);
                        startDownload();
                    }
                } else {
                    // The failure label is shared with the skip handler, so the two requests
                    // cannot be told apart by it.
                    networkError("init_getMassageData_downloadDialogMsg");
                }
            }
        });


    }

    /**
     * ダウンロードスキップボタン押下.
     */
    @OnClick(R.id.download_skip_button)
    void onClickDownloadSkipButton(){
        // Fetches confirmation message "0018" and, if the user accepts, replaces the local
        // database with the preset one instead of downloading.
        RKZClient.getInstance().getData("message", "0018", new OnGetRKZTableDataListener() {
            @Override
            public void onGetRKZTableData(RKZTableData rkzTableData, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()) {
                    message = new MessageTable(rkzTableData);
                    // When the body is empty, no dialog is shown and the skip does not go ahead;
                    // this handler takes no other action on that path.
                    if(!StringUtil.isEmpty(message.getBody())) {
                        MyAlertDialog myAlertDialog = new MyAlertDialog();
                        myAlertDialog.showAlertDialog(
                                DownloadActivity.this,
                                message.getTitle(),
                                message.getBody().replaceAll("<br />", "\n"),
                                getString(R.string.ok),
                                getString(R.string.cancel), new Runnable() {
                                    @Override
                                    public void run() {
                                        // The skip flag is set before toNext, which reads it to
                                        // suppress the completion toast.
                                        PreferenceUtil.setDownloadSkipFlg(getApplicationContext(), true);
                                        // The database file is removed before
                                        // DatabaseHelper.SetPresetDatabase runs, so the helper
                                        // builds the preset database at the same musenavi.db path
                                        // that InitializeSQLCipher also clears.
                                        File databaseFile = getDatabasePath("musenavi.db");
                                        databaseFile.mkdirs();
                                        databaseFile.delete();
                                        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
                                        databaseHelper.SetPresetDatabase();
                                        // toNext is shared with the download path, so a skip also
                                        // marks the data as downloaded, clears played exhibits and
                                        // opens the main screen.
                                        toNext();
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancel makes the skip button usable again.
                                        mDownloadSkipButton.setEnabled(true);
                                    }
                                }
                        );
                    }
                } else {
                    networkError("init_getMassageData_downloadDialogMsg");
                }
            }
        });

    }

    /** 合計ファイルサイズ. */
    private Double sumFileSize;

    /** 現在のファイルサイズ. */
    private long nowFileSize;

    /**
     * Set in init from the facility record's download_thread_count when it is positive, otherwise
     * from the dl_thread_max_def resource.
     */
    int threadMax;

    /**
     * DL処理.
     */
    private void startDownload() {

        // The UI changes are posted through HANDLER, which is created on the UI thread with the
        // activity, so they run on that thread even if this method is reached from a dialog
        // callback.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
        // A new download always begins as a full pass: while this flag is false, every step clears
        // its tables and also fetches the language-independent tables.
        mltLangFirstDLFlg = false;

        // 各種フラグのリセット
        PreferenceUtil.setListeningFlg(getApplicationContext(), false);
        // Both flags are cleared before any data is removed. Downloaded stays false until toNext,
        // so an aborted download leaves the app marked as not downloaded.
        PreferenceUtil.setDownloadedFlg(getApplicationContext(), false);

        // SQLCipher初期化
        InitializeSQLCipher();

        // ダウンロード済み音声ファイル削除
        File[] audioFileList = getApplicationContext().getFilesDir().listFiles();
        // Every file in the app's files directory whose name starts with "musenavi_audio_" is
        // deleted; other files there are kept.
        for(File audioFile : audioFileList){
            String filePath = audioFile.getName();
            if(filePath.startsWith("musenavi_audio_")){
                audioFile.delete();
            }
        }

        // プログレスバー
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        // The maximum of 100 matches the percentage that getBinaryData computes, so setProgress
        // receives a 0 to 100 value.
        mDownloadProgressBar.setMax(100);
        downloadText.setVisibility(View.VISIBLE);
        // The text starts at 0 and is then updated by getBinaryData as bytes arrive.
        downloadText.setText("0％");

        // 音声再生中の場合終了させる
        if (ServiceUtil.checkServiceRunning(getApplicationContext(), FacilitySoundService.class)) {
            // Each playback or listening service is stopped only if ServiceUtil reports it
            // running, so nothing keeps playing while the stored audio and tables are replaced.
            Intent stopIntent = new Intent(getApplicationContext(), FacilitySoundService.class);
            stopService(stopIntent);
        }
        if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class)) {
            Intent stopIntent = new Intent(getApplicationContext(), SoundService.class);
            getApplicationContext().stopService(stopIntent);
        }
        if (ServiceUtil.checkServiceRunning(getApplicationContext(), ListeningService.class)) {
            Intent lisIntent = new Intent(getApplicationContext(), ListeningService.class);
            stopService(lisIntent);
        }
        // The in-memory voice command list is cleared because the voice command tables are about
        // to be rebuilt by getVoiceCommand.
        VoiceCommandUtil.setVoiceCommandList(null);

        // ダウンロード対象の言語一覧を取得→無ければ１つのみ取得
        if (facilityTable.getLang_dl_flg() != null
                && facilityTable.getLang_dl_flg()==1
                && PreferenceUtil.getMultiLanguageFlg(getApplicationContext())
                ) {
            // Multi-language mode needs both lang_dl_flg exactly equal to 1 and the user's
            // multi-language preference. A null flag, any other value such as 2, or the preference
            // turned off gives single-language mode.
            mltDLFlg = true;
        } else {
            mltDLFlg = false;
        }
        if(mltDLFlg) {
            // The user's current language ID is read once here; in every step, rows whose language
            // code equals it are also written to the base tables.
            selectedLanguageId = PreferenceUtil.getLanguageId(getApplicationContext());
            // 言語データ削除
            LocaleDAO.deleteAll(getApplicationContext());

            //1 言語情報取得
            RKZClient.getInstance().getLocaleList(null, null, new OnGetLocaleListListener() {
                // The locale list comes from the backend. The stored locale rows were cleared just
                // above, so they are rebuilt from this response.
                @Override
                public void onGetLocaleList(List<LocaleData> localelList, RKZResponseStatus rkzResponseStatus) {
                    // If the activity is no longer active or is finishing when the locales arrive,
                    // the callback does nothing and the chain never starts.
                    if (!DownloadActivity.this.isActive || isFinishing()) {
                        return;
                    }
                    if (rkzResponseStatus.isSuccess()) {
                        // A null or empty list stores nothing but still reaches changeLanguage,
                        // which then falls back to single-language mode.
                        if (localelList != null && 0 < localelList.size()) {
                            List<LocaleTable> localelList2 = new ArrayList<LocaleTable>();
                            for (LocaleData localeData : localelList) {
                                LocaleTable localeTable = new LocaleTable(localeData);
                                localelList2.add(localeTable);
                            }
                            // Each LocaleData is wrapped in a LocaleTable and written in one batch
                            // through LocaleDAO.
                            LocaleDAO.insertOrUpdate(getApplicationContext(), localelList2);
                        }
                        //言語切替
                        changeLanguage(localelList, 0);
                    } else {
                        // A failed locale request stops the download before any content table is
                        // fetched.
                        networkError("startDownload_getLocaleData");
                    }
                }
            });
        } else {
            //多言語がOFFのとき
            // バックグラウンドでDL処理を行う
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // In single-language mode the chain runs with a null list and index 0; the
                    // steps never read the list, because mltDLFlg is false.
                    getAuthor(null, 0);
                }
            }).start();
        }
    }


    /**
     * 言語切替処理.
     */
    final void changeLanguage(final List<LocaleData> localelList, final int index) {
        // Checks that the index points into the locale list. A null list, a negative index, or an
        // index at or past the size turns multi-language mode off and runs the single-language
        // chain instead. Example: with three locales, indexes 0 to 2 proceed and 3 falls back.
        if (localelList == null || index < 0 || localelList.size() <= index) {
            mltDLFlg = false;
            // バックグラウンドでDL処理を行う
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The chain runs on a new thread, so getAuthor's deletes and request are not
                    // made on the thread that delivered the callback.
                    getAuthor(null, 0);
                }
            }).start();
            return;
        }
        //2 言語切替を行う
        RKZClient.getInstance().setLocale(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), localelList.get(index).getLocale(), new OnSetLocaleListener() {
            @Override
            public void onSetLocale(Locale locale, RKZResponseStatus rkzResponseStatus) {
                if (rkzResponseStatus.isSuccess()) {
                    // バックグラウンドでDL処理を行う
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The same list and index go down the whole chain; every
                            // multi-language step reads its language code from
                            // localelList.get(index).
                            getAuthor(localelList, index);
                        }
                    }).start();
                } else {
                    // If the locale switch fails, no table is fetched for that language and the
                    // chain stops.
                    networkError("changeLanguage_setLocale");
                }
            }
        });
    }


    /**
     * 作者取得（チェックされた言語のみ取得）
     */
    private void getAuthor(final List<LocaleData> localelList, final int index) {
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // First step of the chain. While mltLangFirstDLFlg is false, both the base and the
            // per-language author tables are emptied before the fetch; once it is true, rows from
            // earlier passes are kept.
            AuthorDAO.deleteAll(getApplicationContext());
            AuthorMultiLangDAO.deleteAll(getApplicationContext());
        }

        // 全検索
        List<RKZSearchCondition> searchCondition = new ArrayList<RKZSearchCondition>();
        // An empty condition list requests every author row.
        RKZClient.getInstance().getDataList("author",searchCondition, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    // Conversion and image downloads run on a new thread, because getBinaryData
                    // makes blocking HTTP requests and the chain must not continue on the callback
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result writes nothing, but the chain still moves on
                            // to getGroup.
                            if (list != null && 0 < list.size()) {
                                List<AuthorTable> tableList = new ArrayList<AuthorTable>();
                                List<AuthorMultiLangTable> multiLangtableList = new ArrayList<AuthorMultiLangTable>();
                                // 言語コード
                                String languageCd = null;

                                if(mltDLFlg) {
                                    // In multi-language mode every row of this pass is tagged with
                                    // the language code of the locale at index.
                                    languageCd = localelList.get(index).getLanguageCd();
                                }
                                for (RKZTableData rkzTableData : list) {
                                    AuthorBaseTable table = null;
                                    AuthorTable table2 = null;
                                    AuthorMultiLangTable table3 = null;
                                    // Multi-language mode builds an AuthorMultiLangTable and
                                    // single mode an AuthorTable; both are used through
                                    // AuthorBaseTable so the image code below serves either case.
                                    if(mltDLFlg){
                                        table3 = new AuthorMultiLangTable(languageCd, rkzTableData);
                                        table = table3;
                                    }else{
                                        table2 = new AuthorTable(rkzTableData);
                                        table = table2;
                                    }

                                    // 画像ダウンロード
                                    try {
                                        // getBinaryData returns null for an empty URL, so a row
                                        // without an image URL is stored with a null image rather
                                        // than failing.
                                        table.setImage(getBinaryData(table.getImage_url()));
                                    } catch (IOException e) {
                                        // 通信エラー
                                        networkError("getAuthor_getAuthorData_IOException");
                                        // One failed image download ends the step: nothing from
                                        // this response is written, tables deleted above stay
                                        // empty, and getGroup is never called.
                                        return;
                                    }

                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        // Only the pass whose language code equals the user's
                                        // selected language also fills the base author table.
                                        // Example: with locales ja and en and ja selected, the ja
                                        // pass writes both tables and the en pass only the
                                        // multi-language one.
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            tableList.add(table3.getAuthorTable());
                                        }
                                    } else {
                                        tableList.add(table2);
                                    }
                                }

                                // Each DAO call is skipped when its list is empty, which always
                                // holds for one of the two lists in a pass.
                                if (0 < tableList.size()) {
                                    AuthorDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    AuthorMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }
                            }
                            // グループ取得呼び出し
                            getGroup(localelList, index);
                        }
                    }).start();
                }else{
                    networkError("getAuthor_getAuthorData");
                }
            }
        });
    }

    /**
     * グループ取得（チェックされた言語のみ取得）
     */
    private void getGroup(final List<LocaleData> localelList, final int index){
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // Besides clearing both group tables, the stored group ID preference is cleared so it
            // does not point at a group that may no longer exist.
            GroupDAO.deleteAll(getApplicationContext());
            GroupMultiLangDAO.deleteAll(getApplicationContext());
            PreferenceUtil.setGroupId(getApplicationContext(), null);
        }

        // Group rows carry no images, yet conversion still runs on a new thread, as in every step
        // that calls onward from inside its worker.
        RKZClient.getInstance().getDataList("group", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<GroupTable> tableList = new ArrayList<GroupTable>();
                                List<GroupMultiLangTable> multiLangtableList = new ArrayList<GroupMultiLangTable>();

                                String languageCd = null;
                                if(mltDLFlg) {
                                    // The language code is read from the same locale entry as in
                                    // getAuthor, so all steps of one pass share it.
                                    languageCd = localelList.get(index).getLanguageCd();
                                }
                                for (RKZTableData rkzTableData : list) {
                                    GroupTable table = null;
                                    GroupMultiLangTable table3 = null;
                                    if(mltDLFlg){
                                        table3 = new GroupMultiLangTable(languageCd, rkzTableData);
                                    }else{
                                        table = new GroupTable(rkzTableData);
                                    }

                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // getGroupTable converts the multi-language row into a
                                            // base row, which is stored only for the selected
                                            // language.
                                            tableList.add(table3.getGroupTable());
                                        }
                                    } else {
                                        tableList.add(table);
                                    }
                                }

                                if (0 < tableList.size()) {
                                    // The base table is written only when the list is non-empty,
                                    // which in multi-language mode means only the selected
                                    // language's pass.
                                    GroupDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    GroupMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }

                            }
                            // グループスポット取得呼び出し
                            getGroupSpot(localelList, index);
                        }
                    }).start();
                }else{
                    networkError("getGroup_getGroupData");
                }
            }
        });
    }

    /**
     * グループスポット取得
     */
    private void getGroupSpot(final List<LocaleData> localelList, final int index){
        //一度目のダウンロードだけ取得
        if (mltLangFirstDLFlg) {
            // Group-spot links hold no per-language data, so once mltLangFirstDLFlg is true the
            // step neither deletes nor fetches and goes straight to getTheater.
            getTheater(localelList, index);
        } else {
            // The group-spot table has no multi-language twin, so only one table is cleared.
            GroupSpotDAO.deleteAll(getApplicationContext());

            RKZClient.getInstance().getDataList("group_spot", null, null, new OnGetRKZTableDataListListener() {
                @Override
                public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                    if(rkzResponseStatus.isSuccess()){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (list != null && 0 < list.size()) {
                                    List<GroupSpotTable> tableList = new ArrayList<GroupSpotTable>();
                                    for (RKZTableData rkzTableData : list) {
                                        // Rows are converted one to one with no language code and
                                        // no downloads.
                                        GroupSpotTable table = new GroupSpotTable(rkzTableData);
                                        tableList.add(table);
                                    }
                                    GroupSpotDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                // getTheater is called after the write even when the response was
                                // empty.
                                getTheater(localelList, index);
                            }
                        }).start();
                    }else{
                        networkError("getGroupSpot_getGroupSpotData");
                    }
                }
            });
        }
    }

    /**
     * シアター取得（言語ごと取得）
     */
    private void getTheater(final List<LocaleData> localelList, final int index){

        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
                // シアターデータ削除
                TheaterDAO.deleteAll(getApplicationContext());
                // Both theater tables are cleared only while mltLangFirstDLFlg is false.
                TheaterMultiLangDAO.deleteAll(getApplicationContext());
        }

        // Theater rows carry no downloads, so this step only converts and writes.
        RKZClient.getInstance().getDataList("theater", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<TheaterTable> tableList = new ArrayList<TheaterTable>();
                                List<TheaterMultiLangTable> multiLangtableList = new ArrayList<TheaterMultiLangTable>();
                                // 多言語の場合言語IDを保持

                                String languageCd = null;
                                if(mltDLFlg) {
                                    // localelList is read only in multi-language mode; in single
                                    // mode it is null and would throw here.
                                    languageCd = localelList.get(index).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : list) {
                                    TheaterTable table = null;
                                    TheaterMultiLangTable table3 = null;

                                    if(mltDLFlg){
                                        table3 = new TheaterMultiLangTable(languageCd, rkzTableData);
                                    }else{
                                        table = new TheaterTable(rkzTableData);
                                    }
                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // Like the other steps, the base table receives rows
                                            // from the selected language's pass only.
                                            tableList.add(table3.getTheaterTable());
                                        }
                                    } else {
                                        tableList.add(table);
                                    }
                                }


                                if (0 < tableList.size()) {
                                    TheaterDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    TheaterMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }
                            }
                            // シアタースケジュール取得呼び出し
                            getTheaterSchedule(localelList, index);
                        }
                    }).start();
                }else{
                    networkError("getTheater_getTheaterData");
                }
            }
        });
    }

    /**
     * シアタースケジュール取得（言語ごと取得）
     */
    private void getTheaterSchedule(final List<LocaleData> localelList, final int index) {
        // Schedule tables are cleared only while mltLangFirstDLFlg is false, which holds in
        // single-language mode and for a pass that starts a new download.
        if(!mltLangFirstDLFlg) {
                // スケジュールデータ削除
                TheaterScheduleDAO.deleteAll(getApplicationContext());
                TheaterScheduleMultiLangDAO.deleteAll(getApplicationContext());
        }
        // Schedules are fetched on every pass because they have a multi-language twin table.
        RKZClient.getInstance().getDataList("theater_schedule", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<TheaterScheduleTable> tableList = new ArrayList<TheaterScheduleTable>();
                                List<TheaterScheduleMultiLangTable> multiLangtableList = new ArrayList<TheaterScheduleMultiLangTable>();

                                // 多言語の場合言語IDを保持
                                String languageCd = null;

                                if(mltDLFlg) {
                                    languageCd = localelList.get(index).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : list) {
                                    TheaterScheduleTable table = null;
                                    TheaterScheduleMultiLangTable table3 = null;
                                    if(mltDLFlg){
                                        // The language code is passed into the multi-language
                                        // row's constructor, so it is stored with every schedule
                                        // row of this pass.
                                        table3 = new TheaterScheduleMultiLangTable(languageCd, rkzTableData);
                                    }else{
                                        table = new TheaterScheduleTable(rkzTableData);
                                    }
                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // getTheaterScheduleTable gives the base form of the
                                            // row for the selected language's base table.
                                            tableList.add(table3.getTheaterScheduleTable());
                                        }
                                    } else {
                                        tableList.add(table);
                                    }
                                }

                                if (0 < tableList.size()) {
                                    TheaterScheduleDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    TheaterScheduleMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }
                            }
                            // シアターコンテンツ取得呼び出し
                            getTheaterContents(localelList, index);
                        }
                    }).start();
                } else {
                    networkError("getTheaterSchedule_getTheaterScheduleData");
                }
            }
        });
    }

    /**
     * シアターコンテンツ取得
     */
    private void getTheaterContents(final List<LocaleData> localelList, final int index) {
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // Theater content rows, which carry audio files, are cleared only while
            // mltLangFirstDLFlg is false.
            TheaterContentsDAO.deleteAll(getApplicationContext());
            TheaterContentsMultiLangDAO.deleteAll(getApplicationContext());
        }
        // Every content row's audio file is downloaded, so this step can take most of the download
        // time and progress.
        RKZClient.getInstance().getDataList("theater_contents", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<TheaterContentsTable> tableList = new ArrayList<TheaterContentsTable>();
                                List<TheaterContentsMultiLangTable> multiLangtableList = new ArrayList<TheaterContentsMultiLangTable>();

                                // 多言語の場合言語IDを保持
                                String languageCd = null;
                                if(mltDLFlg) {
                                    languageCd = localelList.get(index).getLanguageCd();
                                }
                                // 関連コンテンツ取得
                                for (RKZTableData rkzTableData : list) {
                                    TheaterContentsBaseTable table = null;
                                    TheaterContentsTable table2 = null;
                                    TheaterContentsMultiLangTable table3 = null;
                                    if(mltDLFlg){
                                        // The multi-language and base rows share
                                        // TheaterContentsBaseTable, so one setVoice_file call
                                        // below serves both modes.
                                        table3 = new TheaterContentsMultiLangTable(languageCd, rkzTableData);
                                        table = table3;
                                    }else{
                                        table2 = new TheaterContentsTable(rkzTableData);
                                        table = table2;
                                    }

                                    // setVoice_file gets the downloaded bytes together with the
                                    // source URL and the context. Any exception, not only
                                    // IOException, ends the step, because the storage step can
                                    // fail in other ways.
                                    try {
                                        //音声ファイルをダウンロードしてセット
                                        table.setVoice_file(getApplicationContext(), getBinaryData(table.getVoice_file_url()), table.getVoice_file_url());
                                    } catch (Exception e) {
                                        // As with image failures, returning here leaves the
                                        // theater content tables empty and never calls getRoute.
                                        networkError("getTheaterContents_getTheaterContentsData_Exception");
                                        return;
                                    }

                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // Base content rows are stored only for the selected
                                            // language.
                                            tableList.add(table3.getTheaterContentsTable());
                                        }
                                    } else {
                                        tableList.add(table2);
                                    }
                                }


                                if (0 < tableList.size()) {
                                    TheaterContentsDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    TheaterContentsMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }
                            }
                            // ルート取得呼び出し
                            getRoute(localelList, index);
                        }
                    }).start();
                }
                else {
                    networkError("getTheaterContents_getTheaterContentsData");
                }
            }
        });
    }


    /**
     * ルートデータ取得
     */
    private void getRoute(final List<LocaleData> localelList, final int index){
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // The stored route ID preference is cleared with the route tables, so a saved choice
            // cannot outlive the rows it refers to.
            RouteDAO.deleteAll(getApplicationContext());
            RouteMultiLangDAO.deleteAll(getApplicationContext());
            PreferenceUtil.setRouteId(getApplicationContext(), null);
        }

        // Route rows have no downloads.
        RKZClient.getInstance().getDataList("route", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<RouteTable> tableList = new ArrayList<RouteTable>();
                                List<RouteMultiLangTable> multiLangtableList = new ArrayList<RouteMultiLangTable>();

                                String languageCd = null;
                                if(mltDLFlg) {
                                    languageCd = localelList.get(index).getLanguageCd();
                                }
                                for (RKZTableData rkzTableData : list) {
                                    RouteTable table = null;
                                    RouteMultiLangTable table3 = null;
                                    if(mltDLFlg){
                                        // Each route row is tagged with the language code of this
                                        // pass.
                                        table3 = new RouteMultiLangTable(languageCd, rkzTableData);
                                    }else{
                                        table = new RouteTable(rkzTableData);
                                    }

                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // getRouteTable converts the row for the selected
                                            // language's base table.
                                            tableList.add(table3.getRouteTable());
                                        }
                                    } else {
                                        tableList.add(table);
                                    }
                                }

                                if (0 < tableList.size()) {
                                    RouteDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    RouteMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }

                            }
                            // ルートスポット取得呼び出し
                            getRouteSpot(localelList, index);
                        }
                    }).start();
                }else{
                    networkError("getRoute_getRouteData");
                }
            }
        });
    }

    /**
     * ルートスポットデータ取得
     */
    private void getRouteSpot(final List<LocaleData> localelList, final int index){
        //一度目のダウンロードだけ取得
        if (mltLangFirstDLFlg) {
            // Route-spot links are language-independent, so once mltLangFirstDLFlg is true the
            // step goes straight to getLocalMap without clearing or fetching.
            getLocalMap(localelList, index);
        } else {
            // Only the single route-spot table exists, so only it is cleared.
            RouteSpotDAO.deleteAll(getApplicationContext());

            RKZClient.getInstance().getDataList("route_spot", null, null, new OnGetRKZTableDataListListener() {
                @Override
                public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                    if(rkzResponseStatus.isSuccess()){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (list != null && 0 < list.size()) {
                                    List<RouteSpotTable> tableList = new ArrayList<RouteSpotTable>();
                                    for (RKZTableData rkzTableData : list) {
                                        // Each row is converted directly with no language and no
                                        // download.
                                        RouteSpotTable table = new RouteSpotTable(rkzTableData);
                                        tableList.add(table);
                                    }
                                    RouteSpotDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                // The chain continues with getLocalMap even when no links were
                                // returned.
                                getLocalMap(localelList, index);
                            }
                        }).start();
                    }else{
                        networkError("getRouteSpot_getRouteSpotData");
                    }
                }
            });
        }
    }
    /**
     * ローカルマップ取得
     */
    private void getLocalMap(final List<LocaleData> localelList, final int index) {
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // Local map tables, which include images, are cleared only while mltLangFirstDLFlg is
            // false.
            LocalMapDAO.deleteAll(getApplicationContext());
            LocalMapMultiLangDAO.deleteAll(getApplicationContext());
        }
        // The backend table name here is "localMap", in camel case, unlike most other table names
        // in the chain.
        RKZClient.getInstance().getDataList("localMap", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<LocalMapTable> tableList = new ArrayList<LocalMapTable>();
                                List<LocalMapMultiLangTable> multiLangtableList = new ArrayList<LocalMapMultiLangTable>();

                                // 多言語の場合言語IDを保持
                                String languageCd = null;

                                if(mltDLFlg) {
                                    languageCd = localelList.get(index).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : list) {
                                    LocalMapBaseTable table = null;
                                    LocalMapTable table2 = null;
                                    LocalMapMultiLangTable table3 = null;
                                    if(mltDLFlg){
                                        table3 = new LocalMapMultiLangTable(languageCd, rkzTableData);
                                        table = table3;
                                    } else {
                                        table2 = new LocalMapTable(rkzTableData);
                                        table = table2;
                                    }

                                    // 画像ダウンロード
                                    try {
                                        // Each map's image is downloaded into the row; an empty
                                        // URL stores a null image.
                                        table.setImage(getBinaryData(table.getImage_url()));
                                    } catch (IOException e) {
                                        // 通信エラー
                                        networkError("getLocalMap_getLocalMapData_IOException");
                                        // A failed map image ends the step, so getBeacon and every
                                        // later step are not reached.
                                        return;
                                    }

                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // Base map rows come only from the selected language's
                                            // pass.
                                            tableList.add(table3.getLocalMapTable());
                                        }
                                    } else {
                                        tableList.add(table2);
                                    }
                                }

                                if (0 < tableList.size()) {
                                    LocalMapDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    LocalMapMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }
                            }
                            // getBeacon is next; on later passes it forwards straight to
                            // getFacility.
                            getBeacon(localelList, index);
                        }
                    }).start();

                }else{
                    networkError("getLocalMap_getLocalMapData");
                }
            }
        });
    }

    /**
     * ビーコン情報取得
     */
    private void getBeacon(final List<LocaleData> localelList, final int index){
        //一度目のダウンロードだけ取得
        if (mltLangFirstDLFlg) {
            // Beacon data is language-independent, so later passes skip straight to getFacility.
            getFacility(localelList, index);
        } else {

            // The beacon table is cleared just before the request, so a failed request leaves it
            // empty.
            BeaconDAO.deleteAll(getApplicationContext());

            RKZClient.getInstance().getDataList("beacon", null, null, new OnGetRKZTableDataListListener() {
                @Override
                public void onGetRKZTableDataList(List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                    // Beacon rows need no downloads, so they are converted and written directly in
                    // the callback with no extra thread.
                    if(rkzResponseStatus.isSuccess()){
                        if (list != null && 0 < list.size()) {
                            List<BeaconTable> tableList = new ArrayList<BeaconTable>();
                            for (RKZTableData rkzTableData : list) {
                                BeaconTable table = new BeaconTable(rkzTableData);
                                tableList.add(table);
                            }
                            BeaconDAO.insertOrUpdate(getApplicationContext(), tableList);
                        }
                        // getFacility is called from the callback itself; its own work then starts
                        // a new thread.
                        getFacility(localelList, index);
                    }else{
                        networkError("getBeacon_getBeaconData");
                    }
                }
            });
        }
    }


    /**
     * 施設情報取得
     */
    private void getFacility(final List<LocaleData> localelList, final int index){
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // 施設データ削除
            FacilityDAO.deleteAll(getApplicationContext());
            // The facility tables are cleared here, while facilityTable, the copy init read from
            // the backend, stays in memory for toNext and getThemeData.
            FacilityMultiLangDAO.deleteAll(getApplicationContext());
        }
        // The same facilityInfo table as in init is fetched again, now with images, audio and
        // marker icons for storage.
        RKZClient.getInstance().getDataList("facilityInfo", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<FacilityTable> tableList = new ArrayList<FacilityTable>();
                                List<FacilityMultiLangTable> multiLangtableList = new ArrayList<FacilityMultiLangTable>();
                                // 多言語の場合言語IDを保持
                                String languageCd = null;
                                if(mltDLFlg) {
                                    languageCd = localelList.get(index).getLanguageCd();
                                }
                                for (RKZTableData rkzTableData : list) {
                                    FacilityBaseTable table = null;
                                    FacilityTable table2 = null;
                                    FacilityMultiLangTable table3 = null;
                                    if(mltDLFlg){
                                        // The multi-language and base facility rows share
                                        // FacilityBaseTable, so the header, image, audio and
                                        // marker code below serves both modes.
                                        table3 = new FacilityMultiLangTable(languageCd, rkzTableData);
                                        table = table3;
                                    } else {
                                        table2 = new FacilityTable(rkzTableData);
                                        table = table2;
                                    }

                                    // ヘッダ画像ダウンロード
                                    try {
                                        // The header image is fetched only when its URL is
                                        // non-empty; it goes through ImageUtil as a Bitmap and is
                                        // re-encoded in the format ImageUtil picks from the URL,
                                        // unlike the raw bytes stored for the other images.
                                        if (!StringUtil.isEmpty(table.getHeader_image_url()))
                                        {
                                            Bitmap headerBitmap = ImageUtil.getServerImage(table.getHeader_image_url());
                                            Bitmap.CompressFormat headerFormat =  ImageUtil.getCompressFormat(table.getHeader_image_url());
                                            table.setHeader_image(ImageUtil.bitmapToByteArray(headerBitmap, headerFormat));
                                        }
                                    } catch (IOException | URISyntaxException e) {
                                        // 通信エラー
                                        networkError("getFacility_getFacilityData_IOException");
                                        // A header image failure, whether I/O or a bad URL, ends
                                        // the step before any facility row is written.
                                        return;
                                    }
                                    // 画像ダウンロード
                                    try {
                                        // The main image bytes are stored as downloaded, with no
                                        // re-encoding.
                                        table.setImage(getBinaryData(table.getImage_url()));
                                    } catch (IOException e) {
                                        // 通信エラー
                                        networkError("getFacility_getFacilityData_IOException");
                                        return;
                                    }

                                    // Any exception from the audio download or from storing it
                                    // ends the step, as in getTheaterContents.
                                    try {
                                        //音声ファイルをダウンロードしてセット
                                        table.setFacility_voice_file(getApplicationContext(), getBinaryData(table.getFacility_voice_file_url()), table.getFacility_voice_file_url());
                                    } catch (Exception e) {
                                        networkError("getFacility_getFacilityData_Exception");
                                        return;
                                    }

                                    // マーカーアイコン画像ダウンロード
                                    try {
                                        // Both marker icons are fetched in one try block: if the
                                        // first succeeds and the second fails, the whole step
                                        // still stops and nothing is written.
                                        table.setNot_play_marker_image(getBinaryData(table.getNot_play_marker_image_url()));
                                        table.setPlayed_marker_image(getBinaryData(table.getPlayed_marker_image_url()));
                                    } catch (IOException e) {
                                        // 通信エラー
                                        networkError("getFacility_getFacilityData_IOException");
                                        return;
                                    }

                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // Only the selected language's pass also fills the
                                            // base facility table.
                                            tableList.add(table3.getFacilityTable());
                                        }
                                    } else {
                                        tableList.add(table2);
                                    }
                                }

                                if (0 < tableList.size()) {
                                    FacilityDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    FacilityMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }
                            }
                            // スポット取得呼び出し
                            getSpot(localelList, index);

                        }
                    }).start();
                }else{
                    networkError("getFacility_getFacilityData");
                }
            }
        });
    }

    /**
     * スポット取得
     */
    private void getSpot(final List<LocaleData> localelList, final int index){
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // スポットデータ削除
            SpotDAO.deleteAll(getApplicationContext());
            // Both spot tables are cleared only while mltLangFirstDLFlg is false.
            SpotMultiLangDAO.deleteAll(getApplicationContext());
        }

        List<RKZSearchCondition> searchCondition = new ArrayList<RKZSearchCondition>();
        // The empty condition list asks for every spot row.
        RKZClient.getInstance().getDataList("spot",searchCondition, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                // Spot rows have no downloads, so they are converted and written directly in the
                // callback with no extra thread.
                if(rkzResponseStatus.isSuccess()){
                    if (list != null && 0 < list.size()) {
                        List<SpotTable> tableList = new ArrayList<SpotTable>();
                        List<SpotMultiLangTable> multiLangtableList = new ArrayList<SpotMultiLangTable>();
                        String languageCd = null;

                        if(mltDLFlg) {
                            // The language code comes from the current locale entry, as in every
                            // multi-language step.
                            languageCd = localelList.get(index).getLanguageCd();
                        }
                        for (RKZTableData rkzTableData : list) {
                            SpotTable table2 = null;
                            SpotMultiLangTable table3 = null;
                            if(mltDLFlg){
                                table3 = new SpotMultiLangTable(languageCd, rkzTableData);
                            }else{
                                table2 = new SpotTable(rkzTableData);
                            }

                            // 多言語の場合保持が必要
                            if(mltDLFlg) {
                                multiLangtableList.add(table3);
                                if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                    // getSpotTable converts the row for the selected language's
                                    // base table.
                                    tableList.add(table3.getSpotTable());
                                }
                            } else {
                                tableList.add(table2);
                            }
                        }
                        SpotDAO.insertOrUpdate(getApplicationContext(), tableList);

                        if (0 < tableList.size()) {
                            SpotDAO.insertOrUpdate(getApplicationContext(), tableList);
                        }
                        // The multi-language table is written only when this pass produced rows
                        // for it.
                        if (0 < multiLangtableList.size()) {
                            SpotMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                        }
                    }
                    // getPosition is called even when the spot response was empty.
                    getPosition(localelList, index);
                }
                else{
                    networkError("getSpot_getSpotData");
                }
            }
        });
    }

    /**
     * ポジション情報取得
     */
    private void getPosition(final List<LocaleData> localelList, final int index){
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // ポジションデータ削除
            PositionDAO.deleteAll(getApplicationContext());
            // Position tables are cleared only while mltLangFirstDLFlg is false.
            PositionMultiLangDAO.deleteAll(getApplicationContext());
        }

        List<RKZSearchCondition> searchCondition = new ArrayList<RKZSearchCondition>();
        RKZClient.getInstance().getDataList("position",searchCondition, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                // The download progress bar is moved up by one when the position response arrives,
                // successful or not; the percentage text is not changed here.
                mDownloadProgressBar.setProgress(mDownloadProgressBar.getProgress() + 1);
                if (rkzResponseStatus.isSuccess()) {
                    // Position rows have no downloads and are processed directly in the callback.
                    if (list != null && 0 < list.size()) {
                        List<PositionTable> tableList = new ArrayList<PositionTable>();
                        List<PositionMultiLangTable> multiLangtableList = new ArrayList<PositionMultiLangTable>();
                        String languageCd = null;
                        if(mltDLFlg) {
                            languageCd = localelList.get(index).getLanguageCd();
                        }
                        for (RKZTableData rkzTableData : list) {
                            PositionTable table2 = null;
                            PositionMultiLangTable table3 = null;
                            if(mltDLFlg){
                                table3 = new PositionMultiLangTable(languageCd, rkzTableData);
                            }else{
                                table2 = new PositionTable(rkzTableData);
                            }

                            // 多言語の場合保持が必要
                            if(mltDLFlg) {
                                multiLangtableList.add(table3);
                                if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                    // getPositionTable converts the row for the selected
                                    // language's base table.
                                    tableList.add(table3.getPositionTable());
                                }
                            } else {
                                tableList.add(table2);
                            }
                        }
                        if (0 < tableList.size()) {
                            PositionDAO.insertOrUpdate(getApplicationContext(), tableList);
                        }
                        if (0 < multiLangtableList.size()) {
                            PositionMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                        }
                    }
                    // getMessage is called after the writes, even for an empty response.
                    getMessage(localelList, index);
                } else {
                    networkError("getPosition_getPositionData");
                }
            }
        });
    }
    /**
     * メッセージデータ取得
     */
    private void getMessage(final List<LocaleData> localelList, final int index){
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // メッセージデータ削除
            MessageDAO.deleteAll(getApplicationContext());
            // Message tables are cleared, including the notice and confirmation messages this
            // screen read earlier straight from the backend.
            MessageMultiLangDAO.deleteAll(getApplicationContext());
        }

        // All message rows are fetched with no conditions and written locally.
        RKZClient.getInstance().getDataList("message", null,null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()) {
                    if (list != null && 0 < list.size()) {
                        List<MessageTable> tableList = new ArrayList<MessageTable>();
                        List<MessageMultiLangTable> multiLangtableList = new ArrayList<MessageMultiLangTable>();
                        String languageCd = null;
                        if(mltDLFlg) {
                            languageCd = localelList.get(index).getLanguageCd();
                        }
                        for (RKZTableData rkzTableData : list) {
                            MessageTable table2 = null;
                            MessageMultiLangTable table3 = null;
                            if(mltDLFlg){
                                table3 = new MessageMultiLangTable(languageCd, rkzTableData);
                            }else{
                                table2 = new MessageTable(rkzTableData);
                            }
                            // 多言語の場合保持が必要
                            if(mltDLFlg) {
                                multiLangtableList.add(table3);
                                if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                    // getMessageTable converts the row for the selected language's
                                    // base table.
                                    tableList.add(table3.getMessageTable());
                                }
                            } else {
                                tableList.add(table2);
                            }
                        }
                        if (0 < tableList.size()) {
                            MessageDAO.insertOrUpdate(getApplicationContext(), tableList);
                        }
                        if (0 < multiLangtableList.size()) {
                            MessageMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                        }
                    }

                    // In the application's debug mode the device's current date from
                    // CalendarUtil.getNowDate is used instead of the server date, and
                    // getSystemDate is skipped.
                    if (((Musenavi) getApplication()).isDebugModeFlg()) {
                        systemDateTime = CalendarUtil.getNowDate();
                        getExpirationDate(localelList, index);

                    } else {
                        // Outside debug mode the server date is fetched first, because
                        // getExpirationDate compares expiration entries with systemDateTime.
                        getSystemDate(localelList, index);
                    }
                } else {
                    networkError("getMessage_getMessageData");
                }

            }
        });
    }

    /**
     * システム日付取得
     */
    private void getSystemDate(final List<LocaleData> localelList, final int index){
        //一度目のダウンロードだけ取得
        if (mltLangFirstDLFlg) {
            // The system date is fetched only on a pass where mltLangFirstDLFlg is false; later
            // passes keep the systemDateTime already set.
            getExpirationDate(localelList, index);
        } else {
            RKZClient client = RKZClient.getInstance();
            client.getSystemDate(new OnGetSystemDateListener() {
                @Override
                public void onGetSystemDateListener(Calendar calendar, RKZResponseStatus rkzResponseStatus) {
                    if (rkzResponseStatus.isSuccess()) {
                        // The server calendar is stored as a "yyyy-MM-dd" string, for example a
                        // server time on the 5th of March of a year becomes that year followed by
                        // "-03-05".
                        systemDateTime = CalendarUtil.parseCalToStr(calendar, "yyyy-MM-dd");
                        // The next step is called only after systemDateTime is set, because
                        // getExpirationDate reads it.
                        getExpirationDate(localelList, index);

                    } else {
                        // Without a server date the chain stops, so expiration checks never run
                        // against a missing date.
                        networkError("getSystemDate_getSystemDateData");
                    }
                }
            });
        }
    }

    /**
     * 有効期限マスタ取得
     */
    private void getExpirationDate(final List<LocaleData> localelList, final int index){
        //一度目のダウンロードだけ取得
        if(mltLangFirstDLFlg) {
            // Expiration data is fetched only while mltLangFirstDLFlg is false; later passes keep
            // the ID list built earlier and go to getCategory.
            getCategory(localelList, index);
        } else {

            // 有効期限マスタデータ削除
            ExpirationDateDAO.deleteAll(getApplicationContext());

            // The expiration master is cleared and reloaded in full.
            RKZClient.getInstance().getDataList("expirationDate", null, null, new OnGetRKZTableDataListListener() {
                @Override
                public void onGetRKZTableDataList(List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                    if(rkzResponseStatus.isSuccess()) {
                        if (list != null && 0 < list.size()) {
                            // The ID list is rebuilt only when rows come back; an empty response
                            // keeps whatever the list held before.
                            expirationDateIdList.clear();
                            // The list always begins with a null entry, before any valid codes are
                            // added.
                            expirationDateIdList.add(null);
                            List<ExpirationDateTable> tableList = new ArrayList<ExpirationDateTable>();
                            for (RKZTableData rkzTableData : list) {
                                ExpirationDateTable table = new ExpirationDateTable(rkzTableData);
                                // Every row is stored, but only codes that
                                // CalendarUtil.containExpirationDate accepts for systemDateTime go
                                // into the ID list. Example: with codes A (in range today) and B
                                // (out of range), the list becomes null then A.
                                tableList.add(table);

                                // システム日付と有効期限のチェック
                                if (CalendarUtil.containExpirationDate(systemDateTime, table)) {
                                    // IDのみ保持する
                                    expirationDateIdList.add(table.getCode());
                                }
                            }
                            // All expiration rows are written, including those not valid today.
                            ExpirationDateDAO.insertOrUpdate(getApplicationContext(), tableList);
                        }
                        // カテゴリー取得呼び出し
                        getCategory(localelList, index);
                    } else {
                        networkError("getExpirationDate_getExpirationDateData");
                    }
                }
            });
        }
    }


    /**
     * カテゴリー取得
     */
    private void getCategory(final List<LocaleData> localelList, final int index){
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // カテゴリ削除
            CategoryDAO.deleteAll(getApplicationContext());
            // Both category tables are cleared only while mltLangFirstDLFlg is false.
            CategoryMultiLangDAO.deleteAll(getApplicationContext());
        }

        // Category rows carry images, so processing runs on a new thread.
        RKZClient.getInstance().getDataList("category", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<CategoryTable> tableList = new ArrayList<CategoryTable>();
                                List<CategoryMultiLangTable> multiLangtableList = new ArrayList<CategoryMultiLangTable>();

                                String languageCd = null;

                                if(mltDLFlg) {
                                    languageCd = localelList.get(index).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : list) {
                                    CategoryBaseTable table = null;
                                    CategoryTable table2 = null;
                                    CategoryMultiLangTable table3 = null;
                                    if(mltDLFlg){
                                        // The multi-language and base category rows share
                                        // CategoryBaseTable, so one setImage call serves both.
                                        table3 = new CategoryMultiLangTable(languageCd, rkzTableData);
                                        table = table3;
                                    }else{
                                        table2 = new CategoryTable(rkzTableData);
                                        table = table2;
                                    }

                                    // 画像ダウンロード
                                    try {
                                        // Category images are stored as the downloaded bytes; an
                                        // empty URL stores null.
                                        table.setImage(getBinaryData(table.getImage_url()));
                                    } catch (IOException e) {
                                        // 通信エラー
                                        networkError("getCategory_getCategoryData_IOException");
                                        // A failed category image stops the chain before the
                                        // category-exhibit links are fetched.
                                        return;
                                    }

                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // getCategoryTable converts the row for the selected
                                            // language's base table.
                                            tableList.add(table3.getCategoryTable());
                                        }
                                    } else {
                                        tableList.add(table2);
                                    }
                                }

                                if (0 < tableList.size()) {
                                    CategoryDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    CategoryMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }
                            }

                            // カテゴリー展示取得呼び出し
                            getCategoryExhibit(localelList, index);
                        }
                    }).start();


                } else {
                    networkError("getCategory_getCategoryData");
                }
            }
        });
    }


    /**
     * カテゴリー展示取得
     */
    private void getCategoryExhibit(final List<LocaleData> localelList, final int index){
        // カテゴリー展示削除
        CategoryExhibitDAO.deleteAll(getApplicationContext());
        // Unlike most steps, the category-exhibit table is cleared and fully refetched on every
        // pass, whatever mltLangFirstDLFlg holds.
        RKZClient.getInstance().getDataList("category_exhibit", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (list != null && 0 < list.size()) {
                                List<CategoryExhibitTable> tableList = new ArrayList<CategoryExhibitTable>();
                                for (RKZTableData rkzTableData : list) {
                                    // Links are converted one to one with no language code.
                                    CategoryExhibitTable table = new CategoryExhibitTable(rkzTableData);
                                    tableList.add(table);
                                }
                                CategoryExhibitDAO.insertOrUpdate(getApplicationContext(), tableList);
                            }
                            // getThemeData comes next and may skip itself according to the
                            // facility's theme flag.
                            getThemeData(localelList, index);
                        }
                    }).start();
                } else {
                    networkError("getCategoryExhibit_getCategoryExhibitData");
                }
            }
        });
    }

    /**
     * テーマ取得
     */
    private void getThemeData( final List<LocaleData> localelList, final int index){
        //テーマフラグを確認
        if(facilityTable.getTheme_dl_flg() == null || facilityTable.getTheme_dl_flg() == 0){
            // When the facility's theme_dl_flg is null or 0, themes are neither cleared nor
            // fetched, and the chain continues with getMapOverlay.
            getMapOverlay(localelList, index);
            return;
        }
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // テーマ削除
            ThemeDAO.deleteAll(getApplicationContext());
            // Theme tables are cleared only when themes are enabled and mltLangFirstDLFlg is
            // false.
            ThemeMultiLangDAO.deleteAll(getApplicationContext());
        }

        RKZClient.getInstance().getDataList("theme", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<ThemeTable> tableList = new ArrayList<ThemeTable>();
                                List<ThemeMultiLangTable> multiLangtableList = new ArrayList<ThemeMultiLangTable>();

                                String languageCd = null;

                                if(mltDLFlg) {
                                    languageCd = localelList.get(index).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : list) {
                                    ThemeBaseTable table = null;
                                    ThemeTable table2 = null;
                                    ThemeMultiLangTable table3 = null;
                                    if(mltDLFlg){
                                        // The multi-language and base theme rows share
                                        // ThemeBaseTable for the image download.
                                        table3 = new ThemeMultiLangTable(languageCd, rkzTableData);
                                        table = table3;
                                    } else {
                                        table2 = new ThemeTable(rkzTableData);
                                        table = table2;
                                    }
                                    // 画像ダウンロード
                                    try {
                                        // Theme images are stored as the downloaded bytes.
                                        table.setImage(getBinaryData(table.getImage_url()));
                                    } catch (IOException e) {
                                        // 通信エラー
                                        networkError("getThemeData_getThemeData_IOException");
                                        // A theme image failure stops the chain before the map
                                        // overlays.
                                        return;
                                    }

                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // getThemeTable converts the row for the selected
                                            // language's base table.
                                            tableList.add(table3.getThemeTable());
                                        }
                                    } else {
                                        tableList.add(table2);
                                    }
                                }

                                if (0 < tableList.size()) {
                                    ThemeDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    ThemeMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }
                            }

                            // マップオーバーレイ
                            getMapOverlay(localelList, index);
                        }
                    }).start();
                } else {
                    networkError("getThemeData_getThemeData");
                }
            }
        });
    }

    /**
     * マップオーバーレイ取得
     * @param localelList
     * @param index
     */
    private void getMapOverlay( final List<LocaleData> localelList, final int index) {

        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // マップオーバーレイ削除
            MapOverlayDAO.deleteAll(getApplicationContext());
            // Both overlay tables are cleared only while mltLangFirstDLFlg is false.
            MapOverlayMultiLangDAO.deleteAll(getApplicationContext());
        }

        // 全検索
        List<RKZSearchCondition> searchCondition = new ArrayList<RKZSearchCondition>();

        // Overlays are filtered by the expiration IDs gathered by getExpirationDate, so that step
        // must have run earlier in this download.
        RKZClient.getInstance().getDataList("map_overlay", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<MapOverlayTable> tableList = new ArrayList<MapOverlayTable>();
                                List<MapOverlayMultiLangTable> multiLangtableList = new ArrayList<MapOverlayMultiLangTable>();

                                String languageCd = null;

                                if(mltDLFlg) {
                                    languageCd = localelList.get(index).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : list) {
                                    MapOverlayBaseTable table = null;
                                    MapOverlayTable table2 = null;
                                    MapOverlayMultiLangTable table3 = null;
                                    if(mltDLFlg){
                                        // The multi-language and base overlay rows share
                                        // MapOverlayBaseTable for both the expiration check and
                                        // the image download.
                                        table3 = new MapOverlayMultiLangTable(languageCd, rkzTableData);
                                        table = table3;
                                    }else{
                                        table2 = new MapOverlayTable(rkzTableData);
                                        table = table2;
                                    }

                                    // 有効期限チェック
                                    if (table.getExpiration_date() != null && !table.getExpiration_date().isEmpty()) {
                                        // An overlay with a non-empty expiration code that is not
                                        // in expirationDateIdList is dropped, with no image
                                        // download. Example: with the list holding null and A, an
                                        // overlay with code B is skipped, while one with A or with
                                        // no code is kept.
                                        if (!expirationDateIdList.contains(table.getExpiration_date())) {
                                            continue;
                                        }
                                    }

                                    // 画像ダウンロード
                                    try {
                                        // Image bytes are fetched only for overlays that pass the
                                        // expiration check.
                                        table.setImage(getBinaryData(table.getImage_url()));
                                    } catch (IOException e) {
                                        // 通信エラー
                                        networkError("getMapOverlay_getMapOverlayData_IOException");
                                        // An overlay image failure stops the chain before the
                                        // voice commands.
                                        return;
                                    }

                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // getMapOverlayTable converts the row for the selected
                                            // language's base table.
                                            tableList.add(table3.getMapOverlayTable());
                                        }
                                    } else {
                                        tableList.add(table2);
                                    }
                                }

                                if (0 < tableList.size()) {
                                    MapOverlayDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    MapOverlayMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }

                            }

                            // 音声コマンド設定取得
                            getVoiceCommand(localelList, index);
                        }
                    }).start();

                } else {
                    networkError("getMapOverlay_getMapOverlayData");
                }
            }
        });
    }


    /**
     * 音声コマンド取得
     * @param localelList
     * @param index
     */
    private void getVoiceCommand(final List<LocaleData> localelList, final int index) {
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // 音声コマンド削除
            VoiceCommandDAO.deleteAll(getApplicationContext());
            // Voice command tables are cleared only while mltLangFirstDLFlg is false; the
            // in-memory list was already cleared in startDownload.
            VoiceCommandMultiLangDAO.deleteAll(getApplicationContext());
        }

        // 全検索
        List<RKZSearchCondition> searchCondition = new ArrayList<RKZSearchCondition>();
        // Voice command rows have no downloads.
        RKZClient.getInstance().getDataList("voice_command", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                if(rkzResponseStatus.isSuccess()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && 0 < list.size()) {
                                List<VoiceCommandTable> tableList = new ArrayList<VoiceCommandTable>();
                                List<VoiceCommandMultiLangTable> multiLangtableList = new ArrayList<VoiceCommandMultiLangTable>();

                                String languageCd = null;

                                if(mltDLFlg) {
                                    languageCd = localelList.get(index).getLanguageCd();
                                }
                                for (RKZTableData rkzTableData : list) {
                                    VoiceCommandTable table = null;
                                    VoiceCommandMultiLangTable table3 = null;
                                    if(mltDLFlg){
                                        // Each row is tagged with this pass's language code in
                                        // multi-language mode.
                                        table3 = new VoiceCommandMultiLangTable(languageCd, rkzTableData);
                                    }else{
                                        table = new VoiceCommandTable(rkzTableData);
                                    }

                                    // 多言語の場合保持が必要
                                    if(mltDLFlg) {
                                        multiLangtableList.add(table3);
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCd)){
                                            // getVoiceCommandTable converts the row for the
                                            // selected language's base table.
                                            tableList.add(table3.getVoiceCommandTable());
                                        }
                                    } else {
                                        tableList.add(table);
                                    }
                                }

                                if (0 < tableList.size()) {
                                    VoiceCommandDAO.insertOrUpdate(getApplicationContext(), tableList);
                                }
                                if (0 < multiLangtableList.size()) {
                                    VoiceCommandMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangtableList);
                                }

                            }

                            // 展示取得呼び出し
                            getExhibit(localelList, index);
                        }
                    }).start();

                }else{
                    networkError("getVoiceCommand_getVoiceCommandData");
                }
            }
        });
    }

    /**
     * 展示取得
     */
    private void getExhibit(final List<LocaleData> localelList, final int index){
        // 一度目のダウンロードでない場合、データ削除
        if(!mltLangFirstDLFlg) {
            // 展示データ削除
            ExhibitDAO.deleteAll(getApplicationContext());
            // Both exhibit tables are cleared only while mltLangFirstDLFlg is false.
            ExhibitMultiLangDAO.deleteAll(getApplicationContext());
        }

        // 全検索
        List<RKZSearchCondition> searchCondition = new ArrayList<RKZSearchCondition>();

        // Handling of the exhibit response is handed to ExhibitDataListListener, which receives
        // this activity, the locale list and the index, so it can call this activity's
        // package-visible members such as getBinaryData, networkError and changeLanguage.
        RKZClient.getInstance().getDataList("exhibit", null, null, new ExhibitDataListListener(this, localelList, index));
    }

    /**
     * 次の処理へ.
     */
    public void toNext() {

        // コンテンツ更新フラグ（なし：0、あり：1）
        if (facilityTable.getContent_update_flg() != null
                && 0 != facilityTable.getContent_update_flg()
                && !StringUtil.isEmpty(facilityTable.getContent_update_date_and_time()))
        {
            // With a non-zero content update flag and a non-empty date, the facility's update date
            // is saved and the application's new-contents flag is cleared. A null flag, 0, or an
            // empty date leaves both unchanged.
            PreferenceUtil.setContentUpdateDateAndTime(getApplicationContext(), facilityTable.getContent_update_date_and_time());
            ((Musenavi)getApplication()).setBlNewContents(false);
        }

        // The data is marked as downloaded only here, after the chain has ended or the preset
        // database has been installed.
        PreferenceUtil.setDownloadedFlg(getApplicationContext(), true);

        // 再生済み作品削除
        PlayedExhibitDAO.deleteAll(getApplicationContext());

        // 再生作品リセット
        WorksDetailActivity.setKey_exhibit_code(null);

        // スキップでない場合は完了メッセージ表示
        if (!PreferenceUtil.getDownloadSkipFlg(getApplicationContext())) {
            // The completion toast is shown only for a real download; the skip path set the skip
            // flag before calling here.
            Toast.makeText(DownloadActivity.this, getString(R.string.MSG_005), Toast.LENGTH_LONG).show();
        }

        // メインアクティビティ起動中
        if (null != MainActivity.getInstance()) {
            // A running main screen is closed, so the one opened next shows the new data.
            MainActivity.getInstance().finish();
        }
        // startNextActivity checks MainActivity.getInstance again before starting a new main
        // screen.
        startNextActivity();
    }

    /**
     * enabled切り替え.
     *
     * @param value ：有効無効
     */
    public void setEnabled(boolean value) {
        // Switches the download button and the toolbar home button together. startDownload passes
        // false; the back and up handlers use the button's state to decide whether leaving is
        // allowed.
        mDownloadButton.setEnabled(value);
        getSupportActionBar().setHomeButtonEnabled(value);
    }

    /**
     * @param item：メニューアイテム
     * @return：結果
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen only while the download button is enabled; during a
                // download the event is still consumed, so nothing else happens.
                if (mDownloadButton.isEnabled()) {
                    finish();
                }
                b = true;
                break;
            default:
                // Other menu items go to the base activity.
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    /**
     * @param event：キーイベント
     * @return：キーイベントを処理したらtrue、処理しなければfalse
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are checked, so a back key-up always passes to the base dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back closes the screen only while the download button is enabled, the same
                    // rule as the up button.
                    if (mDownloadButton.isEnabled()) {
                        finish();
                    }
                    // Returning true consumes the back press even when the screen stays open, so a
                    // download cannot be left with back.
                    return true;

            }
        }
        // All other keys and actions go through the normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 次のアクティビティへ.
     */
    private void startNextActivity() {
        // A new main screen is started only when getInstance returns null at this point; in either
        // case this screen finishes.
        if (null == MainActivity.getInstance()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        finish();
    }


    final void networkError(String erroAt) {
        // Every failed request, download or locale switch in this class ends here. The label names
        // the failing step, and handling goes to connectError from BaseActivity.
        connectError();
    }

    /**
     * 画像バイナリ取得メソッド
     * @param url　画像URL
     * @return　画像ファイルバイナリ
     * @throws IOException
     * @throws URISyntaxException
     */
    private byte[] getImageBinaryData(String url) throws IOException, URISyntaxException {
        // Returns null for an empty URL. Otherwise the image is loaded as a Bitmap by ImageUtil
        // and re-encoded in the format ImageUtil picks from the URL, the same treatment
        // getFacility gives the header image.
        byte[] imageByte = null;
        if (!StringUtil.isEmpty(url)) {
            Bitmap tmpBitmap = ImageUtil.getServerImage(url);
            Bitmap.CompressFormat compressFormat =  ImageUtil.getCompressFormat(url);
            imageByte = ImageUtil.bitmapToByteArray(tmpBitmap, compressFormat);
        }
        return imageByte;
    }

    @Override
    protected void onDestroy() {
        // The fields that hold one download's state are reset when the activity is destroyed;
        // expirationDateIdList is emptied, not replaced.
        super.onDestroy();
        systemDateTime = null;
        expirationDateIdList.clear();
        message = null;
    }

    /**
     * 引数のURLからデータを取得して返却<br>
     * 取得しながらダウンロード進捗を更新する。
     *
     * @param strUrl URL
     * @return バイナリ
     */
    final byte[] getBinaryData(String strUrl) throws IOException {
        // Downloads the whole body of a URL into memory and updates the shared progress while
        // reading. Returns null for an empty URL or one that cannot be parsed as a URI; I/O errors
        // are thrown to the calling step, which then calls networkError.
        byte[] ret = null;

        // An empty or null URL means the row has no file, so null is returned with no request and
        // no progress change.
        if (StringUtil.isEmpty(strUrl)) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream bout = null;
        // Spaces become %20 before parsing, and URI.toASCIIString percent-encodes any other
        // non-ASCII characters, so a URL like "a b.png" is requested as "a%20b.png".
        try {
            // URL変換処理
            URL url = new URL(new URI(strUrl.replaceAll(" ", "%20")).toASCIIString());
            conn = (HttpURLConnection) url.openConnection();
            // The connection is opened without a timeout being set here, so the library's default
            // applies.
            conn.connect();
            // InputStream、ByteArrayOutputStream取得
            is = conn.getInputStream();
            bout = new ByteArrayOutputStream();
            // 読み取り用bufferを作成
            byte[] buffer = new byte[4096];
            int length = 0;
            // 合計サイズ未設定の場合は1.0
            double usSumFileSize = 1.0;
            // sumFileSize is in megabytes; without it the divisor stays 1.0, so any byte read
            // gives 99 percent or more and the display shows 100.
            if (null != sumFileSize) {
                // Example: a total of 50 converts to 52,428,800 bytes.
                usSumFileSize = sumFileSize * 1024.0 * 1024.0;
            }
            // read returns -1 at end of stream; each other result is added to the running total
            // before the chunk is written.
            while (-1 != (length = is.read(buffer))) {
                // nowFileSize is a field and accumulates over every file fetched by this activity,
                // so the percentage covers the whole download, not one file.
                nowFileSize += length;
                if (0 < nowFileSize) {
                    // Example: with a 50 megabyte total and 26,214,400 bytes read so far, the
                    // result is 50 percent.
                    final int nowLoadingCount = (int) (nowFileSize * 100f / usSumFileSize);
                    // Values of 99 and up are shown as 100, so a total a little below the real
                    // size still ends on 100 percent rather than overshooting.
                    final int count = (99 <= nowLoadingCount) ? 100 : nowLoadingCount;
                    final String text = String.valueOf(count) + "％";
                    mDownloadProgressBar.setProgress(count);
                    // The percentage text is a TextView, so it is updated through HANDLER on the
                    // UI thread, not from the download thread.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadText.setText(text);
                        }
                    });
                    // A chunk is written only when the running total is positive, which holds
                    // after the first non-empty chunk.
                    bout.write(buffer, 0, length);
                }
            }
            // バイナリ追加
            ret = bout.toByteArray();
        } catch (URISyntaxException e) {
            // A URL that cannot be parsed is only logged; ret stays null, so the caller stores a
            // null file as if no URL had been given.
            e.printStackTrace();
        } finally {
            // The output buffer, input stream and connection are closed in the finally block
            // whether the read succeeded or threw, and close errors are ignored.
            if (null != bout) {
                try {
                    bout.close();
                    bout = null;
                } catch (IOException e) {
                }
            }
            if (null != is) {
                try {
                    is.close();
                    is = null;
                } catch (IOException e) {
                }
            }
            if (null != conn) {
                // disconnect releases the HTTP connection after its stream is closed.
                conn.disconnect();
            }
        }
        // The array holds every byte read, or null if the URL could not be parsed.
        return ret;
    }

    /**
     * SQLCipher初期化.
     */
    private void InitializeSQLCipher() {

        // SQLCipher初期化
        SQLiteDatabase.loadLibs(this);

        // 念のためデータベースを削除
        File databaseFile = getDatabasePath("musenavi.db");
        // Whatever sits at the musenavi.db path is removed before a new key is made, since a
        // database encrypted under an earlier key could not be opened with the new one.
        databaseFile.mkdirs();
        databaseFile.delete();

        // SQLCipher用暗号KEY文字列の作成
        SecureRandom random = new SecureRandom();
        // A new 32-byte random key is made for each download using SecureRandom.
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        // The random bytes are turned into a string by HexUtil, and that string is stored as the
        // database key in preferences.
        String dbKey = HexUtil.byte2Str(bytes);

        // 暗号KEYを保存
        PreferenceUtil.setDBKey(getApplicationContext(),dbKey);
    }
}
