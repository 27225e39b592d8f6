/*
 * Turns a language-master response into LocaleData rows, and maps a row's language code to a
 * java.util.Locale. getInstanceList walks contents.data and hands each object to getInstance.
 * getInstance reads the four fixed keys into fields, then passes the same object to
 * setAttributesByJSON; initFixationItems names those same four keys. toLocale is package-private
 * and static, so UsedLanguage applies the same code-to-locale rule.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 言語マスタ（tenant_language）の1行。
 */
public class LocaleData extends AttributesModel {

	/** コード */
	private String code;
	/** 名称 */
	private String name;
	/** 言語コード */
	private String language_cd;
	/** 言語名 */
	private String language_name;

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
		// An empty data array gives an empty list; otherwise the method returns every row or
		// throws, never a partial list.
		for (int i = 0; i < jSONArray.length(); i++) {
			JSONObject jSONObject = jSONArray.optJSONObject(i);
			// optJSONObject gives null for an element that is not a JSON object, so one such
			// element fails the whole response with status 5011.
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
	 * @return LocaleData インスタンス
	 */
	private LocaleData getInstance(JSONObject jSONObject) {
		LocaleData returnModel = new LocaleData();
		// The fixed keys are read before setAttributesByJSON runs on the same object, and they
		// match the keys listed in initFixationItems.
		returnModel.code = removeKeyFromJSON(jSONObject, "code");
		returnModel.name = removeKeyFromJSON(jSONObject, "name");
		returnModel.language_cd = removeKeyFromJSON(jSONObject, "language_cd");
		returnModel.language_name = removeKeyFromJSON(jSONObject, "language_name");
		returnModel.setAttributesByJSON(jSONObject);
		returnModel.removeUnnecessaryItemsFromAttributes();
		return returnModel;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("language_cd");
		fixationItems.add("language_name");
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
	 * 言語コードを取得します。
	 * @return 言語コード
	 */
	public String getLanguageCd() {
		return language_cd;
	}

	/**
	 * 言語名を取得します。
	 * @return 言語名
	 */
	public String getLanguageName() {
		return language_name;
	}

	/**
	 * 言語コードのロケールを取得します。
	 * @return ロケール（言語コードが無い場合はnull）
	 */
	public Locale getLocale() {
		return toLocale(language_cd);
	}

	/**
	 * 言語コードをロケールに変換します。"zh-TW" は Locale("zh", "TW")、それ以外は言語のみのロケールになります。
	 * @param languageCd 言語コード
	 * @return ロケール（言語コードが無い場合はnull）
	 */
	static Locale toLocale(String languageCd) {
		// A null or empty code maps to null rather than a default locale, so callers of getLocale
		// must handle null.
		if (StringUtil.isEmpty(languageCd)) {
			return null;
		}
		// A hyphen or an underscore separates the parts, and only the first two parts are used;
		// e.g. zh-TW and zh_TW both give Locale("zh", "TW"), while ja gives Locale("ja").
		String[] parts = languageCd.split("[-_]");
		if (parts.length > 1) {
			return new Locale(parts[0], parts[1]);
		}
		return new Locale(parts[0]);
	}
}
