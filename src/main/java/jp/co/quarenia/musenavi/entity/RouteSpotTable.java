/*
 * Maps one route-spot record from RKZTableData onto an ORMLite row of the route_spot table, keyed
 * by the spot code. The data constructor copies code, name and sort number directly and reads
 * route, spot and route_order from the record's attributes, leaving absent ones null.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * 周遊スポットテーブルクラス.
 * <p>
 * コンストラクタで{@link RKZTableData}を指定した場合は{@code code, name, sort_no}もセットされる
 */
@Data
@ToString(onlyExplicitlyIncluded = false)
@EqualsAndHashCode(onlyExplicitlyIncluded = false)
@DatabaseTable(tableName = "route_spot")
public class RouteSpotTable {
	/** スポットユニークコード */
	@DatabaseField(canBeNull = false, id = true)
	private String code;
	/** スポット名 */
	@DatabaseField(canBeNull = false)
	private String name;
	/** 周遊コード */
	@DatabaseField
	private String route;
	/** スポットコード */
	@DatabaseField
	private String spot;
	/** スポット順序 */
	@DatabaseField
	private Integer route_order;
	/** 更新順 */
	@DatabaseField(canBeNull = false)
	private Integer sort_no;

	/**
	 * コンストラクタ
	 */
	public RouteSpotTable() {
		// ORMLite用のデフォルトコンスタラクタ(フィールドアクセス用)
	}

	/**
	 * コンストラクタ
	 * @param code スポットユニークコード
	 */
	public RouteSpotTable(String code) {
		// Only the key is set here; the non-null name and sort_no columns stay null until they are
		// set through their setters.
		this.code = code;
	}

	/**
	 * コンストラクタ
	 * @param data 周遊スポットデータ
	 * @throws NullPointerException data is null
	 */
	public RouteSpotTable(@NonNull RKZTableData data) {
		this.code = data.getCode();
		this.name = data.getName();
		this.route = null;
		if (data.getAttributesValue("route") != null) this.route = (String)data.getAttributesValue("route");
		this.spot = null;
		if (data.getAttributesValue("spot") != null) this.spot = (String)data.getAttributesValue("spot");
		try {
			// A missing attribute passes null to the Integer constructor, which throws
			// NumberFormatException, so both an absent value and a non-numeric one such as "abc"
			// end as null, while "3" gives 3.
			this.route_order = new Integer((String)data.getAttributesValue("route_order"));
		} catch (NumberFormatException e) {
			this.route_order = null;
		}
		this.sort_no = data.getSortNo();
	}

}
