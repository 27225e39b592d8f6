/*
 * Wires the enquete fragment's views: bind finds the progress bar, web view and text view in the
 * inflated layout by resource id, casts each to its field's type and stores it in the fragment,
 * and unbind sets the same three fields back to null.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class EnqueteFragment$$ViewBinder<T extends jp.co.quarenia.musenavi.fragment.EnqueteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWeb_view'");
    target.mWeb_view = finder.castView(view, R.id.webview, "field 'mWeb_view'");
    view = finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mText = finder.castView(view, R.id.text, "field 'mText'");
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mWeb_view = null;
    target.mText = null;
  }
}
