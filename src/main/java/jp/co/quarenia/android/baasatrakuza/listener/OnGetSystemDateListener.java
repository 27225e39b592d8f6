/*
 * Callback interface whose single method hands an implementer a Calendar together with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.Calendar;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onGetSystemDateListener の結果を受け取るイベントリスナ
 */
public interface OnGetSystemDateListener {

	void onGetSystemDateListener(Calendar calendar, RKZResponseStatus rKZResponseStatus);
}
