/*
 * Reads the language-setting response, whose contents is one object, into a single UsedLanguage.
 * language_cd is the one fixed field. getUpdateLocale converts it through LocaleData.toLocale, so
 * the same hyphen-or-underscore rule applies.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONObject;

/**
 * 利用言語設定（set_used_language）のレスポンス。contents.language_cd が更新後の言語。
 */
public class UsedLanguage extends AttributesModel {

	/** 更新後の言語コード */
	private String language_cd;

	/**
	 * レスポンスのJSON文字列から自身のインスタンスリストを生成して返します。
	 * @param json レスポンスのJSON文字列
	 * @return インスタンスリスト（1件）
	 * @throws RKZResponseStatus 解析エラーの場合にスローします
	 */
	@Override
	public List<BaseData> getInstanceList(String json) throws RKZResponseStatus {
		JSONObject jSONObject = getContents(json);
		UsedLanguage returnModel = new UsedLanguage();
		// The updated language code is read into a field before the rest of the object becomes
		// attributes.
		returnModel.language_cd = removeKeyFromJSON(jSONObject, "language_cd");
		returnModel.setAttributesByJSON(jSONObject);
		List<BaseData> data = new ArrayList<BaseData>();
		data.add(returnModel);
		return data;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("language_cd");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	/**
	 * 更新後のロケールを取得します。
	 * @return ロケール
	 */
	public Locale getUpdateLocale() {
		// Returns null when language_cd is missing or empty; e.g. zh-TW gives Locale("zh", "TW").
		return LocaleData.toLocale(language_cd);
	}
}
