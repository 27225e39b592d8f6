/*
 * Base reply for the ticket API calls, holding a status, a message and the raw contents map that
 * subclasses read typed values from.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class TicketAPIResponse implements Serializable {
    @Getter
    @Setter
    private ResponseStatus status;
    @Getter
    @Setter
    private String message;
    @Getter
    @Setter
    private Map<String, Object> contents;
}
