/*
 * Callback that receives a list of Spot models and the RKZResponseStatus describing how the
 * request ended.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.Spot;

/**
 * onGetSpotList の結果を受け取るイベントリスナ
 */
public interface OnGetSpotListListener {

	void onGetSpotList(List<Spot> spotList, RKZResponseStatus rKZResponseStatus);
}
