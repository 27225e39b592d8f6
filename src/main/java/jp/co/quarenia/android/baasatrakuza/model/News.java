/*
 * Parses a news-list response into News rows with typed fields for the id, title, body, image URL
 * and release start. getInstanceList walks contents.data, and getInstance reads the five fixed
 * keys before passing the rest of the object to setAttributesByJSON. initFixationItems names the
 * same five keys. The release start is parsed by CalendarUtil.getCalendar, so the text forms it
 * accepts are the ones that method accepts.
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
 * ニュースの1件（get_news_list の contents.data）。
 */
public class News extends AttributesModel {

	/** ニュースID */
	private String news_id;
	/** タイトル */
	private String title;
	/** 本文 */
	private String description;
	/** 画像URL */
	private String photo;
	/** 公開開始日時 */
	private Calendar release_from_date;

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
			// A non-object element stops parsing with status 5011, and rows already built are
			// discarded.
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
	 * @return News インスタンス
	 */
	private News getInstance(JSONObject jSONObject) {
		News returnModel = new News();
		returnModel.news_id = removeKeyFromJSON(jSONObject, "news_id");
		returnModel.title = removeKeyFromJSON(jSONObject, "title");
		returnModel.description = removeKeyFromJSON(jSONObject, "description");
		returnModel.photo = removeKeyFromJSON(jSONObject, "photo");
		// getCalendar returns null for an empty, wrongly sized or invalid value, so
		// getReleaseFromDate can be null even when the key is present.
		returnModel.release_from_date = CalendarUtil.getCalendar(removeKeyFromJSON(jSONObject, "release_from_date"));
		returnModel.setAttributesByJSON(jSONObject);
		returnModel.removeUnnecessaryItemsFromAttributes();
		return returnModel;
	}

	@Override
	protected void initFixationItems() {
		// Keep this list in step with the keys read in getInstance.
		fixationItems = new ArrayList<String>();
		fixationItems.add("news_id");
		fixationItems.add("title");
		fixationItems.add("description");
		fixationItems.add("photo");
		fixationItems.add("release_from_date");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	/**
	 * ニュースIDを取得します。
	 * @return ニュースID
	 */
	public String getNewsId() {
		return news_id;
	}

	/**
	 * タイトルを取得します。
	 * @return タイトル
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 本文を取得します。
	 * @return 本文
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 画像URLを取得します。
	 * @return 画像URL
	 */
	public String getPhoto() {
		return photo;
	}

	/**
	 * 公開開始日時を取得します。
	 * @return 公開開始日時
	 */
	public Calendar getReleaseFromDate() {
		return release_from_date;
	}
}
