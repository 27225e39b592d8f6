/*
 * Callback with a status code string plus the RKZResponseStatus; isSuccess is true only for code
 * 1001.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onDeleteCouponMiddleCategory の結果を受け取るイベントリスナ
 */
public interface OnDeleteCouponMiddleCategoryListener {

	void onDeleteCouponMiddleCategory(String statusCode, RKZResponseStatus rKZResponseStatus);
}
