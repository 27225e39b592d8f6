/*
 * Holds the language-independent spot columns shared by the spot entities and fills them from an
 * RKZTableData record's attribute map. Each attribute is read as a String and converted, with a
 * fixed fallback per column when it is absent or not a number: null for the text columns,
 * gps_range and route_forced_flg, and -999 for beacon_range_for_android.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * 多言語情報の無いスポットテーブルの基底クラス.
 *
 */
@Data
@ToString(onlyExplicitlyIncluded = false)
@EqualsAndHashCode(onlyExplicitlyIncluded = false)
public class SpotBaseTable {
	/** 展示物ID */
	@DatabaseField
	protected String exhibit_id;
	/** 地点ID */
	@DatabaseField
	protected String position_id;
	/** 電波コード[メジャー.マイナー] */
	@DatabaseField
	protected String beacon;
	/** ビーコン電波範囲[m]：この範囲内にいる場合に電波を受信する（Android用）
	 * 取得できない場合は-999が格納されている。
	 */
	@DatabaseField(canBeNull = false)
	protected Integer beacon_range_for_android;
	/** GPS電波範囲[m]：この範囲内にいる場合に電波を受信する */
	@DatabaseField
	protected Integer gps_range;
	/** マップを表示しないスポット：周遊計算対象だがマップには表示しないこと
	 * フラグ.
	 * 1=マップ非表示 */
	@DatabaseField
	protected Integer route_forced_flg;


	/**
	 * コンストラクタ
	 */
	public SpotBaseTable() {
		// ORMLite用のデフォルトコンスタラクタ(フィールドアクセス用)
	}

	/**
	 * コンストラクタ
	 * @param data スポットデータ
	 * @throws NullPointerException data is null
	 */
	public SpotBaseTable(@NonNull RKZTableData data) {
		this.exhibit_id = null;
		if (data.getAttributesValue("exhibit_id") != null) this.exhibit_id = (String)data.getAttributesValue("exhibit_id");
		this.position_id = null;
		if (data.getAttributesValue("position_id") != null) this.position_id = (String)data.getAttributesValue("position_id");
		this.beacon = null;
		if (data.getAttributesValue("beacon") != null) this.beacon = (String)data.getAttributesValue("beacon");
		if(this.beacon == null){
			// When the lowercase beacon key yields nothing, the capitalised Beacon key is tried as
			// a second spelling of the same attribute.
			if (data.getAttributesValue("Beacon") != null) this.beacon = (String)data.getAttributesValue("Beacon");
		}
		try {
			// The column is declared non-null, so a missing or unparseable range is stored as
			// -999: "30" gives 30, while "30m" or no key at all gives -999.
			this.beacon_range_for_android = data.getAttributesValue("beacon_range_for_android") != null ? Integer.parseInt((String)data.getAttributesValue("beacon_range_for_android")) : -999;
		} catch (NumberFormatException e) {
			this.beacon_range_for_android = -999;
		}
		try {
			this.gps_range = data.getAttributesValue("gps_range") != null ? Integer.parseInt((String)data.getAttributesValue("gps_range")) : null;
		} catch (NumberFormatException e) {
			this.gps_range = null;
		}
		try {
			// A missing attribute passes null to the Integer constructor, which throws
			// NumberFormatException, and the catch turns that into null just as it does for
			// non-numeric text.
			this.route_forced_flg = new Integer((String)data.getAttributesValue("route_forced_flg"));
		} catch (NumberFormatException e) {
			this.route_forced_flg = null;
		}
	}
}
