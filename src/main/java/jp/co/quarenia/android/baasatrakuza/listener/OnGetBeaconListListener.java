/*
 * Callback that gets a list of Beacon models together with the RKZResponseStatus of the same
 * request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.Beacon;

/**
 * onGetBeaconList の結果を受け取るイベントリスナ
 */
public interface OnGetBeaconListListener {

	void onGetBeaconList(List<Beacon> beaconList, RKZResponseStatus rKZResponseStatus);
}
