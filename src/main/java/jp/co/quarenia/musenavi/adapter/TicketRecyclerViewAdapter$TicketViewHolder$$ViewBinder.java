/*
 * Fills each view field of a ticket row holder from its layout and clears those fields again on
 * unbind. bind runs one find-and-cast step per field; findRequiredView fails with the quoted field
 * name when an id is missing, and castView assigns the view with the field's declared type.
 */
package jp.co.quarenia.musenavi.adapter;

import android.view.View;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class TicketRecyclerViewAdapter$TicketViewHolder$$ViewBinder<T extends TicketRecyclerViewAdapter.TicketViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string argument names the holder field, so a missing or wrongly typed view can be traced
    // to the field it was meant for.
    view = finder.findRequiredView(source, R.id.container, "field 'containerView'");
    target.containerView = finder.castView(view, R.id.container, "field 'containerView'");
    view = finder.findRequiredView(source, R.id.ticketStatus, "field 'ticketStatusTextView'");
    target.ticketStatusTextView = finder.castView(view, R.id.ticketStatus, "field 'ticketStatusTextView'");
    view = finder.findRequiredView(source, R.id.eventName, "field 'eventNameTextView'");
    target.eventNameTextView = finder.castView(view, R.id.eventName, "field 'eventNameTextView'");
    view = finder.findRequiredView(source, R.id.period, "field 'periodTextView'");
    target.periodTextView = finder.castView(view, R.id.period, "field 'periodTextView'");
    view = finder.findRequiredView(source, R.id.enterTime, "field 'enterTimeTextView'");
    target.enterTimeTextView = finder.castView(view, R.id.enterTime, "field 'enterTimeTextView'");
    view = finder.findRequiredView(source, R.id.numberOfTickets, "field 'numberOfTicketsTextView'");
    target.numberOfTicketsTextView = finder.castView(view, R.id.numberOfTickets, "field 'numberOfTicketsTextView'");
    view = finder.findRequiredView(source, R.id.price, "field 'priceTextView'");
    target.priceTextView = finder.castView(view, R.id.price, "field 'priceTextView'");
    view = finder.findRequiredView(source, R.id.facilityName, "field 'facilityNameTextView'");
    target.facilityNameTextView = finder.castView(view, R.id.facilityName, "field 'facilityNameTextView'");
  }

  @Override
  public void unbind(T target) {
    // unbind nulls the same eight fields that bind sets, so the holder holds no views after it.
    target.containerView = null;
    target.ticketStatusTextView = null;
    target.eventNameTextView = null;
    target.periodTextView = null;
    target.enterTimeTextView = null;
    target.numberOfTicketsTextView = null;
    target.priceTextView = null;
    target.facilityNameTextView = null;
  }
}
