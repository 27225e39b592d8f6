/*
 * Binds the theme detail screen's seven views into the activity's fields with no click listeners.
 * `bind` must run on an inflated layout, and `unbind` clears the same seven fields.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class ThemeDetailActivity$$ViewBinder<T extends ThemeDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.tool_bar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title_text, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.release_date_text, "field 'mReleaseDateText'");
    target.mReleaseDateText = finder.castView(view, R.id.release_date_text, "field 'mReleaseDateText'");
    view = finder.findRequiredView(source, R.id.image_view, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image_view, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.imageProgressBar, "field 'mImageProgressBar'");
    target.mImageProgressBar = finder.castView(view, R.id.imageProgressBar, "field 'mImageProgressBar'");
    view = finder.findRequiredView(source, R.id.image_layout, "field 'mImageLayout'");
    target.mImageLayout = finder.castView(view, R.id.image_layout, "field 'mImageLayout'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mToolBar = null;
    target.mTitleText = null;
    target.mReleaseDateText = null;
    target.mImageView = null;
    target.mImageProgressBar = null;
    target.mImageLayout = null;
    target.mWebView = null;
  }
}
