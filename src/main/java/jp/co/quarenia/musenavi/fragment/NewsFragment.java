package jp.co.quarenia.musenavi.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistNewsReadHistoryListener;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.NewsDetailActivity;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;
import lombok.Data;

/**
 * お知らせ画面
 */
public class NewsFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind in onCreateView and set back to null by ButterKnife.unbind in
     * onDestroyView, so they are valid only while the view exists.
     */
    @Bind(R.id.card_layout)
    LinearLayout mCardLayout;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    private ViewGroup rootLayout;
    /**
     * Number of news items with no read history or with the read flag off. It is reset on each
     * history fetch and shown as the badge on MainActivity.
     */
    private int unreadCounter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, rootLayout);
        // A pull to refresh runs initView again, which clears the cards before refetching.
        mSwipeLayout.setOnRefreshListener(mOnRefreshListener);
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
     * Viewを初期化
     */
    private void initView() {
        // カードレイアウトを初期化
        mCardLayout.removeAllViews();
        // The cards must be removed before the fetch starts, or a refresh would add a second copy
        // of every card.
        updateUnreadNews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        rootLayout = null;
    }

    /**
     * 未読お知らせを更新
     */
    private void updateUnreadNews() {

        // お知らせリスト取得
        RKZClient.getInstance().getReleasedNewsList(
                null, null, null, new OnGetReleasedNewsListListener() {
                    // This is the first of two chained requests: the released news list, then the
                    // read history for the user token.
                    @Override
                    public void onGetReleasedNewsListListener(final List<News> newsList,
                                                              final RKZResponseStatus status) {
                        // お知らせリスト取得 完了
                        if (isDetached() || getActivity() == null) {
                            // The reply can arrive after the fragment has left its activity.
                            // Returning here avoids using a null context or views that were
                            // unbound.
                            return;
                        }
                        if (status.isSuccess()) {
                            // On success no views change here. Cards and the badge are built only
                            // after the history reply.
                            getNewsReadHistory(newsList);

                        } else {
                            // On failure only the spinner and refresh state are reset. The card
                            // list stays empty, because initView cleared it.
                            HANDLER.post(new RunnableBaseForFragment(NewsFragment.this.getFragment(),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            layoutReView();
                                        }
                                    }));
                        }
                    }
                }
        );
    }

    /**
     * Pairs each news item with its read history, counts unread items, then builds the cards in
     * newsList order.
     */
    private void getNewsReadHistory(final List<News> newsList) {

        // お知らせ閲覧履歴リスト取得
        RKZClient.getInstance().getNewsReadHistoryList(
                PreferenceUtil.getRegistUserAccessToken(getContext()), new OnGetNewsReadHistoryListListener() {
                    @Override
                    public void onGetNewsReadHistoryList(
                            final List<NewsReadHistory> newsReadHistoryList,
                            final RKZResponseStatus rkzStatus) {

                        // The same guard as the news list callback, since this reply can also
                        // outlive the fragment.
                        if (isDetached() || getActivity() == null) {
                            return;
                        }

                        // お知らせ閲覧履歴リスト取得 成功
                        if (rkzStatus.isSuccess()) {
                            final List<NewsAndReadHistory> newsAndReadHistoryList = new ArrayList<>();
                            // Reset before counting so that repeated refreshes do not add to the
                            // previous total.
                            unreadCounter = 0;
                            for (News news : newsList) {
                                NewsAndReadHistory newsAndReadHistory = new NewsAndReadHistory();
                                newsAndReadHistory.setNews(news);

                                // This is a linear scan per news item. If several history records
                                // share a newsId, the last one in the list is kept.
                                for (NewsReadHistory readHistory : newsReadHistoryList) {
                                    if (readHistory.getNewsId().equals(news.getNewsId())) {
                                        newsAndReadHistory.setReadHistory(readHistory);
                                    }
                                }

                                // 未読件数をカウント
                                if (newsAndReadHistory.getReadHistory() == null
                                        || !newsAndReadHistory.getReadHistory().isReadFlg()) {
                                    // Unread means no history record, or a record whose read flag
                                    // is false. Example: 5 news items, 3 with records, 1 of those
                                    // flagged false, gives 3.
                                    unreadCounter++;
                                }
                                newsAndReadHistoryList.add(newsAndReadHistory);
                            }
                            // Badge and card changes are posted to HANDLER rather than made inside
                            // the callback.
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    LayoutInflater inflater = (LayoutInflater) getContext()
                                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                                    ((MainActivity) getActivity()).setNewsBadgeValue(unreadCounter);
                                    // Cards are appended in the order the server returned the
                                    // news.
                                    for (NewsAndReadHistory newsAndReadHistory
                                            : newsAndReadHistoryList) {
                                        addNewsToList(inflater, newsAndReadHistory);
                                    }
                                    // Called after the cards are added, so the list is revealed
                                    // already filled.
                                    layoutReView();
                                }
                            });


                        } else {
                            // On history failure no cards are added and the badge keeps its
                            // previous value.
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    layoutReView();
                                }
                            });
                        }

                    }
                }
        );
    }

    /**
     * カードを追加
     *
     * @param inflater           LayoutInflater
     * @param newsAndReadHistory お知らせ+お知らせ閲覧履歴
     */
    private void addNewsToList(LayoutInflater inflater, NewsAndReadHistory newsAndReadHistory) {
        // The card is inflated with a null parent, so the layout_* attributes of its root are not
        // applied. addView gives it default params.
        String strDate;

        // カードにデータをセット＆表示
        FrameLayout layout = (FrameLayout) inflater.inflate(
                R.layout.card_news, null);

        CardView cardView = ButterKnife.findById(layout, R.id.cardView);
        // The tag carries the news and history pair, so the shared click listener knows which card
        // was tapped.
        cardView.setTag(newsAndReadHistory);

        FrameLayout mFrameLayout = ButterKnife.findById(layout, R.id.image_layout);
        ImageView mImageView = ButterKnife.findById(layout, R.id.image_view);
        ProgressBar mProgressBar = ButterKnife.findById(layout, R.id.progressBar);
        // A card without a photo hides the whole image frame, not just the ImageView.
        if (!StringUtil.isEmpty(newsAndReadHistory.getNews().getPhoto())) {
            // 画像設定
            ImageUtil.setServerImage(newsAndReadHistory.getNews().getPhoto(),
                    mImageView, mProgressBar, -1);
        } else {
            mFrameLayout.setVisibility(View.GONE);
        }

        TextView mTitleText = ButterKnife.findById(layout, R.id.title_text);
        mTitleText.setText(newsAndReadHistory.getNews().getTitle());

        TextView mDateText = ButterKnife.findById(layout, R.id.date_text);
        // The date pattern comes from a string resource and is formatted in the device's default
        // locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.format_date_yyyyMMdd));
        // getReleaseFromDate must not be null, or formatting throws.
        strDate = format.format(newsAndReadHistory.getNews().getReleaseFromDate().getTime());
        mDateText.setText(strDate);

        TextView mUnreadext = ButterKnife.findById(layout, R.id.unread_text);
        // The label depends only on whether a history record exists. The read flag is not
        // consulted here, unlike in the unread count.
        if (newsAndReadHistory.getReadHistory() != null) {
            mUnreadext.setVisibility(View.GONE);
        } else {
            mUnreadext.setVisibility(View.VISIBLE);
        }

        // One listener instance is shared by every card.
        cardView.setOnClickListener(onClickListner);
        mCardLayout.addView(layout);
    }


    /**
     * 画面上のSwipeRefreshやProgressBarを戻す
     */
    private void layoutReView() {
        // The refresh indicator is stopped only if a pull to refresh started it.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }

        // Runs after every outcome except a detached fragment, so the screen moves from the
        // spinner to the list.
        mProgressBar.setVisibility(View.GONE);
        mSwipeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 表示されるカードをクリックしたときの処理です。
     */
    private View.OnClickListener onClickListner = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            // Set only when a new read history registration is sent for this tap.
            boolean blReLoad = false;

            NewsAndReadHistory newsAndReadHistory = (NewsAndReadHistory) v.getTag();
            // The same unread test as the counter uses, so a decrement matches a card that was
            // counted.
            if (newsAndReadHistory.getReadHistory() == null
                    || !newsAndReadHistory.getReadHistory().isReadFlg()) {

                // お知らせ閲覧履歴登録
                String newsId = newsAndReadHistory.getNews().getNewsId();
                // The read time sent to the server is the device clock at the moment of the tap.
                Calendar today = Calendar.getInstance();
                // The registration result is ignored. The card is treated as read locally whatever
                // the server answers.
                RKZClient.getInstance().registNewsReadHistory(
                        newsId, PreferenceUtil.getRegistUserAccessToken(getActivity().getApplicationContext()), today,
                        new OnRegistNewsReadHistoryListener() {
                            @Override
                            public void onRegistNewsReadHistory(
                                    final String statusCode, final RKZResponseStatus rkzStatus) {
                            }
                        }
                );
                blReLoad = true;
                // From now on the card counts as read, so another tap neither registers it nor lowers the badge.
                NewsReadHistory readHistory = new NewsReadHistory();
                readHistory.setReadFlg(true);
                newsAndReadHistory.setReadHistory(readHistory);
            }

            // デーテイル画面へ
            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
            // The news is handed over through a static setter, not intent extras, so it must be
            // set before startActivity.
            NewsDetailActivity.setNews(newsAndReadHistory.getNews());
            startActivity(intent);

            if (blReLoad) {
                // After 500 ms the badge is lowered by one and the card's unread label is hidden.
                HANDLER.postDelayed(new RunnableBaseForFragment(NewsFragment.this.getFragment(),
                        new Runnable() {
                            @Override
                            public void run() {
                                // 未読件数を減らし、未読表示を消す
                                unreadCounter--;
                                ((MainActivity) getActivity()).setNewsBadgeValue(unreadCounter);
                                // v is the CardView the listener was attached to, so the cast
                                // holds.
                                TextView textView = ButterKnife.findById((CardView) v, R.id.unread_text);
                                textView.setVisibility(View.GONE);
                            }
                        }), 500);
            }

        }
    };


    /**
     * SwipeRefresh表示中にPull to Refreshした場合の処理です。
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Refresh reloads both lists from the server and rebuilds every card.
            initView();
        }
    };

    /**
     * お知らせ＋履歴 クラス
     */
    @Data
    private class NewsAndReadHistory {

        private News news;
        private NewsReadHistory readHistory;

    }
}
