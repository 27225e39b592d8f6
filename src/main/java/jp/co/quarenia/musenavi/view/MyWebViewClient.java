/*
 * A RKZWebViewClient that shows a given progress bar when a page starts loading and hides it when
 * the page finishes. The scheme listener goes straight to the superclass constructor.
 */
package jp.co.quarenia.musenavi.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import jp.co.quarenia.android.baasatrakuza.client.RKZWebViewClient;
import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;

/**
 * 読み込み中はプログレスバーを表示する<code>RKZWebViewClient</code>
 */
public class MyWebViewClient extends RKZWebViewClient {

    /**
     * May be null, in which case only the superclass behaviour runs.
     */
    private ProgressBar mProgressBar;

    public MyWebViewClient(OnRKZWebViewSchemeListener listener, ProgressBar progressBar) {
        super(listener);
        mProgressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The superclass runs first, then the bar is shown.
        super.onPageStarted(view, url, favicon);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mProgressBar != null) {
            // GONE rather than INVISIBLE, so the bar takes no layout space once the page has
            // loaded.
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
