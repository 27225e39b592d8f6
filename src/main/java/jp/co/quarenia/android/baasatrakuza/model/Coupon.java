/*
 * Parses contents.data into coupon rows with code, name and possible_from_dte in fields and all
 * other keys as string attributes. The date is turned into a Calendar by CalendarUtil.getCalendar
 * from the removed text. Non-object elements abort with 5011, and an absent data key yields an
 * empty list.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * クーポンマスタ（coupon）の1行。
 */
public class Coupon extends AttributesModel {

	/** コード */
	private String code;
	/** 名称 */
	private String name;
	/** 利用可能開始日 */
	private Calendar possible_from_dte;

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
	 * @return Coupon インスタンス
	 */
	private Coupon getInstance(JSONObject jSONObject) {
		Coupon returnModel = new Coupon();
		// Removing these keys first keeps them out of attributes; absent or JSON-null keys leave
		// the field null.
		returnModel.code = removeKeyFromJSON(jSONObject, "code");
		returnModel.name = removeKeyFromJSON(jSONObject, "name");
		// What getCalendar returns for null text is up to CalendarUtil; the key is removed either
		// way, so the raw date text never reaches attributes.
		returnModel.possible_from_dte = CalendarUtil.getCalendar(removeKeyFromJSON(jSONObject, "possible_from_dte"));
		returnModel.setAttributesByJSON(jSONObject);
		returnModel.removeUnnecessaryItemsFromAttributes();
		return returnModel;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		// Must match the three keys removed in getInstance.
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("possible_from_dte");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	/**
	 * コードを取得します。
	 * @return コード
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 名称を取得します。
	 * @return 名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 利用可能開始日を取得します。
	 * @return 利用可能開始日
	 */
	public Calendar getPossibleFromDte() {
		// Returns the stored Calendar itself, so changes the caller makes to it affect this model.
		return possible_from_dte;
	}
}
