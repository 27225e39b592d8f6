/*
 * Shared columns for map overlay rows, filled from a fetched record's attributes by the record
 * constructor. Optional text attributes are copied when present, opacity is turned from a
 * percentage into a fraction, and the sort number is required.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * superclass : ---
 * database_table_name : --- (LocalBasetable)
 */
@Data
public class MapOverlayBaseTable {

  /* member */
  @DatabaseField
  protected String expiration_date;
  @DatabaseField(unique = false, generatedId = false, canBeNull = true, dataType = DataType.BYTE_ARRAY)
  protected byte[] image;
  @DatabaseField(unique = false, generatedId = false, canBeNull = true)
  protected String south_west_location;
  @DatabaseField(unique = false, generatedId = false, canBeNull = true)
  protected String north_east_location;
  // 画像のalpha値
  @DatabaseField(unique = false, generatedId = false, canBeNull = true)
  protected Float image_opacity;
  @DatabaseField(canBeNull = false)
  protected Integer sort_no;
  /**
   * Not annotated as a column, so it is kept only on the in-memory object.
   */
  protected String image_url;

  /* constructor */
  public MapOverlayBaseTable() {
  }

  public MapOverlayBaseTable(@NonNull RKZTableData data) {
    // nullable
    expiration_date = (data.getAttributesValue("expiration_date") != null) ? (String) data.getAttributesValue("expiration_date") : null;
    image_url = (data.getAttributesValue("image_url") != null) ? (String) data.getAttributesValue("image_url") : null;
    south_west_location = (data.getAttributesValue("south_west_location") != null) ? (String) data.getAttributesValue("south_west_location") : null;
    north_east_location = (data.getAttributesValue("north_east_location") != null) ? (String) data.getAttributesValue("north_east_location") : null;
    try {
      // The attribute is a whole-number percentage: "80" gives 80 * 0.01 = 0.8. A missing value
      // reaches parseInt as null and throws NumberFormatException, as non-numeric text does, so
      // opacity falls back to 1.0.
      image_opacity = new Float((Integer.parseInt((String) (data.getAttributesValue("image_opacity")))) * 0.01F);
    } catch (NumberFormatException e) {
      // defaultで1
      image_opacity = 1.0F;
    }
    // not null
    sort_no = data.getSortNo();
  }

}
