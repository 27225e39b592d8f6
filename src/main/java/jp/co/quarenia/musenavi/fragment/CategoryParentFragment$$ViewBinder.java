/*
 * Binds CategoryParentFragment's container FrameLayout by ID as a required view, failing with the
 * field name if it is absent, and nulls it on unbind.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

public class CategoryParentFragment$$ViewBinder<T extends CategoryParentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (FrameLayout) finder.castView(view, R.id.container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.container = null;
  }
}
