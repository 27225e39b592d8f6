package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * グループ多言語情報テーブル
 *
 */
@DatabaseTable(tableName = "group_multi_lang")
@Data
@EqualsAndHashCode(callSuper = false)
public class GroupMultiLangTable extends GroupBaseTable {
	
	@DatabaseField(canBeNull = false, generatedId = true)
	protected Integer id;
	
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String code;

	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String multi_lang_code;

	public GroupMultiLangTable() {
		super();
	}

	/**
	 * The language code comes from the caller, not from the record.
	 */
	public GroupMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
		super(data);

		this.code = data.getCode();
		this.multi_lang_code = multi_lang_code;
	}
	
	public GroupTable getGroupTable() {
		GroupTable table = new GroupTable();
		table.setCode(this.code);
		table.setName(this.name);
		table.setSort_no(this.sort_no);
		return table;
	}
}
