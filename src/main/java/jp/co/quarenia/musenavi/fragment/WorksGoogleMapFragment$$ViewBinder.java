/*
 * Connects the map fragment's progress bar and map container fields to the views with ids
 * progressBar and map_layout, and clears both fields again on unbind.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class WorksGoogleMapFragment$$ViewBinder<T extends WorksGoogleMapFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id and cast to the field's type; the quoted field name labels any
   * lookup failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.map_layout, "field 'mMapLayout'");
    target.mMapLayout = finder.castView(view, R.id.map_layout, "field 'mMapLayout'");
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mMapLayout = null;
  }
}
