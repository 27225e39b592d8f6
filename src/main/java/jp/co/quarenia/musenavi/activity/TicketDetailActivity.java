/*
 * Shows a web page inside the app, with a progress bar while it loads. init sets the toolbar title
 * from the intent. It then either loads the given url directly, or asks the ticket API
 * asynchronously for a login URL built from the stored tenant id and user access token and loads
 * that. The WebViewClient shows the bar when a page starts and hides it when the page finishes, on
 * both paths.
 */
package jp.co.quarenia.musenavi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.api.ticket.model.GetLoginUrlRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetLoginUrlResponse;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * チケット詳細画面（チケット購入画面）<br>
 * Extras: "title" (the toolbar title) and "url" (the page to show). An empty url is the buy row:
 * the ticket API's login URL for this user is shown instead.
 */
public class TicketDetailActivity extends BaseActivity {

	@Bind(R.id.tool_bar)
	Toolbar mToolBar;
	@Bind(R.id.web_view)
	WebView mWebView;
	@Bind(R.id.progressBar)
	ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_detail);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		setSupportActionBar(mToolBar);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		setSupportActionBarDisplayHomeAsUpEnabled();

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}
		});

		String url = getIntent().getStringExtra("url");
		// A non-empty url is loaded and init returns here, so the ticket API is never called on
		// this path.
		if (!StringUtil.isEmpty(url)) {
			mWebView.loadUrl(url);
			return;
		}

		// 購入画面：チケットAPIのログインURLを取得して表示
		mProgressBar.setVisibility(View.VISIBLE);
		// The bar is made visible before the call because no page is loading yet. It stays up
		// until the login page finishes loading or the request fails.
		TicketAPIClient.get().getLoginUrlAsync(
				new GetLoginUrlRequest(
						PreferenceUtil.getSaasApiTenantId(getApplicationContext()),
						PreferenceUtil.getRegistUserAccessToken(getApplicationContext())))
				.done(new DoneCallback<GetLoginUrlResponse>() {
					@Override
					public void onDone(GetLoginUrlResponse response) {
						// The answer can arrive after the screen was closed.
						if (!isFinishing()) {
							// The WebViewClient hides the bar when this page finishes loading.
							mWebView.loadUrl(response.getLoginurl());
						}
					}
				}).fail(new FailCallback<Throwable>() {
			@Override
			public void onFail(Throwable error) {
				// On failure no page will load, so the bar has to be hidden here before
				// connectError runs.
				mProgressBar.setVisibility(View.GONE);
				connectError();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
