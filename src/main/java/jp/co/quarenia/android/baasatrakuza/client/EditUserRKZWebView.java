/*
 * WebView that, on construction, enables JavaScript, installs the caller's client and loads the
 * tenant's user edit page for the given customer.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.model.User;

/**
 * 顧客情報編集画面の WebView。テナントの顧客情報編集ページ（action=edit_user_page）を表示する。
 */
@SuppressLint("ViewConstructor")
public class EditUserRKZWebView extends WebView {

	/**
	 * コンストラクタ
	 * @param activity 起動元のアクティビティ
	 * @param user 顧客情報
	 * @param webViewClient 設定するWebViewClient
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public EditUserRKZWebView(Activity activity, User user, RKZWebViewClient webViewClient) {
		super(activity);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(webViewClient);
		Preference pref = Preference.getInstance();
		// The base URL and tenant ID are read from Preference, which InitializeConnection fills,
		// so initialization must have succeeded first; the access token identifies the customer to
		// the page.
		String url = Uri.parse(pref.getTenantBaseUrl(activity.getApplicationContext())).buildUpon()
				.appendQueryParameter("action", "edit_user_page")
				.appendQueryParameter("tenant_id", pref.getTenantId(activity.getApplicationContext()))
				.appendQueryParameter("user_access_token", user.getUserAccessToken())
				.build().toString();
		loadUrl(url);
	}
}
