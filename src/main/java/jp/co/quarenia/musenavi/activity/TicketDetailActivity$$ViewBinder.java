/*
 * Fills a TicketDetailActivity's toolbar, web view and progress bar fields from its layout by id.
 * Each of the three views is required and is cast to its field's type, and unbind sets all three
 * fields back to null.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

/**
 * Binds the toolbar, the web view and the progress bar of activity_ticket_detail.
 */
public class TicketDetailActivity$$ViewBinder<T extends TicketDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.tool_bar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the three fields stay null until bind runs again.
    target.mToolBar = null;
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
