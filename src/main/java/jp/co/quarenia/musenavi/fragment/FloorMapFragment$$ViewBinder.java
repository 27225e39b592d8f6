/*
 * Wires the floor map fragment's views. bind looks up the map view, map layout, progress bar,
 * guide message, divider line, both arrow buttons and the scroll view by resource id, stores each
 * in the fragment and attaches click handlers to the two buttons; unbind sets all eight fields to
 * null.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.co.quarenia.musenavi.R;

public class FloorMapFragment$$ViewBinder<T extends jp.co.quarenia.musenavi.fragment.FloorMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted description
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.map_layout, "field 'mapLayout'");
    target.mapLayout = finder.castView(view, R.id.map_layout, "field 'mapLayout'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.guide_message, "field 'guideMessage'");
    target.guideMessage = finder.castView(view, R.id.guide_message, "field 'guideMessage'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The line field is typed View, so it is stored without a cast.
    target.line = view;
    view = finder.findRequiredView(source, R.id.left_button, "field 'leftButton' and method 'onClickLeftButton'");
    target.leftButton = finder.castView(view, R.id.left_button, "field 'leftButton'");
    // ButterKnife's debouncing listener drops a click that arrives before the previous one is
    // released, so a fast double tap calls onClickLeftButton once; the right button gets the same
    // wrapper.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLeftButton(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.right_button, "field 'rightButton' and method 'onClickRightButton'");
    target.rightButton = finder.castView(view, R.id.right_button, "field 'rightButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickRightButton(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.mapLayout = null;
    target.progressBar = null;
    target.guideMessage = null;
    target.line = null;
    target.leftButton = null;
    target.rightButton = null;
    target.scrollView = null;
  }
}
