/*
 * Connects LocalMapActivity's annotated fields and click handlers to the views in its content
 * layout. bind looks up each required view by its resource id, casts it into the matching field
 * and attaches debounced click listeners that call the button handlers. unbind later clears the
 * same fields.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.co.quarenia.musenavi.R;

public class LocalMapActivity$$ViewBinder<T extends LocalMapActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming the field or method in its description
   * string when the id is absent, so a layout without any of these ids stops binding at that
   * point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.tool_bar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.left_button, "field 'mLeftButton' and method 'onClickLeftButton'");
    target.mLeftButton = finder.castView(view, R.id.left_button, "field 'mLeftButton'");
    // DebouncingOnClickListener ignores a second click that arrives before the previous one has
    // been handled, so a quick double tap moves the map only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLeftButton();
        }
      });
    view = finder.findRequiredView(source, R.id.right_button, "field 'mRightButton' and method 'onClickRightButton'");
    target.mRightButton = finder.castView(view, R.id.right_button, "field 'mRightButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickRightButton();
        }
      });
    view = finder.findRequiredView(source, R.id.list_button, "field 'mListButton' and method 'onClickListButton'");
    target.mListButton = finder.castView(view, R.id.list_button, "field 'mListButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickListButton();
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.marker_layout, "field 'mMarkerLayout'");
    target.mMarkerLayout = finder.castView(view, R.id.marker_layout, "field 'mMarkerLayout'");
  }

  /**
   * Clears only the view fields; the click listeners set in bind remain attached to the views.
   */
  @Override public void unbind(T target) {
    target.mToolBar = null;
    target.mImage = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mListButton = null;
    target.mProgressBar = null;
    target.mMarkerLayout = null;
  }
}
