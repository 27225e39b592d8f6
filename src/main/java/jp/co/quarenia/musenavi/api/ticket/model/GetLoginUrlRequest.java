/*
 * Builds the parameter map for a login-URL request, putting the tenant at the top level and the
 * access token under a bracketed contents key.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetLoginUrlRequest extends AuthenticatedRequest {

    public GetLoginUrlRequest(String tenant_id, String user_access_token) {
        // Emptying the inherited map first leaves only the keys set below.
        getAttributes().clear();

        getAttributes().put("action", "ticket_auth_login");
        getAttributes().put("tenant_id", tenant_id);
        getAttributes().put("contents[user_access_token]", user_access_token);
    }
}
