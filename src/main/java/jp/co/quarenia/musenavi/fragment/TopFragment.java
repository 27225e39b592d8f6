/*
 * Shows the museum's facility information page: it inflates and binds the layout, embeds a map,
 * loads the facility row from the database on a worker thread, and then fills in or hides each
 * information section. The facility row and the GoogleMap arrive independently, and whichever
 * arrives second places the map marker. Audio playback itself runs in FacilitySoundService; this
 * fragment writes the voice bytes to a cache file, prepares a MediaPlayer, and hands it, the seek
 * bar, the play icon and the scrolling text view to static members of that service. Static flags
 * such as key_play_flg keep the play state across fragment instances, and the audio panel slides
 * in or out as the page scrolls.
 */
package jp.co.quarenia.musenavi.fragment;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DrawableUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.view.ObservableScrollView;
import jp.co.quarenia.musenavi.view.ScrollTextView;

/**
 * 博物館トップ画面
 */
public class TopFragment extends BaseFragment {

    /**
     * Public static flags shared by every instance; of these four, only key_play_flg is read or
     * written in this class, where it records whether play was last requested, so the icon and the
     * next tap know whether to pause or to start.
     */
    public static boolean scrollFlg = true;
    public static boolean key_play_flg = false;
    public static boolean audioTextFlg = false;
    public static boolean audioFileFlg = false;
    /**
     * Static, so the prepared player, its length in milliseconds and its formatted length outlive
     * one fragment instance; when FacilitySoundService already holds a player, the cached playTime
     * is shown again without preparing the file a second time.
     */
    private static MediaPlayer mediaPlayer;
    private static int milliSeconds;
    private static String playTime;
    /**
     * Prefix and suffix for the cache file that holds the voice data; createTempFile inserts a
     * unique part between them, so each setup gets a fresh file name.
     */
    private static String TEMP_FILE_NAME = "temp2";
    private static String FILE_EXTENSION = "mp3";

