/*
 * Shared fields of theater schedule rows, filled from an RKZTableData record or left empty for
 * ORMLite. Each optional attribute is read by key and cast to String, so an absent attribute
 * leaves its field null. name and sort_no come from the record itself and are non-null columns.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
public class TheaterScheduleBaseTable {
    @DatabaseField(canBeNull = false)
    protected String  name;
    @DatabaseField
    protected String  theater;
    @DatabaseField
    protected String  theater_contents;
    @DatabaseField
    protected String  theater_start_time;
    @DatabaseField
    protected String  theater_end_time;
    @DatabaseField
    protected String  spot;
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    public TheaterScheduleBaseTable(@NonNull RKZTableData data) {
        this.name            = data.getName();
        this.theater         = data.getAttributesValue("theater") != null ? (String)  data.getAttributesValue("theater") : null;
        this.theater_contents = data.getAttributesValue("theater_contents") != null ? (String)  data.getAttributesValue("theater_contents") : null;
        // The source keys are sche_start_time and sche_end_time, but they are stored in
        // theater_start_time and theater_end_time. The times are kept as the strings the record
        // supplies.
        this.theater_start_time = data.getAttributesValue("sche_start_time") != null ? (String)  data.getAttributesValue ("sche_start_time") : null;
        this.theater_end_time = data.getAttributesValue("sche_end_time") != null ? (String)  data.getAttributesValue("sche_end_time") : null;
        this.spot            = data.getAttributesValue("spot") != null ? (String)  data.getAttributesValue("spot") : null;
        this.sort_no         = data.getSortNo();
    }

    public TheaterScheduleBaseTable() {
    }
}
