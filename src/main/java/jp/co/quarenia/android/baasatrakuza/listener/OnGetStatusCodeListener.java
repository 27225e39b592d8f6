/*
 * When called from RKZGetStatusCodeConnection, statusCode always equals
 * rKZResponseStatus.getStatusCode().
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onGetStatusCode の結果を受け取るイベントリスナ
 */
public interface OnGetStatusCodeListener {

	void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus);
}
