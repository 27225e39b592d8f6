/*
 * Ticket-list reply whose typed ticketlist is built from the raw contents map only when
 * resetContentsValues is called.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetTicketListResponse extends TicketAPIResponse {
    @Getter
    private List<TicketSet> ticketlist;

    /**
     * Turns each map in contents["ticketlist"] into a TicketSet; if contents is null or that entry
     * is not a List, ticketlist keeps its previous value.
     */
    public void resetContentsValues() {
        if (getContents() != null) {
            if (getContents().get("ticketlist") != null && getContents().get("ticketlist") instanceof List) {
                List list = (List)getContents().get("ticketlist");
                // A new list replaces any earlier one, so a second call rebuilds rather than
                // appends.
                ticketlist = new ArrayList<>();
                for (int i=0;i<list.size();i++) {
                    Map map = (Map)list.get(i);
                    TicketSet data = new TicketSet(map);
                    ticketlist.add(data);
                }
            }
        }
    }

}
