/*
 * Holds the base group record in the group table, keyed by code. The RKZTableData constructor lets
 * GroupBaseTable fill name and sort_no, then sets code from the record.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * グループテーブル
 *
 */
@DatabaseTable(tableName = "group")
@Data
@EqualsAndHashCode(callSuper = false)
public class GroupTable extends GroupBaseTable {

	@DatabaseField(canBeNull = false, id = true)
	private String code;

	public GroupTable() {
		super();
	}

	public GroupTable(String code) {
		super();
		this.code = code;
	}

	public GroupTable(@NonNull RKZTableData data) {
		super(data);
		
		this.code = data.getCode();
	}
}
