/*
 * Callback that receives an android.webkit.WebView and an RKZResponseStatus describing the result.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import android.webkit.WebView;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * onGetRKZWebViewListener の結果を受け取るイベントリスナ
 */
public interface OnGetRKZWebViewListener {

	void onGetRKZWebViewListener(WebView webView, RKZResponseStatus rKZResponseStatus);
}
