/*
 * Builds a screen whose five buttons each clear the results area and request stamp rally or stamp
 * rally spot data through the shared RKZClient singleton, then append a count line when the
 * response succeeds. onCreate starts client initialization first and then wires the buttons. Each
 * request method passes a null search condition and one sort condition, and receives its result
 * asynchronously in a listener. On success each listener adds a TextView to the contents layout;
 * on failure it shows a toast only for status code "9012", and any other failure status leaves the
 * area empty.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStampRallyListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStampRallySpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.StampRally;
import jp.co.quarenia.android.baasatrakuza.model.StampRallySpot;

public class StampRallyActivity extends Activity {

	/**
	 * Initialization and all five requests go through this single field, taken from
	 * RKZClient.getInstance() once when the activity is constructed.
	 */
	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	/**
	 * Results area, assigned in onCreate before any button can be tapped; each click handler
	 * clears it and each response listener appends to it.
	 */
	private LinearLayout contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.activity_stamp_rally);

		contents = (LinearLayout) findViewById(R.id.contents);

		// RKZClientの初期化
		initializeRKZClient();

		// Every button follows the same pattern: clear the previous results, then issue one
		// request whose answer arrives later in a listener, so the area stays empty until that
		// response comes back.
		findViewById(R.id.show_stamp_rally).setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				// Clearing first means a successful response shows only its own count line instead
				// of adding to the output of an earlier tap.
				contents.removeAllViews();
				getStampRallyList(getApplicationContext());
			}
		});

		findViewById(R.id.show_stamp_rally_all).setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				contents.removeAllViews();
				getStampRallyAllList(getApplicationContext());
			}
		});

		findViewById(R.id.show_stamp_rally_spot).setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				contents.removeAllViews();
				getStampRallySpotListByStamprRallyId(getApplicationContext());
			}
		});

		findViewById(R.id.show_stamp_rally_spot_byspot).setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				contents.removeAllViews();
				getStampRallySpotListBySpot(getApplicationContext());
			}
		});

		findViewById(R.id.show_stamp_rally_spot_bybeacon).setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				contents.removeAllViews();
				getStampRallySpotListByBeaconId(getApplicationContext());
			}
		});
	}

	/**
	 * Stamp Rally List取得サンプルメソッド 
	 */
	private void getStampRallyList(final Context context) {
		// No search conditions are built; null is passed to the client in their place.
		List<RKZSearchCondition> rKZApiSearchCondition = null;

		List<RKZSortCondition> rKZApiSortCondition = new ArrayList<RKZSortCondition>();
		// A single sort condition built from the pair "0002" and the field name "sort_no"; all
		// five requests use this same pair.
		rKZApiSortCondition.add(new RKZSortCondition("0002", "sort_no"));

		// The result comes back through the listener rather than as a return value, so this method
		// returns before any view is added.
		RKZ_CLIENT.getStampRallyList(rKZApiSearchCondition, rKZApiSortCondition, new OnGetStampRallyListListener() {

			@Override
			public void onGetStampRallyList(List<StampRally> stamprallyDataList, RKZResponseStatus rKZResponseStatus) {
				// API仕様コードごとの処理分岐
				if (rKZResponseStatus.isSuccess()) {

					// 成功
					TextView textView = new TextView(context);
					textView.setTextColor(Color.BLACK);
					// Worked example: a response list of 3 stamp rallies gives the text "スタンプの数3個"
					// followed by a newline.
					textView.setText("スタンプの数" + stamprallyDataList.size() + "個\n");
					contents.addView(textView);
					for (StampRally stampralrly : stamprallyDataList) {

						TextView eventName = new TextView(context);
						eventName.setTextColor(Color.BLACK);
					}

				} else if (rKZResponseStatus.getStatusCode().equals("9012")) {
					// RKZClientオブジェクトの初期化エラー
					Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	/**
	 * Stamp Rally All List取得サンプルメソッド 
	 */
	private void getStampRallyAllList(final Context context) {
		List<RKZSearchCondition> rKZApiSearchCondition = null;

		List<RKZSortCondition> rKZApiSortCondition = new ArrayList<RKZSortCondition>();
		rKZApiSortCondition.add(new RKZSortCondition("0002", "sort_no"));

		// Same request shape as getStampRallyList, but sent to getAllStampRallyList; the listener
		// type and the count line it shows are identical.
		RKZ_CLIENT.getAllStampRallyList(rKZApiSearchCondition, rKZApiSortCondition, new OnGetStampRallyListListener() {

			@Override
			public void onGetStampRallyList(List<StampRally> stamprallyDataList, RKZResponseStatus rKZResponseStatus) {
				// API仕様コードごとの処理分岐
				if (rKZResponseStatus.isSuccess()) {

					// 成功
					TextView textView = new TextView(context);
					textView.setTextColor(Color.BLACK);
					textView.setText("スタンプの数" + stamprallyDataList.size() + "個\n");
					contents.addView(textView);
					for (StampRally stampralrly : stamprallyDataList) {

						TextView eventName = new TextView(context);
						eventName.setTextColor(Color.BLACK);
					}

				} else if (rKZResponseStatus.getStatusCode().equals("9012")) {
					// RKZClientオブジェクトの初期化エラー
					Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	/**
	 * Stamp Rally Spot List取得サンプルメソッド 
	 */
	private void getStampRallySpotListByStamprRallyId(final Context context) {
		List<RKZSearchCondition> rKZApiSearchCondition = null;

		List<RKZSortCondition> rKZApiSortCondition = new ArrayList<RKZSortCondition>();
		rKZApiSortCondition.add(new RKZSortCondition("0002", "sort_no"));

		// Takes Define.TEST_CODE as its first argument along with the search and sort lists, and
		// reports StampRallySpot items through a different listener type.
		RKZ_CLIENT.getStampRallySpotListByStampRallyId(Define.TEST_CODE, rKZApiSearchCondition, rKZApiSortCondition, new OnGetStampRallySpotListListener() {

			@Override
			public void onGetStampRallySpotList(List<StampRallySpot> stamprallyspotDataList, RKZResponseStatus rKZResponseStatus) {
				// API仕様コードごとの処理分岐
				if (rKZResponseStatus.isSuccess()) {

					// 成功
					TextView textView = new TextView(context);
					textView.setTextColor(Color.BLACK);
					// Counts spots instead of stamp rallies; with an empty list the line reads
					// "スポットの数0個".
					textView.setText("スポットの数" + stamprallyspotDataList.size() + "個\n");
					contents.addView(textView);
					for (StampRallySpot stamprallyspot : stamprallyspotDataList) {

						TextView eventName = new TextView(context);
						eventName.setTextColor(Color.BLACK);
					}

				} else if (rKZResponseStatus.getStatusCode().equals("9012")) {
					// RKZClientオブジェクトの初期化エラー
					Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	/**
	 * Requests spots through getStampRallySpotListBySpotId, passing the same Define.TEST_CODE
	 * value used by the by-rally and by-beacon requests.
	 */
	private void getStampRallySpotListBySpot(final Context context) {
		List<RKZSearchCondition> rKZApiSearchCondition = null;

		List<RKZSortCondition> rKZApiSortCondition = new ArrayList<RKZSortCondition>();
		rKZApiSortCondition.add(new RKZSortCondition("0002", "sort_no"));

		RKZ_CLIENT.getStampRallySpotListBySpotId(Define.TEST_CODE, rKZApiSearchCondition, rKZApiSortCondition, new OnGetStampRallySpotListListener() {
			@Override
			public void onGetStampRallySpotList(List<StampRallySpot> stamprallyspotDataList, RKZResponseStatus rKZResponseStatus) {
				// API仕様コードごとの処理分岐
				if (rKZResponseStatus.isSuccess()) {

					// 成功
					TextView textView = new TextView(context);
					textView.setTextColor(Color.BLACK);
					// This variant's label leaves out the "の数" used by the other spot requests, so
					// 2 spots read "スポット2個".
					textView.setText("スポット" + stamprallyspotDataList.size() + "個\n");
					contents.addView(textView);
					for (StampRallySpot stamprallyspot : stamprallyspotDataList) {

						TextView eventName = new TextView(context);
						eventName.setTextColor(Color.BLACK);
					}

				} else if (rKZResponseStatus.getStatusCode().equals("9012")) {
					// RKZClientオブジェクトの初期化エラー
					Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void getStampRallySpotListByBeaconId(final Context context) {
		List<RKZSearchCondition> rKZApiSearchCondition = null;

		List<RKZSortCondition> rKZApiSortCondition = new ArrayList<RKZSortCondition>();
		rKZApiSortCondition.add(new RKZSortCondition("0002", "sort_no"));

		// Third spot query, through getStampRallySpotListByBeaconId; apart from the client method,
		// its setup and display match getStampRallySpotListByStamprRallyId.
		RKZ_CLIENT.getStampRallySpotListByBeaconId(Define.TEST_CODE, rKZApiSearchCondition, rKZApiSortCondition, new OnGetStampRallySpotListListener() {
			@Override
			public void onGetStampRallySpotList(List<StampRallySpot> stamprallyspotDataList, RKZResponseStatus rKZResponseStatus) {
				// API仕様コードごとの処理分岐
				if (rKZResponseStatus.isSuccess()) {

					// 成功
					TextView textView = new TextView(context);
					textView.setTextColor(Color.BLACK);
					textView.setText("スポットの数" + stamprallyspotDataList.size() + "個\n");
					contents.addView(textView);
					for (StampRallySpot stamprallyspot : stamprallyspotDataList) {

						TextView eventName = new TextView(context);
						eventName.setTextColor(Color.BLACK);
					}

				} else if (rKZResponseStatus.getStatusCode().equals("9012")) {
					// RKZClientオブジェクトの初期化エラー
					Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * RKZClientオブジェクトの初期化
	 */
	private void initializeRKZClient() {
		// Runs on every creation of this activity, without the RKZClient.isInitialized() check
		// used by the survey screens. The outcome is only reported by toast and does not change
		// which buttons respond.
		RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
			@Override
			public void onInitialize(boolean isSuccess, RKZResponseStatus rKZResponseStatus) {

				// Only the isSuccess flag is examined; the status object passed with it is not
				// shown to the user.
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
