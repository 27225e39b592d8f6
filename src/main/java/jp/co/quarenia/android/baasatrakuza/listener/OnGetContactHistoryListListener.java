/*
 * Callback that receives a list of ContactHistory models with the RKZResponseStatus, which reports
 * whether the request ended in code 1001.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;

/**
 * onGetContactHistoryList の結果を受け取るイベントリスナ
 */
public interface OnGetContactHistoryListListener {

	void onGetContactHistoryList(List<ContactHistory> contactHistoryList, RKZResponseStatus rKZResponseStatus);
}
