/*
 * Callback interface that passes a Locale together with an RKZResponseStatus to the implementer in
 * a single call.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.Locale;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onSetLocale の結果を受け取るイベントリスナ
 */
public interface OnSetLocaleListener {

	void onSetLocale(Locale locale, RKZResponseStatus rKZResponseStatus);
}
