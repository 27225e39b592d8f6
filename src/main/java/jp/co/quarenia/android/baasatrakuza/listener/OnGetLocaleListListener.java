/*
 * Callback that receives a list of LocaleData models and the RKZResponseStatus for the same
 * request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;

/**
 * onGetLocaleList の結果を受け取るイベントリスナ
 */
public interface OnGetLocaleListListener {

	void onGetLocaleList(List<LocaleData> localeDataList, RKZResponseStatus rKZResponseStatus);
}
