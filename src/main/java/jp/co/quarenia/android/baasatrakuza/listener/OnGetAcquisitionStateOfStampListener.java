/*
 * Callback that receives a list of MyStampHistory entries with the RKZResponseStatus; isSuccess on
 * the status tells a real result apart from an error.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.MyStampHistory;

/**
 * onGetAcquisitionStateOfStamp の結果を受け取るイベントリスナ
 */
public interface OnGetAcquisitionStateOfStampListener {

	void onGetAcquisitionStateOfStamp(List<MyStampHistory> myStampHistoryList, RKZResponseStatus rKZResponseStatus);
}
