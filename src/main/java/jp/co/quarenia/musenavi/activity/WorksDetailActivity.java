/*
 * Shows one exhibit's detail screen (title, images, author, dates, description, map and movie
 * links) and controls its audio guide, which SoundService plays while this activity hands its seek
 * bar, play icon and time views to SoundService's static setters. When the exhibit names a
 * voice-protect spot, playback is locked until a beacon scan hears that spot's beacon at or above
 * its RSSI threshold, and a timer relocks it after the facility's cancel time. The scan uses one
 * of three receivers, chosen by the facility's beacon type string. In theater mode, beacons tied
 * to theater schedules choose the audio and its start offset, so playback follows a running
 * performance. Static fields carry the current exhibit, play state and duration across instances,
 * so reopening the same exhibit reattaches to audio that is still playing instead of reloading it;
 * scanning runs between onResume and onPause.
 */
package jp.co.quarenia.musenavi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidpagecontrol.PageControl;
import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.adapter.PhotoPagerAdapter;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.bluetoothlelib.BeaconWatcher;
import jp.co.quarenia.musenavi.bluetoothlelib.BluetusBleReceive;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.ExpirationDateDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsDAO;
import jp.co.quarenia.musenavi.dao.TheaterDAO;
import jp.co.quarenia.musenavi.dao.TheaterScheduleDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleTable;
import jp.co.quarenia.musenavi.entity.TheaterTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.quarenia.musenavi.listener.SoundEndListener;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DrawableUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.view.FixedAspectFrameLayout;
import jp.co.quarenia.musenavi.view.PhotoViewPager;
import jp.co.quarenia.musenavi.view.ScrollTextView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 作品詳細画面アクティビティ.
 */
public class WorksDetailActivity extends BaseActivity implements IBEACONETSReceiver {

    /** 作者詳細画面識別用Request Code */
    private static final int REQUEST_AUTHOR_DETAIL = 2;

    /** Permissionリクエストコード：アクセス位置情報 */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    /** 表示中のインスタンス. */
    private static WorksDetailActivity instance = null;

    // 演劇再生位置の補正時間（ms）
    private static final int THEATER_ADJUSTMENT_TIME = 2000;

    /**
     * True while this screen treats the audio as playing. reStartSound and setTheaterPlayInfo set
     * it; pausing, relocking and opening a movie clear it. Being static, it survives into the next
     * instance, where setPlayInfo reads it to choose the play or pause icon.
     */
    public static boolean key_play_flg;

    /**
     * Code of the exhibit whose audio SoundService was last set up for. setPlayInfo and
     * initTheaterInfo compare it with the shown exhibit: equal means rebind to the running player,
     * different means stop the service. removePlayHistory nulls it, so the next visit counts as a
     * new exhibit.
     */
    private static String key_exhibit_code;

    /**
     * Theater mode only: records that the user wants playback. catchTheaterBeacon resumes a paused
     * player only while this is true. onClickPlay and setTheaterPlayInfo set it; pausing and
     * setTheaterBeacon clear it.
     */
    public static boolean wait_play_flg = false;

    /**
     * True when the shown exhibit has a theater code. It sends scanning to the iBeacon watcher
     * over the theater beacon list and routes detections to catchTheaterBeacon. It also makes the
     * play button only arm waiting instead of starting audio.
     */
    public static boolean theater_mode_flg = false;

    /**
     * True while the theater message replaces the play button, seek bar and end time;
     * showTheaterMessage takes it as its argument. It turns false once theater audio starts and
     * true again when the performance offset passes the end of the audio.
     */
    public static boolean theater_msg_flg = false;

    /**
     * Lower-case UUID of the theater beacon whose contents were last loaded. A detection with
     * another UUID reloads audio; the same UUID only keeps the running player in step.
     * initTheaterInfo empties it unless it rebinds to audio that is still playing.
     */
    public static String  last_uuid = "";

    /** テンポラリmp3ファイル */
    private static File    tempMp3;
    /**
     * File.createTempFile puts random digits between this prefix and the suffix below. The suffix
     * has no dot, so files in the cache dir are named like temp123456mp3.
     */
    private static String  TEMP_FILE_NAME = "temp";
    private static String  FILE_EXTENSION = "mp3";

    /** BEACONETS用 Bluetooth有効化インテントのリクエストコード */
    private static final int REQUEST_ENABLE_BT = 1;

    /** 一時停止時間（ms）. */
    public static int pauseTime;

    /** 出品情報. */
    private static ExhibitTable exhibitTable;

    /** 再生時間（文字列）. */
    private static String playTime;

    /** 音声ファイルの再生時間（ミリ）. */
    private static int milliSeconds;

    /** 自動再生フラグ. */
    public static boolean audioAutoPlayFlg = false;

    /** 再生完了時ファイル監視フラグ. */
    public static boolean soundEndExitFlg = false;

    /**
     * Set by catchTheaterBeacon for a newly heard UUID before it posts setTheaterPlayInfo, which
     * reads the voice bytes from it.
     */
    private static TheaterContentsTable theaterContentsTable;

    /**
     * Returns the screen set in onCreate, or null once it has finished; onCreate finishes any
     * earlier instance, so at most one is registered.
     */
    public static WorksDetailActivity getInstance() {
        return instance;
    }

    /**
     * Must be called before the activity starts, because init finishes the screen at once when
     * this static value is null. The value stays set after the screen closes.
     */
    public static void setExhibitTable(ExhibitTable exhibitTable) {
        WorksDetailActivity.exhibitTable = exhibitTable;
    }

    /**
     * Changes which exhibit setPlayInfo and initTheaterInfo treat as already loaded into
     * SoundService.
     */
    public static void setKey_exhibit_code(String key_exhibit_code) {
        WorksDetailActivity.key_exhibit_code = key_exhibit_code;
    }

    /**
     * True while playback is unlocked. It starts true, so exhibits without a voice-protect spot
     * play freely. setPlayInfo turns it false when a spot gates audio that is not already playing,
     * beaconFound turns it true, and voiceProtectCancelFlagOff turns it false again. While it is
     * false, onClickPlay and onClickMovieButton show message 0006.
     */
    private boolean voiceProtectCancelFlag = true;

    /**
     * Used instead of mWebView when fallback is true; it shows the HTML description through
     * Html.fromHtml.
     */
    @Bind(R.id.fallback_web_view)
    TextView fallbackWebView;
    @Bind(R.id.image_frame)
    FixedAspectFrameLayout imageFrame;
    @Bind(R.id.image_separator)
    View imageSeparator;
    @Bind(R.id.image_toolbar_layout)
    LinearLayout imageToolbarLayout;
    @Bind(R.id.image_toolbar_right_layout)
    LinearLayout imageToolbarRightLayout;
    @Bind(R.id.image_toolbar_separator)
    View imageToolbarSeparator;
    @Bind(R.id.indicator_view)
    PageControl indicatorView;
    @Bind(R.id.left_button)
    RelativeLayout leftButton;
    @Bind(R.id.minus_button)
    RelativeLayout minusButton;
    @Bind(R.id.plus_button)
    RelativeLayout plusButton;
    @Bind(R.id.right_button)
    RelativeLayout rightButton;
    /**
     * Holds the images when the zoom flag is on or there are two or more images; a single image
     * without zoom goes to mImageView instead.
     */
    @Bind(R.id.view_pager)
    PhotoViewPager viewPager;
    @Bind(R.id.exhibit_name_text)
    TextView mExhibitNameText;
    @Bind(R.id.movie_button)
    Button mMovieButton;
    @Bind(R.id.image_view)
    ImageView mImageView;
    @Bind(R.id.layout_button_map)
    RelativeLayout mlayoutButtonMap;
    @Bind(R.id.author_title)
    TextView mAuthorTitle;
    @Bind(R.id.audioTextScrollView)
    HorizontalScrollView mAudioTextScrollView;
    /**
     * Scrolling audio text. It is handed to SoundService during playback and kept hidden while
     * playback is locked or hearing-limited.
     */
    @Bind(R.id.textScrollView)
    ScrollTextView mTextScrollView;
    @Bind(R.id.production_text)
    TextView mProductionText;
    @Bind(R.id.mate_tech_text)
    TextView mMateTechText;
    @Bind(R.id.description_text)
    TextView mDescriptionText;
    @Bind(R.id.web_view)
    WebView mWebView;
    @Bind(R.id.tool_bar)
    Toolbar mToolBar;
    @Bind(R.id.author_name_text)
    TextView mAuthorNameText;
    @Bind(R.id.year_text)
    TextView mYearText;
    @Bind(R.id.currentPlayTime)
    TextView mCurrentPlayTime;
    @Bind(R.id.playEndTime)
    TextView mPlayEndTime;
    /**
     * Its max is the audio duration in ms, so progress is a play position in ms.
     */
    @Bind(R.id.seekBar)
    SeekBar mSeekBar;
    @Bind(R.id.theaterMsg)
    TextView mTheaterMsg;
    @Bind(R.id.explanation_button)
    Button mExplanationButton;
    @Bind(R.id.play_button)
    RelativeLayout mPlayButton;
    @Bind(R.id.play_icon)
    FontAwesomeText mPlayIcon;
    @Bind(R.id.authorLayout)
    LinearLayout mAuthorLayout;
    @Bind(R.id.audioTextLayout)
    LinearLayout mAudioTextLayout;
    @Bind(R.id.playRelative)
    RelativeLayout mPlayRelative;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    @Bind(R.id.title_separator)
    View titleSeparator;
    @Bind(R.id.author_separator)
    View mAuthorSeparator;
    @Bind(R.id.production_title)
    TextView mProductionTitle;
    @Bind(R.id.production_separator)
    View mProductionSeparator;
    @Bind(R.id.mate_tech_title)
    TextView mMateTechTitle;
    @Bind(R.id.mate_tech_separator)
    View mMateTechSeparator;
    @Bind(R.id.line)
    View mLine;

