/*
 * Callback that passes a status code string and the RKZResponseStatus carrying the server message.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onDeleteRKZTableData の結果を受け取るイベントリスナ
 */
public interface OnDeleteRKZTableDataListener {

	void onDeleteRKZTableData(String statusCode, RKZResponseStatus rKZResponseStatus);
}
