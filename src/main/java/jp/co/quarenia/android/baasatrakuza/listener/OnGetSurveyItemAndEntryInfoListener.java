/*
 * Callback that receives one SurveyItemAndEntry and the RKZResponseStatus, whose status code and
 * message describe the outcome.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;

/**
 * onGetSurveyItemAndEntryInfo の結果を受け取るイベントリスナ
 */
public interface OnGetSurveyItemAndEntryInfoListener {

	void onGetSurveyItemAndEntryInfo(SurveyItemAndEntry surveyItemAndEntry, RKZResponseStatus rKZResponseStatus);
}
