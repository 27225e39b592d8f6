/*
 * Callback that receives a single Coupon and the RKZResponseStatus, which should be checked before
 * the coupon is used.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;

/**
 * onGetCoupon の結果を受け取るイベントリスナ
 */
public interface OnGetCouponListener {

	void onGetCoupon(Coupon coupon, RKZResponseStatus rKZResponseStatus);
}
