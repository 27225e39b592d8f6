/*
 * Stores one author's data per language, with a generated id as key and code plus multi_lang_code
 * unique together, and can copy itself into a plain AuthorTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper=false)
@DatabaseTable(tableName = "author_multi_lang")
@ToString
public class AuthorMultiLangTable extends AuthorBaseTable {

	@DatabaseField(generatedId = true, canBeNull = false)
	protected Integer id;

	/**
	 * The unique combo lets one author code appear once per language, e.g. (A01, en) and (A01,
	 * ja).
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String code;

	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String multi_lang_code;


	public AuthorMultiLangTable() {}

	public AuthorMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
		super(data);
		code = data.getCode();
		this.multi_lang_code = multi_lang_code;
	}

	/**
	 * Copies the shared fields under the same code; id and multi_lang_code are dropped, so the
	 * result holds whichever language this row had.
	 */
	public AuthorTable getAuthorTable() {
		AuthorTable at = new AuthorTable();
		at.setCode(code);
		at.setName(name);
		at.setName_furi(name_furi);
		at.setImage_url(image_url);
		at.setImage(image);
		at.setYear_of_birth(year_of_birth);
		at.setYear_of_death(year_of_death);
		at.setDescription(description);
		return at;
	}
}
