/*
 * Maps one category-to-exhibit link record from RKZTableData into a row of the ORMLite table
 * category_exhibit, keyed by the record code. It has a no-argument constructor for ORMLite, a
 * code-only constructor, and a record-based constructor that sets all four columns.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * カテゴリ別展示者ID Entity
 */
@Data
@EqualsAndHashCode(exclude={})
@ToString()
@DatabaseTable(tableName = "category_exhibit")
public class CategoryExhibitTable {

    /** ＩＤ[PK] */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /** カテゴリーID */
    @DatabaseField
    private String category_id;

    /** 展示者ID */
    @DatabaseField
    private String exhibit_id;

    /** 表示順 */
    @DatabaseField(canBeNull = false)
    private Integer sort_no;

    /** for ORMLite */
    public CategoryExhibitTable(){}

    /** Constructor */
    public CategoryExhibitTable(String code){
        this.code = code;
    }

    /** Constructor */
    public CategoryExhibitTable(@NonNull RKZTableData data) {
        code = data.getCode();
        // The conditional yields the attribute value itself, so a null value stays null. A
        // non-null value that is not a String makes the cast throw ClassCastException.
        category_id = (String)(data.getAttributesValue("category_id") != null ?
                data.getAttributesValue("category_id") : null);
        exhibit_id = (String)(data.getAttributesValue("exhibit_id") != null ?
                data.getAttributesValue("exhibit_id") : null);
        // sort_no is declared non-null in the table, so the record's sort number must be present
        // before this row is stored.
        sort_no = data.getSortNo();
    }
}
