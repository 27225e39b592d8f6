/*
 * Parses contents.data into contact history rows, and also serves as a model whose fields callers
 * fill through setters. getInstance removes each of the 27 fixed keys from the JSON into its
 * field. It converts point, rssi and quantity with StringUtil.parseInteger and keeps the rest as
 * text. The remaining keys go into the string attributes map. initFixationItems lists the same 27
 * keys, so the two methods must be edited together when a field is added. Only some fields have
 * setters; the rest are filled solely by parsing.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * コンタクト履歴（get_contact_list の contents.data）。add_contact の送信内容にもなる。
 */
public class ContactHistory extends AttributesModel {

	/** コンタクト種別 */
	private String contact_class_cd;
	/** コンタクト方法 */
	private String contact_method_class_cd;
	/** ポイント */
	private Integer point;
	/** コンタクト項目番号 */
	private String contact_item_no;
	/** コンタクト項目名 */
	private String contact_item_name;
	/** エントリー番号 */
	private String entry_no;
	/** ステータス */
	private String status_cd;
	/** 場所コード */
	private String place_cd;
	/** 備考 */
	private String remarks;
	/** 預かり番号 */
	private String deposit_no;
	/** ビーコンID */
	private String beacon_id;
	/** ビーコンスポットコード */
	private String beacon_spot_cd;
	/** RSSI */
	private Integer rssi;
	/** クーポンコード */
	private String coupon_cd;
	/** 数量 */
	private Integer quantity;
	/** スタンプラリーコード */
	private String stamp_rally_cd;
	/** スタンプラリースポットコード */
	private String stamp_rally_spot_cd;
	/** 自由項目01 */
	private String free_entry01;
	/** 自由項目02 */
	private String free_entry02;
	/** 自由項目03 */
	private String free_entry03;
	/** 自由項目04 */
	private String free_entry04;
	/** 自由項目05 */
	private String free_entry05;
	/** 自由項目06 */
	private String free_entry06;
	/** 自由項目07 */
	private String free_entry07;
	/** 自由項目08 */
	private String free_entry08;
	/** 自由項目09 */
	private String free_entry09;
	/** 自由項目10 */
	private String free_entry10;

	/**
	 * レスポンスのJSON文字列から自身のインスタンスリストを生成して返します。
	 * @param json レスポンスのJSON文字列（contents.data に一覧）
	 * @return インスタンスリスト（該当なしの場合は空のリスト）
	 * @throws RKZResponseStatus 解析エラーの場合にスローします
	 */
	@Override
	public List<BaseData> getInstanceList(String json) throws RKZResponseStatus {
		// An absent data key yields an empty list; missing contents or unparseable text raises
		// 5011 from getContentsArray.
		JSONArray jSONArray = getContentsArray(json, "data");
		List<BaseData> data = new ArrayList<BaseData>();
		for (int i = 0; i < jSONArray.length(); i++) {
			JSONObject jSONObject = jSONArray.optJSONObject(i);
			// A single non-object element, such as a nested array, fails the whole response with
			// 5011 instead of being skipped.
			if (jSONObject == null) {
				throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
			}
			// Each row becomes a separate ContactHistory with its own attributes map; the fields
			// of the instance this is called on are not written.
			data.add(getInstance(jSONObject));
		}
		return data;
	}

