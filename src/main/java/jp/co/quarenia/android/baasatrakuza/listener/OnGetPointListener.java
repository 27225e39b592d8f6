/*
 * Callback that receives a Point model and the RKZResponseStatus of the same request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.Point;

/**
 * onGetPoint の結果を受け取るイベントリスナ
 */
public interface OnGetPointListener {

	void onGetPoint(Point point, RKZResponseStatus rKZResponseStatus);
}
