/*
 * Parses contents.data into high-level coupon category rows holding code, name, short_name and
 * sort_no, with sort_no converted by StringUtil.parseInteger. The other keys of each row go into
 * the string attributes map. A non-object element fails the whole list with 5011, and an absent
 * data key gives an empty list.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * クーポン大分類マスタ（coupon_high_category）の1行。
 */
public class CouponHighCategory extends AttributesModel {

	/** コード */
	private String code;
	/** 名称 */
	private String name;
	/** 略称 */
	private String short_name;
	/** 表示順 */
	private Integer sort_no;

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
			// Rows keep response order; no sorting by sort_no happens here.
			data.add(getInstance(jSONObject));
		}
		return data;
	}

	/**
	 * JSONオブジェクトから自身のインスタンスを生成し各属性項目を設定して返す
	 * @param jSONObject JSONオブジェクト
	 * @return CouponHighCategory インスタンス
	 */
	private CouponHighCategory getInstance(JSONObject jSONObject) {
		CouponHighCategory returnModel = new CouponHighCategory();
		returnModel.code = removeKeyFromJSON(jSONObject, "code");
		returnModel.name = removeKeyFromJSON(jSONObject, "name");
		returnModel.short_name = removeKeyFromJSON(jSONObject, "short_name");
		// A JSON number 3 is removed as the text "3" before parseInteger converts it; the field is
		// an Integer, so it can hold a null result.
		returnModel.sort_no = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "sort_no"));
		returnModel.setAttributesByJSON(jSONObject);
		returnModel.removeUnnecessaryItemsFromAttributes();
		return returnModel;
	}

	@Override
	protected void initFixationItems() {
		// Lists the four keys getInstance removes; the two must be changed together.
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("short_name");
		fixationItems.add("sort_no");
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
	 * 略称を取得します。
	 * @return 略称
	 */
	public String getShortName() {
		return short_name;
	}

	/**
	 * 表示順を取得します。
	 * @return 表示順
	 */
	public Integer getSortNo() {
		// Boxed and null on an instance made with new, so callers sorting by this value must
		// handle null.
		return sort_no;
	}
}
