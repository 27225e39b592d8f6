/*
 * Per-language theater row keyed by a generated id, with code and multi_lang_code unique as a
 * pair, so each code has at most one row per language. The record constructor passes the
 * RKZTableData to the parent and adds the record's code. getTheaterTable copies code, name,
 * multi_play_flg and sort_no into a new TheaterTable, leaving out id and multi_lang_code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
@DatabaseTable(tableName = "theater_multi_lang")
public class TheaterMultiLangTable extends TheaterBaseTable{
    @DatabaseField(canBeNull = false, generatedId = true)
    protected Integer id;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String  code;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String  multi_lang_code;

    public TheaterMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        super(data);
        this.code            = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    public TheaterMultiLangTable() {
    }

    public TheaterTable getTheaterTable() {
        TheaterTable table          = new TheaterTable();
        table.setCode(this.code);
        table.setName(this.name);
        table.setMulti_play_flg(this.multi_play_flg);
        table.setSort_no(this.sort_no);
        return table;
    }
}
