/*
 * Callback that receives a list of BeaconDetectContact models and the RKZResponseStatus, whose
 * code and message describe the outcome of the request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BeaconDetectContact;

/**
 * onGetDetectBeaconContact の結果を受け取るイベントリスナ
 */
public interface OnGetDetectBeaconContactListener {

	void onGetDetectBeaconContact(List<BeaconDetectContact> beaconDetectContactList, RKZResponseStatus rKZResponseStatus);
}
