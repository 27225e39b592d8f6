/*
 * Binds a NewsFragment's card layout, swipe refresh layout and progress bar to the views with
 * matching ids under the given source, and clears those three fields again on unbind.
 */
package jp.co.quarenia.musenavi.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted field
    // name goes into that failure message.
    view = finder.findRequiredView(source, R.id.card_layout, "field 'mCardLayout'");
    target.mCardLayout = finder.castView(view, R.id.card_layout, "field 'mCardLayout'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  /**
   * Nulls every bound field so the fragment keeps no view references after unbind.
   */
  @Override public void unbind(T target) {
    target.mCardLayout = null;
    target.mSwipeLayout = null;
    target.mProgressBar = null;
  }
}
