/*
 * Callback interface that reports initialization as a success flag paired with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onInitialize の結果を受け取るイベントリスナ
 */
public interface OnInitializeListener {

	void onInitialize(boolean isSuccess, RKZResponseStatus rKZResponseStatus);
}
