/*
 * Value object carrying the three identifiers for a ticket-token request; unlike the other
 * requests it builds no attribute map and holds plain fields filled by its single constructor.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetTicketTokenRequest implements Serializable {

    public GetTicketTokenRequest(String rakuzaid, String showgroupcode, String locale_id) {
        this.rakuzaid = rakuzaid;
        this.showgroupcode = showgroupcode;
        this.locale_id = locale_id;
    }

    @Getter
    private String rakuzaid;
    @Getter
    private String showgroupcode;
    @Getter
    private String locale_id;
}
