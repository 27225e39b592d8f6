/*
 * Converts between strings and nullable Boolean or Integer values. One emptiness test makes null,
 * "" and the literal text "null" all map to null rather than to a value. Booleans are carried as
 * "1" and "0".
 */
package jp.co.quarenia.android.baasatrakuza.util;

/**
 * 文字列の共通メソッドを定義したクラス
 */
public class StringUtil {

    /**
     * コンストラクタ
     */
    private StringUtil() {
    }

    /**
     * <p>文字列のnullチェックを行います。</p>
     *
     * @param text テキスト
     * @return boolean
     */
    public static boolean isEmpty(String text) {
        // parseBoolean and parseInteger both return null whenever this is true.
        return text == null
                || text.length() == 0
                || text.equals("null");
    }

    /**
     *
     * 文字列→booleanに変換する時は１→true、それ以外はfalseの仕様になっています。<br>
     *
     * <p>文字列をbooleanに変換します。文字列nullの場合、booleanもnullの返却になります。</p>
     *
     * @param text テキスト
     * @return Boolean
     */
    public static Boolean parseBoolean(String text) {
        Boolean result = null;
        if (!isEmpty(text)) {
            // Only an exact "1" gives true; "0", "true" or " 1" all give false.
            result = text.equals("1") ? true : false;
        }
        return result;
    }

    /**
     *
     * <p>booleanを文字列に変換します。Boolean.TRUEの場合は1、Boolean.FALSEの場合は0で変換します。
     * booleanがnullの場合は、文字列もnullの返却になります。</p>
     *
     * @param value Boolean.TRUE/Boolean.FALSE
     * @return "1" / "0"
     */
    public static String parseString(Boolean value) {
        String result = null;
        if (value != null) {
            // Inverse of parseBoolean: true gives "1", false gives "0".
            result = value ? "1" : "0";
        }
        return result;
    }

    /**
     *
     * <p>文字列をintegerに変換します。文字列nullの場合、integerもnullの返却になります。</p>
     *
     * @param text テキスト
     * @return Integer
     */
    public static Integer parseInteger(String text) {
        Integer result = null;
        if (!StringUtil.isEmpty(text)) {
            try {
                // Text that cannot be parsed or is out of int range, such as "4x" or "3000000000",
                // throws here, and the method returns null.
                result = Integer.parseInt(text);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     *
     * <p>intgerを文字列に変換します。intergerがnullの場合は、文字列もnullの返却になります。</p>
     *
     * @param value 任意の数値
     * @return "任意の数値"/null
     */
    public static String parseString(Integer value) {
        String result = null;
        if (value != null) {
            result = String.valueOf(value);
        }
        return result;
    }
}
