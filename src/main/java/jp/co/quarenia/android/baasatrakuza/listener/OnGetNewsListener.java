/*
 * Callback that receives one News model and the RKZResponseStatus of the request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.News;

/**
 * onGetNews の結果を受け取るイベントリスナ
 */
public interface OnGetNewsListener {

	void onGetNews(News news, RKZResponseStatus rKZResponseStatus);
}
