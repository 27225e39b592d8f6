/*
 * Callback that receives a list of CouponMiddleCategory models together with the
 * RKZResponseStatus, whose isSuccess is true only for code 1001.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.CouponMiddleCategory;

/**
 * onGetCouponMiddleCategory の結果を受け取るイベントリスナ
 */
public interface OnGetCouponMiddleCategoryListener {

	void onGetCouponMiddleCategory(List<CouponMiddleCategory> couponMiddleCategoryList, RKZResponseStatus rKZResponseStatus);
}
