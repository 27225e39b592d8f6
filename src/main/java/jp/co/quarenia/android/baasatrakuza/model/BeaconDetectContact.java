package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ビーコン検知コンタクト（get_contact_list の contents.data、コンタクト種別 0012）。
 */
public class BeaconDetectContact extends AttributesModel {

	/** コンタクト番号 */
	private String contact_no;
	/** コンタクト種別 */
	private String contact_class_cd;
	/** コンタクト方法 */
	private String contact_method_class_cd;
	/** コンタクト日時 */
	private Calendar contact_date;
	/** ビーコンID */
	private String beacon_id;
	/** ビーコンスポットコード */
	private String beacon_spot_cd;
	/** RSSI */
	private Integer rssi;

	/**
	 * レスポンスのJSON文字列から自身のインスタンスリストを生成して返します。
	 * @param json レスポンスのJSON文字列（contents.data に一覧）
	 * @return インスタンスリスト（該当なしの場合は空のリスト）
	 * @throws RKZResponseStatus 解析エラーの場合にスローします
	 */
	@Override
	public List<BaseData> getInstanceList(String json) throws RKZResponseStatus {
		JSONArray jSONArray = getContentsArray(json, "data");
		List<BaseData> data = new ArrayList<BaseData>();
		for (int i = 0; i < jSONArray.length(); i++) {
			JSONObject jSONObject = jSONArray.optJSONObject(i);
			if (jSONObject == null) {
				throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
			}
			data.add(getInstance(jSONObject));
		}
		return data;
	}

	/**
	 * JSONオブジェクトから自身のインスタンスを生成し各属性項目を設定して返す
	 * @param jSONObject JSONオブジェクト
	 * @return BeaconDetectContact インスタンス
	 */
	private BeaconDetectContact getInstance(JSONObject jSONObject) {
		BeaconDetectContact returnModel = new BeaconDetectContact();
		returnModel.contact_no = removeKeyFromJSON(jSONObject, "contact_no");
		returnModel.contact_class_cd = removeKeyFromJSON(jSONObject, "contact_class_cd");
		returnModel.contact_method_class_cd = removeKeyFromJSON(jSONObject, "contact_method_class_cd");
		returnModel.contact_date = CalendarUtil.getCalendar(removeKeyFromJSON(jSONObject, "contact_date"));
		returnModel.beacon_id = removeKeyFromJSON(jSONObject, "beacon_id");
		returnModel.beacon_spot_cd = removeKeyFromJSON(jSONObject, "beacon_spot_cd");
		returnModel.rssi = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "rssi"));
		returnModel.setAttributesByJSON(jSONObject);
		returnModel.removeUnnecessaryItemsFromAttributes();
		return returnModel;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("contact_no");
		fixationItems.add("contact_class_cd");
		fixationItems.add("contact_method_class_cd");
		fixationItems.add("contact_date");
		fixationItems.add("beacon_id");
		fixationItems.add("beacon_spot_cd");
		fixationItems.add("rssi");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	/**
	 * コンタクト番号を取得します。
	 * @return コンタクト番号
	 */
	public String getContactNo() {
		return contact_no;
	}

	/**
	 * コンタクト種別を取得します。
	 * @return コンタクト種別
	 */
	public String getContactClassCd() {
		return contact_class_cd;
	}

	/**
	 * コンタクト方法を取得します。
	 * @return コンタクト方法
	 */
	public String getContactMethodClassCd() {
		return contact_method_class_cd;
	}

	/**
	 * コンタクト日時を取得します。
	 * @return コンタクト日時
	 */
	public Calendar getContactDate() {
		return contact_date;
	}

	/**
	 * ビーコンIDを取得します。
	 * @return ビーコンID
	 */
	public String getBeaconId() {
		return beacon_id;
	}

	/**
	 * ビーコンスポットコードを取得します。
	 * @return ビーコンスポットコード
	 */
	public String getBeaconSpotCd() {
		return beacon_spot_cd;
	}

	/**
	 * RSSIを取得します。
	 * @return RSSI
	 */
	public Integer getRssi() {
		return rssi;
	}

}
