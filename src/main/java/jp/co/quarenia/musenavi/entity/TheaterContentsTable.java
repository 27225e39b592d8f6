/*
 * Single-language theater-contents row whose primary key is the code itself, so each code maps to
 * one row. It can be built from an RKZTableData record, from a bare code, or empty for ORMLite.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
@DatabaseTable(tableName = "theater_contents")
public class TheaterContentsTable extends TheaterContentsBaseTable {
    @DatabaseField(canBeNull = false, id= true)
    private String code;

    public TheaterContentsTable(@NonNull RKZTableData data) {
        super(data);
        this.code       = data.getCode();
    }

    public TheaterContentsTable(String code) {
        super();
        this.code = code;
    }

    public TheaterContentsTable() {
        super();
    }
}
