package jp.co.quarenia.android.baasatrakuza.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 固定項目以外の項目を属性（attributes）として保持するモデルの基底クラス。<br>
 * 属性値はすべて文字列で保持する（数値もテキストに変換する）。
 */
public abstract class AttributesModel extends BaseData {

	/** 固定項目（専用フィールドを持つ項目）のキー */
	protected List<String> fixationItems;
	/** 不要項目のキー */
	protected List<String> unnecessaryItems;
	/** 属性情報 */
	private Map<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * 固定項目のキーを fixationItems に設定します。
	 */
	protected abstract void initFixationItems();

	/**
	 * 不要項目のキーを unnecessaryItems に設定します。
	 */
	protected abstract void initUnnecessaryItems();

	/**
	 * レスポンスの contents を取得します。
	 * @param response レスポンスのJSON文字列
	 * @return contents のJSONオブジェクト
	 * @throws RKZResponseStatus contents が無い、またはJSONでない場合（5011）
	 */
	protected JSONObject getContents(String response) throws RKZResponseStatus {
		try {
			JSONObject rootJSONObject = new JSONObject(response);
			JSONObject contents = rootJSONObject.optJSONObject("contents");
			if (contents == null) {
				throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
			}
			return contents;
		} catch (JSONException jE) {
			throw new RKZResponseStatus("5011", jE.getMessage());
		}
	}

	/**
	 * レスポンスの contents 配下の配列を取得します。キーが無い場合は空の配列を返します。
	 * @param response レスポンスのJSON文字列
	 * @param key 配列のキー
	 * @return JSON配列
	 * @throws RKZResponseStatus contents が無い、またはJSONでない場合（5011）
	 */
	protected JSONArray getContentsArray(String response, String key) throws RKZResponseStatus {
		JSONArray array = getContents(response).optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	/**
	 * JSONから指定キーの値をテキストとして取り出し、キーを削除します。<br>
	 * キーが無い場合、値がJSONのnullの場合はnullを返します。配列・オブジェクトはJSONテキストで返します。
	 * @param jsonObject JSONオブジェクト
	 * @param key キー
	 * @return 値のテキスト
	 */
	protected String removeKeyFromJSON(JSONObject jsonObject, String key) {
		Object value = jsonObject.remove(key);
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		return value.toString();
	}

	/**
	 * 指定キーの値が無い（キーなし、null、空文字）かを返します。
	 * @param jsonObject JSONオブジェクト
	 * @param key キー
	 * @return 値が無い場合true
	 */
	protected boolean isNoData(JSONObject jsonObject, String key) {
		if (jsonObject == null) {
			return true;
		}
		Object value = jsonObject.opt(key);
		return value == null || value == JSONObject.NULL || value.toString().length() == 0;
	}

	/**
	 * JSONに残っている全ての項目を属性として設定します。
	 * @param jsonObject JSONオブジェクト
	 */
	protected void setAttributesByJSON(JSONObject jsonObject) {
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = jsonObject.opt(key);
			if (value == null || value == JSONObject.NULL) {
				attributes.put(key, null);
			} else {
				attributes.put(key, value.toString());
			}
		}
	}

	/**
	 * 属性情報から固定項目を削除します。
	 */
	public void removeFixationItemsFromAttributes() {
		initFixationItems();
		for (String key : fixationItems) {
			attributes.remove(key);
		}
	}

	/**
	 * 属性情報から不要項目を削除します。
	 */
	public void removeUnnecessaryItemsFromAttributes() {
		initUnnecessaryItems();
		for (String key : unnecessaryItems) {
			attributes.remove(key);
		}
	}

	/**
	 * 属性情報を取得します。
	 * @return 属性情報
	 */
	public Map<String, Object> getAttributes() {
		return attributes;
	}

	/**
	 * 属性値を取得します。
	 * @param key キー
	 * @return 属性値（文字列）
	 */
	public Object getAttributesValue(String key) {
		return attributes.get(key);
	}

	/**
	 * 属性値を文字列で取得します。
	 * @param key キー
	 * @return 属性値（無い場合はnull）
	 */
	public String getAttributesValueString(String key) {
		Object value = attributes.get(key);
		return value == null ? null : value.toString();
	}
}
