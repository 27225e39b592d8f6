/*
 * Callback interface for push device token registration, passing a status code string plus an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onRegistPushDeviceToken の結果を受け取るイベントリスナ
 */
public interface OnRegistPushDeviceTokenListener {

	void onRegistPushDeviceToken(String statusCode, RKZResponseStatus rKZResponseStatus);
}
