/*
 * Serializable record of one ticket's seat-type and ticket-type names, read from a raw map.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class Ticket implements Serializable {
    @Getter
    private String seattypename;
    @Getter
    private String tickettypename;

    /**
     * Each value is copied through toString only when present, so a missing or null key leaves its
     * field null; an Integer 3 under seattypename becomes "3".
     */
    public Ticket(Map<String, Object> data) {
        if (data.get("seattypename") != null) {
            this.seattypename = data.get("seattypename").toString();
        }
        if (data.get("tickettypename") != null) {
            this.tickettypename = data.get("tickettypename").toString();
        }
    }
}
