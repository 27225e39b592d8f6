/*
 * Shows one news item that is handed over through a static field, so setNews must be called before
 * the activity starts. onCreate binds the views, sets up the toolbar with an up arrow, and then
 * fills in the title, the formatted release date, the optional photo and the HTML body. If no news
 * item has been set, the screen closes at once.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;

import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.ImageUtil;

/**
 * お知らせ詳細
 */
public class NewsDetailActivity extends BaseActivity {

	@Bind(R.id.tool_bar)
	Toolbar mToolBar;
	@Bind(R.id.date_text)
	TextView mDateText;
	@Bind(R.id.title_text)
	TextView mTitleText;
	@Bind(R.id.image_view)
	ImageView mImageView;
	@Bind(R.id.imageProgressBar)
	ProgressBar mImageProgressBar;

	@Bind(R.id.web_view)
	WebView mWebView;
	@Bind(R.id.scroll_view)
	ScrollView mScrollView;
	@Bind(R.id.image_layout)
	FrameLayout mImageLayout;


	/**
	 * Static, so the value is shared by all instances and stays set after this screen finishes,
	 * until setNews replaces it.
	 */
	private static News news;

	public static void setNews(News news) {
		NewsDetailActivity.news = news;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		setSupportActionBar(mToolBar);
		getSupportActionBar().setTitle(getString(R.string.title_news));
		setSupportActionBarDisplayHomeAsUpEnabled();
		// With no news set, finish runs after the toolbar setup, so the screen closes without
		// showing content.
		if (news != null) {
			setThemeDetail();
		} else {
			finish();
		}
	}

	private void setThemeDetail() {
		mTitleText.setText(news.getTitle());
		// The date pattern comes from the format_date_yyyyMMdd string resource, so editing that
		// resource changes how the date is shown.
		SimpleDateFormat format = new SimpleDateFormat(getString(R.string.format_date_yyyyMMdd));
		String strDate = format.format(news.getReleaseFromDate().getTime());
		mDateText.setText(strDate);
		String imageUrl = news.getPhoto();
		// When the photo URL is empty the whole image frame is hidden, so no blank area remains;
		// otherwise ImageUtil loads the image and is given the progress bar.
		if (!StringUtil.isEmpty(imageUrl)) {
			ImageUtil.setServerImage(news.getPhoto(), mImageView, mImageProgressBar, -1);
		} else {
			mImageLayout.setVisibility(View.GONE);
		}
		// With a null base URL, the text/html type and UTF-8, the description string is rendered
		// as an HTML page inside the WebView.
		mWebView.loadDataWithBaseURL(null, news.getDescription(), "text/html", "UTF-8", null);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow closes this screen.
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
