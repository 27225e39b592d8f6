/*
 * Language-setting reply that adds a saastoken string to the shared status, message and contents.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class SetLanguageResponse extends TicketAPIResponse {
    @Getter
    private String saastoken;
}
