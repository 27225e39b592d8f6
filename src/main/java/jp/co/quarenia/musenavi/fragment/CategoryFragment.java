/*
 * Category list screen. On view creation it binds its views and shows a guide message chosen by
 * the download-skip preference. It then loads categories on a worker thread and posts card
 * building back through the main handler. Each card carries its CategoryTable as a tag, and clicks
 * pass it to the listener supplied by the parent. Both runnables are wrapped in
 * RunnableBaseForFragment and swallow NullPointerException, so work that arrives after the view is
 * gone is dropped.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

/**
 * カテゴリ一覧画面
 */
public class CategoryFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and nulled by unbind in onDestroyView;
     * package-private so the binder can assign them.
     */
    @Bind(R.id.guide_message) TextView guideMessage;
    @Bind(R.id.card_layout) LinearLayout cardLayout;
    @Bind(R.id.scroll_view) ScrollView scrollView;
    @Bind(R.id.progressBar) ProgressBar progressBar;

    private ViewGroup rootLayout;

    /**
     * Written on the worker thread and read in the runnable posted to the main handler.
     */
    List<CategoryTable> categoryList = null;

    /**
     * Set by the parent before the view is created; while it is null, card clicks do nothing.
     */
    CategoryOnClickListener categoryListener;

    public CategoryFragment() {
    }

    public void setCategoryListener(CategoryOnClickListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public CategoryOnClickListener getCategoryListener() {
        return categoryListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup)inflater.inflate(R.layout.fragment_category, container, false);

        // Binding must come before initView, which uses guideMessage and starts the load that
        // fills cardLayout.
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

    /**
     * 画面初期化処理
     */
    private void initView() {
        MessageTable messageTable;

        // Message code "0012" is used when downloads are not skipped, and "0020" when they are.
        if(!PreferenceUtil.getDownloadSkipFlg(getContext())) {
            messageTable = MessageDAO.selectByCode(getContext(), "0012");
        } else {
            messageTable = MessageDAO.selectByCode(getContext(), "0020");
        }

        // The guide text is hidden when the message row is missing or its body is empty.
        if (messageTable != null && !StringUtil.isEmpty(messageTable.getBody())) {
            guideMessage.setVisibility(View.VISIBLE);
            guideMessage.setText(messageTable.getBody());
        } else {
            guideMessage.setVisibility(View.GONE);
        }

        // The database read runs off the main thread, and view changes are posted to HANDLER so
        // they happen on the main thread.
        new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                try {
                    // カテゴリ情報を取得
                    categoryList = CategoryDAO.selectAllOrderBySortNum(getContext());

                    HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null list adds no cards, but the progress bar below is still
                                // hidden.
                                if(categoryList != null) {
                                    LayoutInflater inflater = (LayoutInflater) getContext()
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                    for(CategoryTable categoryTable : categoryList) {
                                        addCategoryToList(inflater, categoryTable);
                                    }
                                }

                                progressBar.setVisibility(View.GONE);

                            } catch (NullPointerException e) {
                                //NOP
                            }
                        }
                    }));
                } catch (NullPointerException e) {
                    //NOP
                }
            }
        })).start();
    }

    /**
     * カテゴリ一覧カードの追加処理
     * @param inflater
     * @param categoryTable
     */
    private void addCategoryToList(LayoutInflater inflater, CategoryTable categoryTable) {
        // Inflated with no parent, then appended to cardLayout, so cards appear in the DAO's
        // sort-number order.
        FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.card_category, null);
        CardView cardView = ButterKnife.findById(layout, R.id.cardView);
        // The tag lets the one shared click listener recover which category was tapped.
        cardView.setTag(categoryTable);
        ImageView mImageView = ButterKnife.findById(layout, R.id.image);

        // カテゴリ画像表示処理
        if(categoryTable.getImage() != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(categoryTable.getImage());

            if(bitmap != null) {
                mImageView.setImageBitmap(bitmap);
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            mImageView.setVisibility(View.INVISIBLE);
        }

        cardView.setOnClickListener(onClickCategoryListner);

        cardLayout.addView(layout);
    }

    /**
     * カテゴリ選択時に実行する処理
     */
    private View.OnClickListener onClickCategoryListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CategoryTable categoryTable = (CategoryTable)v.getTag();

            if(categoryListener != null) {
                categoryListener.categoryOnClick(categoryTable);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

        rootLayout = null;

        // The list is emptied, so a posted UI task that runs after this point adds no cards.
        if (categoryList != null) {
            categoryList.clear();
        }
    }
}
