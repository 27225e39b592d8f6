package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * 周遊多言語テーブルクラス.
 * <p>
 * コンストラクタで{@link RKZTableData}を指定した場合は{@code code, name, sort_no}もセットされる
 *
 */
@Data
@ToString(onlyExplicitlyIncluded = false)
@EqualsAndHashCode(callSuper = false, onlyExplicitlyIncluded = false)
@DatabaseTable(tableName = "route_multi_lang")
public class RouteMultiLangTable extends RouteBaseTable {
	/** DB UID */
	@DatabaseField(canBeNull = false, generatedId = true)
	protected Integer id;
	/** 周遊ユニークコード */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String code;
	/** 多言語コード */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String multi_lang_code;

	/**
	 * コンストラクタ
	 */
	public RouteMultiLangTable() {
		// ORMLite用のデフォルトコンスタラクタ(フィールドアクセス用)
	}

	/**
	 * コンストラクタ
	 * @param multi_lang_code 多言語コード
	 * @param data 周遊データ
	 * @throws NullPointerException data is null
	 */
	public RouteMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
		super(data);
		this.code = data.getCode();
		// The pair of code and multi_lang_code is unique, so a route has at most one row per
		// language. Neither may be null on insert.
		this.multi_lang_code = multi_lang_code;
	}

	/**
	 * 周遊テーブルデータを取り出す
	 * @return 周遊テーブルデータ
	 */
	public RouteTable getRouteTable(){
		// Only code, name and sort_no are copied. id and multi_lang_code are dropped, so every
		// language row of one route yields the same RouteTable key.
		RouteTable ret = new RouteTable();
		ret.setCode(this.code);
		ret.setName(this.name);
		ret.setSort_no(this.sort_no);
		return ret;
	}

}
