/*
 * Maps a locale record from the service into a locale table row keyed by its code, copying the
 * name and language fields one by one.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.model.LocaleData;

import lombok.Data;
import lombok.NonNull;

@Data
@DatabaseTable(tableName = "locale")
public class LocaleTable {

  /* primary */
  @DatabaseField(unique = false, id = true, canBeNull = false)
  private String code;
  /* - */
  @DatabaseField(unique = false, generatedId = false, canBeNull = true)
  private String name;
  @DatabaseField(unique = false, generatedId = false, canBeNull = true)
  private String language_cd;
  @DatabaseField(unique = false, generatedId = false, canBeNull = true)
  private String language_name;
  // locale
  private Locale locale;

  public LocaleTable() {
    super();
  }

  public LocaleTable(String _code) {
    code = _code;
  }

  /**
   * The Locale is held only in memory: its field has no DatabaseField annotation, so rows read
   * back from the table carry a null locale.
   */
  public LocaleTable(@NonNull LocaleData data) {
    code = data.getCode();
    name = data.getName();
    language_cd = data.getLanguageCd();
    language_name = data.getLanguageName();
    locale = data.getLocale();
  }

}
