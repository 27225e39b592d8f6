/*
 * Parses a response whose contents is a single object, not a data array, into one Point.
 * getInstanceList reads point and user_id as fixed fields, matching initFixationItems, and returns
 * a list holding exactly one element.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONObject;

/**
 * 顧客の保有ポイント。ポイント追加（add_contact）のレスポンスでは contents の point と user_id。
 */
public class Point extends AttributesModel {

	/** ポイント数 */
	private Integer point;
	/** ユーザID */
	private String user_id;

	/**
	 * レスポンスのJSON文字列から自身のインスタンスリストを生成して返します。
	 * @param json レスポンスのJSON文字列
	 * @return インスタンスリスト（1件）
	 * @throws RKZResponseStatus 解析エラーの場合にスローします
	 */
	@Override
	public List<BaseData> getInstanceList(String json) throws RKZResponseStatus {
		JSONObject jSONObject = getContents(json);
		Point returnModel = new Point();
		// StringUtil.parseInteger turns the point text into the Integer that getPoint returns.
		returnModel.point = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "point"));
		returnModel.user_id = removeKeyFromJSON(jSONObject, "user_id");
		returnModel.setAttributesByJSON(jSONObject);
		returnModel.removeUnnecessaryItemsFromAttributes();
		// The single result is wrapped in a list to match the list return type of getInstanceList.
		List<BaseData> data = new ArrayList<BaseData>();
		data.add(returnModel);
		return data;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("point");
		fixationItems.add("user_id");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	/**
	 * ポイント数を取得します。
	 * @return ポイント数
	 */
	public Integer getPoint() {
		return point;
	}

	/**
	 * ポイント数を設定します。
	 * @param point ポイント数
	 */
	public void setPoint(Integer point) {
		this.point = point;
	}

	/**
	 * ユーザIDを取得します。
	 * @return ユーザID
	 */
	public String getUserId() {
		return user_id;
	}

	/**
	 * ユーザIDを設定します。
	 * @param userId ユーザID
	 */
	public void setUserId(String userId) {
		this.user_id = userId;
	}
}
