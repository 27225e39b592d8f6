/*
 * Holds the name and sort_no columns shared by GroupTable and GroupMultiLangTable. It has no table
 * annotation of its own, so these fields become columns only through those subclasses.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * グループテーブル
 *
 */
@Data
public class GroupBaseTable {

	@DatabaseField(canBeNull = false)
	protected String name;

	@DatabaseField(canBeNull = false)
	protected Integer sort_no;
	
	public GroupBaseTable() {
		super();
	}

	public GroupBaseTable(@NonNull RKZTableData data) {
		super();

		this.name = data.getName();
		this.sort_no = data.getSortNo();
	}
}
