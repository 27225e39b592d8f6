/*
 * Callback for RKZGetDeleteCntConnection: the delete_count on success, otherwise 0 with the error
 * status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onGetDeleteCnt の結果を受け取るイベントリスナ
 */
public interface OnGetDeleteCntListener {

	void onGetDeleteCnt(Integer deleteCnt, RKZResponseStatus rKZResponseStatus);
}
