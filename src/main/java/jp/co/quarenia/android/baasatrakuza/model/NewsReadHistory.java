/*
 * Parses news-read-history rows, keeping the news id as a field and everything else as attributes.
 * getInstanceList walks contents.data through getInstance. The read flag is not taken from the
 * response, so it stays false until setReadFlg is called.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ニュース閲覧履歴マスタ（news_read_history）の1行。既読フラグはRKZClientが設定する。
 */
public class NewsReadHistory extends AttributesModel {

	/** ニュースID */
	private String news_id;
	/** 既読フラグ */
	private boolean read_flg;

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
			// One non-object element fails the whole list with status 5011.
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
	 * @return NewsReadHistory インスタンス
	 */
	private NewsReadHistory getInstance(JSONObject jSONObject) {
		NewsReadHistory returnModel = new NewsReadHistory();
		// Only news_id is read as a fixed field, matching initFixationItems.
		returnModel.news_id = removeKeyFromJSON(jSONObject, "news_id");
		returnModel.setAttributesByJSON(jSONObject);
		returnModel.removeUnnecessaryItemsFromAttributes();
		return returnModel;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("news_id");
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
	 * ニュースIDを設定します。
	 * @param newsId ニュースID
	 */
	public void setNewsId(String newsId) {
		this.news_id = newsId;
	}

	/**
	 * 既読フラグを取得します。
	 * @return 既読フラグ
	 */
	public boolean isReadFlg() {
		return read_flg;
	}

	/**
	 * 既読フラグを設定します。
	 * @param readFlg 既読フラグ
	 */
	public void setReadFlg(boolean readFlg) {
		// After parsing, this is the only place read_flg changes; as a primitive boolean it starts
		// out false.
		this.read_flg = readFlg;
	}
}
