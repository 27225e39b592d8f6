/*
 * Turns a Locale into a language code, adding the country only for Chinese.
 */
package jp.co.quarenia.android.baasatrakuza.util;

import java.util.Locale;

/**
 * ロケールの共通メソッドを定義したクラス
 */
public class LocaleUtil {

    /**
     * コンストラクタ
     */
    private LocaleUtil() {
    }

    /**
     * <p>言語コードを取得します。</p>
     *
     * @param locale Locale
     * @return 言語コード
     */
    public static String getUser(Locale locale) {
        String localestr = locale.getLanguage();
        // For example, zh_TW gives "zh-TW", while en_US gives just "en".
        if (locale.getLanguage().equals("zh")) {
            localestr = locale.getLanguage() + "-" +
                    locale.getCountry();
        }
        return localestr;
    }
}
