/*
 * Per-language theater schedule row with a generated id, where code and multi_lang_code together
 * are unique, so a schedule code has one row per language. The record constructor takes the
 * language code separately from the RKZTableData and stores the record's code alongside the
 * parent's fields.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
@DatabaseTable(tableName = "theater_schedule_multi_lang")
public class TheaterScheduleMultiLangTable extends TheaterScheduleBaseTable{
    @DatabaseField(canBeNull = false, generatedId = true)
    protected Integer id;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String  code;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String  multi_lang_code;

    public TheaterScheduleMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        super(data);
        this.code            = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    public TheaterScheduleMultiLangTable() {
    }

    /**
     * Builds a TheaterScheduleTable holding this row's code and all seven schedule fields of the
     * parent, without id or multi_lang_code, so one language's row can stand in as the plain
     * schedule entry.
     */
    public TheaterScheduleTable getTheaterScheduleTable() {
        TheaterScheduleTable table = new TheaterScheduleTable();
        table.setCode(this.code);
        table.setName(this.name);
        table.setSpot(this.spot);
        table.setTheater(this.theater);
        table.setTheater_contents(this.theater_contents);
        table.setTheater_start_time(this.theater_start_time);
        table.setTheater_end_time(this.theater_end_time);
        table.setSort_no(this.sort_no);
        return table;
    }
}
