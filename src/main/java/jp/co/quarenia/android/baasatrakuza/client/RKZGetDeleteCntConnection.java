/*
 * Reads contents.delete_count from a successful reply and delivers it with the status to an
 * OnGetDeleteCntListener on the main thread. Errors deliver a count of zero.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDeleteCntListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 削除の通信。レスポンスの contents.delete_count（削除件数）を通知する。
 */
public class RKZGetDeleteCntConnection extends RKZConnection {

	private final OnGetDeleteCntListener listener;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param params APIパラメータ
	 * @param prototype 未使用（レスポンスはモデルで解析しない）
	 * @param listener 結果通知リスナ
	 */
	public RKZGetDeleteCntConnection(Context context, Map<String, Object> params, BaseData prototype, OnGetDeleteCntListener listener) {
		super(context, params);
		this.listener = listener;
	}

	@Override
	protected Runnable onSuccess(String body, final RKZResponseStatus status) throws RKZResponseStatus {
		final Integer deleteCnt;
		try {
			// getInt throws when contents or delete_count is missing or not numeric, and this is
			// reported as status 5011; a numeric string such as "3" still yields 3.
			deleteCnt = new JSONObject(body).getJSONObject("contents").getInt("delete_count");
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
		return new Runnable() {
			@Override
			public void run() {
				listener.onGetDeleteCnt(deleteCnt, status);
			}
		};
	}

	@Override
	protected Runnable onError(final RKZResponseStatus status) {
		return new Runnable() {
			@Override
			public void run() {
				// A failed call reports 0, the same as a successful delete that removed nothing,
				// so callers must check the status.
				listener.onGetDeleteCnt(0, status);
			}
		};
	}
}
