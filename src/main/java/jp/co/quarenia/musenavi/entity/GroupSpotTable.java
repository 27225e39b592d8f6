/*
 * Maps one group-spot record into the group_spot table, keyed by code. The RKZTableData
 * constructor copies code, name and sort_no directly. It reads exhibit, spot and group from the
 * record's attributes.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * グループ展示物テーブル
 *
 */
@DatabaseTable(tableName = "group_spot")
@Data
public class GroupSpotTable {

	@DatabaseField(canBeNull = false, id = true)
	private String code;

	@DatabaseField(canBeNull = false)
	private String name;

	@DatabaseField
	private String exhibit;

	@DatabaseField
	private String spot;

	@DatabaseField
	private String group;

	@DatabaseField(canBeNull = false)
	private Integer sort_no;

	public GroupSpotTable() {
		super();
	}

	public GroupSpotTable(String code) {
		super();
		this.code = code;
	}

	public GroupSpotTable(@NonNull RKZTableData data) {
		super();

		this.code = data.getCode();
		this.name = data.getName();
		// Each attribute is looked up twice. A missing attribute leaves the field null. A present
		// value that is not a String throws ClassCastException at the cast.
		this.exhibit = (data.getAttributesValue("exhibit") != null) ? (String)data.getAttributesValue("exhibit") : null;
		this.spot = (data.getAttributesValue("spot") != null) ? (String)data.getAttributesValue("spot") : null;
		this.group = (data.getAttributesValue("group") != null) ? (String)data.getAttributesValue("group") : null;
		this.sort_no = data.getSortNo();
	}
}
