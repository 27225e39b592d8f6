/*
 * Lists ticket sets in a RecyclerView under one fixed row that holds a buy button. Adapter
 * position 0 is always that buy row, and position n shows tickets.get(n - 1), which is why
 * getItemCount adds one. Both row types report clicks through a single OnItemClickListener with
 * the adapter position, so a receiver gets 0 for the buy button and must subtract one to find a
 * ticket. The holders get their views through ButterKnife @Bind fields. clear, add and addAll
 * change the list and send matching change notifications.
 */
package jp.co.quarenia.musenavi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TicketRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals serve as view type ints: TICKET_BUY is 0 and TICKET is 1, and getItemViewType
     * and onCreateViewHolder both go through ordinal().
     */
    private enum ViewType {
        TICKET_BUY,
        TICKET
    }

    /**
     * getTickets returns this same list, so changes made through it send no notifications.
     */
    private ArrayList<TicketSet> tickets = new ArrayList<>();
    private Context context = null;
    private LayoutInflater layoutInflater;

    public ArrayList<TicketSet> getTickets() {
        return tickets;
    }

    public TicketRecyclerViewAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than the buy ordinal gets the ticket layout.
        if (ViewType.TICKET_BUY.ordinal() == viewType) {
            View v = this.layoutInflater.inflate(R.layout.item_ticket_buy, parent, false);
            holder = new TicketBuyViewHolder(v);
        } else {
            View v = this.layoutInflater.inflate(R.layout.item_ticket, parent, false);
            holder = new TicketViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TicketBuyViewHolder) {
            TicketBuyViewHolder h = (TicketBuyViewHolder) holder;
            // The lambda captures the bound position, which for this row is 0; a listener must be
            // set before the button is clicked, because it is called without a null check.
            h.getButton().setOnClickListener(view -> listener.onItemClick(position));
        } else {
            // Shifts past the buy row: adapter position 3 reads tickets index 2.
            int p = position - 1;
            TicketSet ticket = this.tickets.get(p);
            TicketViewHolder h = (TicketViewHolder) holder;
            h.getFacilityNameTextView().setText(ticket.getFacility_name());
            h.getEventNameTextView().setText(ticket.getShowname());

            // Both formatters come from string resources, so the date and time patterns can change
            // per locale; they are rebuilt on every bind.
            DateTimeFormatter dateFormatter = DateTimeFormat.forPattern(this.context.getString(R.string.fragment_ticket_date_format));
            DateTimeFormatter timeFormatter = DateTimeFormat.forPattern(this.context.getString(R.string.fragment_ticket_time_format));

            // Shows the period as start date and end date joined by a full-width tilde, both in
            // the date pattern.
            h.getPeriodTextView().setText(ticket.getShowstartdate().toString(dateFormatter) + "～" + ticket.getShowenddate().toString(dateFormatter));
            h.getEnterTimeTextView().setText(ticket.getShowopentime().toString(timeFormatter));

            // Groups the set's tickets by type name and turns each group into one line by passing
            // "name count" into the resource string. For example, two tickets of one type and one
            // of another give two lines whose arguments are "<type> 2" and "<type> 1", joined by a
            // newline.
            String numberOfTicketsText = Stream.of(ticket.getTicket())
                    .groupBy(t -> t.getTickettypename())
                    .map(stringListEntry -> this.context.getString(R.string.fragment_ticket_number_of_tickets_body, stringListEntry.getKey() + " " + stringListEntry.getValue().size()))
                    .collect(Collectors.joining("\n"));
            h.getNumberOfTicketsTextView().setText(numberOfTicketsText);
            // Formats the total with the default locale's number grouping, for example 12000
            // becomes "12,000" where commas group digits.
            h.getPriceTextView().setText(this.context.getString(R.string.fragment_ticket_price_body, NumberFormat.getNumberInstance().format(ticket.getTotalprice())));

            TextView ticketStatusTextView = h.getTicketStatusTextView();
            // A null status clears the text and colour, so a recycled row does not keep the
            // previous ticket's status.
            if (ticket.getStatus() != null) {
                switch(ticket.getStatus()) {
                    case USABLE:
                        ticketStatusTextView.setText(R.string.fragment_ticket_usable);
                        ticketStatusTextView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.ticket_usable));
                        break;
                    case UNUSABLE:
                        ticketStatusTextView.setText(R.string.fragment_ticket_unusable);
                        ticketStatusTextView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.ticket_unusable));
                        break;
                    case USED:
                        ticketStatusTextView.setText(R.string.fragment_ticket_used);
                        ticketStatusTextView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.ticket_used));
                        break;
                }
            } else {
                ticketStatusTextView.setText(null);
                ticketStatusTextView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Passes the adapter position, not the list index, so the ticket for a click is
            // tickets.get(position - 1).
            h.getContainerView().setOnClickListener(view -> {
                listener.onItemClick(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the buy button, so an empty list still shows one row.
        return this.tickets.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the buy row; every later position is a ticket.
        return (position == 0) ? ViewType.TICKET_BUY.ordinal() : ViewType.TICKET.ordinal();
    }

    /**
     * After clearing, only the buy row remains.
     */
    public void clear() {
        this.tickets.clear();
        notifyDataSetChanged();
    }
    public void add(TicketSet ticket) {
        // The count is read before adding, so the range starts just after the last row; with 3
        // tickets the count is 4, and adding one notifies a range starting at 4 with length 1.
        int itemCount = getItemCount();
        this.tickets.add(ticket);
        notifyItemRangeInserted(itemCount, getItemCount() - itemCount);
    }
    public void addAll(List<TicketSet> tickets) {
        // Same range logic as add; an empty list gives a range of length 0.
        int itemCount = getItemCount();
        this.tickets.addAll(tickets);
        notifyItemRangeInserted(itemCount, getItemCount() - itemCount);
    }

    // item click
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Shared by the buy button and every ticket card; it is read when a click happens, not when a
     * row is bound.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The fields stay package-visible so the generated ViewBinder can assign them;
     * ButterKnife.bind in the constructor fills them from the inflated row.
     */
    static class TicketViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.container)
        CardView containerView;

        public CardView getContainerView() {
            return containerView;
        }

        @Bind(R.id.ticketStatus)
        TextView ticketStatusTextView;

        public TextView getTicketStatusTextView() {
            return ticketStatusTextView;
        }

        @Bind(R.id.eventName)
        TextView eventNameTextView;

        public TextView getEventNameTextView() {
            return eventNameTextView;
        }

        @Bind(R.id.period)
        TextView periodTextView;

        public TextView getPeriodTextView() {
            return periodTextView;
        }

        @Bind(R.id.enterTime)
        TextView enterTimeTextView;

        public TextView getEnterTimeTextView() {
            return enterTimeTextView;
        }

        @Bind(R.id.numberOfTickets)
        TextView numberOfTicketsTextView;

        public TextView getNumberOfTicketsTextView() {
            return numberOfTicketsTextView;
        }

        @Bind(R.id.price)
        TextView priceTextView;

        public TextView getPriceTextView() {
            return priceTextView;
        }

        @Bind(R.id.facilityName)
        TextView facilityNameTextView;

        public TextView getFacilityNameTextView() {
            return facilityNameTextView;
        }

        public TicketViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holds the buy row's button, filled by ButterKnife.bind in the constructor; onBindViewHolder
     * attaches the click listener to it.
     */
    static class TicketBuyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.button)
        Button button;

        public Button getButton() {
            return button;
        }

        public TicketBuyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
