/*
 * WebView that enables JavaScript, installs the caller's client and opens a survey URL for the
 * given customer.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.model.User;

/**
 * アンケート回答画面の WebView。アンケート回答URLに顧客のユーザアクセストークンを付けて表示する。
 */
@SuppressLint("ViewConstructor")
public class EventEntryRKZWebView extends WebView {

	/**
	 * コンストラクタ
	 * @param activity 起動元のアクティビティ
	 * @param url アンケート回答URL
	 * @param user 顧客情報
	 * @param webViewClient 設定するWebViewClient
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public EventEntryRKZWebView(Activity activity, String url, User user, RKZWebViewClient webViewClient) {
		super(activity);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(webViewClient);
		// Uri.Builder keeps any query the URL already has and appends the encoded token, so a URL
		// ending in ?id=3 becomes ?id=3&user_access_token=... after this call.
		loadUrl(Uri.parse(url).buildUpon()
				.appendQueryParameter("user_access_token", user.getUserAccessToken())
				.build().toString());
	}
}