	/**
	 * JSONオブジェクトから自身のインスタンスを生成し各属性項目を設定して返す
	 * @param jSONObject JSONオブジェクト
	 * @return ContactHistory インスタンス
	 */
	private ContactHistory getInstance(JSONObject jSONObject) {
		ContactHistory returnModel = new ContactHistory();
		// Each removeKeyFromJSON call both reads and deletes the key; a key absent from the row,
		// or set to JSON null, leaves the field null.
		returnModel.contact_class_cd = removeKeyFromJSON(jSONObject, "contact_class_cd");
		returnModel.contact_method_class_cd = removeKeyFromJSON(jSONObject, "contact_method_class_cd");
		// A JSON number 30 reaches parseInteger as the text "30"; the field is an Integer rather
		// than an int, so it can also hold a null result.
		returnModel.point = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "point"));
		returnModel.contact_item_no = removeKeyFromJSON(jSONObject, "contact_item_no");
		returnModel.contact_item_name = removeKeyFromJSON(jSONObject, "contact_item_name");
		returnModel.entry_no = removeKeyFromJSON(jSONObject, "entry_no");
		returnModel.status_cd = removeKeyFromJSON(jSONObject, "status_cd");
		returnModel.place_cd = removeKeyFromJSON(jSONObject, "place_cd");
		returnModel.remarks = removeKeyFromJSON(jSONObject, "remarks");
		returnModel.deposit_no = removeKeyFromJSON(jSONObject, "deposit_no");
		returnModel.beacon_id = removeKeyFromJSON(jSONObject, "beacon_id");
		returnModel.beacon_spot_cd = removeKeyFromJSON(jSONObject, "beacon_spot_cd");
		// rssi goes through the same conversion; a negative reading such as -70 arrives at
		// parseInteger as "-70".
		returnModel.rssi = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "rssi"));
		returnModel.coupon_cd = removeKeyFromJSON(jSONObject, "coupon_cd");
		returnModel.quantity = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "quantity"));
		returnModel.stamp_rally_cd = removeKeyFromJSON(jSONObject, "stamp_rally_cd");
		returnModel.stamp_rally_spot_cd = removeKeyFromJSON(jSONObject, "stamp_rally_spot_cd");
		returnModel.free_entry01 = removeKeyFromJSON(jSONObject, "free_entry01");
		returnModel.free_entry02 = removeKeyFromJSON(jSONObject, "free_entry02");
		returnModel.free_entry03 = removeKeyFromJSON(jSONObject, "free_entry03");
		returnModel.free_entry04 = removeKeyFromJSON(jSONObject, "free_entry04");
		returnModel.free_entry05 = removeKeyFromJSON(jSONObject, "free_entry05");
		returnModel.free_entry06 = removeKeyFromJSON(jSONObject, "free_entry06");
		returnModel.free_entry07 = removeKeyFromJSON(jSONObject, "free_entry07");
		returnModel.free_entry08 = removeKeyFromJSON(jSONObject, "free_entry08");
		returnModel.free_entry09 = removeKeyFromJSON(jSONObject, "free_entry09");
		returnModel.free_entry10 = removeKeyFromJSON(jSONObject, "free_entry10");
		// Runs after all 27 removals, so attributes hold only keys outside the fixed set, such as
		// an extra "memo" column.
		returnModel.setAttributesByJSON(jSONObject);
		// initUnnecessaryItems builds an empty list, so this call removes nothing unless keys are
		// added there.
		returnModel.removeUnnecessaryItemsFromAttributes();
		return returnModel;
	}

	@Override
	protected void initFixationItems() {
		// Rebuilt on every call. It must list the same keys getInstance removes. Otherwise
		// removeFixationItemsFromAttributes would leave a fixed key in attributes, or drop a real
		// attribute that was never stored in a field.
		fixationItems = new ArrayList<String>();
		fixationItems.add("contact_class_cd");
		fixationItems.add("contact_method_class_cd");
		fixationItems.add("point");
		fixationItems.add("contact_item_no");
		fixationItems.add("contact_item_name");
		fixationItems.add("entry_no");
		fixationItems.add("status_cd");
		fixationItems.add("place_cd");
		fixationItems.add("remarks");
		fixationItems.add("deposit_no");
		fixationItems.add("beacon_id");
		fixationItems.add("beacon_spot_cd");
		fixationItems.add("rssi");
		fixationItems.add("coupon_cd");
		fixationItems.add("quantity");
		fixationItems.add("stamp_rally_cd");
		fixationItems.add("stamp_rally_spot_cd");
		fixationItems.add("free_entry01");
		fixationItems.add("free_entry02");
		fixationItems.add("free_entry03");
		fixationItems.add("free_entry04");
		fixationItems.add("free_entry05");
		fixationItems.add("free_entry06");
		fixationItems.add("free_entry07");
		fixationItems.add("free_entry08");
		fixationItems.add("free_entry09");
		fixationItems.add("free_entry10");
	}

	@Override
	protected void initUnnecessaryItems() {
		// Empty list, so no key is treated as unnecessary.
		unnecessaryItems = new ArrayList<String>();
	}

	/**
	 * コンタクト種別を取得します。
	 * @return コンタクト種別
	 */
	public String getContactClassCd() {
		// Holds the code as text, exactly as parsed or set; it is not checked against any known
		// set of codes.
		return contact_class_cd;
	}

	/**
	 * コンタクト種別を設定します。
	 * @param contactClassCd コンタクト種別
	 */
	public void setContactClassCd(String contactClassCd) {
		// Setters write only the field; the attributes map is not touched.
		this.contact_class_cd = contactClassCd;
	}

	/**
	 * コンタクト方法を取得します。
	 * @return コンタクト方法
	 */
	public String getContactMethodClassCd() {
		return contact_method_class_cd;
	}

	/**
	 * コンタクト方法を設定します。
	 * @param contactMethodClassCd コンタクト方法
	 */
	public void setContactMethodClassCd(String contactMethodClassCd) {
		this.contact_method_class_cd = contactMethodClassCd;
	}

	/**
	 * ポイントを取得します。
	 * @return ポイント
	 */
	public Integer getPoint() {
		return point;
	}

	/**
	 * コンタクト項目番号を取得します。
	 * @return コンタクト項目番号
	 */
	public String getContactItemNo() {
		return contact_item_no;
	}

	/**
	 * コンタクト項目名を取得します。
	 * @return コンタクト項目名
	 */
	public String getContactItemName() {
		return contact_item_name;
	}

	/**
	 * エントリー番号を取得します。
	 * @return エントリー番号
	 */
	public String getEntryNo() {
		return entry_no;
	}

	/**
	 * ステータスを取得します。
	 * @return ステータス
	 */
	public String getStatusCd() {
		return status_cd;
	}

	/**
	 * 場所コードを取得します。
	 * @return 場所コード
	 */
	public String getPlaceCd() {
		return place_cd;
	}

	/**
	 * 備考を取得します。
	 * @return 備考
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * 備考を設定します。
	 * @param remarks 備考
	 */
	public void setRemarks(String remarks) {
		// Any string, including null, is stored without a check.
		this.remarks = remarks;
	}

	/**
	 * 預かり番号を取得します。
	 * @return 預かり番号
	 */
	public String getDepositNo() {
		return deposit_no;
	}

	/**
	 * ビーコンIDを取得します。
	 * @return ビーコンID
	 */
	public String getBeaconId() {
		return beacon_id;
	}

	/**
	 * ビーコンIDを設定します。
	 * @param beaconId ビーコンID
	 */
	public void setBeaconId(String beaconId) {
		this.beacon_id = beaconId;
	}

	/**
	 * ビーコンスポットコードを取得します。
	 * @return ビーコンスポットコード
	 */
	public String getBeaconSpotCd() {
		// No setter exists for this field, so it comes only from a parsed response.
		return beacon_spot_cd;
	}

	/**
	 * RSSIを取得します。
	 * @return RSSI
	 */
	public Integer getRssi() {
		return rssi;
	}

	/**
	 * RSSIを設定します。
	 * @param rssi RSSI
	 */
	public void setRssi(Integer rssi) {
		// Accepts null, since the field is a boxed Integer.
		this.rssi = rssi;
	}

	/**
	 * クーポンコードを取得します。
	 * @return クーポンコード
	 */
	public String getCouponCd() {
		return coupon_cd;
	}

	/**
	 * 数量を取得します。
	 * @return 数量
	 */
	public Integer getQuantity() {
		// Parsed with parseInteger like point; no setter exists.
		return quantity;
	}

	/**
	 * スタンプラリーコードを取得します。
	 * @return スタンプラリーコード
	 */
	public String getStampRallyCd() {
		return stamp_rally_cd;
	}

	/**
	 * スタンプラリースポットコードを取得します。
	 * @return スタンプラリースポットコード
	 */
	public String getStampRallySpotCd() {
		return stamp_rally_spot_cd;
	}

	/**
	 * 自由項目01を取得します。
	 * @return 自由項目01
	 */
	public String getFreeEntry01() {
		return free_entry01;
	}

	/**
	 * 自由項目01を設定します。
	 * @param freeEntry01 自由項目01
	 */
	public void setFreeEntry01(String freeEntry01) {
		// No check on length or content is made; the value is stored as given.
		this.free_entry01 = freeEntry01;
	}

	/**
	 * 自由項目02を取得します。
	 * @return 自由項目02
	 */
	public String getFreeEntry02() {
		return free_entry02;
	}

	/**
	 * 自由項目02を設定します。
	 * @param freeEntry02 自由項目02
	 */
	public void setFreeEntry02(String freeEntry02) {
		this.free_entry02 = freeEntry02;
	}

	/**
	 * 自由項目03を取得します。
	 * @return 自由項目03
	 */
	public String getFreeEntry03() {
		return free_entry03;
	}

	/**
	 * 自由項目03を設定します。
	 * @param freeEntry03 自由項目03
	 */
	public void setFreeEntry03(String freeEntry03) {
		this.free_entry03 = freeEntry03;
	}

	/**
	 * 自由項目04を取得します。
	 * @return 自由項目04
	 */
	public String getFreeEntry04() {
		// From here to free_entry10 only getters exist, so these values come only from parsing.
		return free_entry04;
	}

	/**
	 * 自由項目05を取得します。
	 * @return 自由項目05
	 */
	public String getFreeEntry05() {
		return free_entry05;
	}

	/**
	 * 自由項目06を取得します。
	 * @return 自由項目06
	 */
	public String getFreeEntry06() {
		return free_entry06;
	}

	/**
	 * 自由項目07を取得します。
	 * @return 自由項目07
	 */
	public String getFreeEntry07() {
		return free_entry07;
	}

	/**
	 * 自由項目08を取得します。
	 * @return 自由項目08
	 */
	public String getFreeEntry08() {
		return free_entry08;
	}

	/**
	 * 自由項目09を取得します。
	 * @return 自由項目09
	 */
	public String getFreeEntry09() {
		return free_entry09;
	}

	/**
	 * 自由項目10を取得します。
	 * @return 自由項目10
	 */
	public String getFreeEntry10() {
		return free_entry10;
	}
}
