/*
 * ORMLite entity for the exhibit table, keyed by the record code, with all other exhibit columns
 * coming from ExhibitBaseTable. The record-based constructor lets the base class read the
 * attributes and then sets the key. The other two constructors serve ORMLite and creation by code.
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
 * 展示物 Entity
 */
@Data
@EqualsAndHashCode(callSuper = false, exclude={})
@ToString()
@DatabaseTable(tableName = "exhibit")
public class ExhibitTable extends ExhibitBaseTable {

    /** 展示者ID [PK] */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /** for ORMLite */
    public ExhibitTable(){}

    /** Constructor */
    public ExhibitTable(String code){
        this.code = code;
    }

    /** Constructor */
    public ExhibitTable(@NonNull RKZTableData data) {
        // The primary key is set after the base constructor has read the shared exhibit
        // attributes.
        super(data);
        code = data.getCode();
    }
}
