/*
 * Offers three actions on a results layout: fetching the survey entry URL through RKZClient and
 * printing it, a list action with an empty body, and opening SurveyWebViewActivity to show the
 * survey itself. onCreate starts initialization only when RKZClient reports it is not yet
 * initialized. The URL request judges success by comparing the status code with "1001", and
 * through setText writes either the URL or the response message into the layout.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;

public class SurveyActivity extends Activity {

	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	private LinearLayout contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);

		contents = (LinearLayout) findViewById(R.id.contents);

		// RKZClientの初期化
		initializeRKZClient();

		findViewById(R.id.get_survey_entry).setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				contents.removeAllViews();
				getSurveyEntry(getApplicationContext());
			}
		});

		findViewById(R.id.get_survey_entry_list).setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				contents.removeAllViews();
				getSurveyEntryList(getApplicationContext());
			}
		});

		findViewById(R.id.survey_entry).setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				contents.removeAllViews();
				surveyEntry(getApplicationContext());
			}
		});

	}

	/**
	 * RKZClientオブジェクトの初期化
	 */
	private void initializeRKZClient() {

		// When the client already reports itself initialized, the second initialize is skipped and
		// no toast is shown.
		if (!RKZClient.isInitialized()) {
			RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
				@Override
				public void onInitialize(boolean isSuccess, RKZResponseStatus rKZResponseStatus) {
					if (isSuccess) {
						// 成功
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
					} else {
						// 失敗
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * エントリーURLを取得するサンプルメソッド
	 * 成功した場合はアンケート回答URLを、失敗した場合はメッセージを表示します。<br />
	 */
	private void getSurveyEntry(final Context context) {

		// Survey item key, sent with Define.TEST_USER_ID; SurveyWebViewActivity requests the same
		// key.
		String EVENT_ITEM_NO = "E100002";
		RKZ_CLIENT.getSurveyItemAndEntryInfo(EVENT_ITEM_NO, Define.TEST_USER_ID, new OnGetSurveyItemAndEntryInfoListener() {
			@Override
			public void onGetSurveyItemAndEntryInfo(SurveyItemAndEntry surveyAndEntry, RKZResponseStatus rKZResponseStatus) {

				// Success is judged by the local isSuccess, which accepts only code "1001", rather
				// than by rKZResponseStatus.isSuccess() as the other screens do.
				if (isSuccess(rKZResponseStatus)) {
					setText("アンケート回答URL:" + surveyAndEntry.getEntryUrl());
				} else {
					// 失敗時はメッセージを表示
					setText(rKZResponseStatus.getMessage());
				}
			}
		});
	}

	/**
	 * エントリーURL一覧の取得(処理なし)
	 */
	private void getSurveyEntryList(final Context context) {
	}

	/**
	 * アンケートを表示するサンプルメソッド
	 * アンケート画面をRKZWebViewに描画し、回答処理を行えます。<br />
	 */
	private void surveyEntry(final Context context) {
		// The opened activity runs its own initialization check and survey request, so this Intent
		// carries no extras.
		Intent intent = new Intent(getApplicationContext(), SurveyWebViewActivity.class);
		startActivity(intent);
	}

	/**
	 * 処理が成功したかを確認(API仕様コードが1001)
	 */
	private boolean isSuccess(RKZResponseStatus rKZResponseStatus) {
		// The literal is the receiver of equals, so a null status code yields false instead of
		// throwing.
		return "1001".equals(rKZResponseStatus.getStatusCode());
	}

	/**
	 * Each call appends one black TextView, so the area keeps growing until a click handler calls
	 * removeAllViews.
	 */
	private void setText(String text) {
		TextView textView = new TextView(getApplicationContext());
		textView.setTextColor(Color.BLACK);
		textView.setText(text);
		contents.addView(textView);
	}
}
