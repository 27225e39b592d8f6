/*
 * Makes a language tag the default locale and applies it to the configuration of the given
 * Resources.
 */
package jp.co.quarenia.musenavi.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 言語ロケール設定拡張クラス
 */
public class LanguageUtil {

	private LanguageUtil() {
	}

	/**
	 * ロケールを変更する
	 *
	 * @param resources アプリケーションのリソース
	 * @param lang ロケール文字列
	 */
	public static void setLocale(Resources resources, String lang) {

		Locale locale = new Locale(lang);

		// 中国語の場合、言語と地域を分けてロケールを生成する
		if (lang.startsWith("zh") == true) {
			String[] langs = lang.split("-");
			// new Locale("zh-TW") would keep the whole tag as the language, so "zh-TW" is split
			// into "zh" and "TW"; plain "zh" stays a single-part locale.
			if (lang.length() > 3 && langs.length >= 2) {
				locale = new Locale(langs[0], langs[1]);
			}
		}

		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;

		resources.updateConfiguration(config, null);
	}
}