    @Bind(R.id.image_view)
    ImageView mImageView;
    @Bind(R.id.text_info_title)
    TextView mTextInfoTitle;
    @Bind(R.id.text)
    TextView mText;
    @Bind(R.id.web_view)
    WebView mWeb_view;
    @Bind(R.id.text_address_title)
    TextView mTextAddressTitle;
    @Bind(R.id.text_address)
    TextView mTextAddress;
    @Bind(R.id.button_map)
    Button mButtonMap;
    @Bind(R.id.text_tel_title)
    TextView mTextTelTitle;
    @Bind(R.id.text_tel)
    TextView mTextTel;
    @Bind(R.id.text_tel_msg)
    TextView mTextTelMsg;
    @Bind(R.id.text_open_hours_title)
    TextView mTextOpenHoursTitle;
    @Bind(R.id.text_open_hours)
    TextView mTextOpenHours;
    @Bind(R.id.text_open_term)
    TextView mTextOpenTerm;
    @Bind(R.id.text_admission_fee_title)
    TextView mTextAdmissionFeeTitle;
    @Bind(R.id.text_admission_fee)
    TextView mTextAdmissionFee;
    @Bind(R.id.text_admission_fee_remarks)
    TextView mTextAdmissionFeeRemarks;
    @Bind(R.id.text_closed_title)
    TextView mTextClosedTitle;
    @Bind(R.id.text_closed)
    TextView mTextClosed;
    @Bind(R.id.text_official_url_title)
    TextView mTextOfficialUrlTitle;
    @Bind(R.id.text_official_url)
    TextView mTextOfficialUrl;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.scrollView)
    ObservableScrollView mScrollView;
    @Bind(R.id.map_layout)
    FrameLayout mMapLayout;
    @Bind(R.id.textScrollView)
    ScrollTextView mTextScrollView;
    @Bind(R.id.audioTextScrollView)
    HorizontalScrollView mAudioTextScrollView;
    @Bind(R.id.audioTextLayout)
    LinearLayout mAudioTextLayout;
    @Bind(R.id.playEndTime)
    TextView mPlayEndTime;
    @Bind(R.id.audioLayout)
    LinearLayout mAudioLayout;
    @Bind(R.id.seekBar)
    SeekBar mSeekBar;
    @Bind(R.id.play_icon)
    FontAwesomeText mPlayIcon;
    /**
     * Separator lines between the info sections; each one is hidden together with its section's
     * title and text when that section has no data.
     */
    @Bind(R.id.address_separator)
    View addressSeparator;
    @Bind(R.id.tel_separator)
    View telSeparator;
    @Bind(R.id.open_hours_separator)
    View openHoursSeparator;
    @Bind(R.id.closed_separator)
    View closedSeparator;
    @Bind(R.id.admission_fee_separator)
    View admissionFeeSeparator;
    @Bind(R.id.official_url_separator)
    View officialUrlSeparator;

    /**
     * Expose bound views to other classes; after onDestroyView they return null.
     */
    public SeekBar getMSeekBar() {
        return mSeekBar;
    }

    public FontAwesomeText getMPlayIcon() {
        return mPlayIcon;
    }

    private ViewGroup rootLayout;
    /**
     * Assigned only in the runnable that onMapReadyCallback posts, and cleared in onDestroyView; a
     * non-null value means setMapData can place the marker right away.
     */
    private GoogleMap googleMap = null;
    /**
     * Null until the worker thread's result is posted back, and null again after onDestroyView;
     * the click handlers and initialAudio dereference it.
     */
    FacilityTable facilityTable = null;
    /**
     * Whether the audio panel is in its slid-in position, so audioViewShowAnimation animates only
     * on a change; it starts false, so the first show animates.
     */
    private boolean audioLayoutVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_top, container, false);
        // Binding must come before initView, which reads mSeekBar and the other bound views.
        ButterKnife.bind(this, rootLayout);

        // 各コントローラ初期化
        initView();

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 各コントローラ初期化
     */
    private void initView() {
        // GoogleMap
        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                if (isDetached() || (getActivity() == null)) {
                    // Fragmentがデタッチされているか、または、Activityが紐づいていない場合、処理しない
                    return;
                }
                // The map is added as a child fragment inside map_layout from a posted runnable,
                // so it runs after onCreateView has returned and is skipped by the guard above if
                // the fragment has already lost its activity.
                WorkaroundMapFragment mFragmentMap = new WorkaroundMapFragment();
                FragmentTransaction fragmentTransaction = getChildFragmentManager()
                        .beginTransaction();
                fragmentTransaction.add(R.id.map_layout, mFragmentMap);
                fragmentTransaction.commit();
                // While the map is touched, the outer scroll view is told not to intercept the
                // gesture, so dragging pans the map instead of scrolling the page.
                mFragmentMap.setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
                // The map arrives later through onMapReadyCallback; nothing here waits for it.
                mFragmentMap.getMapAsync(onMapReadyCallback);
            }
        }));

        // 施設データ取得
        getFacitityData();

        // SeekBarの配色を変更
        DrawableUtil.overwiteSeekBarTint(mSeekBar, getActivity());
    }

    /**
     * Besides the views, googleMap and facilityTable are reset, so a later onCreateView starts
     * with both empty and reloads the map and data.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        googleMap = null;
        facilityTable = null;
    }

    /**
     * DBより施設情報を取得し、各コントローラに設定
     */
    private void getFacitityData() {
        // Database access runs on a new thread; only the part posted to HANDLER below touches
        // views.
        new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                // Uses only the first row returned; an empty list makes get(0) throw
                // IndexOutOfBoundsException on this worker thread.
                final FacilityTable loadedTable = FacilityDAO.selectAll(getContext()).get(0);
                HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                    @Override
                    public void run() {
                        // Assigned in the posted runnable rather than on the worker thread, so
                        // this step and the onMapReady runnable each see the other's field in a
                        // definite state.
                        facilityTable = loadedTable;
                        if (facilityTable != null) {

                            // 画像データがnullの場合、ImageView非表示
                            if (facilityTable.getImage() != null) {
                                // The image is stored as bytes and decoded to a Bitmap by
                                // ImageUtil before display.
                                mImageView.setImageBitmap(ImageUtil.byteArraytoBitmap(facilityTable.getImage()));
                            } else {
                                mImageView.setVisibility(View.GONE);
                            }

                            // 施設内容textがnullの場合、TextView非表示
                            if (!StringUtil.isEmpty(facilityTable.getDescription())) {
                                mText.setText(facilityTable.getDescription());
                            } else {
                                mText.setVisibility(View.GONE);
                            }

                            // The HTML is loaded with a null base URL and a transparent background
                            // so the page behind shows through, and it is drawn on a software
                            // layer.
                            if (!StringUtil.isEmpty(facilityTable.getFacility_description_html())) {
                                // 施設内容html
                                mWeb_view.loadDataWithBaseURL(null,
                                        facilityTable.getFacility_description_html(), "text/html", "UTF-8", null);
                                // WebViewの背景を透明にする
                                mWeb_view.setBackgroundColor(0x00000000);
                                mWeb_view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                                // setMixedContentMode exists only from API 21, hence the version
                                // check; older versions keep their default behavior.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    mWeb_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                                }
                            } else {
                                mWeb_view.setVisibility(View.GONE);
                            }
                            // 「施設情報」テキスト設定
                            mTextInfoTitle.setText(getString(R.string.fragment_top_title));

                            // 住所
                            if (!StringUtil.isEmpty(facilityTable.getAddress())) {
                                mTextAddressTitle.setText(getString(R.string.fragment_top_address));

                                StringBuilder sbAddress = new StringBuilder();
                                // A non-empty zip code becomes its own first line before the
                                // address; for example zip "1000001" and address "Chiyoda" give
                                // the zip title, "100-0001", a line break, then "Chiyoda".
                                sbAddress.append(TextUtils.isEmpty(facilityTable.getZip_code()) ? "" : (editZipCode(facilityTable.getZip_code())));
                                sbAddress.append(facilityTable.getAddress());
                                mTextAddress.setText(sbAddress.toString());
                            } else {
                                addressSeparator.setVisibility(View.GONE);
                                mTextAddressTitle.setVisibility(View.GONE);
                                mTextAddress.setVisibility(View.GONE);
                            }

                            // Googleマップを見る　※spot_idが存在する時（位置情報が保持されている場合、ボタン表示）
                            if (!StringUtil.isEmpty(facilityTable.getSpot_id())) {
                                if (!StringUtil.isEmpty(facilityTable.getAddress())) {
                                    mButtonMap.setText(getString(R.string.fragment_top_map_button));
                                } else {
                                    mButtonMap.setVisibility(View.GONE);
                                }
                            } else {
                                if (!StringUtil.isEmpty(facilityTable.getAddress())) {
                                    mButtonMap.setVisibility(View.INVISIBLE);
                                } else {
                                    mButtonMap.setVisibility(View.GONE);
                                }
                            }

                            // 連絡先
                            if (!StringUtil.isEmpty(facilityTable.getTel())) {
                                mTextTelTitle.setText(getString(R.string.fragment_top_tel));
                                mTextTel.setText(facilityTable.getTel());
                                mTextTelMsg.setText(facilityTable.getTel_add_msg());
                            } else {
                                telSeparator.setVisibility(View.GONE);
                                mTextTelTitle.setVisibility(View.GONE);
                                mTextTel.setVisibility(View.GONE);
                                mTextTelMsg.setVisibility(View.GONE);
                            }

                            // 開園時間
                            if (!StringUtil.isEmpty(facilityTable.getOpen_hours()) && !StringUtil.isEmpty(facilityTable.getOpen_hours_cls())) {
                                mTextOpenHoursTitle.setText(getString(R.string.fragment_top_open_hours));
                                mTextOpenHours.setText(facilityTable.getOpen_hours() + " - " + facilityTable.getOpen_hours_cls());
                                if (!StringUtil.isEmpty(facilityTable.getOpen_hours_txt())) {
                                    mTextOpenTerm.setText(facilityTable.getOpen_hours_txt());
                                } else {
                                    mTextOpenTerm.setVisibility(View.GONE);
                                }
                            } else {
                                if (!StringUtil.isEmpty(facilityTable.getOpen_hours_txt())) {
                                    mTextOpenHoursTitle.setText(getString(R.string.fragment_top_open_hours));
                                    mTextOpenHours.setText(facilityTable.getOpen_hours_txt());
                                    mTextOpenTerm.setVisibility(View.GONE);
                                } else {
                                    openHoursSeparator.setVisibility(View.GONE);
                                    mTextOpenHoursTitle.setVisibility(View.GONE);
                                    mTextOpenHours.setVisibility(View.GONE);
                                    mTextOpenTerm.setVisibility(View.GONE);
                                }
                            }

                            // 休園日（開場日、休場日など）
                            if (!StringUtil.isEmpty(facilityTable.getClosed())) {
                                mTextClosedTitle.setText(getString(R.string.fragment_top_closed));
                                mTextClosed.setText(facilityTable.getClosed());
                            } else {
                                closedSeparator.setVisibility(View.GONE);
                                mTextClosedTitle.setVisibility(View.GONE);
                                mTextClosed.setVisibility(View.GONE);
                            }

                            // 入場料
                            if (!StringUtil.isEmpty(facilityTable.getAdmission_fee())) {
                                mTextAdmissionFeeTitle.setText(getString(R.string.fragment_top_admission_fee));
                                mTextAdmissionFee.setText(facilityTable.getAdmission_fee());

                                if (!StringUtil.isEmpty(facilityTable.getAdmission_fee_remarks())) {
                                    mTextAdmissionFeeRemarks.setText(facilityTable.getAdmission_fee_remarks());
                                } else {
                                    mTextAdmissionFeeRemarks.setVisibility(View.GONE);
                                }
                            } else {
                                if (!StringUtil.isEmpty(facilityTable.getAdmission_fee_remarks())) {
                                    mTextAdmissionFeeTitle.setText(getString(R.string.fragment_top_admission_fee));
                                    mTextAdmissionFeeRemarks.setText(facilityTable.getAdmission_fee_remarks());
                                } else {
                                    admissionFeeSeparator.setVisibility(View.GONE);
                                    mTextAdmissionFeeTitle.setVisibility(View.GONE);
                                    mTextAdmissionFee.setVisibility(View.GONE);
                                    mTextAdmissionFeeRemarks.setVisibility(View.GONE);
                                }
                            }

                            // 公式URL
                            if (!StringUtil.isEmpty(facilityTable.getOfficial_url())) {
                                mTextOfficialUrlTitle.setText(getString(R.string.fragment_top_official_url));
                                mTextOfficialUrl.setText(facilityTable.getOfficial_url());
                            } else {
                                officialUrlSeparator.setVisibility(View.GONE);
                                mTextOfficialUrlTitle.setVisibility(View.GONE);
                                mTextOfficialUrl.setVisibility(View.GONE);
                            }

                            // spotIDが存在しない場合は、マップを非表示にする
                            if (StringUtil.isEmpty(facilityTable.getSpot_id())) {
                                mMapLayout.setVisibility(View.GONE);
                            }

                            if (googleMap != null) {
                                setMapData();
                            }
                        }

                        initialAudio();

                        // The content stays hidden behind the progress bar until every section's
                        // visibility has been decided, so the user never sees the page
                        // half-filled.
                        mProgressBar.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                    }
                }));
            }
        })).start();
    }

    /**
     * 連絡先押下時の処理
     */
    @OnClick(R.id.text_tel)
    void onClickTelNum() {
        // Builds a tel: URI such as "tel:0312345678"; ACTION_DIAL opens the dialer with the number
        // filled in but does not place the call, and if no dialer exists the exception is ignored.
        StringBuffer sbTel = new StringBuffer();
        sbTel.append("tel:");
        sbTel.append(facilityTable.getTel());
        // Intent取得
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                .parse(sbTel.toString()));
        try {
            // ダイヤル画面表示
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // 何もしない
        }
    }

    /**
     * 公式URLアイコン押下時の処理
     */
    @OnClick(R.id.text_official_url)
    void onClickUrlIcon() {
        // Only a non-empty URL is opened; ACTION_VIEW lets any app that handles the URI open it,
        // and with none the tap does nothing.
        if (!StringUtil.isEmpty(facilityTable.getOfficial_url())) {
            Uri uri = Uri.parse(facilityTable.getOfficial_url());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // 何もしない
            }
        }
    }

    /**
     * Googleマップボタン押下時の処理
     */
    @OnClick(R.id.button_map)
    void onClick() {
        // 位置情報より緯度経度を取得
        SpotTable spotTable = SpotDAO.selectByCode(getContext(), facilityTable.getSpot_id());
        // Follows spot_id to SpotTable, then position_id to PositionTable; if either lookup
        // returns null the tap does nothing.
        if (spotTable != null) {
            PositionTable positionTable = PositionDAO.selectByCode(getContext(), spotTable.getPosition_id());
            if (positionTable != null) {

                // The position is stored as latitude and longitude separated by the U+2200
                // character; for example "35.68", separator, "139.76" gives locate "35.68,139.76".
                String[] position = positionTable.getPosition().split("\u2200");
                String latitude = position[0];
                String longitude = position[1];
                String locate = latitude + "," + longitude;

                // Asks for driving directions (dirflg=d) from the device's current location to the
                // facility; the intent names the Google Maps activity explicitly, so without that
                // app the caught ActivityNotFoundException leaves the tap with no effect.
                String url = "http://maps.google.com/maps?dirflg=d";
                url = url + "&saddr=Current Location&daddr=" + locate;
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {

                }
            }
        }
    }

    /**
     * ファイルデータの取得と、セットアップ
     */
    private void initialAudio() {
        // With voice data, the text ticker and player are set up; without it, the panel is hidden,
        // marked hidden and the ticker text cleared.
        if (facilityTable.getFacility_voice_file(getContext()) != null) {

            if (!StringUtil.isEmpty(facilityTable.getFacility_voice_text()) && facilityTable.getFacility_voice_file(getContext()) != null) {
                // テキストスクロール無効
                mAudioTextScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consuming every touch blocks manual scrolling, so the text position
                        // follows playback only.
                        return true;
                    }
                });
                // The ScrollTextView is handed the HorizontalScrollView it scrolls, then given the
                // narration text.
                mTextScrollView.setHorizontalScrollView(mAudioTextScrollView);
                mTextScrollView.setText(facilityTable.getFacility_voice_text());
            } else {
                mAudioTextLayout.setVisibility(View.GONE);
            }

            HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                @Override
                public void run() {

                    // A player already held by FacilitySoundService means audio was set up
                    // earlier, for example before returning to this screen: the new views are
                    // registered with the service and the state restored instead of preparing the
                    // file again.
                    if (FacilitySoundService.mediaPlayer != null) {
                        FacilitySoundService.setSeekBar(mSeekBar);
                        FacilitySoundService.setPlayIcon(mPlayIcon);
                        mPlayEndTime.setText(playTime);

                        if (!StringUtil.isEmpty(facilityTable.getFacility_voice_text()) && facilityTable.getFacility_voice_file(getContext()) != null) {
                            FacilitySoundService.setMScrollTextView(mTextScrollView);
                            mTextScrollView.setRndDuration(FacilitySoundService.fileLength);
                            // Restores the text at the playback fraction; 30000 ms into a 120000
                            // ms file gives 0.25, and the 1.0 factor makes the division
                            // floating-point, since both values are ints.
                            mTextScrollView.updateMXPaused((float) (1.0 * FacilitySoundService.mediaPlayer.getCurrentPosition() / FacilitySoundService.mediaPlayer.getDuration()));

                            if (FacilitySoundService.mediaPlayer.isPlaying()) {
                                mTextScrollView.restartScroll();
                            }
                        }

                        // key_play_flg decides the icon because, being static, it survives the
                        // fragment being recreated alongside the player.
                        if (key_play_flg) {
                            mPlayIcon.setIcon("fa-pause");
                        } else {
                            mPlayIcon.setIcon("fa-play");
                        }

                        HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                            @Override
                            public void run() {

                                showAudioLayout();
                            }
                        }), 100);

                    } else {


                        try {
                            // Writes the voice bytes to a unique file in the app's cache directory
                            // so MediaPlayer can read them through a file descriptor; deleteOnExit
                            // removes the file only when the VM exits normally.
                            File tempMp3 = File.createTempFile(TEMP_FILE_NAME, FILE_EXTENSION, getActivity().getCacheDir());
                            tempMp3.deleteOnExit();

                            FileOutputStream fos = new FileOutputStream(tempMp3);
                            try {
                                fos.write(facilityTable.getFacility_voice_file(getContext()));
                            } finally {
                                fos.close();
                            }

                            // The descriptor is handed to setDataSource and the stream is closed
                            // right after in finally; the File itself is also given to the service
                            // through audioFile.
                            FileInputStream fis = new FileInputStream(tempMp3);
                            FacilitySoundService.audioFile = tempMp3;

                            mediaPlayer = new MediaPlayer();
                            AudioManager m_amAudioManager;
                            m_amAudioManager = (AudioManager) getActivity().getSystemService("audio");
                            mediaPlayer.reset();
                            // Playback goes to the voice-call stream, with the audio mode set to
                            // in-call and speakerphone off.
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                            m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);
                            m_amAudioManager.setSpeakerphoneOn(false);
                            try {
                                mediaPlayer.setDataSource(fis.getFD());
                            } finally {
                                fis.close();
                            }
                            // prepare is synchronous on this thread and must finish before
                            // getDuration returns a valid length.
                            mediaPlayer.prepare();


                            // The duration in milliseconds becomes the seek bar maximum, so
                            // progress equals the playback position; playTime is its display form
                            // from CalendarUtil's format and is cached statically for the restore
                            // branch.
                            milliSeconds = mediaPlayer.getDuration();
                            SimpleDateFormat sdf = CalendarUtil.getPlayTimeFormat(milliSeconds);
                            playTime = sdf.format(Integer.valueOf(milliSeconds));
                            mSeekBar.setMax(milliSeconds);
                            // A freshly prepared player starts paused at position 0, so the flag
                            // and progress are reset to match.
                            key_play_flg = false;

                            mSeekBar.setProgress(0);

                            FacilitySoundService.setSeekBar(mSeekBar);
                            FacilitySoundService.setPlayIcon(mPlayIcon);

                            if(!StringUtil.isEmpty(facilityTable.getFacility_voice_text())) {
                                FacilitySoundService.setMScrollTextView(mTextScrollView);
                            }

                            // The views and seek bar listener are registered before the player is
                            // stored in the service, the play icon listener after it; fileLength
                            // is set again from the stored player, and seekTo uses the progress
                            // just reset to 0.
                            FacilitySoundService.fileLength = milliSeconds;
                            FacilitySoundService.setSeekBarListner();
                            FacilitySoundService.mediaPlayer = mediaPlayer;
                            FacilitySoundService.setPlayIconListner();
                            FacilitySoundService.fileLength = mediaPlayer.getDuration();
                            FacilitySoundService.mediaPlayer.seekTo(mSeekBar.getProgress());
                            mPlayEndTime.setText(playTime);

                            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                                @Override
                                public void run() {

                                    showAudioLayout();
                                }
                            }), 100);

                        } catch (IOException e) {
                            // On any I/O failure the error is logged, a player not yet handed to
                            // the service is released, and the audio panel is hidden while the
                            // rest of the page stays usable.
                            Log.e("TopFragment", "audio setup error", e);
                            if (mediaPlayer != null && mediaPlayer != FacilitySoundService.mediaPlayer) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mAudioLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }));
        } else {
            // Without voice data the panel never appears, and since showAudioLayout is not
            // reached, no scroll listener is installed either.
            mAudioLayout.setVisibility(View.GONE);
            audioLayoutVisible = false;
            mTextScrollView.setText("");
        }
    }


    private void showAudioLayout() {

        // Clears any leftover slide-out offset before making the panel visible.
        mAudioLayout.setTranslationY(0);
        mAudioLayout.setVisibility(View.VISIBLE);

        // A one-shot layout listener: after the next layout pass the service refreshes the
        // scrolling text, then the listener removes itself so it fires only once.
        final ViewTreeObserver vto = mTextScrollView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener listner = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                FacilitySoundService.updateScrollText();
                vto.removeOnGlobalLayoutListener(this);
            }
        };
        vto.addOnGlobalLayoutListener(listner);

        // オーディーオレイアウトをアニメーションして表示します。
        audioViewShowAnimation(true);
        // オーディオレイアウトの表示非表示切替のリスナー設定します。
        mScrollView.setOnScrollViewListener(scrollViewListener);
    }

    /**
     * 位置情報とマーカーのセット
     */
    private void setMapData() {
        // Same spot-to-position lookup as onClick; the camera centres on the marker, titled with
        // the facility name, at zoom level 14.
        if (!StringUtil.isEmpty(facilityTable.getSpot_id())) {
            SpotTable spotTable = SpotDAO.selectByCode(getContext(), facilityTable.getSpot_id());
            if (spotTable != null) {
                PositionTable positionTable = PositionDAO.selectByCode(getContext(), spotTable.getPosition_id());
                if (positionTable != null) {
                    String[] position = positionTable.getPosition().split("\u2200");

                    // parseDouble throws if either part is not a number, and a value with no
                    // separator throws on position[1].
                    LatLng latlng = new LatLng(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
                    googleMap.addMarker(new MarkerOptions().position(latlng).title(facilityTable.getName()));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 14.0F));
                }
            }
        }
    }

    /**
     * GoogleMapのコールバック
     */
    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(final GoogleMap map) {
            // The map is stored on the main thread, where the data load also stores its result,
            // so only the later of the two adds the marker. The marker is added only if
            // facilityTable is already loaded.
            HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                @Override
                public void run() {
                    googleMap = map;
                    if (facilityTable != null) {
                        setMapData();
                    }
                }
            }));

        }
    };

    /**
     * オーディオパネルをアニメーションで制御します。
     *
     * @param isShow true:表示、false:非表示
     */
    public void audioViewShowAnimation(boolean isShow) {

        // Animates only when the requested state differs from audioLayoutVisible and the panel is
        // VISIBLE; the flag changes only then, so calls while the panel is GONE change nothing.
        if (audioLayoutVisible != isShow) {
            if (mAudioLayout.getVisibility() == View.VISIBLE) {
                if (isShow) {
                    // 表示アニメーション
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                            mAudioLayout, "translationY", mAudioLayout.getMeasuredHeight(), 0);
                    objectAnimator.setDuration(200L);
                    objectAnimator.start();
                } else {
                    // 非表示アニメーション
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                            mAudioLayout, "translationY", 0, mAudioLayout.getMeasuredHeight());
                    objectAnimator.setDuration(300L);
                    objectAnimator.start();
                }
                audioLayoutVisible = isShow;
            }
        }
    }

    /**
     * Installed only by showAudioLayout, so it runs only once audio is set up.
     */
    private ObservableScrollView.ScrollViewListener scrollViewListener = new ObservableScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
            // A y above the tapped position shows the panel and one at or below it hides the
            // panel; with a tap at 500, y 480 shows it and y 520 hides it.
            if (y < scrollView.getTappedYPosition()) {
                audioViewShowAnimation(true);
            } else {
                audioViewShowAnimation(false);
            }
        }
    };

    /**
     * Toggles playback through service intents; the icon and key_play_flg flip at once, without
     * waiting for the service to react.
     */
    @OnClick(R.id.play_button)
    void onClickPlay() {


        if (key_play_flg) {

            Intent intent = new Intent(getActivity(), FacilitySoundService.class);
            // While playing, the pause extra tells FacilitySoundService to pause.
            intent.putExtra(Const.EXTRA_KEY_PAUSE_FLG, true);
            getActivity().startService(intent);
            mPlayIcon.setIcon("fa-play");
            key_play_flg = false;
        } else {

            // Stops SoundService if it is running, so it is not left running alongside
            // FacilitySoundService; the current views are then registered before the service
            // starts.
            if (ServiceUtil.checkServiceRunning(getActivity(), SoundService.class)) {
                Intent intent = new Intent(getActivity(), SoundService.class);
                getActivity().stopService(intent);
            }

            FacilitySoundService.setSeekBar(mSeekBar);
            FacilitySoundService.setPlayIcon(mPlayIcon);

            if(!StringUtil.isEmpty(facilityTable.getFacility_voice_text()) && facilityTable.getFacility_voice_file(getContext()) != null) {
                FacilitySoundService.setMScrollTextView(mTextScrollView);
            }

            Intent intent = new Intent(getActivity(), FacilitySoundService.class);
            getActivity().startService(intent);
            mPlayIcon.setIcon("fa-pause");

            key_play_flg = true;
        }
    }

    /**
     * 郵便番号を編集します。
     */
    private String editZipCode(String zipCode) {
        // Formats a zip code: the zip-code title resource passed through defaultString with "〒" as
        // the second argument, the first three characters, "-", the rest and a line separator, so
        // "1000001" gives "100-0001" after the title; null or empty gives "", and fewer than three
        // characters make substring throw.
        StringBuilder result = new StringBuilder();
        if (zipCode != null && !"".equals(zipCode)) {
            result.append(jp.co.quarenia.musenavi.util.StringUtil.defaultString(
                    getString(R.string.fragment_top_zipcode_title), "〒"));
            result.append(zipCode.substring(0, 3));
            result.append("-");
            result.append(zipCode.substring(3));
            result.append(System.getProperty("line.separator"));
        }
        return result.toString();
    }

}
