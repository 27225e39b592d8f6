/*
 * Converts between Calendar and the API's date texts, which come in three formats of different
 * lengths. getCalendar picks the format by the length of the text. The three get*Text methods
 * share format, which renders in the calendar's own time zone.
 */
package jp.co.quarenia.android.baasatrakuza.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日付とAPIの日付テキストを変換するクラス。<br>
 * 日付: yyyy-MM-dd、分: yyyy-MM-dd HH:mm、秒: yyyy-MM-dd HH:mm:ss
 */
public class CalendarUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
	private static final String SECOND_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * コンストラクタ
	 */
	private CalendarUtil() {
	}

	/**
	 * 日付テキスト（秒・分・日付のいずれかの形式）をCalendarに変換します。
	 * @param text 日付テキスト
	 * @return Calendar（null、空、解析できない場合はnull）
	 */
	public static Calendar getCalendar(String text) {
		if (StringUtil.isEmpty(text)) {
			return null;
		}
		// Slashes become hyphens, so slash-separated input is accepted, and trimming makes
		// surrounding spaces harmless.
		String value = text.trim().replace('/', '-');
		for (String format : new String[] {SECOND_FORMAT, MINUTE_FORMAT, DATE_FORMAT}) {
			// The lengths are 19, 16 and 10, so at most one format is tried; any other length
			// returns null.
			if (value.length() != format.length()) {
				continue;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
			// them over.
			sdf.setLenient(false);
			try {
				// The parsed instant is read in the default time zone, which both the format and
				// the calendar use.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(sdf.parse(value));
				return calendar;
			} catch (ParseException e) {
				// A parse failure returns null at once; no other format could match this length
				// anyway.
				return null;
			}
		}
		return null;
	}

	/**
	 * 日付テキスト（yyyy-MM-dd）を取得します。
	 * @param calendar 日付
	 * @return 日付テキスト（nullの場合はnull）
	 */
	public static String getDateText(Calendar calendar) {
		return format(calendar, DATE_FORMAT);
	}

	/**
	 * 分までの日付テキスト（yyyy-MM-dd HH:mm）を取得します。
	 * @param calendar 日付
	 * @return 日付テキスト（nullの場合はnull）
	 */
	public static String getMinuteText(Calendar calendar) {
		return format(calendar, MINUTE_FORMAT);
	}

	/**
	 * 秒までの日付テキスト（yyyy-MM-dd HH:mm:ss）を取得します。
	 * @param calendar 日付
	 * @return 日付テキスト（nullの場合はnull）
	 */
	public static String getSecondText(Calendar calendar) {
		return format(calendar, SECOND_FORMAT);
	}

	private static String format(Calendar calendar, String format) {
		if (calendar == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		// Using the calendar's own zone prints its own field values, rather than the default
		// zone's view of the same instant.
		sdf.setTimeZone(calendar.getTimeZone());
		return sdf.format(calendar.getTime());
	}
}
