/*
 * Intercepts navigations to any URL that begins with COMPLETE_URL and notifies the listener if one
 * is set. Every other URL is left to WebViewClient's default handling.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;

/**
 * RKZWebView 用の WebViewClient。BaaSのページが処理完了時に遷移する完了スキーム（rkz://complete）を
 * 捕まえてリスナに通知する。
 */
public class RKZWebViewClient extends WebViewClient {

	/** 完了スキーム */
	static final String COMPLETE_URL = "rkz://complete";

	/** 完了通知リスナ */
	private final OnRKZWebViewSchemeListener listener;

	/**
	 * コンストラクタ
	 * @param listener 完了通知リスナ
	 */
	public RKZWebViewClient(OnRKZWebViewSchemeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith(COMPLETE_URL)) {
			if (listener != null) {
				listener.onComplete();
			}
			// Returning true stops the WebView from trying to load the custom scheme, even when no
			// listener is set.
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
