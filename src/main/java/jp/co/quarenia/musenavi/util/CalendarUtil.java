/*
 * Static helpers that turn date and time strings into Calendar values and back, check a date
 * string against a table's optional from/to bounds, and build the play-time format used by
 * SoundService. The parsing methods return null for null or unparsable input rather than throwing.
 */
package jp.co.quarenia.musenavi.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.co.quarenia.musenavi.entity.ExpirationDateTable;

/**
 * カレンダー情報取得関係
 */
public class CalendarUtil {


    private CalendarUtil() {
    }

    // 日付文字列 → Calendar
    public static Calendar parseStrToCal(String strDate) {
        // Starts from the current moment, so only the date fields are replaced and the time of day
        // stays as now. After hyphens are removed, the first four characters are the year and the
        // next two the month (minus 1, because Calendar months start at 0); the rest is the day.
        Calendar cal = Calendar.getInstance();
        try {
            if (strDate == null) {
                return null;
            }
            //ハイフン除き
            strDate = strDate.replace("-","");
            cal.set(Calendar.YEAR, Integer.parseInt(strDate.substring(0, 4)));
            cal.set(Calendar.MONTH, Integer.parseInt(strDate.substring(4, 6)) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDate.substring(6)));
        } catch (Exception e) {
            return null;
        }
        return cal;

    }
    // 時間文字列 → Calendar
    public static Calendar parseStrToCalTime(String strDate) {
        // Keeps today's date in Tokyo time and takes the hour, minute and second from characters
        // 0-1, 3-4 and 6 onward, so an HH:mm:ss string parses. Milliseconds keep their current
        // value.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Tokyo");
        //カレンダー.
        Calendar cal = Calendar.getInstance(timeZone);
        try {
            if (strDate == null) {
                return null;
            }
            //ハイフン除き
            strDate = strDate.replace("-","");
            cal.set(Calendar.YEAR, cal.get(cal.YEAR));
            cal.set(Calendar.MONTH, cal.get(cal.MONTH));
            cal.set(Calendar.DAY_OF_MONTH, cal.get(cal.DATE));
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strDate.substring(0, 2)));
            cal.set(Calendar.MINUTE, Integer.parseInt(strDate.substring(3, 5)));
            cal.set(Calendar.SECOND, Integer.parseInt(strDate.substring(6)));


        } catch (Exception e) {
            return null;
        }
        return cal;

    }

    // Calendar →　日付文字列
    public static String parseCalToStr(Calendar cal, String format_date) {
        // A null calendar gives an empty string, never null.
        String dateStr = new String();
        if (cal != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(format_date);
            dateStr = formatter.format(cal.getTime());
        }
        return dateStr;
    }

    /**
     * String文字列が対象のtableの期限内なのかを調べる。
     * @param str 日付文字列
     * @param table 期限を持つテーブル
     * @return 期限内ならtrue
     */
    public static boolean containExpirationDate(String str, ExpirationDateTable table) {
        // Compares strings, not dates, so the bounds and str must share one zero-padded format for
        // string order to match date order. A null or empty str is out of range, a null or empty
        // bound is open, and both bounds are inclusive.
        boolean ret = true;
        if (str == null || str.isEmpty()) {
            ret = false;
        } else {
            if (table.getExpiration_date_from() != null &&
                    !table.getExpiration_date_from().isEmpty() &&
                    table.getExpiration_date_from().compareTo(str) > 0) {
                ret = false;
            } else if (table.getExpiration_date_to() != null &&
                    !table.getExpiration_date_to().isEmpty() &&
                    table.getExpiration_date_to().compareTo(str) < 0) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 現在の日付を取得します
     * @return 現在の日付
     */
    public static String getNowDate() {
        // Uses the device's default time zone and gives a zero-padded string that sorts in date
        // order.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        return df.format(date);
    }

    /**
     * 再生時間の書式を取得します。UTCのmm:ssで、1時間以上の音声には時間が付きます
     * @param durationMs 音声の長さ（ミリ秒）
     * @return 再生時間の書式
     */
    public static SimpleDateFormat getPlayTimeFormat(int durationMs) {
        // Formats an elapsed time as if it were a time of day in UTC: 599000 ms shows 09:59, and
        // 3723000 ms with the hour format shows 1:02:03. Past 24 hours the hour wraps back to 0.
        SimpleDateFormat sdf = new SimpleDateFormat(durationMs >= 3600000 ? "H:mm:ss" : "mm:ss");
        // UTC keeps the device's offset from being added to the elapsed time.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

}
