/*
 * Callback that receives a status code string and an RKZResponseStatus with the server message.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onEditRKZTableData の結果を受け取るイベントリスナ
 */
public interface OnEditRKZTableDataListener {

	void onEditRKZTableData(String statusCode, RKZResponseStatus rKZResponseStatus);
}
