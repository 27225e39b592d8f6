/*
 * Callback that receives a status code string and the RKZResponseStatus of the same call.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onAddRKZTableData の結果を受け取るイベントリスナ
 */
public interface OnAddRKZTableDataListener {

	void onAddRKZTableData(String statusCode, RKZResponseStatus rKZResponseStatus);
}
