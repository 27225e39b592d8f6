/*
 * Wires AuthorDetailActivity's view fields to the views in its layout for ButterKnife, and clears
 * them again on unbind. Each lookup is required, so a missing id makes bind fail with an error
 * naming the field, and castView checks the view's type.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

/**
 * <p>AuthorDetailActivity Bind<br>
 * ButterKnifeを利用する為のBind定義クラス</p>
 *
 */
public class AuthorDetailActivity$$ViewBinder<T extends AuthorDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void unbind(T target) {
        // Releases the view references so the activity does not keep them after unbind.
        target.mToolBar = null;
        target.mImageView = null;
        target.mAuthorNameText = null;
        target.mYearText = null;
        target.mDescriptionText = null;
        target.mLine = null;
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The fields are assigned directly, so they must stay non-private in AuthorDetailActivity.
        Toolbar view0 = finder.castView(finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'"), R.id.tool_bar, "field 'mToolBar'");
        target.mToolBar = view0;

        ImageView view1 = finder.castView(finder.findRequiredView(source, R.id.image_view, "field 'mImageView'"), R.id.image_view, "field 'mImageView'");
        target.mImageView = view1;

        TextView view2 = finder.castView(finder.findRequiredView(source, R.id.author_name_text, "field 'mAuthorNameText'"), R.id.author_name_text, "field 'mAuthorNameText'");
        target.mAuthorNameText = view2;

        TextView view3 = finder.castView(finder.findRequiredView(source, R.id.year_text, "field 'mYearText'"), R.id.year_text, "field 'mYearText'");
        target.mYearText = view3;

        TextView view4 = finder.castView(finder.findRequiredView(source, R.id.description_text, "field 'mDescriptionText'"), R.id.description_text, "field 'mDescriptionText'");
        target.mDescriptionText = view4;

        // There is no cast here because the field is declared as a plain View.
        View view5 = finder.findRequiredView(source, R.id.line, "field 'mLine'");
        target.mLine = view5;
    }
}
