package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * 多言語情報付きスポットテーブルクラス.
 * <p>
 * コンストラクタで{@link RKZTableData}を指定した場合は{@code code}もセットされる
 *
 */
@Data
@ToString(onlyExplicitlyIncluded = false)
@EqualsAndHashCode(callSuper = false, onlyExplicitlyIncluded = false)
@DatabaseTable(tableName = "spot_multi_lang")
public class SpotMultiLangTable extends SpotBaseTable {
	/** DB UID */
	@DatabaseField(canBeNull = false, generatedId = true)
	protected Integer id;
	/** スポットユニークコード */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String code;
	/** 多言語コード */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String multi_lang_code;

	/**
	 * コンストラクタ
	 */
	public SpotMultiLangTable() {
		// ORMLite用のデフォルトコンスタラクタ(フィールドアクセス用)
	}

	/**
	 * コンストラクタ
	 * @param multi_lang_code 多言語コード
	 * @param data スポットデータ
	 * @throws NullPointerException data is null
	 */
	public SpotMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
		super(data);
		this.code = data.getCode();
		this.multi_lang_code = multi_lang_code;
	}

	/**
	 * スポットテーブルデータを取り出す
	 * @return スポットテーブルデータ
	 */
	public SpotTable getSpotTable(){
		// The copy drops id and multi_lang_code, keeping only the spot code and the base columns
		// that SpotTable also declares.
		SpotTable ret = new SpotTable();
		ret.setCode(this.code);
		ret.setExhibit_id(this.exhibit_id);
		ret.setPosition_id(this.position_id);
		ret.setBeacon(this.beacon);
		ret.setBeacon_range_for_android(this.beacon_range_for_android);
		ret.setGps_range(this.gps_range);
		ret.setRoute_forced_flg(this.route_forced_flg);
		return ret;
	}

}
