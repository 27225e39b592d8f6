package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * スタンプ取得履歴（get_contact_list の contents.data、コンタクト種別 0014/0015）。
 */
public class MyStampHistory extends AttributesModel {

	/** コンタクト番号 */
	private String contact_no;
	/** コンタクト種別 */
	private String contact_class_cd;
	/** コンタクト方法 */
	private String contact_method_class_cd;
	/** コンタクト日時 */
	private Calendar contact_date;
	/** スタンプラリーコード */
	private String stamp_rally_cd;
	/** スタンプラリースポットコード */
	private String stamp_rally_spot_cd;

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
	 * @return MyStampHistory インスタンス
	 */
	private MyStampHistory getInstance(JSONObject jSONObject) {
		MyStampHistory returnModel = new MyStampHistory();
		returnModel.contact_no = removeKeyFromJSON(jSONObject, "contact_no");
		returnModel.contact_class_cd = removeKeyFromJSON(jSONObject, "contact_class_cd");
		returnModel.contact_method_class_cd = removeKeyFromJSON(jSONObject, "contact_method_class_cd");
		returnModel.contact_date = CalendarUtil.getCalendar(removeKeyFromJSON(jSONObject, "contact_date"));
		returnModel.stamp_rally_cd = removeKeyFromJSON(jSONObject, "stamp_rally_cd");
		returnModel.stamp_rally_spot_cd = removeKeyFromJSON(jSONObject, "stamp_rally_spot_cd");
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
		fixationItems.add("stamp_rally_cd");
		fixationItems.add("stamp_rally_spot_cd");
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

}
