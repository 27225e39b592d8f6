/*
 * ORMLite entity for the category table, keyed by the record code. All other columns are inherited
 * from CategoryBaseTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false, exclude={})
@ToString()
@DatabaseTable(tableName = "category")
public class CategoryTable extends CategoryBaseTable {

    /** カテゴリーコード [PK] */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /** for ORMLite */
    public CategoryTable(){}

    /** Constructor */
    public CategoryTable(String code){
        this.code = code;
    }

    /** Constructor */
    public CategoryTable(@NonNull RKZTableData data) {
        // The base constructor reads the shared category attributes from the record, and only the
        // primary key is set here.
        super(data);
        code = data.getCode();
    }
}
