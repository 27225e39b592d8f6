/*
 * Parses the contents.data array of a response into ApplicationConfig rows, one per JSON object.
 * For each object, getInstance takes the five fixed keys out of the JSON with removeKeyFromJSON,
 * converts the flag and date, and stores them in fields. Whatever keys are left are copied into
 * the inherited attributes map as strings. Because the fixed keys are removed before
 * setAttributesByJSON runs, they never appear as attributes. initFixationItems must list exactly
 * the keys getInstance removes, so that removeFixationItemsFromAttributes strips the same set.
 */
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
 * アプリケーション設定マスタ（application_config）の1行。
 */
public class ApplicationConfig extends AttributesModel {

	/** 名称 */
	private String name;
	/** アプリ終了フラグ */
	private Boolean app_end_flg;
	/** アプリ終了日 */
	private Calendar app_end_dte;
	/** アプリ終了メッセージ */
	private String app_end_message;
	/** Androidアプリバージョン */
	private String version_android;

	/**
	 * レスポンスのJSON文字列から自身のインスタンスリストを生成して返します。
	 * @param json レスポンスのJSON文字列（contents.data に一覧）
	 * @return インスタンスリスト（該当なしの場合は空のリスト）
	 * @throws RKZResponseStatus 解析エラーの場合にスローします
	 */
	@Override
	public List<BaseData> getInstanceList(String json) throws RKZResponseStatus {
		// getContentsArray throws 5011 when contents is missing or the text is not JSON, and
		// yields an empty array when data is absent, so the caller gets an empty list rather than
		// null.
		JSONArray jSONArray = getContentsArray(json, "data");
		List<BaseData> data = new ArrayList<BaseData>();
		for (int i = 0; i < jSONArray.length(); i++) {
			JSONObject jSONObject = jSONArray.optJSONObject(i);
			// Any element that is not a JSON object, such as a bare string or a null in the array,
			// aborts the whole parse with 5011; no partial list is returned.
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
	 * @return ApplicationConfig インスタンス
	 */
	private ApplicationConfig getInstance(JSONObject jSONObject) {
		ApplicationConfig returnModel = new ApplicationConfig();
		returnModel.name = removeKeyFromJSON(jSONObject, "name");
		// removeKeyFromJSON returns null for a missing or JSON-null key; whatever Boolean
		// parseBoolean yields is kept as is, and isAppEndFlg treats null as false.
		returnModel.app_end_flg = StringUtil.parseBoolean(removeKeyFromJSON(jSONObject, "app_end_flg"));
		returnModel.app_end_dte = CalendarUtil.getCalendar(removeKeyFromJSON(jSONObject, "app_end_dte"));
		returnModel.app_end_message = removeKeyFromJSON(jSONObject, "app_end_message");
		returnModel.version_android = removeKeyFromJSON(jSONObject, "version_android");
		// Only non-fixed keys remain at this point; for {"name":"A","theme":1} the attributes end
		// up as {"theme":"1"}.
		returnModel.setAttributesByJSON(jSONObject);
		returnModel.removeUnnecessaryItemsFromAttributes();
		return returnModel;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("name");
		fixationItems.add("app_end_flg");
		fixationItems.add("app_end_dte");
		fixationItems.add("app_end_message");
		fixationItems.add("version_android");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	/**
	 * 名称を取得します。
	 * @return 名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * アプリ終了日を取得します。
	 * @return アプリ終了日
	 */
	public Calendar getAppEndDte() {
		return app_end_dte;
	}

	/**
	 * アプリ終了メッセージを取得します。
	 * @return アプリ終了メッセージ
	 */
	public String getAppEndMessage() {
		return app_end_message;
	}

	/**
	 * Androidアプリバージョンを取得します。
	 * @return Androidアプリバージョン
	 */
	public String getVersionAndroid() {
		return version_android;
	}

	/**
	 * アプリ終了フラグを取得します。
	 * @return アプリ終了フラグ（"1"の場合true）
	 */
	public boolean isAppEndFlg() {
		// Comparing against Boolean.TRUE makes a null flag read as false instead of failing on
		// unboxing.
		return Boolean.TRUE.equals(app_end_flg);
	}
}
