/*
 * Parent fragment that hosts the floor map and, on top of it, a works list. setViews posts a task
 * that adds a new FloorMapFragment to R.id.container through the activity's fragment manager,
 * under a named back stack entry, and hands it categoryListener. A tap on a category either slides
 * in a WorksFragment for that category or opens the detail screen of its exhibit. innerFragment
 * records which child is showing, so that backPage can remove the works list.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

/**
 * フロアマップの親フラグメント
 *
 */
public class FloorMapParentFragment extends BaseFragment {

    public enum InnerFragment {
        FLOOR_MAP,
        WORKS
    };

    private ViewGroup rootLayout;
    private FloorMapFragment floorMapFragment;
    private WorksFragment worksFragment;
    private InnerFragment innerFragment;
    /**
     * Back stack name of the floor map transaction, used to pop an earlier floor map before a new
     * one is added.
     */
    private static final String FLOOR_MAP_BACK_STACK = "FloorMapParentFragment.floorMap";

    public FloorMapParentFragment(){

    }

    private CategoryOnClickListener categoryListener = new CategoryOnClickListener() {
        @Override
        public void categoryOnClick(final CategoryTable categoryTable) {
            // A category with more than one exhibit opens the works list; with one or none, the
            // first exhibit, if any, opens directly in WorksDetailActivity.
            long categoryExhibitSize = CategoryExhibitDAO.selectCount(getContext(), categoryTable.getCode());
            final String categoryCode = categoryTable.getCode();
            if(1 < categoryExhibitSize) {
                worksFragment = new WorksFragment();
                worksFragment.setCategoryId(categoryCode);
                innerFragment = InnerFragment.WORKS;
                // The works fragment is added over the floor map in the same container with no
                // back stack entry, so only backPage removes it.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
                transaction.add(R.id.container, worksFragment);
                transaction.commit();
            }else{
                // The DAO lookups run on a new thread and the activity start is posted back
                // through HANDLER; an exception in either step is dropped, so a missing exhibit
                // leaves the map in place.
                new Thread(new RunnableBaseForFragment(getFragment(),new Runnable() {
                    @Override
                    public void run() {
                        try{
                            List<CategoryExhibitTable> categoryExhibitList = CategoryExhibitDAO.selectCategory(getContext(), categoryCode);
                            if (categoryExhibitList != null && 0 != categoryExhibitList.size()) {
                                final ExhibitTable exhibitTable = ExhibitDAO.selectByCode(getContext(), categoryExhibitList.get(0).getExhibit_id());
                                HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            if (exhibitTable != null) {
                                                Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitTable));
                                                // The exhibit reaches WorksDetailActivity through
                                                // its static setter before the intent starts it.
                                                WorksDetailActivity.setExhibitTable(exhibitTable);
                                                startActivity(intent);
                                            }
                                        }catch (Exception e1) {
                                        }
                                    }
                                }));
                            }
                        }catch (Exception e) {
                        }
                    }
                })).start();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootLayout = (ViewGroup)inflater.inflate(R.layout.fragment_floor_map_parent, container, false);
        ButterKnife.bind(this, rootLayout);
        try{
            setViews();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return rootLayout;
    }
    private void setViews() {
        // Posting defers the child transaction until after onCreateView returns; the task returns
        // early when the fragment is detached or has no activity.
        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                if(isDetached() || getActivity() == null)return;
                floorMapFragment = new FloorMapFragment();
                floorMapFragment.setCategoryListener(categoryListener);
                innerFragment = InnerFragment.FLOOR_MAP;
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Popping inclusively removes a floor map added earlier under the same name, along
                // with any entry above it, so recreating this view does not stack a second map.
                fragmentManager.popBackStackImmediate(FLOOR_MAP_BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                transaction.add(R.id.container, floorMapFragment);
                transaction.addToBackStack(FLOOR_MAP_BACK_STACK);
                transaction.commit();
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        rootLayout = null;
        floorMapFragment = null;
        worksFragment = null;
        innerFragment = null;
    }

    /**
     * Returns true when it handled back by removing the works list and marking the floor map as
     * current; returns false when the floor map is already showing, which leaves back to the
     * caller.
     */
    public boolean backPage() {
        boolean isOk = false;
        // 作品一覧の表示中ならフロアマップに戻す
        if(InnerFragment.WORKS.equals(innerFragment)) {
            innerFragment = InnerFragment.FLOOR_MAP;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
            transaction.remove(worksFragment);
            transaction.commit();
            isOk = true;
        }
        return isOk;
    }
}
