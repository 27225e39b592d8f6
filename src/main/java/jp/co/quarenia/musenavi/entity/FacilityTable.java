/*
 * Holds the base facility record in the facility table, with the shared columns from
 * FacilityBaseTable and code as the primary key.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * 施設情報テーブル
 *
 */
@DatabaseTable(tableName = "facility")
@Data
@EqualsAndHashCode(callSuper = false)
public class FacilityTable extends FacilityBaseTable {

	/**
	 * code is the id column, so each facility code maps to one row.
	 */
	@DatabaseField(canBeNull = false, id = true)
	private String code;

	public FacilityTable() {
		super();
	}

	public FacilityTable(String code) {
		super();
		this.code = code;
	}

	public FacilityTable(@NonNull RKZTableData data) {
		super(data);

		this.code = data.getCode();
	}
}
