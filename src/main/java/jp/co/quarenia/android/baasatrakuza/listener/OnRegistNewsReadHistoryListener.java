/*
 * Callback interface that delivers a status code string and an RKZResponseStatus to the
 * implementer in one call.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onRegistNewsReadHistory の結果を受け取るイベントリスナ
 */
public interface OnRegistNewsReadHistoryListener {

	void onRegistNewsReadHistory(String statusCode, RKZResponseStatus rKZResponseStatus);
}
