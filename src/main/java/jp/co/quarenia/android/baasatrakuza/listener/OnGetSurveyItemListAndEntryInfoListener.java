/*
 * Callback that receives a list of SurveyItemAndEntry models and the RKZResponseStatus, which
 * should be checked before the list is used.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;

/**
 * onGetSurveyItemListAndEntryInfo の結果を受け取るイベントリスナ
 */
public interface OnGetSurveyItemListAndEntryInfoListener {

	void onGetSurveyItemListAndEntryInfo(List<SurveyItemAndEntry> surveyItemAndEntryList, RKZResponseStatus rKZResponseStatus);
}
