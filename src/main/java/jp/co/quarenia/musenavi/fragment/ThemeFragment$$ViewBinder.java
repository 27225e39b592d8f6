/*
 * Binds four ThemeFragment view fields by id from the given source: the card layout, scroll view,
 * swipe refresh layout and progress bar. It nulls them again on unbind. ThemeFragment reaches bind
 * through ButterKnife.bind in onCreateView and unbind through ButterKnife.unbind in onDestroyView.
 */
package jp.co.quarenia.musenavi.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class ThemeFragment$$ViewBinder<T extends ThemeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking any of these four ids fails the whole bind.
    view = finder.findRequiredView(source, R.id.card_layout, "field 'mCardLayout'");
    target.mCardLayout = finder.castView(view, R.id.card_layout, "field 'mCardLayout'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  /**
   * Because this runs from onDestroyView, a server callback arriving later sees mCardLayout as
   * null and returns early.
   */
  @Override public void unbind(T target) {
    target.mCardLayout = null;
    target.scrollView = null;
    target.mSwipeLayout = null;
    target.mProgressBar = null;
  }
}
