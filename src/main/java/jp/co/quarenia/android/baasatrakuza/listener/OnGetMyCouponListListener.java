/*
 * Callback that receives a list of MyCoupon models with the RKZResponseStatus; isSuccess tells
 * whether the list came with code 1001.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;

/**
 * onGetMyCouponList の結果を受け取るイベントリスナ
 */
public interface OnGetMyCouponListListener {

	void onGetMyCouponList(List<MyCoupon> myCouponList, RKZResponseStatus rKZResponseStatus);
}
