/*
 * Default-language local map row whose code is the primary key; the record constructor lets the
 * base class fill the map fields, then takes the code from the record.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * superclass : LocalMapBaseTable.class
 * database_table_name : localMap
 * remarks : ローカルマップ(デフォルト)
 */
@Data
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "localMap")
public class LocalMapTable extends LocalMapBaseTable {

  /* primary */
  @DatabaseField(id = true, canBeNull = false)
  private String code;
  /* - */

  /* constructor */
  public LocalMapTable() {
    super();
  }

  /**
   * Sets only the key; no base constructor with data runs, so the map fields stay unset.
   */
  public LocalMapTable(String _code) {
    code = _code;
  }

  public LocalMapTable(@NonNull RKZTableData data) {
    super(data);
    code = data.getCode();
  }

}
