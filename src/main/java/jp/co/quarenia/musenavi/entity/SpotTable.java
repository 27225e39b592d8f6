package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * スポットテーブルクラス.
 * <p>
 * コンストラクタで{@link RKZTableData}を指定した場合は{@code code}もセットされる
 */
@Data
@ToString(onlyExplicitlyIncluded = false)
@EqualsAndHashCode(onlyExplicitlyIncluded = false)
@DatabaseTable(tableName = "spot")
public class SpotTable extends SpotBaseTable{
	/** スポットユニークコード */
	@DatabaseField(canBeNull = false, id = true)
	private String code;

	/**
	 * コンストラクタ
	 */
	public SpotTable() {
		// ORMLite用のデフォルトコンスタラクタ(フィールドアクセス用)
	}

	/**
	 * コンストラクタ
	 * @param code スポットユニークコード
	 */
	public SpotTable(String code) {
		// Only the key is set. beacon_range_for_android, a non-null column, stays null until it is
		// assigned.
		this.code = code;
	}

	/**
	 * コンストラクタ
	 * @param data スポットデータ
	 * @throws NullPointerException data is null
	 */
	public SpotTable(@NonNull RKZTableData data) {
		// code is the primary key, so there is one row per spot regardless of language, unlike
		// SpotMultiLangTable.
		super(data);
		this.code = data.getCode();
	}

}
