/*
 * Holds one localized copy of a local map record in its own table, keyed by the record code
 * together with a language code. The constructor fills the shared map fields from a fetched record
 * through the base class. getLocalMapTable then turns a row back into a default-table
 * LocalMapTable.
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
 * database_table_name : localMap_multi_lang
 * remarks : ローカルマップ(多言語)
 */
@Data
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "localMap_multi_lang")
public class LocalMapMultiLangTable extends LocalMapBaseTable {

  /* primary */
  @DatabaseField(unique = false, generatedId = true, canBeNull = false)
  protected Integer id;
  /* unique-key */
  @DatabaseField(uniqueCombo = true, canBeNull = false)
  protected String code;
  /**
   * Together with code this forms a composite unique key, so each record has at most one row per
   * language.
   */
  @DatabaseField(uniqueCombo = true, canBeNull = false)
  protected String multi_lang_code;
  /* - */

  /* constructor */
  public LocalMapMultiLangTable() {
    super();
  }

  public LocalMapMultiLangTable(String _multi_lang_code, @NonNull RKZTableData data) {
    super(data);
    code = data.getCode();
    multi_lang_code = _multi_lang_code;
  }

  /* method */
  // multi_langを外してLocalMapTableに詰めなおす
  public LocalMapTable getLocalMapTable() {
    LocalMapTable localMap = new LocalMapTable();
    localMap.setCode(code);
    localMap.setName(name);
    localMap.setImage(image);
    localMap.setSort_no(sort_no);
    localMap.setImage_url(image_url);
    return localMap;
  }

}
