/*
 * Hosts the category list and, after a category is chosen, either a works list inside its
 * container or an exhibit detail screen. setViews defers adding a CategoryFragment wired to
 * categoryListener. A category with more than one exhibit slides in a WorksFragment; otherwise the
 * first linked exhibit is loaded on a worker thread and its detail activity is started. While the
 * download-skip flag is set, tapping a category only offers a download. innerFragment records
 * which child is showing, and backCategoryFragment and getWorksFragment depend on it.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

/**
 * カテゴリ一覧親画面
 */
public class CategoryParentFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
    @Bind(R.id.container) FrameLayout container;

    private ViewGroup rootLayout;

    private CategoryFragment categoryFragment;
    private WorksFragment worksFragment;

    /**
     * CATEGORY after setViews runs, WORKS after a works list is added, and null after
     * onDestroyView; only WORKS lets backCategoryFragment act.
     */
    private InnerFragment innerFragment;

    public enum InnerFragment {
        CATEGORY,
        WORKS
    }

    public CategoryParentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup)inflater.inflate(R.layout.fragment_category_parent, container, false);

        ButterKnife.bind(this, rootLayout);

        setViews();

        return rootLayout;
    }

    /**
     * Fragment処理
     */
    private void setViews() {
        // Deferred through the handler, so the fragment may be detached or have lost its activity
        // by the time the task runs, which the check inside guards against.
        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                if(!isDetached() && getActivity() != null) {
                    categoryFragment = new CategoryFragment();
                    categoryFragment.setCategoryListener(categoryListener);

                    innerFragment = InnerFragment.CATEGORY;

                    // Added to R.id.container through the activity's fragment manager and pushed
                    // onto the back stack.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                    transaction.add(R.id.container, categoryFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

        // Children are removed only while the activity is not finishing; commitAllowingStateLoss
        // lets the removal go through even after state has been saved.
        if((getActivity() != null) && (!getActivity().isFinishing())) {
            if(categoryFragment != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.remove(categoryFragment);
                transaction.commitAllowingStateLoss();
            }

            if(worksFragment != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.remove(worksFragment);
                transaction.commitAllowingStateLoss();
            }
        }

        // Clearing these makes backCategoryFragment return false and getWorksFragment return null
        // until setViews runs again.
        rootLayout = null;
        categoryFragment = null;
        worksFragment = null;
        innerFragment = null;
    }

    /**
     * The page-change callbacks are empty, so implementing the interface has no effect here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A field initializer, so it already exists when setViews hands it to the CategoryFragment.
     */
    private CategoryOnClickListener categoryListener = new CategoryOnClickListener() {
        @Override
        public void categoryOnClick(CategoryTable categoryTable) {
            // With the skip flag set, the tap only offers the download screen and never navigates;
            // if message "0019" is missing or empty, nothing happens.
            if(PreferenceUtil.getDownloadSkipFlg(getContext())) {
                // 「ダウンロード実行」ダイアログ表示
                MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0019");
                if (messageTable == null || StringUtil.isEmpty(messageTable.getBody())) {
                    return;
                }
                // "<br />" tags in the body become line breaks; the yes button starts
                // DownloadActivity, and the no button has no action.
                new MyAlertDialog().showAlertDialog(getActivity(), messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"),
                        getString(R.string.dialog_do_download), getString(R.string.dialog_no_download),
                        new Runnable() {
                            @Override
                            public void run() {
                                // はい
                                // ダウンロード画面起動
                                Intent intent = new Intent(getContext(), DownloadActivity.class);
                                startActivity(intent);
                            }
                        }, null);
                return;
            }

            long categoryExhibitSize = CategoryExhibitDAO.selectCount(getContext(),
                    categoryTable.getCode());

            final String categoryCode = categoryTable.getCode();

            // For example, a count of 3 adds a WorksFragment, while a count of 1 opens that
            // exhibit's detail directly; with 0, the query finds no link and nothing opens.
            if(1 < categoryExhibitSize) {
                worksFragment = new WorksFragment();
                worksFragment.setCategoryId(categoryCode);

                innerFragment = InnerFragment.WORKS;

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // The arguments are enter, exit, pop-enter and pop-exit animations, so the works
                // list slides in from the right.
                transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit,
                        R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);

                transaction.add(R.id.container, worksFragment);
                // Not added to the back stack; backCategoryFragment removes it instead.
                transaction.commit();
            } else {
                new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<CategoryExhibitTable> categoryExhibitList = CategoryExhibitDAO.selectCategory(
                                    getContext(), categoryCode);
                            // Only the first linked exhibit is used.
                            if(categoryExhibitList != null && categoryExhibitList.size() != 0) {
                                final ExhibitTable exhibitTable = ExhibitDAO.selectByCode(getContext(),
                                        categoryExhibitList.get(0).getExhibit_id());

                                HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if(exhibitTable != null) {
                                                // The activity class is chosen from the exhibit, and
                                                // the exhibit is handed over through a static setter
                                                // called before the activity starts, not as an
                                                // intent extra.
                                                Intent intent = new Intent(getContext(),
                                                        WorksDetailActivity.getClass(exhibitTable));
                                                WorksDetailActivity.setExhibitTable(exhibitTable);

                                                startActivity(intent);
                                            }
                                        } catch (NullPointerException e) {
                                            //NOP
                                        }
                                    }
                                }));
                            }
                        } catch (NullPointerException e) {
                            //NOP
                        }
                    }
                })).start();
            }
        }
    };

    /**
     * Returns true after removing the works list when it is showing, so the caller can consume the
     * back press; returns false otherwise so the caller handles it.
     */
    public boolean backCategoryFragment() {
        if(InnerFragment.WORKS.equals(innerFragment)) {
            innerFragment = InnerFragment.CATEGORY;

            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit,
                    R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);

            transaction.remove(worksFragment);
            transaction.commit();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null unless the works list is the child currently showing.
     */
    public WorksFragment getWorksFragment() {
        return (InnerFragment.WORKS.equals(innerFragment)) ? worksFragment : null;
    }
}
