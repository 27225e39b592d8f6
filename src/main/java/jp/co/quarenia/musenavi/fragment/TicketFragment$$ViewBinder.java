/*
 * Wires the three views of a TicketFragment layout into its fields and releases them again. bind
 * looks up each required view by id in the source, casts it and stores it on the target, and
 * unbind sets the same fields back to null.
 */
package jp.co.quarenia.musenavi.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class TicketFragment$$ViewBinder<T extends TicketFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the inflated layout must provide progressBar, swipeLayout and
    // recyclerView.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeLayout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Reached through ButterKnife.unbind in the fragment's onDestroyView, so later code must check
    // these fields for null.
    target.progressBar = null;
    target.swipeLayout = null;
    target.recyclerView = null;
  }
}