    /**
     * Public getters for the play icon, seek bar and current-time view, the same views this class
     * hands to SoundService.
     */
    public FontAwesomeText getMPlayIcon() {
        return mPlayIcon;
    }

    public SeekBar getMSeekBar() {
        return mSeekBar;
    }

    public TextView getMCurrentPlayTime() {
        return mCurrentPlayTime;
    }

    /**
     * Set just before this class stops a running player, for another exhibit or for new theater
     * contents.
     */
    boolean pauseFlg = false;

    /** 再生時間表示用フォーマット. */
    SimpleDateFormat sdf = CalendarUtil.getPlayTimeFormat(0);

    /** 施設情報. */
    FacilityTable facilityTable;

    /** Beacon情報（一般エリア）. */
    private BeaconTable beacon;

    /** Beacon情報（演劇モード）. */
    private List<BeaconTable> theaterBeaconList = new ArrayList<>();

    /**
     * Maps each theater beacon's lower-case ID to its schedule; it is filled in setTheaterBeacon,
     * and catchTheaterBeacon ignores beacons with no entry.
     */
    private Map<String, TheaterScheduleTable> theaterMap = new HashMap<>();

    /** Spot情報. */
    private SpotTable spotTable;

    /** 作品詳細アクティビティの初回表示か. */
    private boolean startBeaconFirst = true;

    /**
     * Set by setPlayInfo when the screen reopens on a gated exhibit whose audio is still playing;
     * startSearch then rearms the relock timer on the first resume instead of scanning.
     */
    private boolean reloadFlg = false;

    /** 再ID対Runnable */
    private Runnable voiceProtectRunnable = null;

    private TimerTask voiceProtectCancelTimerTask = null;

    /** 演劇モード時の演劇スケジュールリスト */
    private List<TheaterScheduleTable> theaterScheduleList;

    /** 演目選択ダイアログの選択位置 */
    private int mSelectedItems = 0;

    /** 作者詳細画面遷移フラグ（解説ボタン）. */
    boolean authorDetailOpenFlg = false;

    /** 即時再生フラグ. */
    private boolean playNowFlg = false;

    /**
     * setExhibitInfo reads fallback only during init, so this must be called before onCreate runs
     * for the choice to take effect.
     */
    protected void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    private boolean fallback = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing the older screen first keeps a single detail screen; its finish nulls
        // instance, which is then set to this one.
        if (instance != null && !instance.isFinishing()) {
            instance.finish();
        }
        instance = this;
        setContentView(R.layout.activity_works_detail);
        ButterKnife.bind(this);

