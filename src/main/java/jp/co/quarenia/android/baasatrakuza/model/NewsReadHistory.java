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
 * ニュース閲覧履歴マスタ（news_read_history）の1行。既読フラグはRKZClientが設定する。
 */
public class NewsReadHistory extends AttributesModel {

	/** コード */
	private String code;
	/** 名称 */
	private String name;
	/** ニュースのテナントID */
	private String news_tenant_id;
	/** ニュースID */
	private String news_id;
	/** ユーザアクセストークン */
	private String user_access_token;
	/** 閲覧日時 */
	private Calendar read_date;
	/** 使用不可フラグ */
	private Boolean not_use_flg;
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
		returnModel.code = removeKeyFromJSON(jSONObject, "code");
		returnModel.name = removeKeyFromJSON(jSONObject, "name");
		returnModel.news_tenant_id = removeKeyFromJSON(jSONObject, "news_tenant_id");
		returnModel.news_id = removeKeyFromJSON(jSONObject, "news_id");
		returnModel.user_access_token = removeKeyFromJSON(jSONObject, "user_access_token");
		returnModel.read_date = CalendarUtil.getCalendar(removeKeyFromJSON(jSONObject, "read_date"));
		returnModel.not_use_flg = StringUtil.parseBoolean(removeKeyFromJSON(jSONObject, "not_use_flg"));
		returnModel.setAttributesByJSON(jSONObject);
		returnModel.removeUnnecessaryItemsFromAttributes();
		return returnModel;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("news_tenant_id");
		fixationItems.add("news_id");
		fixationItems.add("user_access_token");
		fixationItems.add("read_date");
		fixationItems.add("not_use_flg");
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
	 * ニュースのテナントIDを取得します。
	 * @return ニュースのテナントID
	 */
	public String getNewsTenantId() {
		return news_tenant_id;
	}

	/**
	 * ニュースIDを取得します。
	 * @return ニュースID
	 */
	public String getNewsId() {
		return news_id;
	}

	/**
	 * ユーザアクセストークンを取得します。
	 * @return ユーザアクセストークン
	 */
	public String getUserAccessToken() {
		return user_access_token;
	}

	/**
	 * 閲覧日時を取得します。
	 * @return 閲覧日時
	 */
	public Calendar getReadDate() {
		return read_date;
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
		this.read_flg = readFlg;
	}

}
