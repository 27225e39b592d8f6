/*
 * Callback for RKZGetSingleDataConnection: the first parsed BaseData on success, otherwise null
 * with the error status or 9011.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * onGetSingleData の結果を受け取るイベントリスナ
 */
public interface OnGetSingleDataListener {

	void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus);
}
