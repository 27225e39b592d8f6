/*
 * Stores a validity period record in the expirationDate table, keyed by the record code. The start
 * and end dates are kept as the raw strings from the record and are not parsed or compared here.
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
 * 有効期限 Entity
 */
@Data
@EqualsAndHashCode(exclude={})
@ToString()
@DatabaseTable(tableName = "expirationDate")
public class ExpirationDateTable {

    /** 有効期限ID [PK] */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /** 有効開始日 */
    @DatabaseField
    private String expiration_date_from;

    /** 有効終了日 */
    @DatabaseField
    private String expiration_date_to;

    /** for ORMLite */
    public ExpirationDateTable(){}

    /** Constructor */
    public ExpirationDateTable(String code){
        this.code = code;
    }

    /** Constructor */
    public ExpirationDateTable(@NonNull RKZTableData data) {
        code = data.getCode();
        // Each date is the attribute value as given, and a null value stays null. A non-String
        // value makes the cast throw ClassCastException. Nothing here checks that the start date
        // comes before the end date.
        expiration_date_from = (String)(data.getAttributesValue("expiration_date_from") != null ?
                data.getAttributesValue("expiration_date_from") : null);
        expiration_date_to = (String)(data.getAttributesValue("expiration_date_to") != null ?
                data.getAttributesValue("expiration_date_to") : null);
    }

}
