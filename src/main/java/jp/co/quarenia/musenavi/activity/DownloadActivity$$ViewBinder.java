/*
 * Binds DownloadActivity's buttons, toolbar, web view, scroll view, progress bars and text view
 * for ButterKnife, and nulls them on unbind. The two buttons also get click listeners that call
 * the activity's download and skip handlers. Every view is required, so a layout lacking any of
 * these ids makes bind fail with a message naming the field.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.co.quarenia.musenavi.R;

/**
 * <p>DownloadActivity Bind<br>
 * ButterKnifeを利用する為のBind定義クラス</p>
 *
 */
public class DownloadActivity$$ViewBinder<T extends DownloadActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listeners set in bind stay on the
        // views.
        target.mDownloadButton = null;
        target.mDownloadSkipButton = null;
        target.mToolBar = null;
        target.mDownloadWebView = null;
        target.mScrollView = null;
        target.mProgressBar = null;
        target.mDownloadProgressBar = null;
        target.mDownloadButtonProgress = null;
        target.downloadText = null;
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The error text names both the field and the click method, because this one view serves
        // both bindings.
        Button view0 = finder.castView(finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'onClickDownloadButton'"), R.id.download_button, "field 'mDownloadButton'");
        target.mDownloadButton = view0;
        // ButterKnife's debouncing listener drops clicks that arrive before the previous one has
        // been released on the main thread, so a rapid double tap runs onClickDownloadButton once.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickDownloadButton();
            }
        });

        Button view1 = finder.castView(finder.findRequiredView(source, R.id.download_skip_button, "field 'mDownloadSkipButton' and method 'onClickDownloadSkipButton'"), R.id.download_skip_button, "field 'mDownloadSkipButton'");
        target.mDownloadSkipButton = view1;
        // The skip button gets the same debounced routing, to onClickDownloadSkipButton.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickDownloadSkipButton();
            }
        });

        Toolbar view2 = finder.castView(finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'"), R.id.tool_bar, "field 'mToolBar'");
        target.mToolBar = view2;

        // Assigned directly, so every bound field in DownloadActivity must be non-private and of a
        // type that matches the cast.
        WebView view3 = finder.castView(finder.findRequiredView(source, R.id.download_web_view, "field 'mDownloadWebView'"), R.id.download_web_view, "field 'mDownloadWebView'");
        target.mDownloadWebView = view3;

        ScrollView view4 = finder.castView(finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'"), R.id.scrollView, "field 'mScrollView'");
        target.mScrollView = view4;

        ProgressBar view5 = finder.castView(finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'"), R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = view5;

        ProgressBar view6 = finder.castView(finder.findRequiredView(source, R.id.download_progress_bar, "field 'mDownloadProgressBar'"), R.id.download_progress_bar, "field 'mDownloadProgressBar'");
        target.mDownloadProgressBar = view6;

        ProgressBar view7 = finder.castView(finder.findRequiredView(source, R.id.download_button_progress, "field 'mDownloadButtonProgress'"), R.id.download_button_progress, "field 'mDownloadButtonProgress'");
        target.mDownloadButtonProgress = view7;

        TextView view8 = finder.castView(finder.findRequiredView(source, R.id.download_text, "field 'downloadText'"), R.id.download_text, "field 'downloadText'");
        target.downloadText = view8;
    }
}
