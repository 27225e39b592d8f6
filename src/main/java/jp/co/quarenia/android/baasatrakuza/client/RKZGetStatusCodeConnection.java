/*
 * Reports only the status code of the call. Success and failure build the same Runnable, which
 * passes status.getStatusCode() and the status to an OnGetStatusCodeListener on the main thread.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;

/**
 * 登録・更新系の通信。レスポンスのステータスコードを通知する。
 */
public class RKZGetStatusCodeConnection extends RKZConnection {

	private final OnGetStatusCodeListener listener;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param params APIパラメータ
	 * @param listener 結果通知リスナ
	 */
	public RKZGetStatusCodeConnection(Context context, Map<String, Object> params, OnGetStatusCodeListener listener) {
		super(context, params);
		this.listener = listener;
	}

	@Override
	protected Runnable onSuccess(String body, RKZResponseStatus status) {
		// The body is never parsed, so a 1001 reply reaches the listener as "1001" through the
		// Runnable that onError builds.
		return onError(status);
	}

	@Override
	protected Runnable onError(final RKZResponseStatus status) {
		return new Runnable() {
			@Override
			public void run() {
				listener.onGetStatusCode(status.getStatusCode(), status);
			}
		};
	}
}
