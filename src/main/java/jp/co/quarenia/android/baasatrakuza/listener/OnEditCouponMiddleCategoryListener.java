/*
 * Callback that delivers a status code string with its RKZResponseStatus; getStatusCode on the
 * status never returns null.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onEditCouponMiddleCategory の結果を受け取るイベントリスナ
 */
public interface OnEditCouponMiddleCategoryListener {

	void onEditCouponMiddleCategory(String statusCode, RKZResponseStatus rKZResponseStatus);
}
