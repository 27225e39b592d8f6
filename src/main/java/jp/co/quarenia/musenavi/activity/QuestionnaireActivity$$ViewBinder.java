/*
 * Connects the toolbar, button, web view frame and progress bar of the QuestionnaireActivity
 * layout to the activity's fields, and routes the button's clicks to onClickSelectButton. unbind
 * clears the four fields but does not remove the click listener from the view.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.co.quarenia.musenavi.R;

public class QuestionnaireActivity$$ViewBinder<T extends QuestionnaireActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.tool_bar, "field 'mToolBar'");
    // The description names both the field and the method, so a missing button id reports both in
    // the error.
    view = finder.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClickSelectButton'");
    target.mButton = finder.castView(view, R.id.button, "field 'mButton'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run onClickSelectButton twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSelectButton();
        }
      });
    view = finder.findRequiredView(source, R.id.webViewLayout, "field 'mWebViewLayout'");
    target.mWebViewLayout = finder.castView(view, R.id.webViewLayout, "field 'mWebViewLayout'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  @Override
  public void unbind(T target) {
    target.mToolBar = null;
    target.mButton = null;
    target.mWebViewLayout = null;
    target.mProgressBar = null;
  }
}
