/*
 * Callback that receives a list of CouponHighCategory models and the RKZResponseStatus, from which
 * getStatusCode and the message can be read.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.CouponHighCategory;

/**
 * onGetCouponHighCategoryListener の結果を受け取るイベントリスナ
 */
public interface OnGetCouponHighCategoryListener {

	void onGetCouponHighCategoryListener(List<CouponHighCategory> couponHighCategoryList, RKZResponseStatus rKZResponseStatus);
}
