/*
 * Binds the terms screen's eight views into the activity's fields and wires the agree and disagree
 * buttons to the activity's click handlers. `bind` looks every id up in `source`, so the layout
 * must already be inflated. `unbind` clears the same eight fields.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.co.quarenia.musenavi.R;

public class TermsActivity$$ViewBinder<T extends TermsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only names the field and method for the error that `findRequiredView`
    // raises when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.disagree_button, "field 'mDisagreeButton' and method 'onClickDisagreeButton'");
    target.mDisagreeButton = finder.castView(view, R.id.disagree_button, "field 'mDisagreeButton'");
    // ButterKnife's debouncing listener drops extra clicks that arrive in the same frame, so a
    // quick double tap calls `onClickDisagreeButton` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDisagreeButton();
      }
    });
    view = finder.findRequiredView(source, R.id.agree_button, "field 'mAgreeButton' and method 'onClickAgreeButton'");
    target.mAgreeButton = finder.castView(view, R.id.agree_button, "field 'mAgreeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAgreeButton();
      }
    });
    view = finder.findRequiredView(source, R.id.button_layout, "field 'mButtonLayout'");
    target.mButtonLayout = finder.castView(view, R.id.button_layout, "field 'mButtonLayout'");
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.tool_bar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.terms_web_view, "field 'mTermsWebView'");
    target.mTermsWebView = finder.castView(view, R.id.terms_web_view, "field 'mTermsWebView'");
    view = finder.findRequiredView(source, R.id.policy_web_view, "field 'mPolicyWebView'");
    target.mPolicyWebView = finder.castView(view, R.id.policy_web_view, "field 'mPolicyWebView'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  /**
   * Only the field references are cleared; the click listeners set in `bind` stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.mDisagreeButton = null;
    target.mAgreeButton = null;
    target.mButtonLayout = null;
    target.mToolBar = null;
    target.mTermsWebView = null;
    target.mPolicyWebView = null;
    target.mScrollView = null;
    target.mProgressBar = null;
  }
}
