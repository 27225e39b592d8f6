/*
 * Callback that passes a status code string and the RKZResponseStatus of the request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onExchangeCoupon の結果を受け取るイベントリスナ
 */
public interface OnExchangeCouponListener {

	void onExchangeCoupon(String statusCode, RKZResponseStatus rKZResponseStatus);
}
