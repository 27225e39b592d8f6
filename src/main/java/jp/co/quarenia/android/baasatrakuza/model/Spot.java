/*
 * Turns the JSON text of a spot-list response into Spot objects. getInstanceList walks the "data"
 * array under "contents" and passes each element's JSON text to getInstance. getInstance reads the
 * fixed keys into typed fields through removeKeyFromJSON, then hands the same JSONObject to
 * setAttributesByJSON and removeUnnecessaryItemsFromAttributes. Those two calls fill the inherited
 * attributes with whatever remains. The beacon string is split on commas into a list, and the
 * combined position string is split on "∀" into latitude and longitude.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spot extends AttributesModel {
	
	// フィールド
	
	/** スポットコード */
	private String code;
	/** スポット名 */
	private String name;
	/** スポット名(略式) */
	private String short_name;
	/** Beacon ID(UUID + major + minor) */
	private List<String> beacon;
	/** 通知範囲距離(iPhone) */
	private Integer beacon_range_for_iphone;
	/** 通知範囲距離(Android) */
	private Integer beacon_range_for_android;
	/** 表示順 */
	private Integer sort_no;
	/** 非表示フラグ */
	private Boolean not_use_flg;
	/** 緯度 */
	private String latitude;
	/** 経度 */
	private String longitude;
	/** フロアマップ用座標X */
	private String pixel_position_x;
	/** フロアマップ用座標Y */
	private String pixel_position_y;

	/**
	 * レスポンスのJSON文字列から自身のインスタンスリストを生成して返します。
	 * @param json スポット一覧取得のレスポンスのJSON文字列
	 * @return Spotインスタンスリスト
	 * @throws RKZResponseStatus 各属性項目の型不正エラーが発生した場合にスローします
	 */
	@Override
	public List<BaseData> getInstanceList(String json) throws RKZResponseStatus {
		// Every JSONException raised while parsing the response or any element is caught below, so
		// callers see only RKZResponseStatus.
		try {
			JSONObject rootJSONObject = new JSONObject(json);
			// A response without "contents" is an error (code 5011), not an empty result.
			if (isNoData(rootJSONObject, "contents")) {
				throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
			}
			JSONObject secondJSONObject = rootJSONObject.optJSONObject("contents");
			JSONArray jSONArray;
			List<BaseData> data;
			// "contents" with no "data" is a normal empty result: an empty, non-null list comes
			// back.
			if (isNoData(secondJSONObject, "data")) {
				data = new ArrayList<BaseData>();
			} else {
				jSONArray = secondJSONObject.optJSONArray("data");
				data = new ArrayList<BaseData>();
				
				// optString on an object element yields that element's JSON text, which
				// getInstance parses again; one element that fails to parse aborts the whole list.
				for (int i = 0; i < jSONArray.length(); i++) {
					data.add(getInstance(jSONArray.optString(i)));
				}
			}
			return data;
		} catch (JSONException jE) {
			// The parser's message is passed on with code 5011, the same code used for the missing
			// "contents" case.
			throw new RKZResponseStatus("5011", jE.getMessage());
		}
	}
	
	/**
	 * コンテンツ情報のJSONから自身のインスタンスを生成し各属性項目を設定して返す
	 * @param json コンテンツ情報のJSON文字列
	 * @return Spotインスタンス型 各属性項目の設定されているインスタンス
	 * @throws RKZResponseStatus 各属性項目の型不正エラーが発生した場合にスローします
	 */
	public Spot getInstance(String json) throws RKZResponseStatus {
		// The result is a new Spot, so the instance this is called on is only used as a factory
		// and is left unchanged.
		Spot returnModel = new Spot();
		
		try {
			JSONObject jSONObject = new JSONObject(json);
			returnModel.code = removeKeyFromJSON(jSONObject, "code");
			returnModel.name = removeKeyFromJSON(jSONObject, "name");
			returnModel.short_name = removeKeyFromJSON(jSONObject, "short_name");
			// After parsing, beacon is never null: it stays an empty list when the "beacon" value
			// is empty.
			returnModel.beacon = new ArrayList<String>();
			String beaconIdValue = removeKeyFromJSON(jSONObject, "beacon");
			if (!StringUtil.isEmpty(beaconIdValue)) {
				// For example "id1,id2" gives ["id1", "id2"]; parts are not trimmed, so "id1, id2"
				// keeps the leading space on the second id, and String.split drops trailing
				// empties, so "id1," gives just ["id1"].
				String[] beaconIdArray = beaconIdValue.split(",");
				for (String beaconId: beaconIdArray) {
					returnModel.beacon.add(beaconId);
				}
			}
			// The two range fields may hold whatever parseInteger returns; their getters report a
			// null field as 0.
			returnModel.beacon_range_for_iphone = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "beacon_range_for_iphone"));
			returnModel.beacon_range_for_android = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "beacon_range_for_android"));
			returnModel.not_use_flg = StringUtil.parseBoolean(removeKeyFromJSON(jSONObject, "not_use_flg"));
			returnModel.sort_no = StringUtil.parseInteger(removeKeyFromJSON(jSONObject, "sort_no"));
			
			// 緯度経度のフィールドを分割する
			String latLongValue = removeKeyFromJSON(jSONObject, "latitude_longitude");
			// For example "35.68∀139.76" sets latitude "35.68" and longitude "139.76"; a value
			// without "∀" sets only latitude, and longitude stays null.
			if (!StringUtil.isEmpty(latLongValue)) {
				String[] latLongArray = latLongValue.split("∀");
				returnModel.latitude = latLongArray[0];
				if (latLongArray.length > 1) {
					returnModel.longitude = latLongArray[1];
				}
			}
			returnModel.pixel_position_x = removeKeyFromJSON(jSONObject, "pixel_position_x");
			returnModel.pixel_position_y = removeKeyFromJSON(jSONObject, "pixel_position_y");
			// This runs after all fixed keys have been read through removeKeyFromJSON, so
			// setAttributesByJSON works on whatever those calls leave in the object.
			returnModel.setAttributesByJSON(jSONObject);
			returnModel.removeUnnecessaryItemsFromAttributes();
			return returnModel;
			
		} catch (JSONException jE) {
			throw new RKZResponseStatus("5011", jE.getMessage());
		}
	}

	/**
	 * 各属性項目名の定数セット(既知の固定項目のセット)
	 */
	@Override
	protected void initFixationItems() {
		// Key names this model treats as fixed fields, kept apart from the free-form attributes
		// handled by the base class.
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("short_name");
		fixationItems.add("beacon");
		fixationItems.add("beacon_range_for_iphone");
		fixationItems.add("beacon_range_for_android");
		fixationItems.add("sort_no");
		fixationItems.add("not_use_flg");
		fixationItems.add("latitude");
		fixationItems.add("longitude");
		fixationItems.add("pixel_position_x");
		fixationItems.add("pixel_position_y");
	}
	
	@Override
	protected void initUnnecessaryItems() {
		// Spot names no keys to strip, so removeUnnecessaryItemsFromAttributes has nothing extra
		// to drop here.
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
	 * 読み取り用のスポット名の取得
	 * @return スポット名
	 */
	public String getName() {
		return name;
	}
	
	/** 
	 * スポット名の設定
	 * @param name スポット名
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/** 
	 * 読み込み用のスポット名（略式）の取得
	 * @return スポット名（略式）
	 */
	public String getShortName() {
		return short_name;
	}
	
	/** 
	 * スポット名（略式）の設定
	 * @param short_name スポット名（略式）
	 */
	public void setShortName(String short_name) {
		this.short_name = short_name;
	}
	
	/** 
	 * 読み込み用のBeacon IDの取得
	 * @return Beacon ID
	 */
	public List<String> getBeacon() {
		return beacon;
	}
	
	/** 
	 * Beacon ID(UUID + major + minor)の設定
	 * @param beacon Beacon ID(UUID + major + minor)
	 */
	public void setBeacon(List<String> beacon) {
		this.beacon = beacon;
	}
	
	/** 
	 * 読み込み用のビーコン検知距離(iPhone)の取得
	 * @return ビーコン検知距離(iPhone)
	 */
	public int getBeaconRangeForIphone() {
		// A null field is returned as 0, so callers cannot tell a missing range from a range of 0.
		return beacon_range_for_iphone != null ? beacon_range_for_iphone : 0;
	}
	
	/** 
	 * ビーコン検知距離(iPhone)の設定
	 * @param beaconRange ビーコン検知距離(iPhone)
	 */
	public void setBeaconRangeForIphone(int beaconRange) {
		// An int argument picks this overload instead of the Integer one below, because a
		// primitive matches without boxing.
		this.beacon_range_for_iphone = beaconRange;
	}
	
	/** 
	 * 読み込み用のビーコン検知距離(Android)の取得
	 * @return ビーコン検知距離(Android)
	 */
	public int getBeaconRangeForAndroid() {
		return beacon_range_for_android != null ? beacon_range_for_android : 0;
	}
	
	/** 
	 * ビーコン検知距離(Android)の設定
	 * @param beaconRange ビーコン検知距離(Android)
	 */
	public void setBeaconRangeForAndroid(int beaconRange) {
		this.beacon_range_for_android = beaconRange;
	}
	
	/** 
	 * ビーコン検知距離(iPhone)の設定
	 * @param beacon_range_for_iphone ビーコン検知距離(iPhone)
	 */
	public void setBeaconRangeForIphone(Integer beacon_range_for_iphone) {
		// Unlike the int overload, this one accepts null, and the getter then reports 0.
		this.beacon_range_for_iphone = beacon_range_for_iphone;
	}
	
	/** 
	 * ビーコン検知距離(Android)の設定
	 * @param beacon_range_for_android ビーコン検知距離(Android)
	 */
	public void setBeaconRangeForAndroid(Integer beacon_range_for_android) {
		this.beacon_range_for_android = beacon_range_for_android;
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
	 * 読み込み用の緯度(∀以前)の取得
	 * @return 緯度
	 */
	public String getLatitude() {
		return latitude;
	}
	
	/** 
	 * 緯度の設定
	 * @param latitude 緯度
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	/** 
	 * 読み込み用の経度(∀以降)の取得
	 * @return 経度
	 */
	public String getLongitude() {
		return longitude;
	}
	
	/** 
	 * 経度の設定
	 * @param longitude 経度
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	/** 
	 * フロアマップ用のx座標の取得
	 * @return pixel_position_x x座標
	 */
	public String getpixelPositionX() {
		return pixel_position_x;
	}
	
	/** 
	 * フロアマップ用のx座標の設定
	 * @param pixel_position_x フロアマップ用のx座標
	 */
	public void setpixelPositionX(String pixel_position_x) {
		this.pixel_position_x = pixel_position_x;
	}
	
	/** 
	 * フロアマップ用のy座標の取得
	 * @return pixel_position_y y座標
	 */
	public String getpixelPositionY() {
		return pixel_position_y;
	}
	
	/** 
	 * フロアマップ用のy座標の設定
	 * @param pixel_position_y フロアマップ用のy座標
	 */
	public void setpixelPositionY(String pixel_position_y) {
		this.pixel_position_y = pixel_position_y;
	}
}
