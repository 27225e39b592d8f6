/*
 * Builds StampRallySpot objects from the JSON text of a stamp-rally spot list response.
 * getInstanceList walks the "stamp_rally_spots" array under "contents" and hands each element's
 * JSON text to the private getInstance. getInstance reads the fixed keys into fields and turns a
 * nested "spot" object into a Spot through Spot.getInstance. It then passes the remaining JSON to
 * the inherited attribute handling.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampRallySpot extends AttributesModel {
	
	// フィールド
	
	/** スポットコード */
	private String code;
	/** スタンプラリーコード */
	private String stamp_rally_cd;
	/** スタンプラリー名 */
	private String stamp_rally_name;
	/** スタンプラリースポット名 */
	private String name;
	/** 表示順 */
	private Integer sort_no;
	/** 非表示フラグ */
	private Boolean not_use_flg;
	/** スポット情報 */
	private List<Spot> spot;

	/**
	 * レスポンスのJSON文字列から自身のインスタンスリストを生成して返します。
	 * @param json スタンプラリースポット一覧取得のレスポンスのJSON文字列
	 * @return StampRallySpotインスタンスリスト
	 * @throws RKZResponseStatus 各属性項目の型不正エラーが発生した場合にスローします
	 */
	@Override
	public List<BaseData> getInstanceList(String json) throws RKZResponseStatus {
		// Same flow as Spot.getInstanceList, but the items are read from "stamp_rally_spots"; any
		// JSONException becomes RKZResponseStatus code 5011.
		try {
			JSONObject rootJSONObject = new JSONObject(json);
			// A response without "contents" fails with code 5011 instead of returning an empty
			// list.
			if (isNoData(rootJSONObject, "contents")) {
				throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
			}
			JSONObject secondJSONObject = rootJSONObject.optJSONObject("contents");
			JSONArray jSONArray;
			List<BaseData> data;
			// A missing item array is treated as an empty result and yields an empty, non-null
			// list.
			if (isNoData(secondJSONObject, "stamp_rally_spots")) {
				data = new ArrayList<BaseData>();
			} else {
				jSONArray = secondJSONObject.optJSONArray("stamp_rally_spots");
				data = new ArrayList<BaseData>();
				
				for (int i = 0; i < jSONArray.length(); i++) {
					data.add(getInstance(jSONArray.optString(i)));
				}
			}
			return data;
		} catch (JSONException jE) {
			throw new RKZResponseStatus("5011", jE.getMessage());
		}
	}
	
	/**
	 * コンテンツ情報のJSONから自身のインスタンスを生成し各属性項目を設定して返す
	 * @param json コンテンツ情報のJSON文字列
	 * @return StampRallySpotインスタンス型 各属性項目の設定されているインスタンス
	 * @throws RKZResponseStatus 各属性項目の型不正エラーが発生した場合にスローします
	 */
	private StampRallySpot getInstance(String json) throws RKZResponseStatus {
		// Private: instances come from the list parser, and each call returns a new object without
		// touching the receiver.
		StampRallySpot returnModel = new StampRallySpot();
		
		try {
			JSONObject jSONObject = new JSONObject(json);
			returnModel.code = removeKeyFromJSON(jSONObject, "code");
			returnModel.stamp_rally_cd = removeKeyFromJSON(jSONObject, "stamp_rally_cd");
			// The stamp rally name is read from the key "stamp_rally_cd_name", not
			// "stamp_rally_name".
			returnModel.stamp_rally_name = removeKeyFromJSON(jSONObject, "stamp_rally_cd_name");
			returnModel.name = removeKeyFromJSON(jSONObject, "name");
			returnModel.sort_no = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "sort_no"));						
			returnModel.not_use_flg = StringUtil.parseBoolean(removeKeyFromJSON(jSONObject, "not_use_flg"));
			// org.json's optJSONObject returns null when "spot" is absent or is not an object, and
			// that skips the block below.
			JSONObject spotJSNObject = jSONObject.optJSONObject("spot");

			//スポットタグの中身をList<Spot>に入れる
			if(spotJSNObject != null) {
				// The nested object is turned back into text and parsed by Spot.getInstance; its
				// RKZResponseStatus passes straight up out of this method.
				Spot spotInfo = new Spot();
				spotInfo = spotInfo.getInstance(spotJSNObject.toString());
				List<Spot> spotInfoList = new ArrayList<Spot>();
				spotInfoList.add(spotInfo);
				// The list always has exactly one Spot when "spot" is present; when it is absent
				// the field stays null, not an empty list.
				returnModel.spot = spotInfoList;
			}
			// The fixed keys are read before this call, so setAttributesByJSON and the cleanup
			// that follows work on whatever those reads leave in the object.
			returnModel.setAttributesByJSON(jSONObject);
			returnModel.removeUnnecessaryItemsFromAttributes();
			return returnModel;
			
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
	}

	/**
	 * 各属性項目名の定数セット(既知の固定項目のセット)
	 */
	@Override
	protected void initFixationItems() {
		// Key names handled as fixed fields of this model, including the raw "stamp_rally_cd_name"
		// key and the nested "spot".
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("stamp_rally_cd");
		fixationItems.add("stamp_rally_cd_name");
		fixationItems.add("sort_no");
		fixationItems.add("not_use_flg");
		fixationItems.add("spot");
	}
	
	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}
	
	/** 
	 * 読み取り用のスポットコード取得
	 * @return スポットコード
	 */
	public String getCode() {
		return code;
	}
	
	/** 
	 * スポットコードの設定
	 * @param code スポットコード
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/** 
	 * 読み取り用のスタンプラリーコード取得
	 * @return スタンプラリーコード
	 */
	public String getStampRallyCd() {
		return stamp_rally_cd;
	}
	
	/** 
	 * スタンプラリーコードの設定
	 * @param stamp_rally_cd スタンプラリーコード
	 */
	public void setStampRallyCd(String stamp_rally_cd) {
		this.stamp_rally_cd = stamp_rally_cd;
	}

	/** 
	 * 読み取り用のスタンプラリー名取得
	 * @return スタンプラリー名
	 */
	public String getStampRallyName() {
		return stamp_rally_name;
	}
	
	/** 
	 * スタンプラリー名の設定
	 * @param stamp_rally_name スタンプラリー名
	 */
	public void setStampRallyName(String stamp_rally_name) {
		this.stamp_rally_name = stamp_rally_name;
	}

	/** 
	 * 読み取り用のスタンプラリースポット名取得
	 * @return スタンプラリースポット名
	 */
	public String getName() {
		return name;
	}
	
	/** 
	 * スタンプラリースポット名の設定
	 * @param name スタンプラリースポット名
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** 
	 * 読み込み用の表示順の取得
	 * @return 表示順
	 */
	public Integer getSortNo() {
		return sort_no;
	}
	
	/** 
	 * 表示順の設定
	 * @param sort_no 登録表示順
	 */
	public void setSortNo(Integer sort_no) {
		this.sort_no = sort_no;
	}
	
	/** 
	 * 読み込み用の非表示フラグの取得
	 * @return 非表示フラグ
	 */
	public Boolean getNotUseFlg() {
		return not_use_flg;
	}	
	/** 
	 * 非表示フラグの設定
	 * @param not_use_flg 非表示フラグ
	 */
	public void setNotUseFlg(Boolean not_use_flg) {
		this.not_use_flg = not_use_flg;
	}

	/** 
	 * 読み込み用のスポット情報の取得
	 * @return スポット情報
	 */
	public List<Spot> getSpot() {
		return spot;
	}
	
	/** 
	 * スポット情報の設定
	 * @param spot スポット情報
	 */
	public void setSpot(List<Spot> spot) {
		this.spot = spot;
	}
}
