/*
 * Callback interface that delivers a status code string and an RKZResponseStatus for the
 * coupon-use call.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onUseMyCoupon の結果を受け取るイベントリスナ
 */
public interface OnUseMyCouponListener {

	void onUseMyCoupon(String statusCode, RKZResponseStatus rKZResponseStatus);
}
