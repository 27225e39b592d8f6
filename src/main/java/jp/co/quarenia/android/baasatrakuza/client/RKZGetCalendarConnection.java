/*
 * Parses contents.system_date from a successful reply into a Calendar and delivers it with the
 * status to an OnGetCalendarListener on the main thread. Every failure reaches the listener as a
 * null Calendar with its status, including a missing field or a null result from CalendarUtil.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Calendar;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCalendarListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日時を取得する通信。レスポンスの contents.system_date（yyyy-MM-dd HH:mm:ss）を Calendar にして通知する。
 */
public class RKZGetCalendarConnection extends RKZConnection {

	private final OnGetCalendarListener listener;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param params APIパラメータ
	 * @param prototype 未使用（レスポンスはモデルで解析しない）
	 * @param listener 結果通知リスナ
	 */
	public RKZGetCalendarConnection(Context context, Map<String, Object> params, BaseData prototype, OnGetCalendarListener listener) {
		super(context, params);
		this.listener = listener;
	}

	@Override
	protected Runnable onSuccess(String body, final RKZResponseStatus status) throws RKZResponseStatus {
		final Calendar calendar;
		try {
			// getJSONObject and getString throw when contents or system_date is missing, and that
			// becomes status 5011 rather than a silent null.
			calendar = CalendarUtil.getCalendar(new JSONObject(body).getJSONObject("contents").getString("system_date"));
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
		// A null from CalendarUtil is treated as the same 5011 error, so the success path never
		// delivers a null Calendar.
		if (calendar == null) {
			throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
		}
		return new Runnable() {
			@Override
			public void run() {
				listener.onGetCalendar(calendar, status);
			}
		};
	}

	@Override
	protected Runnable onError(final RKZResponseStatus status) {
		return new Runnable() {
			@Override
			public void run() {
				// Every failure callback passes a null Calendar.
				listener.onGetCalendar(null, status);
			}
		};
	}
}
