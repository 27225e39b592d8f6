/*
 * Callback for RKZGetDataListConnection: the parsed BaseData list on success, otherwise an empty
 * list with the error status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * onGetDataList の結果を受け取るイベントリスナ
 */
public interface OnGetDataListListener {

	void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus);
}
