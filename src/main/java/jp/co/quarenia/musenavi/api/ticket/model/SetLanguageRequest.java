/*
 * Builds the parameter map for setting a user's language for a tenant, with the access token and
 * language code under bracketed contents keys.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class SetLanguageRequest extends AuthenticatedRequest {

    public SetLanguageRequest(String tenant_id, String user_access_token, String language_id) {
        getAttributes().clear();

        getAttributes().put("action", "ticket_set_used_language");
        getAttributes().put("tenant_id", tenant_id);
        getAttributes().put("contents[user_access_token]", user_access_token);
        // The language_id argument is sent under the key language_cd.
        getAttributes().put("contents[language_cd]", language_id);
    }
}
