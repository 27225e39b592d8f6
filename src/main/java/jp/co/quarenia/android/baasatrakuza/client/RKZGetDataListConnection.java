/*
 * Lets the prototype model turn a successful reply body into a list of BaseData. It hands that
 * list, with the 1001 status, to an OnGetDataListListener on the main thread.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * データ一覧を取得する通信。プロトタイプのモデルでレスポンスを解析し、一覧を通知する（空の一覧も正常終了）。
 */
public class RKZGetDataListConnection extends RKZConnection {

	private final BaseData prototype;
	private final OnGetDataListListener listener;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param params APIパラメータ
	 * @param prototype レスポンスを解析するモデル
	 * @param listener 結果通知リスナ
	 */
	public RKZGetDataListConnection(Context context, Map<String, Object> params, BaseData prototype, OnGetDataListListener listener) {
		super(context, params);
		this.prototype = prototype;
		this.listener = listener;
	}

	@Override
	protected Runnable onSuccess(String body, final RKZResponseStatus status) throws RKZResponseStatus {
		// Parsing happens on the worker thread before the Runnable is built, so the listener
		// receives a finished list.
		final List<BaseData> list = prototype.getInstanceList(body);
		return new Runnable() {
			@Override
			public void run() {
				listener.onGetDataList(list, status);
			}
		};
	}

	@Override
	protected Runnable onError(final RKZResponseStatus status) {
		return new Runnable() {
			@Override
			public void run() {
				// Errors deliver a new empty list rather than null. Listeners can iterate without
				// a null check, but they must read the status to tell an error apart from no
				// results.
				listener.onGetDataList(new ArrayList<BaseData>(), status);
			}
		};
	}
}
