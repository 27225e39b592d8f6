/*
 * Parses contents.data into middle-level coupon category rows. code, name, short_name, sort_no and
 * parent_cd go into fields, sort_no via StringUtil.parseInteger, and every other key becomes a
 * string attribute. Unlike the high-level category, each field has a setter, so an instance can
 * also be filled by hand. Parsing raises 5011 for a non-object element and gives an empty list
 * when data is absent.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * クーポン中分類マスタ（coupon_middle_category）の1行。
 */
public class CouponMiddleCategory extends AttributesModel {

	/** コード */
	private String code;
	/** 名称 */
	private String name;
	/** 略称 */
	private String short_name;
	/** 表示順 */
	private Integer sort_no;
	/** クーポン大分類コード */
	private String parent_cd;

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
			// Response order is kept; rows are neither sorted by sort_no nor grouped by parent_cd.
			data.add(getInstance(jSONObject));
		}
		return data;
	}

	/**
	 * JSONオブジェクトから自身のインスタンスを生成し各属性項目を設定して返す
	 * @param jSONObject JSONオブジェクト
	 * @return CouponMiddleCategory インスタンス
	 */
	private CouponMiddleCategory getInstance(JSONObject jSONObject) {
		CouponMiddleCategory returnModel = new CouponMiddleCategory();
		returnModel.code = removeKeyFromJSON(jSONObject, "code");
		returnModel.name = removeKeyFromJSON(jSONObject, "name");
		returnModel.short_name = removeKeyFromJSON(jSONObject, "short_name");
		returnModel.sort_no = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "sort_no"));
		// parent_cd is a plain string field, not a link to a CouponHighCategory object.
		returnModel.parent_cd = removeKeyFromJSON(jSONObject, "parent_cd");
		returnModel.setAttributesByJSON(jSONObject);
		returnModel.removeUnnecessaryItemsFromAttributes();
		return returnModel;
	}

	@Override
	protected void initFixationItems() {
		// Must name the same five keys getInstance removes, so removeFixationItemsFromAttributes
		// strips exactly those.
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("short_name");
		fixationItems.add("sort_no");
		fixationItems.add("parent_cd");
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
	 * コードを設定します。
	 * @param code コード
	 */
	public void setCode(String code) {
		// Setters change only the field and leave the attributes map as it is.
		this.code = code;
	}

	/**
	 * 名称を取得します。
	 * @return 名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 名称を設定します。
	 * @param name 名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 略称を取得します。
	 * @return 略称
	 */
	public String getShortName() {
		return short_name;
	}

	/**
	 * 略称を設定します。
	 * @param shortName 略称
	 */
	public void setShortName(String shortName) {
		this.short_name = shortName;
	}

	/**
	 * 表示順を取得します。
	 * @return 表示順
	 */
	public Integer getSortNo() {
		return sort_no;
	}

	/**
	 * 表示順を設定します。
	 * @param sortNo 表示順
	 */
	public void setSortNo(Integer sortNo) {
		// Accepts null, as the field is a boxed Integer.
		this.sort_no = sortNo;
	}

	/**
	 * クーポン大分類コードを取得します。
	 * @return クーポン大分類コード
	 */
	public String getParentCd() {
		return parent_cd;
	}

	/**
	 * クーポン大分類コードを設定します。
	 * @param parentCd クーポン大分類コード
	 */
	public void setParentCd(String parentCd) {
		// Nothing here checks that parentCd names an existing high-level category.
		this.parent_cd = parentCd;
	}
}
