/*
 * Runs one BaaS API call per instance: start spawns a worker thread for execute, which posts the
 * form, reads status_code from the JSON reply, and asks the subclass for a Runnable through
 * onSuccess when the code is 1001 or through onError otherwise. Network, HTTP and parse failures
 * all arrive as a thrown RKZResponseStatus and also go to onError. The chosen Runnable is posted
 * to the main-thread Handler, so subclasses build listener calls on the worker thread that run on
 * the main thread.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaaS API 通信の共通処理。<br>
 * パラメータをフォーム形式でPOSTし（null値は送らない）、Preference のロケールがあれば言語コードを
 * language_cd として付ける（マスタデータの言語の選択に使われる）。通信はワーカースレッドで行い、
 * 結果はメインスレッドで通知する。<br>
 * レスポンスは {"status_code": "...", "message": "...", "contents": {...}} の形式。
 */
abstract class RKZConnection {

	/** 通信エラーのステータスコード */
	static final String COMMUNICATION_ERROR_CODE = "9001";

	/** HTTPクライアント */
	private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build();

	/** メインスレッドのハンドラー */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/** アプリケーションコンテキスト */
	protected final Context context;
	/** APIパラメータ */
	private final Map<String, Object> params;

	RKZConnection(Context context, Map<String, Object> params) {
		this.context = context;
		this.params = params;
	}

	/**
	 * 通信を開始します。すぐに戻ります。
	 */
	public void start() {
		// Each call spawns a new thread, so calling start twice sends the request twice.
		new Thread(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		}).start();
	}

	/**
	 * 送信先のURLを返します。
	 * @return URL
	 */
	protected String getUrl() {
		return Preference.getInstance().getTenantBaseUrl(context);
	}

	/**
	 * 正常終了（1001）のレスポンスを処理します。ワーカースレッドで呼ばれます。
	 * @param body レスポンスのJSON文字列
	 * @param status レスポンスのステータス
	 * @return メインスレッドで実行する結果通知
	 * @throws RKZResponseStatus レスポンスが不正な場合
	 */
	protected abstract Runnable onSuccess(String body, RKZResponseStatus status) throws RKZResponseStatus;

	/**
	 * エラーを通知する処理を返します。
	 * @param status エラーのステータス
	 * @return メインスレッドで実行する結果通知
	 */
	protected abstract Runnable onError(RKZResponseStatus status);

	private void execute() {
		Runnable result;
		try {
			// post and getStatus throw RKZResponseStatus instead of returning errors, so a network
			// failure (9001) or a non-JSON body (5011) jumps straight to the catch below.
			String body = post();
			RKZResponseStatus status = getStatus(body);
			// A body whose status_code is 9020, or is missing (optString then yields an empty
			// string), is not 1001 and goes to onError.
			if (status.isSuccess()) {
				result = onSuccess(body, status);
			} else {
				result = onError(status);
			}
		} catch (RKZResponseStatus status) {
			result = onError(status);
		}
		// Every listener therefore runs on the main looper and never on the worker thread.
		MAIN_HANDLER.post(result);
	}

	private String post() throws RKZResponseStatus {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Null values are skipped and the rest are sent via toString; e.g. {point=10,
			// memo=null} posts only point=10.
			if (entry.getValue() != null) {
				form.add(entry.getKey(), entry.getValue().toString());
			}
		}
		Locale locale = Preference.getInstance().getLocale(context);
		if (locale != null) {
			form.add("language_cd", LocaleUtil.getUser(locale));
		}
		try {
			Request request = new Request.Builder().url(getUrl()).post(form.build()).build();
			Response response = HTTP_CLIENT.newCall(request).execute();
			try {
				// Any HTTP code outside 200–299, e.g. 503, becomes status 9001 with that code in
				// the message, before the body is read.
				if (!response.isSuccessful()) {
					throw new RKZResponseStatus(COMMUNICATION_ERROR_CODE, "\u901a\u4fe1\u30a8\u30e9\u30fc(HTTP " + response.code() + ")");
				}
				return response.body().string();
			} finally {
				// Runs on both the read path and the throw path, so the connection is released
				// either way.
				response.close();
			}
		} catch (IOException | IllegalArgumentException | NullPointerException e) {
			throw new RKZResponseStatus(COMMUNICATION_ERROR_CODE, "\u901a\u4fe1\u30a8\u30e9\u30fc(" + e.getMessage() + ")");
		}
	}

	private RKZResponseStatus getStatus(String body) throws RKZResponseStatus {
		try {
			JSONObject json = new JSONObject(body);
			return new RKZResponseStatus(json.optString("status_code"), json.optString("message"));
		} catch (JSONException e) {
			// A body that is not JSON is reported as status 5011.
			throw new RKZResponseStatus("5011", e.getMessage());
		}
	}
}
