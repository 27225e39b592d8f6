/*
 * Callback that gets one RKZTableData record and the RKZResponseStatus, which should be checked
 * before the record is used.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

/**
 * onGetRKZTableData の結果を受け取るイベントリスナ
 */
public interface OnGetRKZTableDataListener {

	void onGetRKZTableData(RKZTableData rKZTableData, RKZResponseStatus rKZResponseStatus);
}
