/*
 * Binds FloorMapView's imageView and markerLayout fields to the background_image and marker_layout
 * views found in a source, casting each to its field's type, and sets both fields back to null on
 * unbind.
 */
package jp.co.quarenia.musenavi.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class FloorMapView$$ViewBinder<T extends FloorMapView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.background_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.background_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.marker_layout, "field 'markerLayout'");
    target.markerLayout = finder.castView(view, R.id.marker_layout, "field 'markerLayout'");
  }

  /**
   * After this runs, the target holds no view references, so FloorMapView code must not touch
   * either field.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.markerLayout = null;
  }
}
