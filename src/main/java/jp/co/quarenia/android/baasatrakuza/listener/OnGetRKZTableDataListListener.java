/*
 * Callback that receives a list of RKZTableData records and the RKZResponseStatus, whose isSuccess
 * is true only for code 1001.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

/**
 * onGetRKZTableDataList の結果を受け取るイベントリスナ
 */
public interface OnGetRKZTableDataListListener {

	void onGetRKZTableDataList(List<RKZTableData> rKZTableDataList, RKZResponseStatus rKZResponseStatus);
}
