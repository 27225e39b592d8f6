/*
 * Callback that receives a list of BeaconSpot models and the RKZResponseStatus; the status tells
 * whether the list came from a successful reply.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BeaconSpot;

/**
 * onGetBeaconSpotList の結果を受け取るイベントリスナ
 */
public interface OnGetBeaconSpotListListener {

	void onGetBeaconSpotList(List<BeaconSpot> beaconSpotList, RKZResponseStatus rKZResponseStatus);
}
