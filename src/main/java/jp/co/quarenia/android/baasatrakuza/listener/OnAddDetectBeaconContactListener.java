/*
 * Callback that hands over a status code string and the RKZResponseStatus, whose message explains
 * any failure.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onAddDetectBeaconContact の結果を受け取るイベントリスナ
 */
public interface OnAddDetectBeaconContactListener {

	void onAddDetectBeaconContact(String statusCode, RKZResponseStatus rKZResponseStatus);
}
