/*
 * Callback with one method that receives only the RKZResponseStatus; isSuccess tells whether the
 * code is 1001.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onAddContactHistory の結果を受け取るイベントリスナ
 */
public interface OnAddContactHistoryListener {

	void onAddContactHistory(RKZResponseStatus rKZResponseStatus);
}
