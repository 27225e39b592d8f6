/*
 * Callback that receives a list of StampRallySpot models and the RKZResponseStatus; isSuccess
 * reports whether the code was 1001.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.StampRallySpot;

/**
 * onGetStampRallySpotList の結果を受け取るイベントリスナ
 */
public interface OnGetStampRallySpotListListener {

	void onGetStampRallySpotList(List<StampRallySpot> stampRallySpotList, RKZResponseStatus rKZResponseStatus);
}
