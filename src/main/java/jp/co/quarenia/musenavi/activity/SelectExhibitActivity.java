/*
 * Lists exhibits as cards for the user to pick from, with the data handed over through two static
 * setters that must be called before the activity starts. When the exhibit list is null or empty,
 * one card is built for each map in the result list instead. Each such card shows a name and a
 * thumbnail, and when tapped it opens its action URL in a browser.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Map;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.util.ImageUtil;

/**
 * 展示物選択画面
 */
public class SelectExhibitActivity extends BaseActivity {

	@Bind(R.id.tool_bar)
	Toolbar mToolBar;
	@Bind(R.id.cardLinear)
	LinearLayout mCardLinear;

	/** 遷移先の展示物リスト */
	private static List<ExhibitTable> exhibitList;
	/**
	 * Each map is read by key: "name" and "thumbnail" as strings, and "actions" as a list of maps
	 * that may hold a "url" string.
	 */
	private static List<Map<String, Object>> necResultList;

	/**
	 * Both lists are static, so they remain set after this screen finishes, until the setters
	 * replace them.
	 */
	public static void setExhibitList(List<ExhibitTable> exhibitList) {
		SelectExhibitActivity.exhibitList = exhibitList;
	}

	public static void setNecResultList(List<Map<String, Object>> necResultList) {
		SelectExhibitActivity.necResultList = necResultList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		setSupportActionBar(mToolBar);
		setSupportActionBarDisplayHomeAsUpEnabled();

		getSupportActionBar().setTitle(getString(R.string.title_select_exhibit));

		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// The exhibit list takes priority, and the result list is used only when the exhibit list
		// is null or has no elements.
		if (exhibitList == null || exhibitList.isEmpty()) {
			for (Map<String, Object> necResult : necResultList) {
				addNecResultList(inflater, necResult);
			}
		} else {
			for (ExhibitTable exhibit : exhibitList) {
				addExhibitsToList(inflater, exhibit);
			}
		}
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


	private void addExhibitsToList(LayoutInflater inflater, final ExhibitTable exhibit) {
	}

	/**
	 * Shared by every card: the tag set on the card holds the URL, and a card without a tag
	 * ignores the tap.
	 */
	private View.OnClickListener onClickExhibitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() == null) {
				return;
			}
			Uri uri = Uri.parse((String) v.getTag());
			// The intent carries the URI with the text/html type and the browsable category, so it
			// goes to an app that can open web pages.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setDataAndType(uri, "text/html");
			browserIntent.addCategory("android.intent.category.BROWSABLE");
			startActivity(browserIntent);
		}
	};

	private void addNecResultList(LayoutInflater inflater, Map<String, Object> necResult) {
		// Inflated with a null parent, so the layout attributes of the card's root are dropped and
		// mCardLinear gives it default layout parameters when it is added.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.card_exhibit, null);
		CardView cardView = ButterKnife.findById(layout, R.id.cardView);

		String title = (String) necResult.get("name");
		TextView mTitleTextView = ButterKnife.findById(layout, R.id.card_exhibit_title);
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);

		String thumbnail = (String) necResult.get("thumbnail");
		ImageView mImageView = ButterKnife.findById(layout, R.id.card_exhibit_image);
		// No progress bar is passed because this card layout is used without one.
		ImageUtil.setServerImage(thumbnail, mImageView, null, -1);

		// The number and author views exist in the shared card layout, but a result map has no
		// data for them, so they are hidden.
		TextView mNoTextView = ButterKnife.findById(layout, R.id.card_exhibit_no);
		mNoTextView.setVisibility(View.GONE);
		TextView mAuthorTextView = ButterKnife.findById(layout, R.id.card_exhibit_author);
		mAuthorTextView.setVisibility(View.GONE);

		List<Map<String, Object>> actionList = (List) necResult.get("actions");
		// Each action with a non-empty url overwrites the tag, so the last one wins; for example,
		// actions holding url "a", no url, then url "b" leave the tag as "b". If no action has a
		// url, the tag stays unset and a tap does nothing.
		for (Map<String, Object> actions : actionList) {
			if (actions != null && (!TextUtils.isEmpty((String) actions.get("url")))) {
				cardView.setTag(actions.get("url"));
			}
		}
		// The listener is attached even when no URL was found, because onClick itself checks for a
		// missing tag.
		cardView.setOnClickListener(onClickExhibitListener);

		mCardLinear.addView(layout);
	}
}
