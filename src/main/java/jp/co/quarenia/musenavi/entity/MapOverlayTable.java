/*
 * Default-language map overlay row keyed by code; the record constructor lets the base class read
 * the overlay attributes, then sets the code from the record.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * superclass : MapOverlayBaseTable.class
 * database_table_name : map_overlay
 * remarks : マップオーバレイ(デフォルト)
 */
@Data
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "map_overlay")
public class MapOverlayTable extends MapOverlayBaseTable {

  /* primary */
  @DatabaseField(id = true, canBeNull = false)
  private String code;
  /* - */

  /* constructor */
  public MapOverlayTable() {
    super();
  }

  /**
   * Sets only the key and leaves every overlay field at its Java default.
   */
  public MapOverlayTable(String _code) {
    code = _code;
  }

  public MapOverlayTable(@NonNull RKZTableData data) {
    super(data);
    code = data.getCode();
  }

}
