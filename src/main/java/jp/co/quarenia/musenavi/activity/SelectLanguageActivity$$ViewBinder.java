/*
 * Binds the language screen's views to the activity's fields. bind looks up each required view in
 * source by id, casts it and stores it in the matching field of target. It also gives the button a
 * debouncing click listener that calls onClickButton. unbind nulls the same four fields.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.co.quarenia.musenavi.R;

public class SelectLanguageActivity$$ViewBinder<T extends SelectLanguageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
        target.mToolBar = finder.castView(view, R.id.tool_bar, "field 'mToolBar'");
        // The button lookup names both the field and the click method, so a missing button is
        // reported for both; the listener is attached to the view that was found.
        view = finder.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClickButton'");
        target.mButton = finder.castView(view, R.id.button, "field 'mButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickButton();
            }
        });
        view = finder.findRequiredView(source, R.id.card_layout, "field 'mCardLayout'");
        target.mCardLayout = finder.castView(view, R.id.card_layout, "field 'mCardLayout'");
    }

    /**
     * Clears only the fields that bind set; the click listener set in bind stays attached to the
     * button view.
     */
    @Override public void unbind(T target) {
        target.mProgressBar = null;
        target.mToolBar = null;
        target.mButton = null;
        target.mCardLayout = null;
    }
}
