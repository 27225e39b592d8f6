/*
 * Builds the parameter map for a ticket-list request, carrying the action name, the tenant and the
 * user's access token nested under a bracketed contents key.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetTicketListRequest extends AuthenticatedRequest {

    public GetTicketListRequest(String tenant_id, String user_access_token) {
        // Emptying the inherited map first leaves only the keys set below.
        getAttributes().clear();

        getAttributes().put("action", "ticket_get_ticketlists");
        getAttributes().put("tenant_id", tenant_id);
        getAttributes().put("contents[user_access_token]", user_access_token);
    }
}
