/*
 * Callback that receives a list of NewsReadHistory records and the RKZResponseStatus, whose status
 * code is never null.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;

/**
 * onGetNewsReadHistoryList の結果を受け取るイベントリスナ
 */
public interface OnGetNewsReadHistoryListListener {

	void onGetNewsReadHistoryList(List<NewsReadHistory> newsReadHistoryList, RKZResponseStatus rKZResponseStatus);
}
