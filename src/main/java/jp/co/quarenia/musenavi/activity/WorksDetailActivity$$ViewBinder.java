/*
 * Connects a WorksDetailActivity to the views of its inflated layout and later detaches it again.
 * bind looks up each view id in source through the Finder, casts the view to the field's type and
 * stores it on the target. For eight ids it also attaches a click listener. Each listener is a
 * small inner class that holds the activity and forwards doClick to one of the activity's handler
 * methods. unbind sets back to null every field that bind assigned, so these fields hold views
 * only between the two calls.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.androidpagecontrol.PageControl;
import com.beardedhen.androidbootstrap.FontAwesomeText;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.FixedAspectFrameLayout;
import jp.co.quarenia.musenavi.view.PhotoViewPager;
import jp.co.quarenia.musenavi.view.ScrollTextView;

// ButterKnife finds this binder by the activity's class name plus "$$ViewBinder".
public class WorksDetailActivity$$ViewBinder<T extends WorksDetailActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Forwards a click on the explanation button to onClickExplanationButton, passing the clicked
     * view along. Like every listener here, it extends ButterKnife's debouncing base class. That
     * class drops a click that arrives before its re-enable post has run, so a fast double tap
     * reaches the activity only once.
     */
    class ExplanationClickListener extends DebouncingOnClickListener {
        /**
         * The activity captured at bind time; the listener keeps a strong reference to it for as
         * long as the view keeps the listener.
         */
        final WorksDetailActivity target;

        ExplanationClickListener(WorksDetailActivity worksDetailActivity) {
            this.target = worksDetailActivity;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClickExplanationButton(p0);
        }
    }

    /**
     * Sends play button clicks to onClickPlay. That handler takes no arguments, so the clicked
     * view is not passed on.
     */
    class PlayClickListener extends DebouncingOnClickListener {
        final WorksDetailActivity target;

        PlayClickListener(WorksDetailActivity worksDetailActivity) {
            this.target = worksDetailActivity;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClickPlay();
        }
    }

    /**
     * Sends left button clicks to onClickLeftButton and passes the clicked view, so the handler
     * can inspect or change it.
     */
    class LeftClickListener extends DebouncingOnClickListener {
        final WorksDetailActivity target;

        LeftClickListener(WorksDetailActivity worksDetailActivity) {
            this.target = worksDetailActivity;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClickLeftButton(p0);
        }
    }

    /**
     * Sends right button clicks to onClickRightButton, passing the clicked view in the same way as
     * the left button.
     */
    class RightClickListener extends DebouncingOnClickListener {
        final WorksDetailActivity target;

        RightClickListener(WorksDetailActivity worksDetailActivity) {
            this.target = worksDetailActivity;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClickRightButton(p0);
        }
    }

    /**
     * Sends minus button clicks to onClickMinusButton along with the clicked view.
     */
    class MinusClickListener extends DebouncingOnClickListener {
        final WorksDetailActivity target;

        MinusClickListener(WorksDetailActivity worksDetailActivity) {
            this.target = worksDetailActivity;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClickMinusButton(p0);
        }
    }

    /**
     * Sends plus button clicks to onClickPlusButton along with the clicked view.
     */
    class PlusClickListener extends DebouncingOnClickListener {
        final WorksDetailActivity target;

        PlusClickListener(WorksDetailActivity worksDetailActivity) {
            this.target = worksDetailActivity;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClickPlusButton(p0);
        }
    }

    /**
     * Sends movie button clicks to onClickMovieButton, which takes no arguments.
     */
    class MovieClickListener extends DebouncingOnClickListener {
        final WorksDetailActivity target;

        MovieClickListener(WorksDetailActivity worksDetailActivity) {
            this.target = worksDetailActivity;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClickMovieButton();
        }
    }

    /**
     * Handles the button_map view. It calls the activity's general onClick with no arguments
     * rather than a handler named for the map.
     */
    class MapClickListener extends DebouncingOnClickListener {
        final WorksDetailActivity target;

        MapClickListener(WorksDetailActivity worksDetailActivity) {
            this.target = worksDetailActivity;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClick();
        }
    }

    /**
     * Runs the lookups from top to bottom. A missing id makes findRequiredView throw, and a view
     * of the wrong class makes castView throw, at that exact step, so every later field stays
     * unassigned. The quoted description strings only feed those exception messages; they name the
     * field and, for clickable views, the handler method.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The Finder decides how source is searched for each id; the target only receives the
        // results.
        View view = (View) finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
        target.mToolBar = (Toolbar) finder.castView(view, R.id.tool_bar, "field 'mToolBar'");
        view = (View) finder.findRequiredView(source, R.id.exhibit_name_text, "field 'mExhibitNameText'");
        target.mExhibitNameText = (TextView) finder.castView(view, R.id.exhibit_name_text, "field 'mExhibitNameText'");
        view = (View) finder.findRequiredView(source, R.id.image_view, "field 'mImageView'");
        target.mImageView = (ImageView) finder.castView(view, R.id.image_view, "field 'mImageView'");
        // For a clickable view, the field is assigned first and the listener is then set on the
        // same View returned by the lookup. The cast only checks the type, so the field and the
        // listener refer to one view.
        view = (View) finder.findRequiredView(source, R.id.explanation_button, "field 'mExplanationButton' and method 'onClickExplanationButton'");
        target.mExplanationButton = (Button) finder.castView(view, R.id.explanation_button, "field 'mExplanationButton'");
        view.setOnClickListener(new ExplanationClickListener(target));
        view = (View) finder.findRequiredView(source, R.id.author_name_text, "field 'mAuthorNameText'");
        target.mAuthorNameText = (TextView) finder.castView(view, R.id.author_name_text, "field 'mAuthorNameText'");
        view = (View) finder.findRequiredView(source, R.id.year_text, "field 'mYearText'");
        target.mYearText = (TextView) finder.castView(view, R.id.year_text, "field 'mYearText'");
        view = (View) finder.findRequiredView(source, R.id.author_separator, "field 'mAuthorSeparator'");
        // Separators and mLine are stored as plain View. No cast is made, so any view class at
        // these ids is accepted.
        target.mAuthorSeparator = view;
        view = (View) finder.findRequiredView(source, R.id.author_title, "field 'mAuthorTitle'");
        target.mAuthorTitle = (TextView) finder.castView(view, R.id.author_title, "field 'mAuthorTitle'");
        view = (View) finder.findRequiredView(source, R.id.authorLayout, "field 'mAuthorLayout'");
        target.mAuthorLayout = (LinearLayout) finder.castView(view, R.id.authorLayout, "field 'mAuthorLayout'");
        view = (View) finder.findRequiredView(source, R.id.production_separator, "field 'mProductionSeparator'");
        target.mProductionSeparator = view;
        view = (View) finder.findRequiredView(source, R.id.production_title, "field 'mProductionTitle'");
        target.mProductionTitle = (TextView) finder.castView(view, R.id.production_title, "field 'mProductionTitle'");
        view = (View) finder.findRequiredView(source, R.id.production_text, "field 'mProductionText'");
        target.mProductionText = (TextView) finder.castView(view, R.id.production_text, "field 'mProductionText'");
        view = (View) finder.findRequiredView(source, R.id.mate_tech_separator, "field 'mMateTechSeparator'");
        target.mMateTechSeparator = view;
        view = (View) finder.findRequiredView(source, R.id.mate_tech_title, "field 'mMateTechTitle'");
        target.mMateTechTitle = (TextView) finder.castView(view, R.id.mate_tech_title, "field 'mMateTechTitle'");
        view = (View) finder.findRequiredView(source, R.id.mate_tech_text, "field 'mMateTechText'");
        target.mMateTechText = (TextView) finder.castView(view, R.id.mate_tech_text, "field 'mMateTechText'");
        view = (View) finder.findRequiredView(source, R.id.description_text, "field 'mDescriptionText'");
        target.mDescriptionText = (TextView) finder.castView(view, R.id.description_text, "field 'mDescriptionText'");
        view = (View) finder.findRequiredView(source, R.id.play_icon, "field 'mPlayIcon'");
        // mPlayIcon must be a FontAwesomeText in the layout, or castView throws and binding stops
        // here.
        target.mPlayIcon = (FontAwesomeText) finder.castView(view, R.id.play_icon, "field 'mPlayIcon'");
        view = (View) finder.findRequiredView(source, R.id.line, "field 'mLine'");
        target.mLine = view;
        view = (View) finder.findRequiredView(source, R.id.playRelative, "field 'mPlayRelative'");
        target.mPlayRelative = (RelativeLayout) finder.castView(view, R.id.playRelative, "field 'mPlayRelative'");
        view = (View) finder.findRequiredView(source, R.id.seekBar, "field 'mSeekBar'");
        target.mSeekBar = (SeekBar) finder.castView(view, R.id.seekBar, "field 'mSeekBar'");
        view = (View) finder.findRequiredView(source, R.id.currentPlayTime, "field 'mCurrentPlayTime'");
        target.mCurrentPlayTime = (TextView) finder.castView(view, R.id.currentPlayTime, "field 'mCurrentPlayTime'");
        view = (View) finder.findRequiredView(source, R.id.playEndTime, "field 'mPlayEndTime'");
        target.mPlayEndTime = (TextView) finder.castView(view, R.id.playEndTime, "field 'mPlayEndTime'");
        view = (View) finder.findRequiredView(source, R.id.theaterMsg, "field 'mTheaterMsg'");
        target.mTheaterMsg = (TextView) finder.castView(view, R.id.theaterMsg, "field 'mTheaterMsg'");
        // play_button is a RelativeLayout rather than a Button. Any View accepts a click listener,
        // so no Button type is needed.
        view = (View) finder.findRequiredView(source, R.id.play_button, "field 'mPlayButton' and method 'onClickPlay'");
        target.mPlayButton = (RelativeLayout) finder.castView(view, R.id.play_button, "field 'mPlayButton'");
        view.setOnClickListener(new PlayClickListener(target));
        view = (View) finder.findRequiredView(source, R.id.textScrollView, "field 'mTextScrollView'");
        // The text scroll view is the project's ScrollTextView class. A plain ScrollView at this
        // id would fail the cast.
        target.mTextScrollView = (ScrollTextView) finder.castView(view, R.id.textScrollView, "field 'mTextScrollView'");
        view = (View) finder.findRequiredView(source, R.id.audioTextScrollView, "field 'mAudioTextScrollView'");
        target.mAudioTextScrollView = (HorizontalScrollView) finder.castView(view, R.id.audioTextScrollView, "field 'mAudioTextScrollView'");
        view = (View) finder.findRequiredView(source, R.id.audioTextLayout, "field 'mAudioTextLayout'");
        target.mAudioTextLayout = (LinearLayout) finder.castView(view, R.id.audioTextLayout, "field 'mAudioTextLayout'");
        // The pager must be the project's PhotoViewPager class, not only a ViewPager. Otherwise
        // castView throws.
        view = (View) finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = (PhotoViewPager) finder.castView(view, R.id.view_pager, "field 'viewPager'");
        view = (View) finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
        target.mWebView = (WebView) finder.castView(view, R.id.web_view, "field 'mWebView'");
        // fallback_web_view is bound as a TextView. The layout must declare a TextView, or a
        // subclass of it, at this id, or the cast fails.
        view = (View) finder.findRequiredView(source, R.id.fallback_web_view, "field 'fallbackWebView'");
        target.fallbackWebView = (TextView) finder.castView(view, R.id.fallback_web_view, "field 'fallbackWebView'");
        // The left, right, minus and plus buttons follow the same pattern: a RelativeLayout field,
        // then a listener that forwards the clicked view to its handler.
        view = (View) finder.findRequiredView(source, R.id.left_button, "field 'leftButton' and method 'onClickLeftButton'");
        target.leftButton = (RelativeLayout) finder.castView(view, R.id.left_button, "field 'leftButton'");
        view.setOnClickListener(new LeftClickListener(target));
        view = (View) finder.findRequiredView(source, R.id.right_button, "field 'rightButton' and method 'onClickRightButton'");
        target.rightButton = (RelativeLayout) finder.castView(view, R.id.right_button, "field 'rightButton'");
        view.setOnClickListener(new RightClickListener(target));
        view = (View) finder.findRequiredView(source, R.id.minus_button, "field 'minusButton' and method 'onClickMinusButton'");
        target.minusButton = (RelativeLayout) finder.castView(view, R.id.minus_button, "field 'minusButton'");
        view.setOnClickListener(new MinusClickListener(target));
        view = (View) finder.findRequiredView(source, R.id.plus_button, "field 'plusButton' and method 'onClickPlusButton'");
        target.plusButton = (RelativeLayout) finder.castView(view, R.id.plus_button, "field 'plusButton'");
        view.setOnClickListener(new PlusClickListener(target));
        view = (View) finder.findRequiredView(source, R.id.image_toolbar_right_layout, "field 'imageToolbarRightLayout'");
        target.imageToolbarRightLayout = (LinearLayout) finder.castView(view, R.id.image_toolbar_right_layout, "field 'imageToolbarRightLayout'");
        view = (View) finder.findRequiredView(source, R.id.image_toolbar_layout, "field 'imageToolbarLayout'");
        target.imageToolbarLayout = (LinearLayout) finder.castView(view, R.id.image_toolbar_layout, "field 'imageToolbarLayout'");
        view = (View) finder.findRequiredView(source, R.id.indicator_view, "field 'indicatorView'");
        // indicatorView uses PageControl from the androidpagecontrol library, so the layout must
        // declare that class at this id.
        target.indicatorView = (PageControl) finder.castView(view, R.id.indicator_view, "field 'indicatorView'");
        view = (View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = (ScrollView) finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = (View) finder.findRequiredView(source, R.id.image_frame, "field 'imageFrame'");
        // imageFrame must be the project's FixedAspectFrameLayout for the cast to pass.
        target.imageFrame = (FixedAspectFrameLayout) finder.castView(view, R.id.image_frame, "field 'imageFrame'");
        view = (View) finder.findRequiredView(source, R.id.image_separator, "field 'imageSeparator'");
        target.imageSeparator = view;
        view = (View) finder.findRequiredView(source, R.id.title_separator, "field 'titleSeparator'");
        target.titleSeparator = view;
        // mlayoutButtonMap holds the layout_button_map container. The clickable button_map bound
        // at the end gets only a listener and no field.
        view = (View) finder.findRequiredView(source, R.id.layout_button_map, "field 'mlayoutButtonMap'");
        target.mlayoutButtonMap = (RelativeLayout) finder.castView(view, R.id.layout_button_map, "field 'mlayoutButtonMap'");
        view = (View) finder.findRequiredView(source, R.id.image_toolbar_separator, "field 'imageToolbarSeparator'");
        target.imageToolbarSeparator = view;
        view = (View) finder.findRequiredView(source, R.id.movie_button, "field 'mMovieButton' and method 'onClickMovieButton'");
        target.mMovieButton = (Button) finder.castView(view, R.id.movie_button, "field 'mMovieButton'");
        view.setOnClickListener(new MovieClickListener(target));
        // button_map is looked up only to attach MapClickListener. Its view is not stored, so
        // unbind has nothing to clear for it, yet a missing id still makes the lookup throw.
        view = (View) finder.findRequiredView(source, R.id.button_map, "method 'onClick'");
        view.setOnClickListener(new MapClickListener(target));
    }

    /**
     * Resets each field that bind assigned to null, in the same order, so the activity stops
     * holding references to the layout's views. Any access to these fields after this call and
     * before another bind sees null.
     */
    @Override
    public void unbind(T target) {
        target.mToolBar = null;
        target.mExhibitNameText = null;
        target.mImageView = null;
        target.mExplanationButton = null;
        target.mAuthorNameText = null;
        target.mYearText = null;
        target.mAuthorSeparator = null;
        target.mAuthorTitle = null;
        target.mAuthorLayout = null;
        target.mProductionSeparator = null;
        target.mProductionTitle = null;
        target.mProductionText = null;
        target.mMateTechSeparator = null;
        target.mMateTechTitle = null;
        target.mMateTechText = null;
        target.mDescriptionText = null;
        target.mPlayIcon = null;
        target.mLine = null;
        target.mPlayRelative = null;
        target.mSeekBar = null;
        target.mCurrentPlayTime = null;
        target.mPlayEndTime = null;
        target.mTheaterMsg = null;
        target.mPlayButton = null;
        target.mTextScrollView = null;
        target.mAudioTextScrollView = null;
        target.mAudioTextLayout = null;
        target.viewPager = null;
        target.mWebView = null;
        target.fallbackWebView = null;
        target.leftButton = null;
        target.rightButton = null;
        target.minusButton = null;
        target.plusButton = null;
        target.imageToolbarRightLayout = null;
        target.imageToolbarLayout = null;
        target.indicatorView = null;
        target.scrollView = null;
        target.imageFrame = null;
        target.imageSeparator = null;
        target.titleSeparator = null;
        target.mlayoutButtonMap = null;
        target.imageToolbarSeparator = null;
        target.mMovieButton = null;
    }
}