        Musenavi application = (Musenavi) getApplication();
        // Fetches the system date when none is stored; onClickPlay uses the device date while it
        // stays empty.
        if (StringUtil.isEmpty(application.getSystemDate())) {
            application.updateSystemDate();
        }

        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                stopSearch();
                startSearch();
            }
        } else {
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void init() {

        setSupportActionBar(mToolBar);
        // With no exhibit there is nothing to show, so the screen closes before any lookup.
        if (exhibitTable == null) {
            finish();
            return;
        }
        // The toolbar uses name_title, which is separate from the name shown in the body.
        getSupportActionBar().setTitle(exhibitTable.getName_title());
        setSupportActionBarDisplayHomeAsUpEnabled();

        // 施設情報取得
        facilityTable = FacilityDAO.selectAll(getApplicationContext()).get(0);

        // 出品情報表示
        getExhibitDetail();

        // ACCESS_COARSE_LOCATIONのPermission確認
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 未許可であればリクエスト
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_COARSE_LOCATION);
        }

        // SeekBarの色を上書き
        DrawableUtil.overwiteSeekBarTint(mSeekBar, this);
    }

    /**
     * 出品情報画面　情報表示処理.
     */
    private void getExhibitDetail(){

        // 出品情報が無い場合
        if (exhibitTable == null) {
            finish();
        } else {
            // Used unchanged when the exhibit has no author ID; setExhibitInfo shows the author
            // block only if the code is non-empty.
            AuthorTable authorTable = new AuthorTable();
            if (!StringUtil.isEmpty(exhibitTable.getAuthor_id())) {
                authorTable = AuthorDAO.selectByCode(getApplicationContext(), exhibitTable.getAuthor_id());
            }
            setExhibitInfo(exhibitTable, authorTable);
        }
    }

    /**
     * Fills each section and hides those without data. count tallies the shown sections (title,
     * images, author, production date, material, plain description) and decides whether the
     * description line stays. blSepInvisible lets only one separator be hidden when the image
     * toolbar separator is showing and there is no movie URL. The first present section among
     * author, production and material loses its separator; if none does, mLine is hidden at the
     * end.
     */
    private void setExhibitInfo(final ExhibitTable exhibitTable, final AuthorTable authorTable) {
        int count = 0;
        boolean blSepInvisible = false;

        // 標題
        if (!StringUtil.isEmpty(exhibitTable.getName())) {
            mExhibitNameText.setText(exhibitTable.getName());
            count++;
        } else {
            mExhibitNameText.setVisibility(View.GONE);
            titleSeparator.setVisibility(View.GONE);
        }

        // 作品画像
        final List<Bitmap> bitmapList = new ArrayList<>();
        // Up to six images are taken in order; null slots are skipped, so the list has no gaps.
        if (exhibitTable.getImage() != null) {
            bitmapList.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage()));
        }
        if (exhibitTable.getImage2() != null) {
            bitmapList.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage2()));
        }
        if (exhibitTable.getImage3() != null) {
            bitmapList.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage3()));
        }
        if (exhibitTable.getImage4() != null) {
            bitmapList.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage4()));
        }
        if (exhibitTable.getImage5() != null) {
            bitmapList.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage5()));
        }
        if (exhibitTable.getImage6() != null) {
            bitmapList.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage6()));
        }

        // 画像
        if (bitmapList.size() == 0) {
            mImageView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            imageToolbarLayout.setVisibility(View.GONE);
            imageFrame.setVisibility(View.GONE);
            imageSeparator.setVisibility(View.GONE);
            imageToolbarSeparator.setVisibility(View.GONE);
        } else {

            // One image: no arrows or page indicator. With the facility's zoom flag at 1 the image
            // goes into the pager, so PhotoView zoom and the plus and minus buttons work.
            // Otherwise it is shown in the plain ImageView, and the pager and toolbar are hidden.
            if (bitmapList.size() == 1) {
                imageSeparator.setVisibility(View.GONE);
                indicatorView.setVisibility(View.INVISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);

                if (facilityTable.getExhibit_img_zoom_flg() != null && facilityTable.getExhibit_img_zoom_flg() == 1) {
                    mImageView.setVisibility(View.GONE);

                    viewPager.setScrollView(scrollView);
                    viewPager.addOnPageChangeListener(onPageChangeListener);

                    imageToolbarRightLayout.setVisibility(View.VISIBLE);

                    // アダプタ設定
                    PhotoPagerAdapter adapter = new PhotoPagerAdapter(bitmapList.toArray(new Bitmap[0]), true);
                    // Every gesture listener registered here calls
                    // requestDisallowInterceptTouchEventForPhotoView.
                    adapter.setOnMatrixChangedListener(new MatrixChangedListener());
                    adapter.setOnLongClickListener(new LongClickListener());
                    adapter.setOnPhotoTapListener(new PhotoTapListener());
                    adapter.setOnViewTapListener(new ViewTapListener());
                    adapter.setOnDoubleTapListener(new DoubleTapListener());
                    adapter.setOnScaleChangeListener(new ScaleChangeListener());
                    adapter.setOnSingleFlingListener(new SingleFlingListener());
                    viewPager.setAdapter(adapter);
                } else {
                    imageFrame.setVisibility(View.GONE);
                    mImageView.setImageBitmap(bitmapList.get(0));
                    viewPager.setVisibility(View.GONE);
                    imageToolbarRightLayout.setVisibility(View.GONE);
                    imageToolbarLayout.setVisibility(View.GONE);
                    imageToolbarSeparator.setVisibility(View.GONE);
                }
            } else {
                // Two or more images always use the pager. It starts on page 0, so the left arrow
                // starts hidden and appears after paging.
                mImageView.setVisibility(View.GONE);

                // アダプタ設定
                viewPager.setScrollView(scrollView);
                viewPager.addOnPageChangeListener(onPageChangeListener);

                leftButton.setVisibility(View.GONE);

                if (facilityTable.getExhibit_img_zoom_flg() != null && facilityTable.getExhibit_img_zoom_flg() == 1) {
                    imageToolbarRightLayout.setVisibility(View.VISIBLE);

                    PhotoPagerAdapter adapter = new PhotoPagerAdapter(bitmapList.toArray(new Bitmap[0]), true);
                    adapter.setOnMatrixChangedListener(new MatrixChangedListener());
                    adapter.setOnLongClickListener(new LongClickListener());
                    adapter.setOnPhotoTapListener(new PhotoTapListener());
                    adapter.setOnViewTapListener(new ViewTapListener());
                    adapter.setOnDoubleTapListener(new DoubleTapListener());
                    adapter.setOnScaleChangeListener(new ScaleChangeListener());
                    adapter.setOnSingleFlingListener(new SingleFlingListener());
                    viewPager.setAdapter(adapter);
                } else {
                    imageToolbarRightLayout.setVisibility(View.GONE);
                    // Without zoom the adapter is built with false and gets no gesture listeners.
                    final PhotoPagerAdapter adapter = new PhotoPagerAdapter(bitmapList.toArray(new Bitmap[0]), false);
                    viewPager.setAdapter(adapter);
                }

                // The indicator follows the pager from page 0 and does not react to clicks.
                indicatorView.setPosition(0);
                indicatorView.setVisibility(View.VISIBLE);
                indicatorView.setViewPager(viewPager);
                indicatorView.setClickable(false);
            }
            count++;
        }

        // 解説・著者情報
        if (!StringUtil.isEmpty(authorTable.getCode())) {
            mExplanationButton.setTag(authorTable);
            mAuthorTitle.setText(getString(R.string.activity_works_authorName).replace("：", "").replace(":", ""));
            mAuthorNameText.setText(authorTable.getName());
            mExplanationButton.setVisibility(View.VISIBLE);

            // The years line is hidden only when both years are null; a missing one leaves its
            // side empty, e.g. birth 1850 and no death shows （1850 - ）.
            if ((authorTable.getYear_of_birth() == null) && (authorTable.getYear_of_death() == null)) {
                mYearText.setVisibility(View.GONE);
            } else {
                String birth = "";
                String death = "";
                if (authorTable.getYear_of_birth() != null) {
                    birth = authorTable.getYear_of_birth().toString();
                }
                if (authorTable.getYear_of_death() != null) {
                    death = authorTable.getYear_of_death().toString();
                }
                mYearText.setText("（" + birth + " - " + death + "）");
            }

            // With the image toolbar separator showing and no movie URL, the author separator is
            // hidden, and blSepInvisible stops later sections from hiding theirs.
            if (imageToolbarSeparator.getVisibility() == View.VISIBLE && StringUtil.isEmpty(exhibitTable.getMovie_url())) {
                mAuthorSeparator.setVisibility(View.GONE);
                blSepInvisible = true;
            }
            count++;
        } else {
            mAuthorSeparator.setVisibility(View.GONE);
            mAuthorLayout.setVisibility(View.GONE);
        }

        // 制作年
        if (!StringUtil.isEmpty(exhibitTable.getProduction_date())) {
            mProductionTitle.setText(getString(R.string.activity_works_production).replace("：", "").replace(":", ""));
            mProductionText.setText(exhibitTable.getProduction_date());

            // Runs only if the author section did not already hide its separator.
            if (blSepInvisible == false) {
                if (imageToolbarSeparator.getVisibility() == View.VISIBLE && StringUtil.isEmpty(exhibitTable.getMovie_url())) {
                    mProductionSeparator.setVisibility(View.GONE);
                    blSepInvisible = true;
                }
            }
            count++;
        } else {
            mProductionSeparator.setVisibility(View.GONE);
            mProductionTitle.setVisibility(View.GONE);
            mProductionText.setVisibility(View.GONE);
        }

        // 材質・技法
        if (!StringUtil.isEmpty(exhibitTable.getMate_tech())) {
            mMateTechTitle.setText(getString(R.string.activity_works_mate_tech).replace("：", "").replace(":", ""));
            mMateTechText.setText(exhibitTable.getMate_tech());

            // Same rule as above: this separator is hidden only if neither earlier section hid
            // one.
            if (blSepInvisible == false) {
                if (imageToolbarSeparator.getVisibility() == View.VISIBLE && StringUtil.isEmpty(exhibitTable.getMovie_url())) {
                    mMateTechSeparator.setVisibility(View.GONE);
                    blSepInvisible = true;
                }
            }
            count++;
        } else {
            mMateTechSeparator.setVisibility(View.GONE);
            mMateTechTitle.setVisibility(View.GONE);
            mMateTechText.setVisibility(View.GONE);
        }

        // 説明
        mLine.setVisibility(View.GONE);
        // mLine, hidden just above, returns only if a plain or HTML description exists; count
        // rises for the plain one only.
        if (!StringUtil.isEmpty(exhibitTable.getDescription())) {
            mLine.setVisibility(View.VISIBLE);
            mDescriptionText.setText(exhibitTable.getDescription());
            count++;
        } else {
            mDescriptionText.setVisibility(View.GONE);
        }

        // 説明HTML
        if (!StringUtil.isEmpty(exhibitTable.getDescript_html())) {
            mLine.setVisibility(View.VISIBLE);
            // fallback renders the HTML through a TextView. Otherwise the WebView loads it with no
            // base URL, a transparent background and a software layer, and from Lollipop on it
            // allows mixed content.
            if (fallback) {
                fallbackWebView.setVisibility(View.VISIBLE);
                fallbackWebView.setText(Html.fromHtml(exhibitTable.getDescript_html()));
            } else {
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadDataWithBaseURL(null, exhibitTable.getDescript_html(), "text/html", "UTF-8", null);
                mWebView.setBackgroundColor(Color.TRANSPARENT);

                // ソフトウェアレンダリングを使用する
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
            }
        }

        // With no section shown the line is hidden. Otherwise, if no separator was hidden yet
        // under the toolbar-and-no-movie rule, the line itself is hidden instead.
        if (count == 0) {
            mLine.setVisibility(View.GONE);
        } else {
            if (blSepInvisible == false) {
                if (imageToolbarSeparator.getVisibility() == View.VISIBLE && StringUtil.isEmpty(exhibitTable.getMovie_url())) {
                    mLine.setVisibility(View.GONE);
                }
            }
        }

        // 地図へボタン
        setButtonMap();

        // 視聴情報
        if (!StringUtil.isEmpty(exhibitTable.getTheater())) {
            // A theater code switches to theater mode, where beacons choose the audio; otherwise
            // the normal audio setup runs.
            initTheaterInfo();
        } else {
            // Normal mode clears both theater flags, so showTheaterMessage(false) shows the play
            // controls.
            mTextScrollView.setVisibility(View.INVISIBLE);
            theater_mode_flg = false;
            theater_msg_flg = false;
            showTheaterMessage(theater_msg_flg);

            if (!StringUtil.isEmpty(exhibitTable.getVoice_text()) && exhibitTable.getVoice_file(getApplicationContext()) != null) {
                // Returning true consumes every touch, so the audio text cannot be scrolled by
                // hand; the view is handed to mTextScrollView instead.
                mAudioTextScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                    return true;
                    }
                });
                mTextScrollView.setHorizontalScrollView(mAudioTextScrollView);
                mTextScrollView.setText(exhibitTable.getVoice_text());
            } else {
                // Without both voice text and a voice file, the audio text row is removed.
                mAudioTextLayout.setVisibility(View.GONE);
            }

            if (PreferenceUtil.getListeningFlg(getApplicationContext())) {
                mTextScrollView.setVisibility(View.VISIBLE);
            }

            setPlayInfo();
        }

        // 動画ボタン
        if (!StringUtil.isEmpty(exhibitTable.getMovie_url())) {
            mMovieButton.setVisibility(View.VISIBLE);
        } else {
            mMovieButton.setVisibility(View.GONE);
        }

        // Recorded after both branches, so the exhibit is stored even when setPlayInfo returns
        // early for a hearing-limited exhibit.
        key_exhibit_code = exhibitTable.getCode();

        // Without the listening flag the end time stays invisible.
        if (!PreferenceUtil.getListeningFlg(getApplicationContext())) {
            mPlayEndTime.setVisibility(View.INVISIBLE);
        }

        // リソース設定により作品説明文の区切り線を非表示
        if (getResources().getBoolean(R.bool.art_detail_descript_separator_disabled)) {
            mLine.setVisibility(View.GONE);
        }
    }

    /**
     * Enters theater mode. If SoundService is playing another exhibit, it is stopped. If it is
     * playing this one, the views are rebound, the pause icon is shown, the message is hidden and
     * last_uuid is kept, so the same beacon does not reload the audio. The theater's schedules are
     * then loaded. With multi_play_flg at 1 the user picks one in a dialog that cannot be
     * dismissed, and its buttons run setTheaterBeacon; otherwise it runs at once.
     */
    private void initTheaterInfo() {
        theater_mode_flg = true;
        theater_msg_flg = true;

        boolean recreatedFlg = false;

        if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class)) {
            if (SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying()) {
                 if (!exhibitTable.getCode().equals(key_exhibit_code)) {
                     Intent intent = new Intent(getApplicationContext(), SoundService.class);
                     pauseFlg = true;
                     stopService(intent);
                 } else {
                     theater_msg_flg = false;

                     // 再生時間設定
                     SoundService.setSeekBar(mSeekBar);

                     // 再生ボタン設定
                     SoundService.setPlayIcon(mPlayIcon);

                     // プレイ時間設定
                     SoundService.setMCurrentPlayTime(mCurrentPlayTime);
                     mPlayIcon.setIcon("fa-pause");

                     // サウンド終了リスナ設定
                     SoundService.setSoundEndListener(soundEndListener);
                     // milliSeconds is static and still holds the duration from the last probe.
                     mSeekBar.setMax(milliSeconds);
                     recreatedFlg = true;
                 }
            }
        }

        if(!recreatedFlg) {
            last_uuid = "";
        }

        theaterBeaconList = new ArrayList<>();
        theaterScheduleList = TheaterScheduleDAO.select(getApplicationContext(), exhibitTable.getTheater());
        TheaterTable theater = TheaterDAO.selectByCode(getApplicationContext(),exhibitTable.getTheater());

        // 複数演目の選択に対応する場合
        if (theater.getMulti_play_flg() == 1) {
            ArrayList<String> theaterNameList = new ArrayList<>();
            for (TheaterScheduleTable theaterSchedule : theaterScheduleList) {
                theaterNameList.add(theaterSchedule.getName());
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.MyDialogFragmentStyle);
            alert.setTitle(getString(R.string.MSG_030));

            // アイテム選択
            alert.setSingleChoiceItems(theaterNameList.toArray(new String[0]), 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Index into theaterScheduleList; it starts at 0, matching the preselected
                    // item.
                    mSelectedItems = item;
                }
            });

            alert.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK narrows the list to the chosen schedule, so only that schedule's beacon
                    // is watched.
                    TheaterScheduleTable theaterScheduleTable = theaterScheduleList.get(mSelectedItems);
                    theaterScheduleList.clear();
                    theaterScheduleList.add(theaterScheduleTable);

                    setTheaterBeacon();
                }
            });

            alert.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which){
                    // Cancel empties the list, so setTheaterBeacon registers no beacons and
                    // changes no message.
                    theaterScheduleList.clear();
                    setTheaterBeacon();
                }
            });
            alert.setCancelable(false);
            alert.show();
        } else {
            setTheaterBeacon();
        }
    }

    /**
     * Resolves each schedule to its spot and beacon and fills theaterBeaconList and theaterMap.
     * Without the listening flag it only shows MSG_017. With it, it shows MSG_018, locks the seek
     * bar, stops any running search and starts the iBeacon watcher. initIBeacon builds that
     * watcher only if none exists yet. A null or empty list does nothing.
     */
    private void setTheaterBeacon() {
        if (theaterScheduleList != null && !theaterScheduleList.isEmpty()) {
            for (TheaterScheduleTable theaterScheTable : theaterScheduleList) {
                SpotTable spot = SpotDAO.selectByCode(getApplicationContext(), theaterScheTable.getSpot());
                BeaconTable beacon = BeaconDAO.selectByCode(getApplicationContext(), spot.getBeacon());
                theaterBeaconList.add(beacon);

                // catchTheaterBeacon looks the key up with beacon.getUuid().toString(), which is
                // lower case.
                theaterMap.put(beacon.getBeacon_id().toLowerCase(),theaterScheTable);
            }

            if (!PreferenceUtil.getListeningFlg(getApplicationContext())) {
                mTheaterMsg.setText(getString(R.string.MSG_017));
                showTheaterMessage(theater_msg_flg);
            } else {
                mTheaterMsg.setText(getString(R.string.MSG_018));
                mSeekBar.setEnabled(false);
                showTheaterMessage(theater_msg_flg);

                if (running) {
                    stopSearch();
                }
                // 再度演劇Beaconスタート
                initIBeacon();
                wait_play_flg = false;
            }
        }
    }

    /**
     * Prepares normal-mode audio. audioSetupFlg stays true unless SoundService already runs a
     * player for this same exhibit, in which case the views are rebound instead, or the exhibit
     * has no voice file. Beacon gating and auto-play are decided next. The setup at the end writes
     * the voice bytes to a temp mp3, probes the duration, and registers the views with
     * SoundService 100 ms later; playNowFlg makes that step start playback.
     */
    private void setPlayInfo() {
        boolean audioSetupFlg = true;
        playNowFlg = false;
        if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class)) {
            if (SoundService.mediaPlayer != null) {
                // Audio left from another exhibit is stopped before this one is set up.
                if (!exhibitTable.getCode().equals(key_exhibit_code)) {
                    Intent intent = new Intent(getApplicationContext(), SoundService.class);
                    stopService(intent);
                } else {
                    // 再生時間設定
                    SoundService.setSeekBar(mSeekBar);

                    // 再生ボタン設定
                    SoundService.setPlayIcon(mPlayIcon);

                    // プレイ時間設定
                    SoundService.setMCurrentPlayTime(mCurrentPlayTime);
                    if (!StringUtil.isEmpty(exhibitTable.getVoice_text()) && exhibitTable.getVoice_file(getApplicationContext()) != null) {
                        SoundService.setMScrollTextView(mTextScrollView);
                        mTextScrollView.setRndDuration(SoundService.fileLength);
                        // The text resumes at the played fraction of the file, e.g. 30000 of
                        // 120000 ms gives 0.25.
                        mTextScrollView.updateMXPaused((float) (1.0 * SoundService.mediaPlayer.getCurrentPosition() / SoundService.mediaPlayer.getDuration()));
                        if (SoundService.mediaPlayer.isPlaying()) {
                            mTextScrollView.restartScroll();
                        } else {
                            // When paused, the scroll offset saved in SoundService is restored 100
                            // ms later and the text is shown.
                            HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAudioTextScrollView.scrollTo(SoundService.pausedScrollPosition, 0);
                                    mTextScrollView.setVisibility(View.VISIBLE);
                                }
                            }, 100);
                        }
                    }

                    if (key_play_flg) {
                        mPlayIcon.setIcon("fa-pause");
                    } else {
                        mPlayIcon.setIcon("fa-play");
                    }
                    audioSetupFlg = false;
                }
            }
        }

        if (exhibitTable.getVoice_file(getApplicationContext()) != null) {
            // サウンド終了リスナ設定
            SoundService.setSoundEndListener(soundEndListener);

            // A hearing-limited exhibit without the listening flag returns here, before the
            // duration setup and before key_exhibit_code is updated; pressing play then shows
            // message 0007.
            if (exhibitTable.getHearing_limit() != null && exhibitTable.getHearing_limit() == 1 && !PreferenceUtil.getListeningFlg(getApplicationContext())) {
                mTextScrollView.setVisibility(View.INVISIBLE);
                return;
            }
            // ビーコン制御有りか、無しか判定
            if (!StringUtil.isEmpty(exhibitTable.getVoice_protect_cancel_spot_id())) {
                if (key_exhibit_code != null && key_exhibit_code.equals(exhibitTable.getCode()) && SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying()) {
                    reloadFlg = true;
                } else {
                    mTextScrollView.setVisibility(View.INVISIBLE);
                    voiceProtectCancelFlag = false;
                }
                if (PreferenceUtil.getListeningFlg(getApplicationContext())) {
                    initBeacon();
                }
            } else {
                // ビーコン制御なし
                if (audioAutoPlayFlg) {
                    if (!exhibitTable.getCode().equals(key_exhibit_code)) {
                        if (SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying()) {
                            SoundService.mediaPlayer.stop();
                        }
                        playNowFlg = true;
                    } else if (SoundService.mediaPlayer == null || !SoundService.mediaPlayer.isPlaying()) {
                        // 同じ作品でMediaPlayerが存在しない又は再生が完了している場合
                        playNowFlg = true;
                        audioSetupFlg = true;
                    }
                    audioAutoPlayFlg = false;
                }
            }
        } else {
            // No voice file: the play controls and text are hidden, and audio left from a
            // different exhibit is stopped.
            mPlayRelative.setVisibility(View.GONE);
            mTextScrollView.setVisibility(View.INVISIBLE);

            if (key_exhibit_code == null || !key_exhibit_code.equals(exhibitTable.getCode())) {
                if (SoundService.mediaPlayer != null) {
                    SoundService.mediaPlayer.stop();
                }
            }

            audioSetupFlg = false;

            // ムービーあるか、ないか判定
            if (!StringUtil.isEmpty(exhibitTable.getMovie_url())) {
                // A movie gated by a voice-protect spot uses the same lock as audio, because
                // onClickMovieButton checks voiceProtectCancelFlag.
                if (!StringUtil.isEmpty(exhibitTable.getVoice_protect_cancel_spot_id())) {
                    if (key_exhibit_code != null && key_exhibit_code.equals(exhibitTable.getCode()) && SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying()) {
                        reloadFlg = true;
                    } else {
                        mTextScrollView.setVisibility(View.INVISIBLE);
                        voiceProtectCancelFlag = false;
                    }
                    audioAutoPlayFlg = false;
                    if (PreferenceUtil.getListeningFlg(getApplicationContext())) {
                        initBeacon();
                    }
                }
            }
        }

        try {
            if (audioSetupFlg) {
                // The bytes go to a static temp file that reStartSound later hands to
                // SoundService. The MediaPlayer here only reads the duration from the file
                // descriptor and is then released.
                tempMp3 = File.createTempFile(TEMP_FILE_NAME, FILE_EXTENSION, getCacheDir());
                tempMp3.deleteOnExit();
                FileOutputStream fos = new FileOutputStream(tempMp3);

                fos.write(exhibitTable.getVoice_file(getApplicationContext()));
                fos.close();

                FileInputStream fis = new FileInputStream(tempMp3);
                FileDescriptor fileDescriptor = fis.getFD();

                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(fileDescriptor);
                mediaPlayer.prepare();
                milliSeconds = mediaPlayer.getDuration();
                mediaPlayer.release();
                fis.close();
                // mm:ss formatting: 185000 ms shows "03:05". An hour or more adds the hours, so
                // 3725000 ms shows "1:02:05".
                sdf = CalendarUtil.getPlayTimeFormat(milliSeconds);
                playTime = sdf.format(milliSeconds);
                mSeekBar.setMax(milliSeconds);
                // A fresh setup starts at zero with key_play_flg false, because nothing has
                // started playing yet.
                mCurrentPlayTime.setText(sdf.format(0));
                key_play_flg = false;
                if (exhibitTable.getVoice_file(getApplicationContext()) != null) {
                    mSeekBar.setProgress(0);
                    // The views reach SoundService 100 ms later on HANDLER, and onClickPlay runs
                    // inside the same runnable, so auto-play starts only after they are attached.
                    HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 再生時間設定
                            SoundService.setSeekBar(mSeekBar);

                            // 再生ボタン設定
                            SoundService.setPlayIcon(mPlayIcon);

                            // 音声でテキストの設定
                            SoundService.setMScrollTextView(mTextScrollView);

                            // 音声ファイルの再生時間設定
                            SoundService.setMCurrentPlayTime(mCurrentPlayTime);
                            if (!StringUtil.isEmpty(exhibitTable.getVoice_text())) {
                                SoundService.setMScrollTextView(mTextScrollView);
                            }

                            SoundService.fileLength = milliSeconds;
                            SoundService.setSeekBarListner();
                            if (playNowFlg) {
                                onClickPlay();
                                playNowFlg = false;
                            }
                        }
                    }, 100);
                }
            } else {

                // 再生時間設定
                mSeekBar.setMax(milliSeconds);

                // プレイ時間設定
                mCurrentPlayTime.setText(sdf.format(pauseTime));
            }
            // Set in both branches; playTime is static, so the rebound case shows the last probed
            // duration.
            mPlayEndTime.setText(playTime);
        } catch (IOException ex) {
            // An I/O failure is only logged, and the duration views keep their earlier values.
            Log.d("例外発生", "例外発生", ex);
        }

        key_exhibit_code = exhibitTable.getCode();
    }

    /**
     * 地図へボタン
     */
    private void setButtonMap() {
        // The map button shows only when the exhibit's spot and position resolve and the position
        // splits into a non-empty latitude and longitude. The -1 limit keeps trailing empty parts,
        // so 35.6∀ gives an empty longitude and the button stays hidden.
        mlayoutButtonMap.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(exhibitTable.getSpot_id())) {
            SpotTable spotTable = SpotDAO.selectByCode(getApplicationContext(), exhibitTable.getSpot_id());
            if (spotTable != null && !StringUtil.isEmpty(spotTable.getPosition_id())) {
                PositionTable positionTable = PositionDAO.selectByCode(getApplicationContext(), spotTable.getPosition_id());
                if (positionTable != null && positionTable.getPosition() != null) {
                    String[] position = positionTable.getPosition().split("∀", -1);
                    String latitude = position[0];
                    String longitude = position[1];

                    if (!StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude)) {
                        mlayoutButtonMap.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Builds a Google Maps directions URL from the current location to the spot, e.g. position
     * 35.68∀139.76 gives daddr=35.68,139.76, and opens it in the Maps app by explicit class name.
     * The button is visible only after setButtonMap found both coordinates. If the Maps activity
     * is missing, the exception is logged and nothing opens.
     */
    @OnClick(R.id.layout_button_map)
    void onClick() {
        // インテントの作成
        SpotTable spotTable = SpotDAO.selectByCode(getApplicationContext(), exhibitTable.getSpot_id());
        PositionTable positionTable = PositionDAO.selectByCode(getApplicationContext(), spotTable.getPosition_id());
        String[] position = positionTable.getPosition().split("∀");
        String latitude = position[0];
        String longitude = position[1];

        String locate = latitude + "," + longitude;
        String url = "http://maps.google.com/maps?dirflg=d";
        url += "&saddr=Current Location";  // 開始地点（Current Locationで代用）
        url += "&daddr=" + locate;

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);         // アクションの指定
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e("onClick()", "Exception:", ex);
        }
    }

    /** Beacon関連処理 */

    /** Beacon監視. */
    private BeaconWatcher mBeaconWatcher;

    /** Bluetoothアダプタ. */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * 通知を受けるBeaconの初期化を行う.
     */
    private void initBeacon() {

        // facilityTable is reloaded if null, because its beacon type decides which receiver to
        // start. The gate beacon is stored in the beacon field, which the receivers and callbacks
        // below compare against. Nothing starts without a spot row, a beacon row or the listening
        // flag.
        if (facilityTable == null) {
            facilityTable = FacilityDAO.selectAll(getApplicationContext()).get(0);
        }
        if (!StringUtil.isEmpty(exhibitTable.getVoice_protect_cancel_spot_id()) && !"".equals(facilityTable.getWork_beacon_type())) {
            // ビーコン設定の取得
            spotTable = SpotDAO.selectByCode(getApplicationContext(), exhibitTable.getVoice_protect_cancel_spot_id());
            if (spotTable != null) {
                beacon = BeaconDAO.selectByCode(getApplicationContext(), spotTable.getBeacon());

                if (beacon != null) {
                    if (PreferenceUtil.getListeningFlg(getApplicationContext())) {
                        if ("iBeacon".equals(facilityTable.getWork_beacon_type())) {
                            initIBeacon();
                        } else if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) {
                            initBluetusBeacon();
                        } else if ("FNETS".equals(facilityTable.getWork_beacon_type())) {
                            initFNETSBeacon();
                        }
                    }
                }
            }
        }
    }

    /**
     * Built only once: while mBeaconWatcher exists this does nothing, so a later call does not
     * change the watched beacons. Theater mode watches every theater beacon by ID only; otherwise
     * only the gate beacon is watched. If Bluetooth is off the user is asked to enable it and
     * onActivityResult starts the search; otherwise startSearch runs 100 ms later.
     */
    private void initIBeacon() {
        if (mBeaconWatcher == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            List<BeaconTable> list = new ArrayList<>();

            if (theater_mode_flg) {
                mBeaconWatcher = new BeaconWatcher(getApplicationContext(),theaterBeaconList, BeaconWatcher.BeaconSetStatus.OnlyID);

                for (BeaconTable mBeacon : theaterBeaconList) {
                    mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(mBeacon));
                }

            } else {
                list.add(beacon);
                mBeaconWatcher = new BeaconWatcher(getApplicationContext(),list);
                mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(beacon));
            }

            mBeaconWatcher.setListener(beaconListener);

            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startSearch();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from author detail only clears authorDetailOpenFlg. Any other result restarts
        // the search, including the Bluetooth request, unless the user cancelled it; the cancelled
        // case returns before the super call.
        if (requestCode == REQUEST_AUTHOR_DETAIL) {
            authorDetailOpenFlg = false;
        } else {
            if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
                // Bluetoothの有効化前に戻るボタンが押下された場合
                return;
            }
            startSearch();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 通知を受けるBluetusの初期化を行う.
     */
    private void initBluetusBeacon() {
        // Creates the receiver with the facility's key and the listener that fills catchBeaconMap,
        // then starts the search at once or after Bluetooth is enabled. stopSearch releases and
        // nulls the receiver, so the next start builds a new one.
        if (bluetusBleReceive == null) {
            BluetoothManager bluetoothManager = (BluetoothManager)getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            bluetusBleReceive = new BluetusBleReceive(getApplicationContext(), facilityTable.getBluetus_key());
            bluetusBleReceive.setListener(bluetusBeaconListener);

            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startSearch();
                    }
                }, 100);
            }
        }
    }

    /** BEACONETSレシーバ. */
    private BEACONETSReceiver beaconetsReceiver;

    /** BLUETUSレシーバ. */
    private BluetusBleReceive bluetusBleReceive;

    /**
     * 通知を受けるFNETS Beaconの初期化を行う.
     */
    private void initFNETSBeacon() {
        // Registers this activity for the receiver's callbacks and adds the gate beacon's key as a
        // password, so beacon must already be set by initBeacon. Scanning itself is started in
        // startSearch.
        if (beaconetsReceiver == null) {
            // 初期化
            beaconetsReceiver = new BEACONETSReceiverTypeClassic(getApplicationContext());
            beaconetsReceiver.registerInterface(this);

            // 認証パスワード登録
            beaconetsReceiver.addAuthPassword(beacon.getFnets_beacon_key());
        }
    }

    /**
     * Bluetooth状態更新.
     */
    @Override
    public void onUpdateBluetoothState(BluetoothState bluetoothState) {
        // On starts the search after 100 ms; Off asks the user to turn Bluetooth back on.
        if (bluetoothState == BluetoothState.On) {
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSearch();
                }
            }, 100);
        } else if (bluetoothState == BluetoothState.Off) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * BeaconData受信.
     */
    @Override
    public void onReceiveBeaconData(BeaconData beaconData) {
        // 受信したBeaconがActivityで設定されているBeaconであれば
        if (beacon.getBeacon_id().equals(String.valueOf(beaconData.getBeaconID()))) {
            // Only the gate beacon is recorded, with IDs compared as strings; a later reading
            // overwrites an earlier one until the next timer tick.
            catchBeaconMap.put(beacon, beaconData.getRSSI());
        }
    }

    /**
     * Beacon RSSI更新.
     */
    @Override
    public void onUpdateBeaconRSSI(BeaconData beaconData) {}

    /**
     * Runs every second on the Timer thread that startSearch creates. Each RSSI collected since
     * the last tick goes to catchBeacon, then the map is cleared, so the beacon must be heard
     * again before the next check. Both receivers use only the beacon field as key, so there is at
     * most one entry per tick.
     */
    private void catchBeaconTimerRun() {
        for (Map.Entry<BeaconTable, Integer> entry : catchBeaconMap.entrySet()) {
            int rssi = entry.getValue();
            catchBeacon(rssi);
        }
        catchBeaconMap.clear();
    }

    /**
     * True from a started search until stopSearch; startSearch will not start twice, and
     * catchBeacon ignores readings after a stop.
     */
    private boolean running = false;

    private synchronized void startSearch() {
        // Runs while reloadFlg is set, playback is unlocked and no scan has started yet. Returning
        // to an exhibit that is still playing rearms the relock timer instead of scanning.
        // startBeaconFirst only turns false in the scanning branch below.
        if (reloadFlg && startBeaconFirst && voiceProtectCancelFlag) {
            // 再ID
            voiceProtectCancelFlagOffTimer();
        } else {
            // A search needs the facility's beacon type and the listening flag. Theater mode
            // always uses the iBeacon watcher, whatever the facility type.
            if (!running) {
                // Beacon未設定は除外する
                if (facilityTable != null && !StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && PreferenceUtil.getListeningFlg(getApplicationContext())) {
                    if (theater_mode_flg || "iBeacon".equals(facilityTable.getWork_beacon_type())) {
                        if (mBeaconWatcher != null) {
                            // Beacon検索開始
                            mBeaconWatcher.startAll();
                        }
                    } else if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) {
                        // initBluetusBeacon calls startSearch again once it is ready, so this call
                        // returns and the later call does the scan.
                        if (bluetusBleReceive == null) {
                            initBluetusBeacon();
                            return;
                        }
                        bluetusBleReceive.startLeScan();
                        catchBeaconMap.clear();

                        // A daemon Timer polls catchBeaconMap every 1000 ms, starting at once;
                        // stopSearch cancels it.
                        timer = new Timer(true);
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                catchBeaconTimerRun();
                            }
                        };
                        timer.schedule(timerTask,0,1000);
                    } else if ("FNETS".equals(facilityTable.getWork_beacon_type()) && beacon != null) {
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
                        timer.schedule(timerTask,0,1000);

                        beaconetsReceiver.startScanning();
                    }
                    // Cleared on the first search that gets this far, so the reloadFlg branch
                    // above can run only before it.
                    if (startBeaconFirst) {
                        startBeaconFirst = false;
                    }
                    running = true;
                }
            }
        }
    }

    /**
     * Undoes startSearch for the same branch. The BLUETUS and FNETS receivers are released and
     * nulled, so they are rebuilt next time, while the iBeacon watcher is only stopped and kept.
     * Does nothing unless running.
     */
    private synchronized void  stopSearch() {
        if (running) {
            if (facilityTable != null) {
                if (theater_mode_flg || "iBeacon".equals(facilityTable.getWork_beacon_type())) {
                    if (mBeaconWatcher != null) {
                        mBeaconWatcher.stopAll();
                    }
                } else if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) {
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
                } else if ("FNETS".equals(facilityTable.getWork_beacon_type())) {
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
        }
    }

    /**
     * The spot row is read again on every call, so the current threshold always applies. A reading
     * counts when rssi is at least the spot's threshold: with -70, -65 unlocks and -80 does not.
     */
    private synchronized void catchBeacon(int rssi) {
        if (running) {
            spotTable = SpotDAO.selectByCode(getApplicationContext(), exhibitTable.getVoice_protect_cancel_spot_id());
            // 受信強度が判定値以上か
            if (!(spotTable.getBeacon_range_for_android() > rssi)) {
                beaconFound();
            }
        }
    }

    /**
     * Joins the two 16-bit beacon fields into one offset in ms, with major as the high part: major
     * 1 and minor 500 give 65536 + 500 = 66036.
     */
    private Integer getStartPosition(int major, int miner) {
        int start_position = 65536 * major + miner;
        return start_position;
    }

    /**
     * Turns a theater beacon, heard strongly enough for its spot, into a playback decision.
     * elapsed_time is the beacon's offset plus 2000 ms. A new UUID loads its contents and starts
     * them at that offset. The same UUID keeps the player in step: with no player it shows the
     * message or loads again, a playing player past the end is stopped, and a paused one resumes
     * only while wait_play_flg is set. UI work is posted to HANDLER.
     */
    private void catchTheaterBeacon(Beacon beacon ,int rssi) {
        if (running) {
            String uuid = beacon.getUuid().toString();
            TheaterScheduleTable theaterSchedule = theaterMap.get(uuid);
            if (theaterSchedule != null) {
                SpotTable theaterSpot = SpotDAO.selectByCode(getApplicationContext(),theaterSchedule.getSpot());
                if (theaterSpot != null) {
                    // 判定用RSSIが端末から抽出したRSSIでOK
                    if (!(theaterSpot.getBeacon_range_for_android() > rssi)) {
                        // E.g. major 0 and minor 30000 give a start position of 32000 ms.
                        elapsed_time = getStartPosition(beacon.getMajor(),beacon.getMinor()) + THEATER_ADJUSTMENT_TIME;
                        if (!uuid.equals(last_uuid)) {
                            theaterContentsTable = TheaterContentsDAO.selectByCode(getApplicationContext(),theaterSchedule.getTheater_contents());
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    setTheaterPlayInfo();
                                }
                            });
                            last_uuid = uuid;
                        } else {
                            if (SoundService.mediaPlayer == null) {
                                if (!theater_msg_flg) {
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showTheaterMessage(theater_msg_flg);
                                        }
                                    });
                                } else {
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setTheaterPlayInfo();
                                        }
                                    });
                                }
                            } else {
                               // 再生中の場合
                                if (SoundService.mediaPlayer.isPlaying()) {
                                    // The performance has passed the end of the audio, e.g. an
                                    // offset of 185000 ms against a 180000 ms file, so the service
                                    // stops and the message returns.
                                    if (milliSeconds <= elapsed_time) {
                                        Intent intent = new Intent(getApplicationContext(), SoundService.class);
                                        stopService(intent);

                                        theater_msg_flg = true;
                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showTheaterMessage(theater_msg_flg);
                                            }
                                        });
                                    }
                                } else {
                                    // 停止している場合
                                    if (milliSeconds > elapsed_time) {
                                        if (wait_play_flg) {
                                            HANDLER.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    reStartSound(false);
                                                }
                                            });
                                        }
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), SoundService.class);
                                        stopService(intent);

                                        theater_msg_flg = true;
                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showTheaterMessage(theater_msg_flg);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the audio of theaterContentsTable. It stops what is playing, writes the bytes to a new
     * temp mp3, probes the duration and rebinds the views. If elapsed_time is before the end, it
     * starts SoundService in theater mode at that position, hides the message, sets wait_play_flg
     * and key_play_flg and records a contact history. If not, only the views are updated and the
     * message stays.
     */
    private void setTheaterPlayInfo() {
        // サウンド終了リスナ設定
        SoundService.setSoundEndListener(soundEndListener);

        if (SoundService.mediaPlayer != null) {
            if (SoundService.mediaPlayer.isPlaying()) {
                pauseFlg = true;
                SoundService.mediaPlayer.stop();
            }
        }

        try {
            tempMp3 = File.createTempFile(TEMP_FILE_NAME, FILE_EXTENSION, getCacheDir());
            tempMp3.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(theaterContentsTable.getVoice_file(getApplicationContext()));
            fos.close();

            FileInputStream fis = new FileInputStream(tempMp3);
            FileDescriptor fileDescriptor = fis.getFD();

            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor);
            mediaPlayer.prepare();
            milliSeconds  = mediaPlayer.getDuration();
            mediaPlayer.release();
            fis.close();

            sdf = CalendarUtil.getPlayTimeFormat(milliSeconds);
            playTime = sdf.format(milliSeconds);
            mSeekBar.setMax(milliSeconds);
            mPlayEndTime.setText(playTime);
            mCurrentPlayTime.setText(sdf.format(0));

            SoundService.setSeekBar(mSeekBar);
            SoundService.setPlayIcon(mPlayIcon);
            SoundService.setMCurrentPlayTime(mCurrentPlayTime);
            SoundService.fileLength = milliSeconds;
            SoundService.setSeekBarListner();

            // 経過時間が再生時間内の場合
            if (milliSeconds > elapsed_time) {
                // The file goes into SoundService's static field before the service is started.
                SoundService.tempMp3 = tempMp3;

                Intent intent = new Intent(getApplicationContext(), SoundService.class);

                mSeekBar.setProgress(elapsed_time);
                mCurrentPlayTime.setText(sdf.format(elapsed_time));

                intent.putExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, true);
                startService(intent);

                theater_msg_flg = false;
                showTheaterMessage(theater_msg_flg);

                wait_play_flg = true;
                mPlayIcon.setIcon("fa-pause");
                key_play_flg = true;

                regiPlayContact();

            }
        } catch (IOException ex) {
            Log.d("例外発生","例外発生",ex);
        }
    }

    /** Timer */
    private Timer timer = null;
    /** Timer用タスク */
    private TimerTask timerTask = null;

    /** Beacon検出リスナ. */
    private DetectBeaconListener beaconListener = new DetectBeaconListener() {
        // The BeaconTable overload feeds the gate check only in normal mode; the Beacon overload
        // below feeds catchTheaterBeacon only in theater mode.
        @Override
        public synchronized void detectBeacon(BeaconTable beaconTable, int rssi) {
            if (!theater_mode_flg) {
                if (beaconTable != null) {
                    catchBeacon(rssi);
                }
            }
        }

        @Override
        public void detectBeacon(Beacon beacon, int rssi) {
            if (theater_mode_flg) {
                catchTheaterBeacon(beacon,rssi);
            }
        }
    };

    /**
     * Field 11 of the message is compared with the gate beacon's ID, and field 3 is parsed as the
     * RSSI that catchBeaconTimerRun reads later.
     */
    BluetusBleReceive.BluetusBeaconListener bluetusBeaconListener = new BluetusBleReceive.BluetusBeaconListener() {
        @Override
        public void discoveredMsg(String[] strings) {
            if (beacon != null) {
                if (!StringUtil.isEmpty(beacon.getBeacon_id()) && !StringUtil.isEmpty(strings[11]) && !StringUtil.isEmpty(strings[3])) {
                    if (beacon.getBeacon_id().equals(String.valueOf(strings[11]))) {
                        catchBeaconMap.put(beacon, Integer.valueOf(strings[3]));
                     }
                }
            }
        }
    };

    /**
     * A concurrent map, because receiver callbacks write it while the timer thread reads and
     * clears it.
     */
    private Map<BeaconTable, Integer> catchBeaconMap = new ConcurrentHashMap<>();

    /**
     * Stops the search, then on the main thread unlocks playback and shows the text. If auto-play
     * is pending it stops any player and starts this audio. Finally it arms the relock timer.
     */
    private void beaconFound() {
        stopSearch();

        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                voiceProtectCancelFlag = true;
                mTextScrollView.setVisibility(View.VISIBLE);

                if (audioAutoPlayFlg) {
                    if (SoundService.mediaPlayer != null) {
                        SoundService.mediaPlayer.stop();
                    }
                    onClickPlay();
                    audioAutoPlayFlg = false;
                }
                voiceProtectCancelFlagOffTimer();
            }
        });
    }

    /** 再ID対応 */
    private void voiceProtectCancelFlagOffTimer() {
        // 再ID対応再生制御用
        if (voiceProtectCancelFlag) {
            // Runs only while unlocked. A pending relock is removed first, so only one is ever
            // queued. The delay is the facility's cancel time in minutes, e.g. 5 gives 300000 ms.
            if (voiceProtectRunnable != null) {
                HANDLER.removeCallbacks(voiceProtectRunnable);
                voiceProtectRunnable = null;
            }

            voiceProtectRunnable = new Runnable() {
                @Override
                public void run() {
                    voiceProtectCancelFlagOff();
                }
            };
            HANDLER.postDelayed(voiceProtectRunnable, (facilityTable.getVoice_protect_cancel_time() * 60 * 1000));
        }
    }

    /**
     * Relocks playback: pauses through SoundService if playing, locks, hides the text and searches
     * for the gate beacon again.
     */
    private void voiceProtectCancelFlagOff() {
        voiceProtectRunnable = null;
        if (key_play_flg) {
            Intent intent = new Intent(getApplicationContext(), SoundService.class);
            intent.putExtra(Const.EXTRA_KEY_PAUSE_FLG, true);
            startService(intent);
            mPlayIcon.setIcon("fa-play");
            key_play_flg = false;
        }
        voiceProtectCancelFlag = false;
        mTextScrollView.setVisibility(View.INVISIBLE);
        startSearch();
    }

    /** 画像　表示用処理 */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stops the outer ScrollView from taking the swipe while pages move.
            scrollView.requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When a swipe settles, the arrows are updated for the target page and its zoom resets
            // to 1 with animation; e.g. page 0 of 3 hides left and shows right.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                int page = viewPager.getCurrentItem();

                // ページ戻るボタン／ページ進むボタン表示設定
                if (page == 0) {
                    leftButton.setVisibility(View.GONE);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                }

                if (page + 1 >= viewPager.getAdapter().getCount()) {
                    rightButton.setVisibility(View.GONE);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                }

                // ズーム後は元に戻す
                View childView = ((PhotoPagerAdapter) (viewPager.getAdapter())).getChildView(viewPager.getCurrentItem());
                if (childView instanceof PhotoView) {
                    PhotoView photoView = (PhotoView) childView;
                    photoView.setScale(1.0F, true);
                }
            }
        }
    };

    /**
     * Each gesture listener below only calls requestDisallowInterceptTouchEventForPhotoView; those
     * that return a value return false, leaving the event unconsumed.
     */
    private class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            requestDisallowInterceptTouchEventForPhotoView();
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            requestDisallowInterceptTouchEventForPhotoView();
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            requestDisallowInterceptTouchEventForPhotoView();
            return false;
        }
    }

    private class ScaleChangeListener implements PhotoViewAttacher.OnScaleChangeListener {
        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) {
            requestDisallowInterceptTouchEventForPhotoView();
        }
    }

    private class MatrixChangedListener implements PhotoViewAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
            requestDisallowInterceptTouchEventForPhotoView();
        }
    }

    private class SingleFlingListener implements PhotoViewAttacher.OnSingleFlingListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            requestDisallowInterceptTouchEventForPhotoView();
            return false;
        }
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            requestDisallowInterceptTouchEventForPhotoView();
        }

        @Override
        public void onOutsidePhotoTap() {
            requestDisallowInterceptTouchEventForPhotoView();
        }
    }

    private class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {

        @Override
        public void onViewTap(View view, float x, float y) {
            requestDisallowInterceptTouchEventForPhotoView();
        }
    }

    private class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            requestDisallowInterceptTouchEventForPhotoView();
            return false;
        }
    }

    private void requestDisallowInterceptTouchEventForPhotoView() {
    }

    @OnClick(R.id.left_button)
    void onClickLeftButton(View view) {
        // Moves back one page unless already on the first. Reaching page 0 hides the left arrow,
        // and the right arrow always shows afterwards; then the shown child's zoom is reset.
        int page = viewPager.getCurrentItem() - 1;
        if (page >= 0) {
            viewPager.setCurrentItem(page);
        }

        if (page == 0) {
            leftButton.setVisibility(View.GONE);
        }
        rightButton.setVisibility(View.VISIBLE);

        // ズーム後は元に戻す
        View childView = viewPager.getChildAt(viewPager.getCurrentItem());
        if (childView instanceof PhotoView) {
            PhotoView photoView = (PhotoView) childView;
            photoView.setScale(1.0F, true);
        }
    }

    @OnClick(R.id.right_button)
    void onClickRightButton(View view) {
        // Moves forward if a page exists, e.g. from page 1 of 3 to page 2, which then hides the
        // right arrow because 2 + 1 >= 3.
        int page = viewPager.getCurrentItem() + 1;

        if (page < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(page, true);
        }

        leftButton.setVisibility(View.VISIBLE);
        if (page + 1 >= viewPager.getAdapter().getCount()) {
            rightButton.setVisibility(View.GONE);
        }

        // ズーム後は元に戻す
        View childView = viewPager.getChildAt(viewPager.getCurrentItem());
        if (childView instanceof PhotoView) {
            PhotoView photoView = (PhotoView) childView;
            photoView.setScale(1.0F);
        }
    }

    @OnClick(R.id.minus_button)
    void onClickMinusButton(View view) {
        // Zooms out by a factor of 1.5, never below the minimum: 3.0 becomes 2.0, while 1.2
        // becomes 0.8 and is raised to the minimum.
        View childView = ((PhotoPagerAdapter) (viewPager.getAdapter())).getChildView(viewPager.getCurrentItem());
        if (childView instanceof PhotoView) {
            PhotoView photoView = (PhotoView) childView;
            float zoomScale = photoView.getScale();
            zoomScale /= 1.5;
            if (zoomScale < photoView.getMinimumScale()) {
                zoomScale = photoView.getMinimumScale();
            }
            photoView.setScale(zoomScale, true);
        }
    }

    @OnClick(R.id.plus_button)
    void onClickPlusButton(View view) {
        // Zooms in by a factor of 1.5, capped at the maximum: 2.0 becomes 3.0 if the maximum
        // allows it.
        View childView = ((PhotoPagerAdapter) (viewPager.getAdapter())).getChildView(viewPager.getCurrentItem());
        if (childView instanceof PhotoView) {
            PhotoView photoView = (PhotoView) childView;
            float zoomScale = photoView.getScale();
            zoomScale *= 1.5;
            if (photoView.getMaximumScale() < zoomScale) {
                zoomScale = photoView.getMaximumScale();
            }
            photoView.setScale(zoomScale, true);
        }
    }

    @OnClick(R.id.explanation_button)
    void onClickExplanationButton(View view) {
        // The tagged AuthorTable reaches AuthorDetailActivity through its static setter before the
        // start; onActivityResult clears authorDetailOpenFlg for REQUEST_AUTHOR_DETAIL.
        authorDetailOpenFlg = true;
        Intent intent = new Intent(getApplicationContext(), AuthorDetailActivity.class);
        AuthorDetailActivity.setAuthorTable((AuthorTable) view.getTag());
        startActivityForResult(intent, REQUEST_AUTHOR_DETAIL);
    }

    @OnClick(R.id.movie_button)
    void onClickMovieButton() {
        if (key_play_flg) {
            Intent intent = new Intent(getApplicationContext(), SoundService.class);
            intent.putExtra(Const.EXTRA_KEY_PAUSE_FLG, true);
            startService(intent);
            mPlayIcon.setIcon("fa-play");
            key_play_flg = false;
        }

        boolean isAlert = false;
        if (exhibitTable.getHearing_limit() != null && exhibitTable.getHearing_limit() == 1 && !PreferenceUtil.getListeningFlg(getApplicationContext())) {
            isAlert = true;
            MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0007");
            MyAlertDialog myAlertDialog = new MyAlertDialog();
            myAlertDialog.showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
        } else {
            if (!voiceProtectCancelFlag) {
                isAlert = true;
                MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0006");
                MyAlertDialog myAlertDialog = new MyAlertDialog();
                myAlertDialog.showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
            }
        }

        if (!isAlert && !StringUtil.isEmpty(exhibitTable.getMovie_url())) {
            Intent intent = new Intent();
            Uri uri = Uri.parse(exhibitTable.getMovie_url());
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        }}

    /**
     * Theater offset in ms set by catchTheaterBeacon; setTheaterPlayInfo and reStartSound seek to
     * it.
     */
    private static int elapsed_time;
    /** プレイボタン押下 */
    @OnClick(R.id.play_button)
    void onClickPlay() {
        // Toggles playback after three checks, in order: expiry (message 0008), hearing limit
        // without the listening flag (0007) and beacon lock (0006). While playing, it pauses
        // through SoundService, sends a contact history and saves the position. While stopped,
        // normal mode stops facility sound and starts this audio. Theater mode only sets
        // wait_play_flg, and catchTheaterBeacon starts at the performance offset on a later
        // beacon.
        boolean isAlert = true;
        // 有効期限
        boolean expirationErrorFlg = false;

        if (exhibitTable.getExpiration_date_id() != null && !exhibitTable.getExpiration_date_id().isEmpty()) {
            Musenavi musenavi = (Musenavi) getApplication();
            String systemDate;
            // Debug mode or a missing stored date uses the device date.
            if (musenavi.isDebugModeFlg() || musenavi.getSystemDate() == null || musenavi.getSystemDate().isEmpty()) {
                systemDate = CalendarUtil.getNowDate();
            } else {
                systemDate = musenavi.getSystemDate();
            }

            ExpirationDateTable expirationDateTable = ExpirationDateDAO.selectByCode(getApplicationContext(), exhibitTable.getExpiration_date_id());
            // An expiration ID with no matching row does not block play.
            if (expirationDateTable != null && !CalendarUtil.containExpirationDate(systemDate, expirationDateTable)) {
                expirationErrorFlg = true;
            }
        }

        if(expirationErrorFlg) {
            isAlert = true;
            MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0008");
            MyAlertDialog myAlertDialog = new MyAlertDialog();
            myAlertDialog.showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />","\n"),getString(R.string.ok), null, null, null);
        } else if (exhibitTable.getHearing_limit() != null && exhibitTable.getHearing_limit() == 1 && !PreferenceUtil.getListeningFlg(getApplicationContext())) {
            isAlert = true;
            MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0007");
            MyAlertDialog myAlertDialog = new MyAlertDialog();
            myAlertDialog.showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />","\n"),getString(R.string.ok), null, null, null);
        } else {
            if (voiceProtectCancelFlag) {
                isAlert = false;
            } else {
                isAlert = true;
                MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0006");
                MyAlertDialog myAlertDialog = new MyAlertDialog();
                myAlertDialog.showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />","\n"),getString(R.string.ok), null, null, null);
            }
        }

        if (!isAlert) {
            if (key_play_flg) {
                Intent intent = new Intent(getApplicationContext(), SoundService.class);
                intent.putExtra(Const.EXTRA_KEY_PAUSE_FLG, true);
                startService(intent);

                mPlayIcon.setIcon("fa-play");
                key_play_flg = false;

                ContactHistory contactHistory = new ContactHistory();
                contactHistory.setContactMethodClassCd("0009");
                contactHistory.setContactClassCd("0023");
                contactHistory.setRemarks(exhibitTable.getName());
                contactHistory.setFreeEntry01(exhibitTable.getSpot_id());
                contactHistory.setFreeEntry02(exhibitTable.getCode());
                contactHistory.setFreeEntry03(PreferenceUtil.getLanguageId(getApplicationContext()));
                
                RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), contactHistory, new OnAddContactHistoryListener() {
                    @Override
                    public void onAddContactHistory(RKZResponseStatus rkzResponseStatus) { }
                });

                wait_play_flg = false;

                // The position is kept in pauseTime, which setPlayInfo shows when it rebinds.
                if (SoundService.mediaPlayer != null) {
                    if (SoundService.mediaPlayer.isPlaying()) {
                        pauseTime = SoundService.mediaPlayer.getCurrentPosition();
                    }
                }
            } else {
                if (!theater_mode_flg) {
                    // フェイシリティ・サウンドが操作中の場合はStopさせる
                    if (ServiceUtil.checkServiceRunning(getApplicationContext(), FacilitySoundService.class)) {
                        Intent intent = new Intent(getApplicationContext(), FacilitySoundService.class);
                        stopService(intent);
                    }
                    // Scrolling text is attached only when both voice text and a voice file exist.
                    reStartSound(StringUtil.isEmpty(exhibitTable.getVoice_text()) || exhibitTable.getVoice_file(getApplicationContext()) == null ? false : true);
                } else {
                    wait_play_flg = true;
                    mPlayIcon.setIcon("fa-pause");
                }
            }
        }

    }

    /**
     * Rebinds the views to SoundService, hands it the temp file and starts it. In theater mode the
     * seek bar first jumps to elapsed_time and the service is told the audio is theater audio. It
     * then marks playing, hides the theater message and records a contact history.
     */
    private void reStartSound(boolean useVoiceText) {
        // 再生時間設定
        SoundService.setSeekBar(mSeekBar);

        // 再生ボタン設定
        SoundService.setPlayIcon(mPlayIcon);

        // プレイ時間設定
        SoundService.setMCurrentPlayTime(mCurrentPlayTime);
        if (useVoiceText) {
            SoundService.setMScrollTextView(mTextScrollView);
        }

        SoundService.tempMp3 = tempMp3;

        Intent intent = new Intent(getApplicationContext(), SoundService.class);

        if (theater_mode_flg) {
            mSeekBar.setProgress(elapsed_time);
            mCurrentPlayTime.setText(sdf.format(elapsed_time));
            intent.putExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, true);
        }
        startService(intent);

        key_play_flg = true;
        theater_msg_flg = false;
        showTheaterMessage(theater_msg_flg);
        mPlayIcon.setIcon("fa-pause");

        regiPlayContact();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // Home clears the play history when the facility asks for it, then closes; other items go
        // to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                // ホームボタン
                removePlayHistory();
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //戻るキー
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key clears the play history in the same way before the default handling.
            removePlayHistory();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void removePlayHistory() {
        // 再生履歴削除設定の場合
        if(facilityTable.getPlay_history_del_flg() != null && facilityTable.getPlay_history_del_flg() == 1){
            if(theater_mode_flg ||(SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying())){
                Intent intent = new Intent(getApplicationContext(), SoundService.class);
                stopService(intent);
            }
            key_exhibit_code = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning runs only while the screen is in the foreground; onPause stops it.
        startSearch();
    }

    @Override
    public void onPause() {
        stopSearch();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears soundEndExitFlg, stops scanning and removes a pending relock, so no relock runs
        // for a destroyed screen.
        soundEndExitFlg = false;

        super.onDestroy();
        stopSearch();

        // 再ID対応ハンドラ停止
        if (voiceProtectRunnable != null) {
            HANDLER.removeCallbacks(voiceProtectRunnable);
            voiceProtectRunnable = null;
        }
    }

    /** 再生完了時リスナ */
    private SoundEndListener soundEndListener = new TheaterSoundEndListener(this);

    /**
     * Chooses the activity to launch for an exhibit. It returns FallbackWorksDetailActivity when
     * the voice text is longer than 1100 characters and the API level is 22 or lower, e.g. 1200
     * characters on API 22; otherwise it returns this class.
     */
    public static Class<? extends WorksDetailActivity> getClass(ExhibitTable exhibitTable) {
        return exhibitTable.getVoice_text() != null && exhibitTable.getVoice_text().length() > 1100 && android.os.Build.VERSION.SDK_INT <= 22 ? FallbackWorksDetailActivity.class : WorksDetailActivity.class;
    }

    @Override
    public void finish() {
        // instance is cleared as soon as closing starts, so getInstance returns null from then on.
        super.finish();
        instance = null;
    }

    /**
     * The argument, not the field of the same name, picks the mode, and theater mode always hides
     * the audio text. true hides the play controls and shows mTheaterMsg; false rebuilds the end
     * time from milliSeconds and shows the controls.
     */
    final void showTheaterMessage(boolean theater_msg_flg) {
        if (theater_mode_flg) {
            mAudioTextLayout.setVisibility(View.GONE);
        }

        if (theater_msg_flg) {
            mPlayButton.setVisibility(View.GONE);
            mPlayEndTime.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);

            // メッセージ表示
            mTheaterMsg.setVisibility(View.GONE);
            mTheaterMsg.setVisibility(View.VISIBLE);
        } else {
            SimpleDateFormat sdf = CalendarUtil.getPlayTimeFormat(milliSeconds);
            playTime = sdf.format(milliSeconds);
            mPlayEndTime.setText(playTime);

            // メッセージ非表示、再生操作表示
            mTheaterMsg.setVisibility(View.GONE);
            mPlayButton.setVisibility(View.VISIBLE);
            mPlayEndTime.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sends a contact history for a play start with method 0009 and class 0022, carrying the
     * exhibit's spot, name, code and the language; the response is ignored. The pause in
     * onClickPlay sends the same fields with class 0023.
     */
    private void regiPlayContact() {
        ContactHistory contactHistory = new ContactHistory();
        contactHistory.setContactMethodClassCd("0009");
        contactHistory.setContactClassCd("0022");
        contactHistory.setFreeEntry01(exhibitTable.getSpot_id());
        contactHistory.setRemarks(exhibitTable.getName());
        contactHistory.setFreeEntry02(exhibitTable.getCode());
        contactHistory.setFreeEntry03(PreferenceUtil.getLanguageId(getApplicationContext()));
        RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), contactHistory, new OnAddContactHistoryListener() {
            @Override
            public void onAddContactHistory(RKZResponseStatus rkzResponseStatus) { }
        });
    }
}
