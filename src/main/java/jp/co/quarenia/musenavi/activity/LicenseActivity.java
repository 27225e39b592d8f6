/*
 * Builds the licence screen at run time. onCreate inflates a layout that holds only a toolbar and
 * an empty container, then binds both views, and init appends one card per LICENSES row in array
 * order. The home arrow in the toolbar closes the screen.
 */
package jp.co.quarenia.musenavi.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

/**
 * ライセンス画面<br>
 * One card per library the app ships: its name, its licence and where the licence text is.
 */
public class LicenseActivity extends BaseActivity {

	/**
	 * Shared text for every row under this licence. The newline puts the second part on its own
	 * line in the card's text view.
	 */
	private static final String APACHE_2 = "Apache License, Version 2.0\nhttp://www.apache.org/licenses/LICENSE-2.0";

	/** ライブラリ名, ライセンス */
	private static final String[][] LICENSES = {
			{"Android Support Library", APACHE_2},
			{"Google Play services / Firebase", "Android Software Development Kit License\nhttps://developer.android.com/studio/terms"},
			{"Facebook SDK for Android", "Facebook Platform License\nhttps://github.com/facebook/facebook-android-sdk/blob/master/LICENSE.txt"},
			{"OrmLite", "ISC License\nhttp://ormlite.com/docs/license"},
			{"SQLCipher for Android", "BSD-style License\nhttps://www.zetetic.net/sqlcipher/license/"},
			{"Butter Knife", APACHE_2},
			{"Gson", APACHE_2},
			{"OkHttp / Okio", APACHE_2},
			{"Joda-Time", APACHE_2},
			{"joda-time-android", APACHE_2},
			{"JDeferred", APACHE_2},
			{"Lightweight-Stream-API", APACHE_2},
			{"PhotoView", APACHE_2},
			{"Android PageControl", APACHE_2},
			{"Android-Bootstrap", "MIT License\nhttps://opensource.org/licenses/MIT"},
			{"Font Awesome", "SIL Open Font License 1.1\nhttp://scripts.sil.org/OFL"},
	};

	@Bind(R.id.tool_bar)
	Toolbar mToolBar;
	@Bind(R.id.cardLinear)
	LinearLayout mCardLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
		// ButterKnife.bind must run after setContentView because it finds the toolbar and the
		// container in that layout, and init needs both to be non-null.
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		setSupportActionBar(mToolBar);
		getSupportActionBar().setTitle(getString(R.string.title_license));
		setSupportActionBarDisplayHomeAsUpEnabled();

		// Each row is {name, licence text}, and index 0 is shown in bold above index 1. Adding a
		// library only means adding a row to LICENSES.
		for (String[] license : LICENSES) {
			addLicenseCard(license[0], license[1]);
		}
	}

	private void addLicenseCard(String name, String license) {
		// Sizes are given in dp, converted to pixels with the screen density, and truncated. For
		// example, with a density of 2.625 the padding is 16 × 2.625 = 42 px and the margin is 8 ×
		// 2.625 = 21 px.
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);
		int margin = (int) (8 * density);

		CardView cardView = new CardView(this);
		LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The bottom margin is 0, so the gap between two cards is only the next card's top margin
		// of 8 dp.
		cardParams.setMargins(margin, margin, margin, 0);
		cardView.setLayoutParams(cardParams);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView nameText = new TextView(this);
		nameText.setText(name);
		nameText.setTypeface(Typeface.DEFAULT_BOLD);
		layout.addView(nameText);

		TextView licenseText = new TextView(this);
		licenseText.setText(license);
		layout.addView(licenseText);

		cardView.addView(layout);
		mCardLinear.addView(cardView);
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
