/*
 * Callback that gets only the RKZResponseStatus; no result object is passed.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onAddMyStamp の結果を受け取るイベントリスナ
 */
public interface OnAddMyStampListener {

	void onAddMyStamp(RKZResponseStatus rKZResponseStatus);
}
