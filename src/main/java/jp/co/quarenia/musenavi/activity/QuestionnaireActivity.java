/*
 * Shows a questionnaire in a WebView obtained from RKZClient for the user identified by the access
 * token saved in preferences. When opened from the main screen, it shows an up arrow and hides the
 * button. Otherwise the button marks the questionnaire as done and moves on to DownloadActivity or
 * MainActivity.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZWebViewListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.view.MyWebViewClient;

/**
 * アンケート画面
 */
public class QuestionnaireActivity extends BaseActivity {

	@Bind(R.id.tool_bar)
	Toolbar mToolBar;
	@Bind(R.id.button)
	Button mButton;
	@Bind(R.id.webViewLayout)
	FrameLayout mWebViewLayout;
	@Bind(R.id.progressBar)
	ProgressBar mProgressBar;

	/**
	 * Holds the WebView once the RKZ request succeeds and stays null when the request fails.
	 */
	WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		setSupportActionBar(mToolBar);
		getSupportActionBar().setTitle(getString(R.string.title_questionnaire));

		// 画面遷移元判断
		Intent intent = getIntent();
		boolean fromActivity = intent.getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);
		// The extra defaults to false, so any caller that does not set it gets the button and no
		// up arrow.
		if (fromActivity) {
			// メイン画面より遷移した場合
			setSupportActionBarDisplayHomeAsUpEnabled();
			mButton.setVisibility(View.GONE);
		}

		// RKZ設定
		OnRKZWebViewSchemeListener onRKZWebViewSchemeListener = new OnRKZWebViewSchemeListener() {
			@Override
			public void onComplete() {
			}
		};
		// The progress bar is handed to MyWebViewClient, and the scheme listener's onComplete does
		// nothing here.
		MyWebViewClient myWebViewClient = new MyWebViewClient(onRKZWebViewSchemeListener, mProgressBar);
		User user = new User();
		user.setUserAccessToken(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()));
		// The WebView arrives through the listener once the request completes; on failure
		// connectError is called and nothing is added to the layout.
		RKZClient.getInstance().editUserRKZWebView(this, user, myWebViewClient, new OnGetRKZWebViewListener() {
			@Override
			public void onGetRKZWebViewListener(WebView webView, RKZResponseStatus responseStatus) {
				if (!responseStatus.isSuccess()) {
					connectError();
					return;
				}
				mWebView = webView;
				mWebViewLayout.addView(webView);
			}
		});
	}

	@OnClick(R.id.button)
	void onClickSelectButton() {
		// The flag is saved before leaving, so the questionnaire counts as done whichever screen
		// comes next.
		PreferenceUtil.setQuestionnaireFlg(getApplicationContext(), true);
		// 次の画面を起動
		startNextActivity();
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

	private void startNextActivity() {
		// Without downloaded data DownloadActivity is opened; otherwise a new MainActivity is
		// started only when MainActivity.getInstance returns null.
		if (!PreferenceUtil.getDownloadedFlg(getApplicationContext())) {
			Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
			startActivity(intent);
		} else {
			MainActivity main = MainActivity.getInstance();
			if (main == null) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
			}
		}
		// finish runs on every path, so this screen is closed after any next screen has been
		// launched.
		finish();
	}
}
