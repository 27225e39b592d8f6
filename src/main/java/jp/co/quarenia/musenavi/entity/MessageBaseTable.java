/*
 * Base columns for message rows, a title and a body, read from a fetched record's attributes.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * superclass : ---
 * database_table_name : --- (LocalBasetable)
 */
@Data
public class MessageBaseTable {

  /* member(bass) */
  @DatabaseField
  protected String title;
  @DatabaseField(canBeNull = false)
  protected String body;
  /* - */

  /* constructor */
  public MessageBaseTable() {
  }

  public MessageBaseTable(@NonNull RKZTableData data) {
    // nullable
    title = (data.getAttributesValue("title") != null) ? (String) data.getAttributesValue("title") : null;
    // Cast without a null check, unlike title, while the column is declared non-null.
    body = (String) data.getAttributesValue("body");
  }
}
