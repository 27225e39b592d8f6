/*
 * Turns an item-list response into SurveyItemAndEntry objects, each with its own list of
 * SurveyEntry records. getInstanceList walks the "item_list" array under "contents" and passes
 * each element's JSON text to getInstance. getInstance reads the fixed item keys, parses integer
 * and boolean values through StringUtil, and builds one SurveyEntry per element of "entry_list".
 * It then passes the rest to the inherited attribute handling. JSONException from getInstance
 * travels up to getInstanceList, which reports it as RKZResponseStatus code 5011.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyItemAndEntry extends AttributesModel {
	
	// ------------------------------
	// フィールド
	// ------------------------------

	//アンケート情報のフィールド
	/** 商品番号 */
	private String item_no;
	/** 商品名 */
	private String item_name;
	/** 公開フラグ */
	private Boolean publish_flg;
	/** 定員 */
	private Integer recruit_count;
	/** 申込完了人数 */
	private Integer entry_count;
	/** 予約受付数 */
	private Integer reserve_count;
	/** 詳細情報URL */
	private String detail_url;
	/** 申込用URL */
	private String entry_url;
	/** カテゴリコード */
	private String high_category_cd;
	/** 開催場所 */
	private String holding_place;
	/** 詳細情報 */
	private String item_content;
	

	/** 予約リスト */
	private List<SurveyEntry> entry_list;
	
	// ------------------------------
	// 実装メソッド
	// ------------------------------

	@Override
	public List<BaseData> getInstanceList(String json) throws RKZResponseStatus {
		// Same shape as the other list parsers: a missing "contents" fails, and a missing
		// "item_list" gives an empty list.
		try {
			JSONObject rootJSONObject = new JSONObject(json);
			if (isNoData(rootJSONObject, "contents")) {
				throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
			}
			JSONObject secondJSONObject = rootJSONObject.optJSONObject("contents");
			JSONArray jSONArray;
			List<BaseData> data;
			if (isNoData(secondJSONObject, "item_list")) {
				data = new ArrayList<BaseData>();
			} else {
				jSONArray = secondJSONObject.optJSONArray("item_list");
				data = new ArrayList<BaseData>();
				
				for (int i = 0; i < jSONArray.length(); i++) {
					// getInstance declares JSONException rather than RKZResponseStatus, so any
					// failure on an item reaches the catch below and aborts the whole list.
					data.add(getInstance(jSONArray.optString(i)));
				}
			}
			return data;
		} catch (JSONException jE) {
			// This is where JSONException from the item and entry parsing becomes
			// RKZResponseStatus code 5011.
			throw new RKZResponseStatus("5011", jE.getMessage());
		}
	}

	/**
	 * コンテンツ情報のJSONから自身のインスタンスを生成し各属性項目を設定して返す
	 * @param json コンテンツ情報のJSON文字列
	 * @return SurveyItemAndEntryインスタンス型 各属性項目の設定されているインスタンス
	 * @throws JSONException 各属性項目の型不正エラーが発生した場合にスローします
	 */
	public SurveyItemAndEntry getInstance(String json) throws JSONException {
		// The result is a new object; the receiver only serves as a factory.
		try {
			SurveyItemAndEntry returnModel = new SurveyItemAndEntry();
	
			JSONObject jSONObject = new JSONObject(json);
			returnModel.detail_url = removeKeyFromJSON(jSONObject, "detail_url");
			// The count fields hold whatever StringUtil.parseInteger returns for the text value,
			// and their getters pass it through unchanged.
			returnModel.entry_count = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "entry_count"));
			returnModel.entry_url = removeKeyFromJSON(jSONObject, "entry_url");
			returnModel.high_category_cd = removeKeyFromJSON(jSONObject, "high_category_cd");
			returnModel.holding_place = removeKeyFromJSON(jSONObject, "holding_place");
			returnModel.item_content = removeKeyFromJSON(jSONObject, "item_content");
			returnModel.item_name = removeKeyFromJSON(jSONObject, "item_name");
			returnModel.item_no = removeKeyFromJSON(jSONObject, "item_no");
			returnModel.publish_flg = StringUtil.parseBoolean(removeKeyFromJSON(jSONObject, "publish_flg"));
			returnModel.recruit_count = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "recruit_count"));
			returnModel.reserve_count = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "reserve_count"));
			
			// 予約リストのインスタンス生成
			returnModel.entry_list = new ArrayList<SurveyEntry>();
			
			// The "entry_list" value comes back from removeKeyFromJSON as text and is parsed again
			// as a JSONArray; text that is not a JSON array throws JSONException and fails this
			// item.
			JSONArray entryListJSONArray = new JSONArray(removeKeyFromJSON(jSONObject, "entry_list"));
			if (entryListJSONArray != null) {
				int jArrayLength = entryListJSONArray.length();
				for (int i = 0; i < jArrayLength; i++) {
					// Each array element becomes one SurveyEntry through its JSON constructor, in
					// array order, so entry_list keeps the response order.
					returnModel.entry_list.add(new SurveyEntry(entryListJSONArray.getString(i)));
				}
			}
			// This runs after all fixed keys and "entry_list" have been read, so the attributes
			// are built from what those reads leave behind.
			returnModel.setAttributesByJSON(jSONObject);
			returnModel.removeUnnecessaryItemsFromAttributes();
			
			return returnModel;

		} catch (JSONException jE) {
			throw jE;
		}
	}

	@Override
	protected void initFixationItems() {
		// Key names treated as fixed fields of the item.
		fixationItems = new ArrayList<String>();
		fixationItems.add("detail_url");
		fixationItems.add("entry_count");
		fixationItems.add("entry_url");
		fixationItems.add("high_category_cd");
		fixationItems.add("holding_place");
		fixationItems.add("item_content");
		fixationItems.add("item_name");
		fixationItems.add("item_no");
		fixationItems.add("publish_flg");
		fixationItems.add("recruit_count");
		fixationItems.add("reserve_count");
	}

	@Override
	protected void initUnnecessaryItems() {
		// Keys listed here are stripped from the attributes by
		// removeUnnecessaryItemsFromAttributes, so they reach callers neither as fields nor as
		// attributes.
		unnecessaryItems = new ArrayList<String>();
		unnecessaryItems.add("cancel_wait_count");
		unnecessaryItems.add("cv_detail_uri");
		unnecessaryItems.add("cv_schedule_uri");
		unnecessaryItems.add("end_day");
		unnecessaryItems.add("entry_detail_object_id");
		unnecessaryItems.add("entry_object_id");
		unnecessaryItems.add("excess_count");
		unnecessaryItems.add("facility_cd");
		unnecessaryItems.add("facility_cd_name");
		unnecessaryItems.add("from_publish_dte");
		unnecessaryItems.add("from_time");
		unnecessaryItems.add("hold_day");
		unnecessaryItems.add("middle_category_cd");
		unnecessaryItems.add("operation_tenant_id");
		unnecessaryItems.add("operation_tenant_name");
		unnecessaryItems.add("pre_reserve_count");
		unnecessaryItems.add("to_publish_dte");
		unnecessaryItems.add("to_time");
		unnecessaryItems.add("user_entry_edit_flg");
		unnecessaryItems.add("date_contorol");
		unnecessaryItems.add("amount_setting");
	}
	
	/** 
	 * 読み取り用の商品番号取得
	 * @return 商品番号
	 */
	public String getItemNo() {
		return item_no;
	}

	/** 
	 * 商品番号の設定
	 * @param itemNo 商品番号
	 */
	public void setItemNo(String itemNo) {
		this.item_no = itemNo;
	}

	/** 
	 * 読み取り用の商品名取得
	 * @return 商品名
	 */
	public String getItemName() {
		return item_name;
	}

	/** 
	 * 商品名の設定
	 * @param itemName 商品名
	 */
	public void setItemName(String itemName) {
		this.item_name = itemName;
	}

	/** 
	 * 読み取り用の公開フラグ取得
	 * @return 公開フラグ
	 */
	public Boolean isPublishFlg() {
		// Returns the boxed value as stored, so this can be null when the flag was not set.
		return publish_flg;
	}
	

	/** 
	 * 公開フラグの設定
	 * @param publishFlg 公開フラグ
	 */
	public void setPublishFlg(Boolean publishFlg) {
		this.publish_flg = publishFlg;
	}

	/** 
	 * 読み取り用の定員取得
	 * @return 定員
	 */
	public Integer getRecruitCount() {
		return recruit_count;
	}

	/** 
	 * 定員の設定
	 * @param recruitCount 定員
	 */
	public void setRecruitCount(Integer recruitCount) {
		this.recruit_count = recruitCount;
	}

	/** 
	 * 読み取り用の申込数取得
	 * @return 申込数
	 */
	public Integer getEntryCount() {
		return entry_count;
	}

	/** 
	 * 申込数の設定
	 * @param entryCount 申込数
	 */
	public void setEntryCount(Integer entryCount) {
		this.entry_count = entryCount;
	}

	/** 
	 * 読み取り用の予約受付数取得
	 * @return 予約受付数
	 */
	public Integer getReserveCount() {
		return reserve_count;
	}

	/** 
	 * 予約受付数の設定
	 * @param reserveCount 予約受付数
	 */
	public void setReserveCount(Integer reserveCount) {
		this.reserve_count = reserveCount;
	}

	/** 
	 * 読み取り用の詳細ページURL取得
	 * @return 詳細ページURL
	 */
	public String getDetailUrl() {
		return detail_url;
	}

	/** 
	 * 詳細ページURLの設定
	 * @param detailUrl 詳細ページURL
	 */
	public void setDetailUrl(String detailUrl) {
		this.detail_url = detailUrl;
	}

	/** 
	 * 読み取り用の申し込みページURL取得
	 * @return 申し込みページURL
	 */
	public String getEntryUrl() {
		return entry_url;
	}

	/** 
	 * 申し込みページURLの設定
	 * @param entryUrl 申し込みページURL
	 */
	public void setEntryUrl(String entryUrl) {
		this.entry_url = entryUrl;
	}

	/** 
	 * 読み取り用の大カテゴリーコード取得
	 * @return 大カテゴリーコード
	 */
	public String getHiCategoryCd() {
		return high_category_cd;
	}

	/** 
	 * 大カテゴリーコードの設定
	 * @param highCategoryCd 大カテゴリーコード
	 */
	public void setHiCategoryCd(String highCategoryCd) {
		this.high_category_cd = highCategoryCd;
	}

	
	/** 
	 * 読み取り用の開催場所取得
	 * @return 開催場所
	 */
	public String getHoldingPlace() {
		return holding_place;
	}

	/** 
	 * 開催場所の設定
	 * @param holdingPlace 開催場所
	 */
	public void setHoldingPlace(String holdingPlace) {
		this.holding_place = holdingPlace;
	}

	/** 
	 * 読み取り用の詳細情報取得
	 * @return 詳細情報
	 */
	public String getItemContent() {
		return item_content;
	}

	/** 
	 * 詳細情報の設定
	 * @param itemContent 詳細情報
	 */
	public void setItemContent(String itemContent) {
		this.item_content = itemContent;
	}

	/** 
	 * 読み取り用の予約リスト取得
	 * @return 予約リスト
	 */
	public List<SurveyEntry> getEntryList() {
		// After getInstance this list is non-null and possibly empty; setEntryList can replace it
		// with any list, including null.
		return entry_list;
	}

	/** 
	 * 予約リストの設定
	 * @param entryList 予約リスト
	 */
	public void setEntryList(List<SurveyEntry> entryList) {
		this.entry_list = entryList;
	}
}
