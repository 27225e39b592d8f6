/*
 * Callback that gets a list of StampRally models together with the RKZResponseStatus, whose code
 * tells success from failure.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.StampRally;

/**
 * onGetStampRallyList の結果を受け取るイベントリスナ
 */
public interface OnGetStampRallyListListener {

	void onGetStampRallyList(List<StampRally> stampRallyList, RKZResponseStatus rKZResponseStatus);
}
