/*
 * Binds CategoryFragment's card layout, scroll view, progress bar and guide text from the given
 * source by ID, and clears all four on unbind. Each view is required, so a missing view fails
 * binding with an error naming the field.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class CategoryFragment$$ViewBinder<T extends CategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent, and castView checks the view's type; the
    // string names the field in either error.
    view = (View) finder.findRequiredView(source, R.id.card_layout, "field 'cardLayout'");
    target.cardLayout = (LinearLayout) finder.castView(view, R.id.card_layout, "field 'cardLayout'");
    view = (View) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = (View) finder.findRequiredView(source, R.id.guide_message, "field 'guideMessage'");
    target.guideMessage = (TextView) finder.castView(view, R.id.guide_message, "field 'guideMessage'");
  }

  /**
   * Nulling the fields stops the fragment from holding views after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.cardLayout = null;
    target.scrollView = null;
    target.progressBar = null;
    target.guideMessage = null;
  }
}
