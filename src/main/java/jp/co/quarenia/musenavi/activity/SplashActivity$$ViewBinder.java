/*
 * ButterKnife binder for SplashActivity: bind finds R.id.progressBar in the source, casts it to
 * ProgressBar and stores it in mProgressBar, and unbind sets that field back to null.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class SplashActivity$$ViewBinder<T extends jp.co.quarenia.musenavi.activity.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
  }
}
