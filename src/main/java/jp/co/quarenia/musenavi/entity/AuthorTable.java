/*
 * ORMLite entity for the author table, keyed by the record's code, with the other author fields
 * inherited from AuthorBaseTable.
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
@DatabaseTable(tableName = "author")
@ToString
public class AuthorTable extends AuthorBaseTable {

	@DatabaseField(id = true, canBeNull = false)
	protected String code;

	public AuthorTable() {}

	/**
	 * Sets only the key; every inherited field stays null.
	 */
	public AuthorTable(String code) {
		this.code = code;
	}

	public AuthorTable(@NonNull RKZTableData data) {
		super(data);
		code = data.getCode();
	}
}
