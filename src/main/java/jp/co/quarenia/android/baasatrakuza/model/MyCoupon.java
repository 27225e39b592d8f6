/*
 * Parses a my-coupon response into MyCoupon rows and lets callers fill in the coupon name from
 * coupon master data. getInstanceList builds each row inline and takes its code from the
 * contact_no key, which is the key listed in initFixationItems. The two setCoupon overloads are
 * used after parsing. The list form finds the entry whose code equals coupon_cd and passes it to
 * the single form, which replaces coupon_name.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * マイクーポン（get_my_coupon の contents.data）。コードはコンタクト番号（contact_no）。
 */
public class MyCoupon extends AttributesModel {

	/** マイクーポンコード（コンタクト番号） */
	private String code;
	/** クーポンコード */
	private String coupon_cd;
	/** クーポン名 */
	private String coupon_name;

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
			// One non-object element aborts the whole list with status 5011, discarding rows
			// already built.
			if (jSONObject == null) {
				throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
			}
			MyCoupon returnModel = new MyCoupon();
			// The my-coupon code comes from contact_no, not from a key named code.
			returnModel.code = removeKeyFromJSON(jSONObject, "contact_no");
			returnModel.coupon_cd = removeKeyFromJSON(jSONObject, "coupon_cd");
			returnModel.coupon_name = removeKeyFromJSON(jSONObject, "coupon_name");
			returnModel.setAttributesByJSON(jSONObject);
			returnModel.removeUnnecessaryItemsFromAttributes();
			data.add(returnModel);
		}
		return data;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("contact_no");
		fixationItems.add("coupon_cd");
		fixationItems.add("coupon_name");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	/**
	 * マイクーポンコードを取得します。
	 * @return マイクーポンコード
	 */
	public String getCode() {
		return code;
	}

	/**
	 * マイクーポンコードを設定します。
	 * @param code マイクーポンコード
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * クーポンコードを取得します。
	 * @return クーポンコード
	 */
	public String getCouponCd() {
		return coupon_cd;
	}

	/**
	 * クーポンコードを設定します。
	 * @param couponCd クーポンコード
	 */
	public void setCouponCd(String couponCd) {
		this.coupon_cd = couponCd;
	}

	/**
	 * クーポン名を取得します。
	 * @return クーポン名
	 */
	public String getCouponName() {
		return coupon_name;
	}

	/**
	 * クーポン情報を設定します。クーポン名がクーポン情報の名称になります。
	 * @param coupon クーポン情報
	 */
	public void setCoupon(Coupon coupon) {
		// A null coupon or a null name leaves the name parsed from the response in place.
		if (coupon != null && coupon.getName() != null) {
			coupon_name = coupon.getName();
		}
	}

	/**
	 * クーポン一覧からクーポンコードの一致するクーポン情報を設定します。
	 * @param couponList クーポン一覧
	 */
	public void setCoupon(List<Coupon> couponList) {
		// couponList must not be null. Only the first coupon whose code equals coupon_cd is
		// applied; with no match, or with a null coupon_cd, the name is unchanged.
		for (Coupon coupon : couponList) {
			if (coupon.getCode() != null && coupon.getCode().equals(coupon_cd)) {
				setCoupon(coupon);
				return;
			}
		}
	}
}
