/*
 * Shows a facility's exhibits in one of two forms: stacked cards in a scroll view (list type 0,
 * null or unknown) or a grid fed by WorksGridAdapter (types 1 and 2). It highlights entries while
 * beacons or GPS detect their spots. initView reads the exhibits and the first facility row on a
 * worker thread, then posts the view build to HANDLER; there addExhibitToList picks a builder for
 * the list type, and initBeaconGPS starts observation. The overridden catchUpdateAutoPlayOff
 * lights a spot's entries through layoutLight and schedules layoutDark ten seconds later.
 * stopSearch, used by resetView, returns lit entries to their default look through layoutDef.
 */
package jp.co.quarenia.musenavi.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.LocalMapActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.adapter.WorksGridAdapter;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

/**
 * Most shared state used here comes from ObservationBaseFragment: listExhibit, facilityTable,
 * beaconList, beaconMap, runnableMap, HANDLER, running and initViewFinishFlg.
 */
public class WorksFragment extends ObservationBaseFragment {

    /**
     * Holds the inflated root between onCreateView and onDestroyView, where it is set back to
     * null.
     */
    private ViewGroup rootLayout;

    /**
     * ButterKnife.bind in onCreateView fills these fields, and ButterKnife.unbind in onDestroyView
     * nulls them. A posted task that touches them afterwards raises the NullPointerException that
     * those tasks catch and return on.
     */
    @Bind(R.id.card_layout) LinearLayout mCardLayout;
    @Bind(R.id.map_icon) TextView mMapIcon;
    @Bind(R.id.progressBar) ProgressBar mProgressBar;
    @Bind(R.id.download_button) RelativeLayout mDownloadButton;
    @Bind(R.id.map_button) RelativeLayout mMapButton;
    @Bind(R.id.guide_message) TextView guideMessage;
    @Bind(R.id.works_grid) GridView worksGrid;
    @Bind(R.id.scroll_view) ScrollView scrollView;

    /**
     * With null, initView lists every exhibit; otherwise it lists only exhibits linked to this
     * category. initView reads it on its worker thread, so a value set after the view is built
     * takes effect only when initView runs again. onDestroyView resets it to null.
     */
    private String categoryId = null;     // 画面に表示するコンテンツのカテゴリID

    /**
     * カテゴリIDを設定
     * @param categoryId 設定するコンテンツのカテゴリID
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 設定されているコンテンツのカテゴリIDを取得
     * @return コンテンツのカテゴリID
     */
    public String getCategoryId() {
        return categoryId;
    }

    /** スワイプを判定するフラグ */
    private static boolean swipeFlg = false;

    /**
     * スワイプを判定するフラグを設定する
     * @param flg 設定するフラグ
     */
    public static void setSwipeFlg(boolean flg) {
        swipeFlg = flg;
    }

    /**
     * スワイプを判定するフラグを取得する
     * @return 現在設定されているフラグ
     */
    public static boolean isSwipeFlg() { return swipeFlg; }

