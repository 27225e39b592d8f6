/*
 * Callback for RKZGetCalendarConnection: a parsed Calendar on status 1001, otherwise null with the
 * error status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.Calendar;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onGetCalendar の結果を受け取るイベントリスナ
 */
public interface OnGetCalendarListener {

	void onGetCalendar(Calendar calendar, RKZResponseStatus rKZResponseStatus);
}
