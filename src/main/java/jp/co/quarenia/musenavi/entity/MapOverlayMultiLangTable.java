/*
 * Holds one localized copy of a map overlay record per language in its own table, with a generated
 * id and a composite unique key of code and language code. The constructor fills the overlay
 * fields through the base class. getMapOverlayTable converts a row back to a MapOverlayTable.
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
 * database_table_name : map_overlay_multi_lang
 * remarks : マップオーバレイ(多言語)
 */
@Data
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "map_overlay_multi_lang")
public class MapOverlayMultiLangTable extends MapOverlayBaseTable {

  /* primary */
  @DatabaseField(unique = false, generatedId = true, canBeNull = false)
  protected Integer id;
  /* unique-key */
  @DatabaseField(uniqueCombo = true, canBeNull = false)
  protected String code;
  /**
   * Paired with code in the unique combination, so a second row for the same record and language
   * is rejected.
   */
  @DatabaseField(uniqueCombo = true, canBeNull = false)
  protected String multi_lang_code;
  /* - */

  /* constructor */
  public MapOverlayMultiLangTable() {
    super();
  }

  public MapOverlayMultiLangTable(String _multi_lang_code, @NonNull RKZTableData data) {
    super(data);
    code = data.getCode();
    multi_lang_code = _multi_lang_code;
  }

  /* method */
  // multi_langを外してMapOverlayTableに詰めなおす
  public MapOverlayTable getMapOverlayTable() {
    // The copy drops id and multi_lang_code, which the target class lacks.
    MapOverlayTable mapOverlay = new MapOverlayTable();
    mapOverlay.setCode(code);
    mapOverlay.setExpiration_date(expiration_date);
    mapOverlay.setImage(image);
    mapOverlay.setSouth_west_location(south_west_location);
    mapOverlay.setNorth_east_location(north_east_location);
    mapOverlay.setImage_opacity(image_opacity);
    mapOverlay.setSort_no(sort_no);
    return mapOverlay;
  }

}
