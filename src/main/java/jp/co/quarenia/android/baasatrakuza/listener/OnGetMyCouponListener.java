/*
 * Callback that gets one MyCoupon and the RKZResponseStatus, which should be checked before the
 * coupon is used.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;

/**
 * onGetMyCoupon の結果を受け取るイベントリスナ
 */
public interface OnGetMyCouponListener {

	void onGetMyCoupon(MyCoupon myCoupon, RKZResponseStatus rKZResponseStatus);
}
