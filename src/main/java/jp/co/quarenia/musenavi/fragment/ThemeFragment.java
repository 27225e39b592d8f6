/*
 * Shows themes as a vertical stack of cards, each of which opens a detail screen when tapped.
 * onCreateView reads the first facility row. When its theme download flag is set and non-zero, it
 * fills the cards from the local theme table with pull-to-refresh disabled. Otherwise it requests
 * the "theme" list from the server sorted by sort_no, and a pull refresh repeats that request.
 * Both paths empty the card container, build each card through addThemeToList, then hide the
 * progress bar and show the swipe layout. A tapped card's ThemeTable travels in its view tag to
 * ThemeDetailActivity.
 */
package jp.co.quarenia.musenavi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.ThemeDetailActivity;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.RKZSortConditionUtil;

/**
 * テーマ画面クラス
 */
public class ThemeFragment extends BaseFragment {

    @Bind(R.id.card_layout)
    LinearLayout mCardLayout;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;

    private ViewGroup rootLayout;
    private FacilityTable facilityTable = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_theme, container, false);
        // Binding must come before the branch below, since both paths use mSwipeLayout and
        // mCardLayout.
        ButterKnife.bind(this, rootLayout);


        // テーマ一覧画面の表示を設定
        facilityTable = FacilityDAO.selectAll(getContext()).get(0);
        // The get(0) above needs at least one facility row. A null flag is treated the same as 0
        // and takes the server path.
        if (facilityTable.getTheme_dl_flg() != null && facilityTable.getTheme_dl_flg() != 0) {

            // ローカルのデータを使用
            mSwipeLayout.setEnabled(false);
            // setupData runs synchronously here, so the cards already exist when the view is
            // returned.
            setupData();
        } else {

            // サーバーのデータを使用
            mSwipeLayout.setOnRefreshListener(mOnRefreshListener);

            // Viewを更新
            updateView();
        }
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
     * Viewを更新
     */
    private void updateView() {
        // カードレイアウトを初期化
        mCardLayout.removeAllViews();

        // The container was emptied before the request, so during a refresh the old cards vanish
        // until the response arrives and new ones are appended.
        List<RKZSortCondition> sortCondition = new ArrayList<>();
        RKZSortConditionUtil.addToList(sortCondition, "0001", "sort_no");

        // サーバーからテーマ情報取得
        RKZClient.getInstance().getDataList("theme", null, sortCondition, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(
                    List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {

                // When the fragment is detached or its view is gone, nothing is touched,
                // including the refresh indicator.
                if (isDetached() || getActivity() == null || mCardLayout == null) {
                    return;
                }

                // 成功
                if (rkzResponseStatus.isSuccess() && list != null && list.size() > 0) {
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    for (RKZTableData tableData : list) {
                        ThemeTable themeTable = new ThemeTable(tableData);
                        addThemeToList(inflater, themeTable);
                    }
                }

                // 画面上のSwipeRefreshやProgressBarを戻す
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }

                // This runs on success and failure alike, so after any response that reaches here
                // the spinner is hidden, even if no cards were added.
                mProgressBar.setVisibility(View.GONE);
                mSwipeLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * ローカルデータを設定
     */
    private void setupData() {
        // カードレイアウトを初期化
        mCardLayout.removeAllViews();

        // データベース(Theme)を取得
        // 列（sort_num）の昇順
        List<ThemeTable> list = ThemeDAO.selectAllOrderBySortNum(getContext());
        // A null or empty result leaves the container empty, but the swipe layout is still
        // revealed below.
        if (list != null && list.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            for (ThemeTable themeTable : list) {
                addThemeToList(inflater, themeTable);
            }
        }
        // 画面上のSwipeRefreshやProgressBarを戻す
        mProgressBar.setVisibility(View.GONE);
        mSwipeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * カードを追加
     *
     * @param inflater   LayoutInflater
     * @param themeTable テーマ情報
     */
    private void addThemeToList(LayoutInflater inflater, ThemeTable themeTable) {
        FrameLayout layout = (FrameLayout) inflater.inflate(
                R.layout.card_theme, null);
        CardView cardView = ButterKnife.findById(layout, R.id.cardView);
        // The tag carries the row to onClickThemeListner, which casts it back to ThemeTable.
        cardView.setTag(themeTable);

        FrameLayout mFrameLayout = ButterKnife.findById(layout, R.id.image_layout);
        // Stored image bytes take precedence over the URL. Bytes that fail to decode hide only the
        // image view, while a row with neither bytes nor a URL hides the whole image frame.
        if (themeTable.getImage() != null) {
            ImageView imageView = ButterKnife.findById(layout, R.id.image_view);
            ProgressBar progressBar = ButterKnife.findById(layout, R.id.progressBar);

            Bitmap bitmap = null;
            bitmap = ImageUtil.byteArraytoBitmap(themeTable.getImage());
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // The card's spinner only matters for a network load, so it is hidden once local bytes
            // are handled.
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (!StringUtil.isEmpty(themeTable.getImage_url())) {
                // Loading is left to ImageUtil.setServerImage, which receives the card's spinner
                // along with the image view; the -1 is passed through unchanged.
                ImageView imageView = ButterKnife.findById(layout, R.id.image_view);
                ProgressBar progressBar = ButterKnife.findById(layout, R.id.progressBar);
                // 画像設定
                ImageUtil.setServerImage(themeTable.getImage_url(),
                        imageView, progressBar, -1);
            } else {
                mFrameLayout.setVisibility(View.GONE);
            }
        }

        TextView mNameText = ButterKnife.findById(layout, R.id.title_text);
        mNameText.setText(themeTable.getName());

        // With no description, description_text keeps whatever text the card layout defines.
        if (!StringUtil.isEmpty(themeTable.getDescription())) {
            TextView mDescriptionText = ButterKnife.findById(layout, R.id.description_text);
            mDescriptionText.setText(themeTable.getDescription());
        }

        cardView.setOnClickListener(onClickThemeListner);

        // Cards are appended in list order, so sort_no on the server path and sort_num on the
        // local path fix the on-screen order.
        mCardLayout.addView(layout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls mCardLayout, which the server callback checks in order to drop late
        // responses.
        ButterKnife.unbind(this);
        rootLayout = null;
    }

    /**
     * 表示されるカードをクリックしたときの処理です。
     */
    private View.OnClickListener onClickThemeListner = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {


            ThemeTable themeTable = (ThemeTable) v.getTag();

            // デーテイル画面へ
            Intent intent = new Intent(getContext(), ThemeDetailActivity.class);
            // The theme reaches the detail screen through a static setter rather than the intent,
            // so the setter must run before startActivity.
            ThemeDetailActivity.setThemeTable(themeTable);
            startActivity(intent);
        }
    };


    /**
     * SwipeRefresh表示中にPull to Refreshした場合の処理です。
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Every pull repeats the full server request; updateView clears the cards and its
            // callback stops the refresh spinner.
            updateView();
        }
    };

}
