/*
 * Shows a single theme that is handed over through the static `setThemeTable` before the activity
 * starts: its name, release period, image and HTML body. `init` closes the screen at once when no
 * theme has been set. Because the theme is held in a static field and not cleared in `onDestroy`,
 * a later launch without a new call shows the last theme set.
 */
package jp.co.quarenia.musenavi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;

public class ThemeDetailActivity extends BaseActivity {
    @Bind(R.id.tool_bar)
    Toolbar mToolBar;
    @Bind(R.id.title_text)
    TextView mTitleText;
    @Bind(R.id.release_date_text)
    TextView mReleaseDateText;
    @Bind(R.id.image_view)
    ImageView mImageView;
    @Bind(R.id.imageProgressBar)
    ProgressBar mImageProgressBar;
    @Bind(R.id.image_layout)
    FrameLayout mImageLayout;
    @Bind(R.id.web_view)
    WebView mWebView;

    /**
     * Shared across all instances; it must be set before the activity is started, because `init`
     * reads it during `onCreate`.
     */
    private static ThemeTable themeTable;

    public static void setThemeTable(ThemeTable themeTable) {
        ThemeDetailActivity.themeTable = themeTable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);

        ButterKnife.bind(this);
        init();
    }

    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_theme));
        setSupportActionBarDisplayHomeAsUpEnabled();

        if (themeTable != null) {
            setThemeInfo();
        } else {
            finish();
        }
    }

    /**
     * テーマ情報をセット
     */
    private void setThemeInfo() {
        mTitleText.setText(themeTable.getName());
        // A non-empty start or end is enough to show the line. It is built as the label, the
        // formatted start, " - " and the formatted end, with both dates passed through
        // `CalendarUtil` using the yyyyMMdd format string.
        if (!StringUtil.isEmpty(themeTable.getRelease_start())
                || !StringUtil.isEmpty(themeTable.getRelease_end())) {
            mReleaseDateText.setText(getString(R.string.activity_theme_release_date)
                    + CalendarUtil.parseCalToStr(CalendarUtil.parseStrToCal(themeTable.getRelease_start()), getString(R.string.format_date_yyyyMMdd))
                    + " - "
                    + CalendarUtil.parseCalToStr(CalendarUtil.parseStrToCal(themeTable.getRelease_end()), getString(R.string.format_date_yyyyMMdd)));
        } else {
            mReleaseDateText.setVisibility(View.GONE);
        }
        // Image source precedence: embedded bytes first, then the image URL, otherwise the whole
        // image frame is hidden.
        if (themeTable.getImage() != null) {
            Bitmap bitmapImage = ImageUtil.byteArraytoBitmap(themeTable.getImage());
            if (bitmapImage != null) {
                mImageView.setImageBitmap(bitmapImage);
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.GONE);
            }
            // The progress bar is made `INVISIBLE` rather than `GONE`, so it keeps its space in
            // the frame whether or not the bytes decoded.
            mImageProgressBar.setVisibility(View.INVISIBLE);
        } else if (!StringUtil.isEmpty(themeTable.getImage_url())) {
            // `ImageUtil` loads the URL into `mImageView` and is given the progress bar to manage
            // while the download runs.
            ImageUtil.setServerImage(themeTable.getImage_url(), mImageView, mImageProgressBar, -1);
        } else {
            mImageLayout.setVisibility(View.GONE);
        }

        // The body is loaded as inline HTML with a null base URL.
        mWebView.loadDataWithBaseURL(null, themeTable.getBody(), "text/html", "UTF-8", null);
    }

    /**
     * ActionBar押下時
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // Up is always enabled on this screen and just closes it.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
