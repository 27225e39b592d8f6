/*
 * Callback that receives a boxed Integer delete count and the RKZResponseStatus; check the status
 * before relying on the count.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onDeleteData の結果を受け取るイベントリスナ
 */
public interface OnDeleteDataListener {

	void onDeleteData(Integer deleteCount, RKZResponseStatus rKZResponseStatus);
}
