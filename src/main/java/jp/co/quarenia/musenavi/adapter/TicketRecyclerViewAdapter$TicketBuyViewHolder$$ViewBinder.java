/*
 * Binds the buy row holder: bind finds R.id.button in the source, failing if it is absent, and
 * casts it into the holder's button field; unbind sets that field to null again.
 */
package jp.co.quarenia.musenavi.adapter;

import android.view.View;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class TicketRecyclerViewAdapter$TicketBuyViewHolder$$ViewBinder<T extends TicketRecyclerViewAdapter.TicketBuyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
  }

  @Override
  public void unbind(T target) {
    target.button = null;
  }
}
