/*
 * Callback that receives a list of News models and the RKZResponseStatus describing the outcome.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.News;

/**
 * onGetNewsList の結果を受け取るイベントリスナ
 */
public interface OnGetNewsListListener {

	void onGetNewsList(List<News> newsList, RKZResponseStatus rKZResponseStatus);
}
