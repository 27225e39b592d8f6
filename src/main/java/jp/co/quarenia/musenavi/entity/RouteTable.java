package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * 周遊テーブルクラス.
 * <p>
 * コンストラクタで{@link RKZTableData}を指定した場合は{@code code, name, sort_no}もセットされる
 *
 */
@Data
@ToString(onlyExplicitlyIncluded = false)
@EqualsAndHashCode(callSuper = false, onlyExplicitlyIncluded = false)
@DatabaseTable(tableName = "route")
public class RouteTable extends RouteBaseTable {
	/** 周遊ユニークコード */
	@DatabaseField(canBeNull = false, id = true)
	private String code;

	/**
	 * コンストラクタ
	 */
	public RouteTable() {
		// ORMLite用のデフォルトコンスタラクタ(フィールドアクセス用)
	}

	/**
	 * コンストラクタ
	 * @param code 周遊ユニークコード
	 */
	public RouteTable(String code) {
		// Only the key is set here. Every other field keeps its default.
		this.code = code;
	}

	/**
	 * コンストラクタ
	 * @param data 周遊データ
	 * @throws NullPointerException data is null
	 */
	public RouteTable(@NonNull RKZTableData data) {
		// code is the primary key here, so each route has a single row, unlike RouteMultiLangTable
		// which holds one row per language.
		super(data);
		this.code = data.getCode();
	}

}
