/*
 * Connects a WorksFragment to its inflated layout. bind finds each required view by id, casts it
 * into the matching field of the target, and gives the download and map buttons click listeners
 * that call the target's handler methods. unbind sets the same eight fields back to null, so it
 * belongs after bind, once the views are no longer used.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.co.quarenia.musenavi.R;

public class WorksFragment$$ViewBinder<T extends jp.co.quarenia.musenavi.fragment.WorksFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout. The quoted description names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.card_layout, "field 'mCardLayout'");
    target.mCardLayout = finder.castView(view, R.id.card_layout, "field 'mCardLayout'");
    view = finder.findRequiredView(source, R.id.map_icon, "field 'mMapIcon'");
    target.mMapIcon = finder.castView(view, R.id.map_icon, "field 'mMapIcon'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'onClickDownloadButton'");
    target.mDownloadButton = finder.castView(view, R.id.download_button, "field 'mDownloadButton'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so a quick double tap reaches onClickDownloadButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickDownloadButton();
      }
    });
    view = finder.findRequiredView(source, R.id.map_button, "field 'mMapButton' and method 'onClickMapButton'");
    target.mMapButton = finder.castView(view, R.id.map_button, "field 'mMapButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickMapButton();
      }
    });
    view = finder.findRequiredView(source, R.id.guide_message, "field 'guideMessage'");
    target.guideMessage = finder.castView(view, R.id.guide_message, "field 'guideMessage'");
    view = finder.findRequiredView(source, R.id.works_grid, "field 'worksGrid'");
    target.worksGrid = finder.castView(view, R.id.works_grid, "field 'worksGrid'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
  }

  /**
   * Only the fields are cleared here. The click listeners stay attached to the views and still
   * hold the target.
   */
  @Override public void unbind(T target) {
    target.mCardLayout = null;
    target.mMapIcon = null;
    target.mProgressBar = null;
    target.mDownloadButton = null;
    target.mMapButton = null;
    target.guideMessage = null;
    target.worksGrid = null;
    target.scrollView = null;
  }
}
