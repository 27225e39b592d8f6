/*
 * Callback that gets a list of Coupon models and the RKZResponseStatus describing how the call
 * ended.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;

/**
 * onGetCouponList の結果を受け取るイベントリスナ
 */
public interface OnGetCouponListListener {

	void onGetCouponList(List<Coupon> couponList, RKZResponseStatus rKZResponseStatus);
}
