/*
 * Builds a serializable ticket set from a loosely typed map, such as parsed JSON, copying each key
 * that is present and non-null into a typed field. Date and time strings go through the shared
 * type adapters, numbers are parsed as doubles and truncated to int, and the nested ticket list
 * becomes Ticket objects. Status starts as UNUSABLE and changes to USED only when authflg parses
 * to 1.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.musenavi.api.LocalDateTimeTypeAdapter;
import jp.co.quarenia.musenavi.api.LocalDateTypeAdapter;
import jp.co.quarenia.musenavi.api.LocalTimeTypeAdapter;

import lombok.Data;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

@Data
public class TicketSet implements Serializable {

    private LocalDateTime authdtime;
    private Integer authflg;
    private String freetext;
    private LocalDate showenddate;
    /**
     * 番組名称
     */
    private String showname;
    private LocalTime showopentime;
    private LocalDate showstartdate;
    private LocalTime showstarttime;
    private LocalDate stagedate;

    private List<Ticket> ticket;

    private Integer totalprice;
    private String url;
    private String facility_code;
    private String facility_name;
    /**
     * The constructor only ever changes this default to USED, so any set without authflg equal to
     * 1 stays UNUSABLE.
     */
    private TicketStatus status = TicketStatus.UNUSABLE;

    /**
     * The map itself must not be null. Missing or null keys leave their fields null, except the
     * ticket list, which is always created.
     */
    public TicketSet(Map<String, Object> data) {

        if (data.get("authdtime") != null) {
            this.authdtime = LocalDateTimeTypeAdapter.read(data.get("authdtime").toString());
        }
        if (data.get("authflg") != null) {
            try {
                // Parsing through Double accepts values stored as doubles, for example "1.0" gives
                // 1, and truncation turns "1.9" into 1. Text that does not parse leaves the field
                // null.
                this.authflg = (int) Double.parseDouble(data.get("authflg").toString());
            } catch (NumberFormatException ne) {
                this.authflg = null;
            }
        }
        if (data.get("freetext") != null) {
            this.freetext = data.get("freetext").toString();
        }
        if (data.get("showenddate") != null) {
            this.showenddate = LocalDateTypeAdapter.read(data.get("showenddate").toString());
        }
        if (data.get("showname") != null) {
            this.showname = data.get("showname").toString();
        }
        if (data.get("showopentime") != null) {
            this.showopentime = LocalTimeTypeAdapter.read(data.get("showopentime").toString());
        }
        if (data.get("showstartdate") != null) {
            this.showstartdate = LocalDateTypeAdapter.read(data.get("showstartdate").toString());
        }
        if (data.get("showstarttime") != null) {
            this.showstarttime = LocalTimeTypeAdapter.read(data.get("showstarttime").toString());
        }
        if (data.get("stagedate") != null) {
            this.stagedate = LocalDateTypeAdapter.read(data.get("stagedate").toString());
        }

        // Creating the list before the key check means callers get an empty list rather than null
        // when no tickets are sent.
        this.ticket = new ArrayList<>();
        if (data.get("ticket") != null) {
            // This unchecked cast requires a list of maps. Any other value type throws
            // ClassCastException here or in the loop. Tickets keep their input order.
            List<Map<String, Object>> tickets = (List<Map<String, Object>>) data.get("ticket");
            for (int i = 0; i < tickets.size(); i++) {
                Map<String, Object> item = tickets.get(i);
                Ticket ticketType = new Ticket(item);
                this.ticket.add(ticketType);
            }
        }

        if (data.get("totalprice") != null) {
            try {
                // This uses the same rule as authflg, so "3500.0" gives 3500.
                this.totalprice = (int) Double.parseDouble(data.get("totalprice").toString());
            } catch (NumberFormatException ne) {
                this.totalprice = null;
            }
        }
        if (data.get("url") != null) {
            this.url = data.get("url").toString();
        }
        if (data.get("facility_code") != null) {
            this.facility_code = data.get("facility_code").toString();
        }
        if (data.get("facility_name") != null) {
            this.facility_name = data.get("facility_name").toString();
        }

        // ステータス
        if (this.authflg != null && this.authflg == 1) {
            this.status = TicketStatus.USED;
        }
    }

}
