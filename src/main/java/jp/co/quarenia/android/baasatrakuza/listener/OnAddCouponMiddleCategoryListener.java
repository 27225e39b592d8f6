/*
 * Callback that receives a status code string alongside the full RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onAddCouponMiddleCategory の結果を受け取るイベントリスナ
 */
public interface OnAddCouponMiddleCategoryListener {

	void onAddCouponMiddleCategory(String statusCode, RKZResponseStatus rKZResponseStatus);
}
