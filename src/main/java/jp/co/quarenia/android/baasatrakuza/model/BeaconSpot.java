/*
 * Parses contents.data into spot rows. The comma-separated beacon value is turned into a list of
 * codes, and every other key is copied into attributes. The beacon list is empty after parsing.
 * setBeacon must then be called with a Beacon list to fill it with the beacons whose code appears
 * among this spot's codes.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ビーコンの設置されたスポット（spot マスタの1行）。beacon 項目はビーコンマスタのコードのカンマ区切り。
 */
public class BeaconSpot extends AttributesModel {

	/** ビーコンコード */
	private List<String> beacon_cd;
	/** ビーコン情報 */
	private List<Beacon> beacon;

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
			BeaconSpot returnModel = new BeaconSpot();
			returnModel.beacon_cd = new ArrayList<String>();
			// The split keeps surrounding spaces and drops trailing empty pieces: "B1,B2," gives
			// ["B1","B2"], while "B1, B2" gives ["B1"," B2"], and " B2" then matches no beacon
			// whose code is "B2".
			String beaconValue = removeKeyFromJSON(jSONObject, "beacon");
			if (!StringUtil.isEmpty(beaconValue)) {
				for (String beaconCd : beaconValue.split(",")) {
					returnModel.beacon_cd.add(beaconCd);
				}
			}
			returnModel.beacon = new ArrayList<Beacon>();
			returnModel.setAttributesByJSON(jSONObject);
			returnModel.removeUnnecessaryItemsFromAttributes();
			data.add(returnModel);
		}
		return data;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("beacon");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	/**
	 * スポットに設置されたビーコン情報を取得します。
	 * @return ビーコン情報
	 */
	public List<Beacon> getBeacon() {
		return beacon;
	}

	/**
	 * ビーコン一覧のうち、このスポットのビーコンコードに一致するものを設定します。
	 * @param beaconList ビーコン一覧
	 */
	public void setBeacon(List<Beacon> beaconList) {
		// Replaces any earlier result and keeps the order of beaconList; a beacon that appears
		// twice in beaconList is added twice. The beacon_cd null check covers spots created with
		// new rather than parsed, and beaconList itself must not be null.
		beacon = new ArrayList<Beacon>();
		for (Beacon b : beaconList) {
			if (beacon_cd != null && beacon_cd.contains(b.getCode())) {
				beacon.add(b);
			}
		}
	}
}
