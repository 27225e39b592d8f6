/*
 * Callback that receives one ApplicationConfig and the RKZResponseStatus, whose status code and
 * message describe how the request ended.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;

/**
 * onGetApplicationSettingData の結果を受け取るイベントリスナ
 */
public interface OnGetApplicationSettingDataListener {

	void onGetApplicationSettingData(ApplicationConfig applicationConfig, RKZResponseStatus rKZResponseStatus);
}
