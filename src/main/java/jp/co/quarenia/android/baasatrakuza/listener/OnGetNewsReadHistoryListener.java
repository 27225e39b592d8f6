/*
 * Callback that gets a single NewsReadHistory record with the RKZResponseStatus telling whether
 * the request succeeded.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;

/**
 * onGetNewsReadHistory の結果を受け取るイベントリスナ
 */
public interface OnGetNewsReadHistoryListener {

	void onGetNewsReadHistory(NewsReadHistory newsReadHistory, RKZResponseStatus rKZResponseStatus);
}
