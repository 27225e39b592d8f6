/*
 * Callback interface whose only argument is an RKZResponseStatus; no other result value is passed.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onStampComplete の結果を受け取るイベントリスナ
 */
public interface OnStampCompleteListener {

	void onStampComplete(RKZResponseStatus rKZResponseStatus);
}
