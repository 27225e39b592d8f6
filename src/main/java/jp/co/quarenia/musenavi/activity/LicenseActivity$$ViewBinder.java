/*
 * Fills a LicenseActivity's two view fields from its layout and clears them again. bind looks up
 * the toolbar and the card container by id as required views and casts each to its field's type,
 * and unbind sets both fields back to null.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

/**
 * Binds the toolbar and the card container of activity_license.
 */
public class LicenseActivity$$ViewBinder<T extends LicenseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.tool_bar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.cardLinear, "field 'mCardLinear'");
    target.mCardLinear = finder.castView(view, R.id.cardLinear, "field 'mCardLinear'");
  }

  @Override
  public void unbind(T target) {
    // After unbind both fields stay null until bind runs again.
    target.mToolBar = null;
    target.mCardLinear = null;
  }
}
