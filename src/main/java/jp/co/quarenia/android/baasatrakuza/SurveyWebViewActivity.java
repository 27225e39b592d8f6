/*
 * Shows a survey inside a WebView that RKZClient builds, replacing the whole screen with it. If
 * the client is already initialized, onCreate calls showSurvey directly; if not, it initializes
 * first and calls showSurvey only from a successful initialize callback. showSurvey chains two
 * asynchronous calls: the entry info lookup, then the WebView request for the returned entry URL.
 * A failure at any step ends in a toast showing the status code and message.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.client.RKZWebViewClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZWebViewListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;
import jp.co.quarenia.android.baasatrakuza.model.User;

public class SurveyWebViewActivity extends Activity {

	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// RKZClientの初期化（済んでいなければ、済んでからアンケートを表示）
		if (RKZClient.isInitialized()) {
			showSurvey();
		} else {
			// Initialization is asynchronous, so showSurvey is called from the callback rather
			// than after this call; on failure the activity shows a toast and setContentView is
			// never called.
			RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
				@Override
				public void onInitialize(boolean isSuccess, RKZResponseStatus rKZResponseStatus) {
					if (isSuccess) {
						showSurvey();
					} else {
						showRKZResponseStatus(rKZResponseStatus);
					}
				}
			});
		}
	}

	/**
	 * アンケート回答URLを取得し、アンケート画面を表示
	 */
	private void showSurvey() {

		// アンケート事項外部キー
		String EVENT_ITEM_NO = "E100002";

		// Two steps. First the survey item and entry info is fetched, and only if that succeeds is
		// the WebView requested with its entry URL.
		RKZ_CLIENT.getSurveyItemAndEntryInfo(EVENT_ITEM_NO, Define.TEST_USER_ID, new OnGetSurveyItemAndEntryInfoListener() {
			@Override
			public void onGetSurveyItemAndEntryInfo(SurveyItemAndEntry surveyAndEntry, RKZResponseStatus rKZResponseStatus) {

				// 成功した場合はアンケート画面を取得、失敗した場合はステータスコードのメッセージを表示
				if (rKZResponseStatus.isSuccess()) {

					// The user passed to the WebView carries the user number and access token.
					User user = new User();
					// The user number comes from Define.TEST_USER_NO, while the access token is
					// set from Define.TEST_USER_ID, the same value passed as the user ID in the
					// entry info request.
					user.setUserNo(Define.TEST_USER_NO);
					user.setUserAccessToken(Define.TEST_USER_ID);

					// Subclasses RKZWebViewClient to toast when a page starts and finishes
					// loading; the scheme listener passed to the constructor handles onComplete
					// with its own toast.
					RKZWebViewClient webViewClient = new RKZWebViewClient(new OnRKZWebViewSchemeListener() {

						@Override
						public void onComplete() {
							// URLスキームフック時の処理
							Toast.makeText(getApplicationContext(), "URLスキームフック処理を行います", Toast.LENGTH_SHORT).show();
						}

					}) {

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							Toast.makeText(getApplicationContext(), "ページを読んでいます", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							Toast.makeText(getApplicationContext(), "ページを読み終わりました", Toast.LENGTH_SHORT).show();
						}
					};

					// The entry URL, the user and client built above go with the request.
					RKZ_CLIENT.surveyItemEntryRKZWebView(SurveyWebViewActivity.this, surveyAndEntry.getEntryUrl(), user, webViewClient, new OnGetRKZWebViewListener() {

						@Override
						public void onGetRKZWebViewListener(WebView rKZWebView, RKZResponseStatus rKZResponseStatus) {

							// 成功した場合はアンケート画面を表示、失敗した場合はステータスコードのメッセージを表示
							if (rKZResponseStatus.isSuccess()) {

								// ViewGroup.LayoutParams takes raw pixel values, so the WebView
								// gets a fixed size of 1000 by 1000 pixels before it becomes the
								// activity's whole content view.
								rKZWebView.setLayoutParams(new ViewGroup.LayoutParams(1000, 1000));
								// 表示
								setContentView(rKZWebView);
							} else {

								// 失敗時は、ステータスコードとメッセージを表示
								showRKZResponseStatus(rKZResponseStatus);
							}
						}
					});

				} else {

					// 失敗時は、ステータスコードとメッセージを表示
					showRKZResponseStatus(rKZResponseStatus);
				}
			}
		});
	}

	/**
	 * Toastによる結果表示
	 */
	private void showRKZResponseStatus(RKZResponseStatus rKZResponseStatus) {
		// Joins code and message with a colon; for example, code "9012" with message "error" gives
		// "9012:error".
		String message = rKZResponseStatus.getStatusCode() + ":" + rKZResponseStatus.getMessage();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
