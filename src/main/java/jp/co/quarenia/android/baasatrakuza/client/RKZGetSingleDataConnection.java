/*
 * Parses the reply with the prototype model and delivers only the first element to an
 * OnGetSingleDataListener on the main thread. When nothing comes back, it delivers null with an
 * error status.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * 1件のデータを取得する通信。プロトタイプのモデルでレスポンスを解析し、先頭の1件を通知する。<br>
 * 該当データが無い場合はステータス 9011 を通知する。
 */
public class RKZGetSingleDataConnection extends RKZConnection {

	private final BaseData prototype;
	private final OnGetSingleDataListener listener;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param params APIパラメータ
	 * @param prototype レスポンスを解析するモデル
	 * @param listener 結果通知リスナ
	 */
	public RKZGetSingleDataConnection(Context context, Map<String, Object> params, BaseData prototype, OnGetSingleDataListener listener) {
		super(context, params);
		this.prototype = prototype;
		this.listener = listener;
	}

	@Override
	protected Runnable onSuccess(String body, final RKZResponseStatus status) throws RKZResponseStatus {
		List<BaseData> list = prototype.getInstanceList(body);
		// A 1001 reply with no rows is turned into status 9011 by calling onError directly. The
		// listener therefore sees null and 9011 instead of the server's 1001.
		if (list.isEmpty()) {
			return onError(new RKZResponseStatus("9011", "\u8a72\u5f53\u3059\u308b\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
		}
		// Any rows after the first are ignored; e.g. three matches deliver only list.get(0).
		final BaseData data = list.get(0);
		return new Runnable() {
			@Override
			public void run() {
				listener.onGetSingleData(data, status);
			}
		};
	}

	@Override
	protected Runnable onError(final RKZResponseStatus status) {
		return new Runnable() {
			@Override
			public void run() {
				// Failures always pass null data.
				listener.onGetSingleData(null, status);
			}
		};
	}
}