    /**
     * Assigned only for list types 1 and 2. With type 0 it keeps its earlier value, which may be
     * null, and the grid stays hidden.
     */
    private WorksGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment returns this view for its container to
        // attach.
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_works, container, false);
        // Binding must come before initView, which writes to guideMessage straight away.
        ButterKnife.bind(this, rootLayout);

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

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void initView() {

        // Cleared so a swipe left over from another instance cannot swallow the first tap on this
        // list.
        swipeFlg = false;

        MessageTable messageTable = null;
        // ダウンロードスキップの有無に応じたメッセージ
        if(!PreferenceUtil.getDownloadSkipFlg(getContext())) {
            // The message code depends on the download skip preference; the text itself comes from
            // the message table.
            messageTable = MessageDAO.selectByCode(getContext(), "0011");
        } else {
            messageTable = MessageDAO.selectByCode(getContext(), "0020");
        }
        // メッセージが設定されていれば
        if(messageTable != null && !StringUtil.isEmpty(messageTable.getBody())) {
            // The guide is shown only when a message row exists and its body is non-empty;
            // otherwise the view is removed from the layout.
            guideMessage.setVisibility(View.VISIBLE);
            guideMessage.setText(messageTable.getBody());
        } else {
            guideMessage.setVisibility(View.GONE);
        }

        // Stays false until the posted view build has added every entry.
        initViewFinishFlg = false;

        // コンテンツリスト作成開始
        new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                try {
                    // 展示コンテンツの一覧を取得
                    if (categoryId != null) {
                        // カテゴリが設定されているときはカテゴリのコンテンツのみを対象とする
                        List<CategoryExhibitTable> categoryExhibitList = CategoryExhibitDAO.selectCategory(getContext(), categoryId);
                        // For an empty category listExhibit is not assigned. It keeps its previous
                        // value, which is null on a fresh instance, and then no entries are added.
                        if (categoryExhibitList == null || categoryExhibitList.size() == 0) {
                            // コンテンツリスト無し
                        } else {
                            // Gathers the exhibit ids from the link rows. ExhibitDAO.select then
                            // matches them against the "code" column, ordered by "sort_no".
                            ArrayList<String> exhibitIdList = new ArrayList<>();
                            for (CategoryExhibitTable categoryExhibitTable : categoryExhibitList) {
                                // コンテンツIDを取得
                                exhibitIdList.add(categoryExhibitTable.getExhibit_id());
                            }
                            // コンテンツIDを元に全データを取得
                            listExhibit = ExhibitDAO.select(getContext(), "code", exhibitIdList, "sort_no", true);
                        }
                    } else {
                        // カテゴリ未設定はデフォルトで全てのコンテンツを対象とする
                        listExhibit = ExhibitDAO.selectAllOrderBySortNum(getContext());
                    }
                    // 施設テーブルからレイアウトタイプを取得
                    List<FacilityTable> listFacilityTable = FacilityDAO.selectAll(getContext());
                    // The first facility row supplies every layout and highlight flag read later
                    // in this class.
                    facilityTable = listFacilityTable.get(0);

                    // Runs on the worker thread, before the view build is posted.
                    setupDatas();

                    HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Loads the Font Awesome font so the map icon's text draws as a
                                // glyph.
                                Typeface font = Typeface.createFromAsset(WorksFragment.this.getActivity().getAssets(), "fontawesome-webfont.ttf");
                                mMapIcon.setTypeface(font);

                                if (listExhibit != null) {
                                    final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                    // Chooses the container from the list type. Null, 0 or an
                                    // unknown value shows the card scroll view; 1 or 2 shows the
                                    // grid with item layout grid_item_works1 or grid_item_works2.
                                    if (facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type().intValue() == 0) {
                                        scrollView.setVisibility(ScrollView.VISIBLE);
                                        worksGrid.setVisibility(GridView.GONE);
                                    } else if (facilityTable.getExhibit_list_type().intValue() == 1) {
                                        scrollView.setVisibility(ScrollView.GONE);
                                        worksGrid.setVisibility(GridView.VISIBLE);
                                        // グリッドアダプタ設定
                                        if (facilityTable.getExhibit_list_type() != null) {
                                            // initView passes the facility row itself to the
                                            // adapter, whereas resetView passes only the list type
                                            // number.
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, facilityTable);
                                        } else {
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, 0);
                                        }
                                    } else if (facilityTable.getExhibit_list_type().intValue() == 2) {
                                        scrollView.setVisibility(ScrollView.GONE);
                                        worksGrid.setVisibility(GridView.VISIBLE);
                                        // グリッドアダプタ設定
                                        if (facilityTable.getExhibit_list_type() != null) {
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, facilityTable);
                                        } else {
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, 0);
                                        }
                                    } else {
                                        scrollView.setVisibility(ScrollView.VISIBLE);
                                        worksGrid.setVisibility(GridView.GONE);
                                    }
                                    // Called for every list type; with type 0 the grid is hidden,
                                    // so its adapter has no visible effect.
                                    worksGrid.setAdapter(adapter);

                                    // コンテンツの番号順にループ
                                    for (ExhibitTable exhibitTable : listExhibit) {
                                        addExhibitToList(inflater, exhibitTable);
                                    }
                                }

                                // マップボタンの表示判定
                                Long cnt = LocalMapDAO.selectCountAll(getContext());
                                boolean isEnableMapButton = getResources().getBoolean(R.bool.enable_floor_map_on_works_fragment);
                                if (cnt != null && cnt.intValue() > 0 && isEnableMapButton) {
                                    mMapButton.setVisibility(View.VISIBLE);
                                }

                                // プログレスバーを非表示
                                mProgressBar.setVisibility(View.GONE);

                                // Set only after every entry has been added and the progress bar
                                // removed.
                                initViewFinishFlg = true;

                                // ビーコンの監視開始
                                initBeaconGPS(false);
                            } catch (NullPointerException e) {
                                return;
                            }
                        }
                    }));

                } catch (NullPointerException e) {
                    return;
                }
            }
        })).start();
        // コンテンツリスト作成終了
    }

    /**
     * Rebuilds the list from the already loaded listExhibit and facilityTable without querying the
     * database again. It then restarts observation. Being synchronized, its direct part cannot run
     * at the same time as onDestroyView on the same instance.
     */
    public synchronized void resetView() {
        // マップボタンの非表示と、コンテンツリストの非表示
        mMapButton.setVisibility(View.GONE);
        mCardLayout.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                try {
                    Typeface font = Typeface.createFromAsset(WorksFragment.this.getActivity().getAssets(), "fontawesome-webfont.ttf");
                    mMapIcon.setTypeface(font);

                    // 既に表示されているコンテンツを全て削除
                    mCardLayout.removeAllViews();

                    if (listExhibit != null) {
                        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type().intValue() == 0) {
                            scrollView.setVisibility(ScrollView.VISIBLE);
                            worksGrid.setVisibility(GridView.GONE);
                        } else if (facilityTable.getExhibit_list_type().intValue() == 1) {
                            scrollView.setVisibility(ScrollView.GONE);
                            worksGrid.setVisibility(GridView.VISIBLE);
                            // グリッドアダプタ設定
                            if (facilityTable.getExhibit_list_type() != null) {
                                // Here the adapter receives the list type number, 1, rather than
                                // the facility row.
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, facilityTable.getExhibit_list_type().intValue());
                            } else {
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, 0);
                            }
                        } else if (facilityTable.getExhibit_list_type().intValue() == 2) {
                            scrollView.setVisibility(ScrollView.GONE);
                            worksGrid.setVisibility(GridView.VISIBLE);
                            // グリッドアダプタ設定
                            if (facilityTable.getExhibit_list_type() != null) {
                                // Same as type 1 but with the second grid item layout and the type
                                // number 2.
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, facilityTable.getExhibit_list_type().intValue());
                            } else {
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, 0);
                            }
                        } else {
                            scrollView.setVisibility(ScrollView.VISIBLE);
                            worksGrid.setVisibility(GridView.GONE);
                        }
                        worksGrid.setAdapter(adapter);
                        // コンテンツの番号順にループ
                        for (ExhibitTable exhibitTable : listExhibit) {
                            addExhibitToList(inflater, exhibitTable);
                        }
                    }

                    Long cnt = LocalMapDAO.selectCountAll(getContext());
                    boolean isEnableMapButton = getResources().getBoolean(R.bool.enable_floor_map_on_works_fragment);
                    if (cnt != null && cnt.intValue() > 0 && isEnableMapButton) {
                        mMapButton.setVisibility(View.VISIBLE);
                    }

                    // 表示状態に戻す
                    mCardLayout.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);

                    // stopSearch resets lit entries 100 ms after this call. Observation restarts
                    // 2000 ms later, after that cleanup, with mBeaconWatcher cleared so a new
                    // watcher is created.
                    stopSearch();

                    mBeaconWatcher = null;

                    HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            initBeaconGPS(false);
                        }
                    }), 2000);
                } catch (NullPointerException e) {
                    return;
                }
            }
        }));

    }

    /**
     * ボタン押下でのダウンロード画面表示
     */
    @OnClick(R.id.download_button)
    void onClickDownloadButton() {
        // The extra tells DownloadActivity that it was opened from this list.
        Intent intent = new Intent(getContext(), DownloadActivity.class);
        intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        startActivity(intent);
    }

    /**
     * ボタン押下でのマップ画面表示
     */
    @OnClick(R.id.map_button)
    void onClickMapButton() {
        // The map button is visible only when local maps exist, as checked in initView and
        // resetView.
        Intent intent = new Intent(getContext(), LocalMapActivity.class);
        startActivity(intent);
    }

    /**
     * タグ指定されたコンテンツに関連づくフレームレイアウトを取得
     * @param exhibitTable コンテンツ
     * @return フレームレイアウト
     */
    private FrameLayout getExhibitFrameLayout(ExhibitTable exhibitTable) {
        // Cards are tagged with their ExhibitTable, and findViewWithTag matches by equals. Grid
        // list types add no cards, so the result is always null for them.
        if(exhibitTable != null) {
            View view = mCardLayout.findViewWithTag(exhibitTable);
            if (view != null) {
                // The cast holds because setListType0 tags the inflated FrameLayout root.
                return (FrameLayout) view;
            }
        }
        return null;
    }

    /**
     * Releases views, the exhibit list, beacon state and the facility row. Tasks still queued on
     * HANDLER then meet nulls and end in their NullPointerException handlers.
     */
    @Override
    public synchronized void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field through the generated binder.
        ButterKnife.unbind(this);
        rootLayout = null;

        listExhibit = null;
        beaconList.clear();
        beaconMap.clear();
        exhibitBeaconMap.clear();
        runnableMap.clear();
        mBeaconWatcher = null;
        mBluetoothAdapter = null;
        beaconetsReceiver = null;
        catchBeaconMap.clear();
        timer = null;
        categoryId = null;

        // 施設テーブル
        facilityTable = null;

        // スワイプフラグ
        swipeFlg = false;
    }

    /**
     * Exibit添加到页面
     */
    private void addExhibitToList(LayoutInflater inflater, ExhibitTable exhibitTable) {
        // 展示コンテンツ表示タイプの設定値により組み立て方法が違う
        if(facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type().intValue() == 0) {
            setListType0(inflater, exhibitTable);
        }else if(facilityTable.getExhibit_list_type().intValue() == 1){
            setListType1(exhibitTable);
        }else if(facilityTable.getExhibit_list_type().intValue() == 2){
            setListType2(exhibitTable);
        }else{
            // 未定義のタイプはリストタイプ0と同じレイアウトとする
            setListType0(inflater, exhibitTable);
        }
    }

    /**
     * List0の場合の対応
     */
    private void setListType0(LayoutInflater inflater, ExhibitTable exhibitTable) {
        // レイアウトを取得
        FrameLayout rowLayout = (FrameLayout) inflater.inflate(R.layout.card_work, null);
        // The ExhibitTable tag lets the click listener and getExhibitFrameLayout recover the
        // exhibit from its card.
        rowLayout.setTag(exhibitTable);

        // 展示の名称を設定
        if(facilityTable.getExhibit_list_highlight_display_flg() == null || facilityTable.getExhibit_list_highlight_display_flg().intValue() == 1) {
            // The name is filled only when the highlight display flag is null or 1; otherwise the
            // view keeps the layout's own text.
            TextView mExhibitName = (TextView) ButterKnife.findById(rowLayout, R.id.exhibit_name);
            mExhibitName.setText(exhibitTable.getName());
        }

        // 音声再生有無のアイコン
        FontAwesomeText mAudioIcon = (FontAwesomeText) ButterKnife.findById(rowLayout, R.id.audio_icon);
        // 音声の有無を判定 その上で、非表示フラグ判定。
        if(exhibitTable.getVoice_file(getContext()) != null && (facilityTable.getExhibit_list_audio_icon_display_flg() == null || facilityTable.getExhibit_list_audio_icon_display_flg().intValue() == 1)) {
            // The audio icon shows only when the exhibit has a voice file and the icon display
            // flag is null or 1.
            mAudioIcon.setVisibility(View.VISIBLE);
        } else {
            mAudioIcon.setVisibility(View.GONE);
        }

        // 作者の名称を設定
        if(!StringUtil.isEmpty(exhibitTable.getAuthor_id()) && (facilityTable.getExhibit_list_author_name_display_flg() == null || facilityTable.getExhibit_list_author_name_display_flg().intValue() == 1)) {
            // The author is looked up only when the exhibit has an author id and the author name
            // flag is null or 1. A missing author row or an empty name leaves the view unchanged.
            AuthorTable authorTable = AuthorDAO.selectByCode(getContext(), exhibitTable.getAuthor_id());
            if (authorTable != null && !StringUtil.isEmpty(authorTable.getName())) {
                TextView mAuthorName = (TextView) ButterKnife.findById(rowLayout, R.id.author_name);
                mAuthorName.setText(authorTable.getName());
            }
        }

        // 画像を設定
        ImageView mImageView = (ImageView) ButterKnife.findById(rowLayout, R.id.image);
        // The thumbnail is preferred over the full image. When there is no image or decoding
        // fails, the view becomes INVISIBLE and still takes up its space in the card.
        if (exhibitTable.getThumbnail_image() != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(exhibitTable.getThumbnail_image());
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.INVISIBLE);
            }
        } else if (exhibitTable.getImage() != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(exhibitTable.getImage());
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            mImageView.setVisibility(View.INVISIBLE);
        }

        // ライトBGを取得
        View mBgTopLight = ButterKnife.findById(rowLayout, R.id.bg_top_light);
        // ダウンBGを取得
        View mBgTopDark = ButterKnife.findById(rowLayout, R.id.bg_top_dark);
        // 下BGを取得
        View mBgBottom = ButterKnife.findById(rowLayout, R.id.bg_bottom);

        // 展示ハイライト表示フラグ
        if((facilityTable.getExhibit_list_highlight_display_flg() != null) && (facilityTable.getExhibit_list_highlight_display_flg().intValue() != 1)) {
            // ライトBG、ダウンBG、下BGは非表示
            mBgTopLight.setVisibility(View.INVISIBLE);
            // A highlight flag set to any value other than 1 hides all three backgrounds; null
            // counts as enabled and goes to the other branch. For example, flag 0 hides them and
            // flag null does not.
            mBgTopDark.setVisibility(View.INVISIBLE);
            mBgBottom.setVisibility(View.INVISIBLE);

        }else{
            // Works枠のハイライト
            if(((facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type().intValue() != 0)
                    || (!StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && beaconList.size() != 0)) && PreferenceUtil.getListeningFlg(getContext()) && (facilityTable.getAudio_auto_play_flg() == null || facilityTable.getAudio_auto_play_flg().intValue() != 1)) {

                // TOPライトは表示
                mBgTopLight.setVisibility(View.VISIBLE);
                // TOPダークは表示
                mBgTopDark.setVisibility(View.VISIBLE);
            }

            // Works枠のハイライトじゃないパターン、Work判別の対応
            else {
                // ライトBG、ダウンBGは非表示
                mBgTopLight.setVisibility(View.INVISIBLE);
                // Reached when detection is not possible or auto-play is on. That means GPS type
                // null or 0 together with no beacon type or no beacons loaded, or listening off,
                // or auto-play flag 1. The bottom background keeps its inflated visibility here.
                mBgTopDark.setVisibility(View.INVISIBLE);
            }
        }

        // One listener serves every card and reads the exhibit back from the tag.
        rowLayout.setOnClickListener(onClickExhibitListner);

        // 表示先に追加
        mCardLayout.addView(rowLayout);
    }

    /**
     * 展示リストのリスナー
     */
    private View.OnClickListener onClickExhibitListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While swipeFlg is set, the tap is ignored and the flag cleared. Otherwise the
            // exhibit is handed to WorksDetailActivity through its static setter, with auto-play
            // forced off, before the activity starts.
            if (!swipeFlg) {
                ExhibitTable exhibitTable = (ExhibitTable) v.getTag();
                // WorksDetailActivity.getClass picks the activity class for this particular
                // exhibit.
                Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitTable));
                WorksDetailActivity.setExhibitTable(exhibitTable);
                WorksDetailActivity.audioAutoPlayFlg = false;
                startActivity(intent);
            } else {
                swipeFlg = false;
            }
        }
    };

    /**
     * List1の場合の対応
     */
    private void setListType1(ExhibitTable exhibitTable) {
        final WorksGridAdapter.ExhibitData data = new WorksGridAdapter.ExhibitData();

        data.setExhibitTable(exhibitTable);
        int dp = 10;
        float scale = this.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, and adding 0.5 before truncation rounds to nearest. For example,
        // 10 dp at density 2.0 gives 20.5, so 20 px; at density 1.5 it gives 15.5, so 15 px.
        int pixels = (int) (dp * scale + 0.5f);
        // These grid settings are reapplied with the same values for every item. clipToPadding
        // false lets items scroll through the padding area. The grid has two columns.
        worksGrid.setClipToPadding(false);
        worksGrid.setVerticalSpacing(pixels);
        worksGrid.setHorizontalSpacing(pixels);
        worksGrid.setPadding(pixels,pixels,pixels,pixels);
        worksGrid.setNumColumns(2);

        // 展示ハイライト表示フラグ
        if((facilityTable.getExhibit_list_highlight_display_flg() == null) || (facilityTable.getExhibit_list_highlight_display_flg().intValue() == 1)) {

            if(((facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type().intValue() != 0)
                    || (!StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && beaconList.size() != 0)) && PreferenceUtil.getListeningFlg(getContext()) && (facilityTable.getAudio_auto_play_flg() == null || facilityTable.getAudio_auto_play_flg().intValue() != 1)) {
                data.getStatus();
                // UNDETECTED marks an entry waiting for detection. It applies when highlighting is
                // enabled (flag null or 1) and detection is possible, under the same conditions as
                // the type 0 top backgrounds.
                data.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);
            }

            // Works枠のハイライトじゃないパターン、Work判別の対応
            else {
                data.getStatus();
                // Detection is not possible or auto-play is on, so the entry starts in the status
                // named NOMAL.
                data.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
            }
        } else {
            data.getStatus();
            data.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
        }
        // The adapter must already exist; initView and resetView create it for types 1 and 2
        // before adding entries.
        worksGrid.setOnItemClickListener(onItemClickExhibitListner);
        adapter.add(data);
    }

    /**
     * List2の場合の対応
     */
    private void setListType2(ExhibitTable exhibitTable) {
        final WorksGridAdapter.ExhibitData data = new WorksGridAdapter.ExhibitData();

        data.setExhibitTable(exhibitTable);
        int dp = 0;
        float scale = this.getResources().getDisplayMetrics().density;
        // With 0 dp the sum is 0.5, which truncates to 0 px, so the top padding is 0. Spacing and
        // the column count are not set here.
        int pixels = (int) (dp * scale + 0.5f);
        worksGrid.setClipToPadding(false);
        worksGrid.setPadding(0,pixels,0,0);

        // 展示ハイライト表示フラグ
        if((facilityTable.getExhibit_list_highlight_display_flg() == null) || (facilityTable.getExhibit_list_highlight_display_flg().intValue() == 1)) {

            if(((facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type().intValue() != 0)
                    || (!StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && beaconList.size() != 0)) && PreferenceUtil.getListeningFlg(getContext()) && (facilityTable.getAudio_auto_play_flg() == null || facilityTable.getAudio_auto_play_flg().intValue() != 1)) {
                data.getStatus();
                data.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);
            }

            // Works枠のハイライトじゃないパターン、Work判別の対応
            else {
                data.getStatus();
                data.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
            }
        } else {
            data.getStatus();
            data.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
        }

        // The item is appended in listExhibit order, keeping adapter positions aligned with
        // listExhibit indexes.
        worksGrid.setOnItemClickListener(onItemClickExhibitListner);
        adapter.add(data);
    }

    /**
     * グリッドビューのアイテムクリック
     */
    private AdapterView.OnItemClickListener onItemClickExhibitListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // When downloads were skipped, a grid tap offers a download dialog instead of opening
            // the exhibit. If that message is missing or has an empty body, the tap does nothing.
            // Card taps in type 0 do not make this check.
            if(PreferenceUtil.getDownloadSkipFlg(getContext())) {
                final MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0019");
                if (messageTable == null || StringUtil.isEmpty(messageTable.getBody())) {
                    return;
                }
                MyAlertDialog myAlertDialog = new MyAlertDialog();
                // Turns each "<br />" in the message body into a newline for the dialog text. The
                // positive action opens DownloadActivity without the from-main extra, and the
                // negative action is null.
                myAlertDialog.showAlertDialog(getActivity(), messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.dialog_do_download), getString(R.string.dialog_no_download), new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getContext(), DownloadActivity.class);
                        startActivity(intent);
                    }
                }, null);

            }else {

                if (!swipeFlg) {
                    // The grid item is the ExhibitData added in setListType1 or setListType2.
                    WorksGridAdapter.ExhibitData data = (WorksGridAdapter.ExhibitData) parent.getAdapter().getItem(position);

                    ExhibitTable exhibitTable = data.getExhibitTable();
                    Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitTable));
                    WorksDetailActivity.setExhibitTable(data.getExhibitTable());
                    WorksDetailActivity.audioAutoPlayFlg = false;
                    startActivity(intent);
                } else {
                    swipeFlg = false;
                }
            }
        }
    };

    @Override
    protected void stopSearch() {
        // Acts only while running is set. The flag is cleared at once, so a second call before the
        // delayed cleanup does nothing.
        if(running) {
            super.stopSearch();
            // 各エリアの監視を終了
            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                @Override
                public void run() {
                    try {
                        // The nesting is beacon, then spot, then exhibit, then CheckBeaconData;
                        // runnableMap holds the spot-off tasks under the same beacon keys.
                        for (Map.Entry<BeaconTable, Map<SpotTable, Map<ExhibitTable, ObservationBaseFragment.CheckBeaconData>>> beaconSpotMapEntry : beaconMap.entrySet()) {

                            for (Map.Entry<SpotTable, Runnable> spotRunnableEntry : runnableMap.get(beaconSpotMapEntry.getKey()).entrySet()) {
                                Runnable runnable = spotRunnableEntry.getValue();
                                if (runnable != null) {
                                    HANDLER.removeCallbacks(runnable);
                                }
                            }

                            for (Map.Entry<SpotTable, Map<ExhibitTable, ObservationBaseFragment.CheckBeaconData>> spotCheckBeaconEntry : beaconSpotMapEntry.getValue().entrySet()) {

                                // 展示ごとのライトを消灯
                                Map<ExhibitTable, ObservationBaseFragment.CheckBeaconData> checkBeaconMap = spotCheckBeaconEntry.getValue();

                                for (Map.Entry<ExhibitTable, ObservationBaseFragment.CheckBeaconData> checkBeaconDataEntry : checkBeaconMap.entrySet()) {
                                    checkBeaconDataEntry.getValue();
                                    layoutDef(checkBeaconDataEntry.getValue());
                                }
                            }
                        }

                        beaconMap.clear();
                        runnableMap.clear();
                        catchBeaconMap.clear();
                    }catch(NullPointerException e){
                        return;
                    }
                }
            }), 100);
            running = false;
        }
    }

    /**
     * 展示を発灯し、一定時間後に消灯する（展示共通版の中で、リストタイプ別に実行される）
     */
    @Override
    protected void catchUpdateAutoPlayOff(final SpotTable spotTable, final Map<SpotTable, Map<ExhibitTable, ObservationBaseFragment.CheckBeaconData>> spotCheckMap, final Map<SpotTable, Runnable> spotRunnableMap, final List<ExhibitTable> exhibitTableValueList) {
        Log.e("test", "catchUpdateAutoPlayOff start");
        // A spot not yet in the map is a new detection, so every exhibit of the spot gets fresh
        // tracking data.
        if(!spotCheckMap.containsKey(spotTable)) {

            final Map<ExhibitTable, ObservationBaseFragment.CheckBeaconData> exhibitTableCheckBeaconDataMap = new HashMap<>();
            spotCheckMap.put(spotTable, exhibitTableCheckBeaconDataMap);

            // 展示ごとのライトを発灯
            for(final ExhibitTable exhibitTable : exhibitTableValueList) {
                final ObservationBaseFragment.CheckBeaconData checkBeaconData = new ObservationBaseFragment.CheckBeaconData(exhibitTable);
                exhibitTableCheckBeaconDataMap.put(exhibitTable, checkBeaconData);
            }

            // 少し遅らせる
            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                @Override
                public void run() {

                    try {
                        for (final ExhibitTable exhibitTable : exhibitTableValueList) {
                            final ObservationBaseFragment.CheckBeaconData checkBeaconData = exhibitTableCheckBeaconDataMap.get(exhibitTable);
                            if (checkBeaconData.isLightFlg()) {
                                break;
                            }
                            layoutLight(checkBeaconData);
                        }
                    }catch(NullPointerException e){
                        return;
                    }
                }
            }), 100);
        }else{
            // On a repeat detection, only entries without a cached card layout are re-lit, and
            // only if not already lit. Grid entries never cache a layout, and defAnimation clears
            // it for cards.
            final Map<ExhibitTable, ObservationBaseFragment.CheckBeaconData> exhibitTableCheckBeaconDataMap = spotCheckMap.get(spotTable);

            // 前回の発灯から、まだ時間がたっていない場合
            // 消灯前のアニメーションが検出されるようにする
            for(Map.Entry<ExhibitTable, ObservationBaseFragment.CheckBeaconData> exhibitTableCheckBeaconDataEntry : exhibitTableCheckBeaconDataMap.entrySet()) {
                final ObservationBaseFragment.CheckBeaconData checkBeaconData = exhibitTableCheckBeaconDataEntry.getValue();

                if (checkBeaconData.getExhibitLayout() == null) {
                    HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!checkBeaconData.isLightFlg()) {
                                    layoutLight(checkBeaconData);
                                }
                            } catch (NullPointerException e) {
                                return;
                            }
                        }
                    }), 100);
                }
            }

            // 消灯ハンドラを前ものを消す
            HANDLER.removeCallbacks(spotRunnableMap.get(spotTable));
        }

        // 消灯ハンドラを設定
        spotRunnableMap.put(spotTable, new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {

                // The spot may already be gone, for example after stopSearch cleared the maps.
                if (spotCheckMap != null && spotCheckMap.get(spotTable) != null) {
                    for (Map.Entry<ExhibitTable, ObservationBaseFragment.CheckBeaconData> exhibitTableCheckBeaconDataEntry : spotCheckMap.get(spotTable).entrySet()) {
                        final ObservationBaseFragment.CheckBeaconData checkBeaconData = exhibitTableCheckBeaconDataEntry.getValue();
                        HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                            @Override
                            public void run() {
                                layoutDark(checkBeaconData);
                            }
                        }), 100);
                    }
                    // オートプレイを削除
                    spotCheckMap.remove(spotTable);
                    spotRunnableMap.remove(spotTable);
                }
            }
        }));
        // 消灯ハンドラを10秒後に実行
        HANDLER.postDelayed(spotRunnableMap.get(spotTable), 10000);
        Log.e("test", "catchUpdateAutoPlayOff end");
    }

    /**
     * レイアウトのライトアニメーション（展示共通版の中で、リストタイプ別に実行される）
     */
    private void layoutLight(ObservationBaseFragment.CheckBeaconData checkBeaconData) {
        // 展示ハイライト表示フラグ
        if((checkBeaconData != null) && ((facilityTable.getExhibit_list_highlight_display_flg() == null) || (facilityTable.getExhibit_list_highlight_display_flg().intValue() == 1))) {
            // 展示リスト型を分岐する
            if (facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type().intValue() == 0) {
                lightAnimation(checkBeaconData);
            } else if (facilityTable.getExhibit_list_type().intValue() == 1 || facilityTable.getExhibit_list_type().intValue() == 2) {

                // コンテントデータに紐付くグリッドの位置を取得する
                int posision = listExhibit.indexOf(checkBeaconData.getExhibitTable());
                if (posision >= 0) {

                    // 発灯フラグをon
                    checkBeaconData.setLightFlg(true);

                    // コンテントデータを取得して状態を確認する
                    WorksGridAdapter.ExhibitData data = adapter.getItem(posision);
                    // DETECTED means the entry was already lit while off screen, so it is not
                    // updated again. A visible item becomes CATCH and is redrawn; an off-screen
                    // one becomes DETECTED without redrawing.
                    if (!WorksGridAdapter.ExhibitData.Status.DETECTED.equals(data.getStatus())) {

                        // アナウンス中に設定する
                        boolean flg = false;
                        // 表示されているグリッドの位置を全件取得
                        int start = worksGrid.getFirstVisiblePosition();
                        for (int i = start, j = worksGrid.getLastVisiblePosition(); i <= j; i++) {
                            // 一致する位置なら これで部分更新する
                            if (posision == i) {
                                flg = true;

                                // ステータス更新
                                data.setStatus(WorksGridAdapter.ExhibitData.Status.CATCH);

                                // Maps the adapter position to a child index. For example, with
                                // visible positions 4 to 9, position 6 is child 2.
                                View view = worksGrid.getChildAt(i - start);
                                // Asks the adapter to rebind position i into its current on-screen
                                // child, so only that cell is redrawn rather than the whole grid.
                                worksGrid.getAdapter().getView(i, view, worksGrid);
                                break;
                            }
                        }
                        if (!flg) {
                            // 更新がなければ、DETECTED
                            data.setStatus(WorksGridAdapter.ExhibitData.Status.DETECTED);
                        }

                    }

                }

            } else {
                // 未定義のタイプはリストタイプ0と同じ扱いとする
                lightAnimation(checkBeaconData);
            }
        }
    }

    /**
     * レイアウトのダークアニメーション（展示共通版の中で、リストタイプ別に実行される）
     */
    private void layoutDark(ObservationBaseFragment.CheckBeaconData checkBeaconData) {

        // 展示ハイライト表示フラグ
        if((checkBeaconData != null) && ((facilityTable.getExhibit_list_highlight_display_flg() == null) || (facilityTable.getExhibit_list_highlight_display_flg().intValue() == 1))) {
            // 展示リスト型を分岐する
            if (facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type().intValue() == 0) {
                darkAnimation(checkBeaconData);
            } else if (facilityTable.getExhibit_list_type().intValue() == 1 || facilityTable.getExhibit_list_type().intValue() == 2) {

                // コンテントデータに紐付くグリッドの位置を取得する
                int posision = listExhibit.indexOf(checkBeaconData.getExhibitTable());
                if (posision >= 0) {
                    // 発灯フラグをoff
                    checkBeaconData.setLightFlg(false);

                    // コンテントデータを取得して状態を確認する
                    WorksGridAdapter.ExhibitData data = adapter.getItem(posision);
                    if (!WorksGridAdapter.ExhibitData.Status.UNDETECTED.equals(data.getStatus())) {
                        // 検索中に設定する
                        boolean flg = false;

                        // 表示されているグリッドの位置を全件取得
                        int start = worksGrid.getFirstVisiblePosition();
                        for (int i = start, j = worksGrid.getLastVisiblePosition(); i <= j; i++) {
                            // 一致する位置なら これで部分更新する
                            if (posision == i) {
                                flg = true;

                                // ステータス更新
                                data.setStatus(WorksGridAdapter.ExhibitData.Status.RELEASE);

                                View view = worksGrid.getChildAt(i - start);
                                worksGrid.getAdapter().getView(i, view, worksGrid);
                                break;
                            }
                        }
                        if (!flg) {
                            // 更新がなければ、UNDETECTED
                            data.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);
                        }
                    }
                }
            } else {
                // 未定義のタイプはリストタイプ0と同じ扱いとする
                darkAnimation(checkBeaconData);
            }
        }
    }

    /**
     * レイアウトを初期状態に戻す（展示共通版の中で、リストタイプ別に実行される）
     */
    private void layoutDef(ObservationBaseFragment.CheckBeaconData checkBeaconData) {
        // Only entries currently marked lit are reset. For grid types the lit flag itself is left
        // unchanged here.
        if((checkBeaconData != null) && checkBeaconData.isLightFlg()) {

            // A null list type counts as type 0.
            switch(facilityTable.getExhibit_list_type() != null ? facilityTable.getExhibit_list_type() : 0) {
                case 0:
                    defAnimation(checkBeaconData);
                    break;
                case 1:
                case 2:
                    // コンテントデータに紐付くグリッドの位置を取得する
                    int posision = listExhibit.indexOf(checkBeaconData.getExhibitTable());
                    if(posision >= 0) {

                        // コンテントデータを取得して状態を確認する
                        WorksGridAdapter.ExhibitData data = adapter.getItem(posision);
                        if (!WorksGridAdapter.ExhibitData.Status.UNDETECTED.equals(data.getStatus())) {

                            // 解放中に設定する
                            boolean flg = false;
                            // 表示されているグリッドの位置を全件取得
                            int start = worksGrid.getFirstVisiblePosition();
                            for (int i = start, j = worksGrid.getLastVisiblePosition(); i <= j; i++) {
                                // 一致する位置なら これで部分更新する
                                if (posision == i) {
                                    flg = true;

                                    // ステータス更新
                                    data.setStatus(WorksGridAdapter.ExhibitData.Status.RELEASE);

                                    View view = worksGrid.getChildAt(i - start);
                                    worksGrid.getAdapter().getView(i, view, worksGrid);
                                    break;
                                }
                            }
                            if (!flg) {
                                // 更新がなければ、UNDETECTED
                                data.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);
                            }
                        }
                    }
                    break;
                default:
                    // Unknown list types are treated like type 0 cards.
                    defAnimation(checkBeaconData);
                    break;
            }
        }
    }

    /**
     * ライトアニメーション（リストタイプ０）
     */
    private void lightAnimation(ObservationBaseFragment.CheckBeaconData checkBeaconData) {
        // Uses the cached card, or finds it by tag. For grid types no card exists, so nothing
        // happens and the lit flag stays unchanged.
        FrameLayout exhibitLayout = checkBeaconData.getExhibitLayout();
        if (exhibitLayout == null) {
            exhibitLayout = getExhibitFrameLayout(checkBeaconData.getExhibitTable());
        }
        if(exhibitLayout != null) {
            checkBeaconData.setExhibitLayout(exhibitLayout);
            // 発灯フラグをon
            checkBeaconData.setLightFlg(true);
            // ライトBGを取得
            View vBgLight = ButterKnife.findById(exhibitLayout, R.id.bg_top_light);
            // ダウンBGを取得
            View vBgDark = ButterKnife.findById(exhibitLayout, R.id.bg_top_dark);

            // Played in sequence: the dark layer leaves over 500 ms, the light layer enters over
            // 500 ms, then five pulses each wait 1500 ms, dim to 0.5 over 200 ms and return over
            // 300 ms. Total: 1000 + 5 × 2000 = 11000 ms.
            if(vBgLight != null && vBgDark != null) {
                // アニメーションリスト
                List<Animator> animatorList = new ArrayList<>();

                // ダークBG は上がりながら消え、ライトBG は下がりながら現れる

                // アルファ 1 -> 0、位置 0 -> -高さ
                PropertyValuesHolder holderAlpha1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
                // The dark layer slides up by its own measured height, which is 0 before the view
                // is measured; in that case it only fades.
                PropertyValuesHolder holderTranslationY1 = PropertyValuesHolder.ofFloat("translationY", 0.0f, (-1) * vBgDark.getMeasuredHeight());
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(vBgDark, holderAlpha1, holderTranslationY1);
                objectAnimator1.setDuration(500);
                animatorList.add(objectAnimator1);

                // アルファ 0 -> 1、位置 -52 -> 0
                PropertyValuesHolder holderAlpha2 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
                // translationY is in pixels, so the light layer starts 52 px above its place at
                // every screen density.
                PropertyValuesHolder holderTranslationY2 = PropertyValuesHolder.ofFloat("translationY", -52.0f, 0.0f);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(vBgLight, holderAlpha2, holderTranslationY2);
                objectAnimator2.setDuration(500);
                animatorList.add(objectAnimator2);

                // 発灯アニメーション
                for (int i = 0; i < 5; i++) {

                    // 点灯
                    ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(vBgLight, "alpha", new float[]{1f, 0.5f});
                    objectAnimator3.setStartDelay(3 * 500);
                    objectAnimator3.setDuration(200);

                    // 消灯
                    ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(vBgLight, "alpha", new float[]{0.5f, 1f});
                    objectAnimator4.setDuration(300);

                    animatorList.add(objectAnimator3);
                    animatorList.add(objectAnimator4);
                }

                // 既に登録されているものは削除
                if(checkBeaconData.getAnimatorSet() != null) {
                    // Listeners are removed first so the old set's ending triggers no callbacks.
                    // end() jumps its views to their final values before the new set starts from
                    // its own start values.
                    checkBeaconData.getAnimatorSet().removeAllListeners();
                    checkBeaconData.getAnimatorSet().end();
                    checkBeaconData.getAnimatorSet().cancel();
                }

                // リスト分のアニメーションを登録
                AnimatorSet animatorSet = new AnimatorSet();
                // Stored so the next light, dark or reset animation on this entry can stop it.
                checkBeaconData.setAnimatorSet(animatorSet);
                // 順番に再生
                animatorSet.playSequentially(animatorList);
                // アニメーション開始
                animatorSet.start();
            }
        }
    }

    /**
     * ダークアニメーション（リストタイプ０）
     */
    private void darkAnimation(ObservationBaseFragment.CheckBeaconData checkBeaconData) {
        // Mirrors lightAnimation without the pulses. Total: 500 + 500 = 1000 ms, and the lit flag
        // is cleared.
        FrameLayout exhibitLayout = checkBeaconData.getExhibitLayout();
        if (exhibitLayout == null) {
            exhibitLayout = getExhibitFrameLayout(checkBeaconData.getExhibitTable());
        }
        if(exhibitLayout != null) {
            checkBeaconData.setExhibitLayout(exhibitLayout);
            // 発灯フラグをoff
            checkBeaconData.setLightFlg(false);
            // ライトBGを取得
            View vBgLight = ButterKnife.findById(exhibitLayout, R.id.bg_top_light);
            // ダウンBGを取得
            View vBgDark = ButterKnife.findById(exhibitLayout, R.id.bg_top_dark);

            if(vBgLight != null && vBgDark != null) {
                // アニメーションリスト
                List<Animator> animatorList = new ArrayList<>();

                // ライトBG は上がりながら消え、ダークBG は下がりながら現れる

                // アルファ 1 -> 0、位置 0 -> -52
                PropertyValuesHolder holderAlpha1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
                // The light layer leaves upward by the same fixed 52 px it entered from.
                PropertyValuesHolder holderTranslationY1 = PropertyValuesHolder.ofFloat("translationY", 0.0f, -52.0f);
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(vBgLight, holderAlpha1, holderTranslationY1);
                objectAnimator1.setDuration(500);
                animatorList.add(objectAnimator1);

                // アルファ 0 -> 1、位置 -高さ -> 0
                PropertyValuesHolder holderAlpha2 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
                PropertyValuesHolder holderTranslationY2 = PropertyValuesHolder.ofFloat("translationY", (-1) * vBgDark.getMeasuredHeight(), 0.0f);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(vBgDark, holderAlpha2, holderTranslationY2);
                objectAnimator2.setDuration(500);
                animatorList.add(objectAnimator2);

                // 既に登録されているものは削除
                if(checkBeaconData.getAnimatorSet() != null) {
                    checkBeaconData.getAnimatorSet().removeAllListeners();
                    checkBeaconData.getAnimatorSet().end();
                    checkBeaconData.getAnimatorSet().cancel();
                }

                // リスト分のアニメーションを登録
                AnimatorSet animatorSet = new AnimatorSet();
                checkBeaconData.setAnimatorSet(animatorSet);
                // 順番に再生
                animatorSet.playSequentially(animatorList);
                // アニメーション開始
                animatorSet.start();
            }
        }
    }

    /**
     * 初期化アニメーション（リストタイプ０）
     */
    private void defAnimation(ObservationBaseFragment.CheckBeaconData checkBeaconData) {
        // Finds the card in the same way, but then drops the cached layout so later lighting looks
        // it up again by tag. The lit flag is not changed here.
        FrameLayout exhibitLayout = checkBeaconData.getExhibitLayout();
        if (exhibitLayout == null) {
            exhibitLayout = getExhibitFrameLayout(checkBeaconData.getExhibitTable());
        }
        if(exhibitLayout != null) {
            checkBeaconData.setExhibitLayout(null);

            // 既に登録されているものは削除
            if (checkBeaconData.getAnimatorSet() != null) {
                checkBeaconData.getAnimatorSet().removeAllListeners();
                checkBeaconData.getAnimatorSet().end();
                checkBeaconData.getAnimatorSet().cancel();
            }

            // アニメーションリスト
            List<Animator> animatorList = new ArrayList<>();

            // ライトBGを取得
            View vBgLight = ButterKnife.findById(exhibitLayout, R.id.bg_top_light);
            // The light layer always fades and slides out when present.
            if (vBgLight != null) {
                // アルファ 1 -> 0、位置 0 -> -52
                PropertyValuesHolder holderAlpha1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
                PropertyValuesHolder holderTranslationY1 = PropertyValuesHolder.ofFloat("translationY", 0.0f, -52.0f);
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(vBgLight, holderAlpha1, holderTranslationY1);
                objectAnimator1.setDuration(500);
                animatorList.add(objectAnimator1);
            }

            // ダークBGを取得
            View vBgDark = ButterKnife.findById(exhibitLayout, R.id.bg_top_dark);
            // The dark layer is brought back only when the auto-play flag is non-null and
            // non-zero. With null or 0, only the 500 ms light fade runs and both top layers end
            // faded.
            if (vBgDark != null && facilityTable.getAudio_auto_play_flg() != null && facilityTable.getAudio_auto_play_flg().intValue() != 0) {
                // アルファ 0 -> 1、位置 -高さ -> 0
                PropertyValuesHolder holderAlpha2 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
                PropertyValuesHolder holderTranslationY2 = PropertyValuesHolder.ofFloat("translationY", (-1) * vBgDark.getMeasuredHeight(), 0.0f);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(vBgDark, holderAlpha2, holderTranslationY2);
                objectAnimator2.setDuration(500);
                animatorList.add(objectAnimator2);
            }

            // リスト分のアニメーションを登録
            AnimatorSet animatorSet = new AnimatorSet();
            // Stored so a later animation on this entry can stop it before starting its own.
            checkBeaconData.setAnimatorSet(animatorSet);
            // 順番に再生
            animatorSet.playSequentially(animatorList);
            // アニメーション開始
            animatorSet.start();
        }
    }
}
