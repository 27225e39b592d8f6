/*
 * Binds the views of the main screen's layout to fields of a MainActivity, and sends twelve views'
 * click events to handler methods on that activity. bind looks up each id in the source through
 * ButterKnife's Finder and casts the view to the field's declared type. It then stores the view on
 * the target, and for a clickable view it attaches a DebouncingOnClickListener that calls one
 * no-argument method. unbind clears every field that bind assigned, so it is only meaningful after
 * bind. The binder keeps no state of its own: everything it touches lives on the target and its
 * views.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.AdjustableImageView;

/**
 * The type parameter lets one binder serve MainActivity or any subclass, because every field and
 * handler is reached through target as an inherited member.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws instead of returning null when the id is absent, and the quoted
        // description goes into that error message, so a layout without tool_bar stops binding
        // here rather than leaving mToolBar null.
        View view = (View) finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
        // castView repeats the id and a field-only description, so a view of the wrong class (say
        // a plain View where a Toolbar is declared) is reported by field name instead of as a bare
        // ClassCastException.
        target.mToolBar = (Toolbar) finder.castView(view, R.id.tool_bar, "field 'mToolBar'");
        // This lookup uses the platform id android.R.id.tabhost, not one from the app's own R, so
        // the layout must give its FragmentTabHost that framework id.
        view = (View) finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabhost'");
        target.mTabhost = (FragmentTabHost) finder.castView(view, android.R.id.tabhost, "field 'mTabhost'");
        view = (View) finder.findRequiredView(source, R.id.tool_bar_image, "field 'mToolBarImage'");
        target.mToolBarImage = (AdjustableImageView) finder.castView(view, R.id.tool_bar_image, "field 'mToolBarImage'");
        view = (View) finder.findRequiredView(source, R.id.museum_image, "field 'mMuseumImage'");
        target.mMuseumImage = (AdjustableImageView) finder.castView(view, R.id.museum_image, "field 'mMuseumImage'");
        // When a view is both a field and a click target, the lookup description names both and
        // the cast names only the field. The listener must be attached to this same view before
        // the next lookup reassigns view, which is why each setOnClickListener comes right after
        // its cast.
        view = (View) finder.findRequiredView(source, R.id.header_menu_button, "field 'headerMenuButton' and method 'onClick'");
        target.headerMenuButton = (ImageButton) finder.castView(view, R.id.header_menu_button, "field 'headerMenuButton'");
        // DebouncingOnClickListener drops a further click that arrives before the first has been
        // let through and re-enabled, so a quick double tap calls onClick once. The View argument
        // p0 is dropped because every handler here takes no arguments.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target comes from bind's parameter, so this listener holds a reference to the
                // activity for as long as the view keeps the listener.
                target.onClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tool_bar_image_frame, "field 'headerImageFrame'");
        target.headerImageFrame = (FrameLayout) finder.castView(view, R.id.tool_bar_image_frame, "field 'headerImageFrame'");
        // The whole questionnaire row, a RelativeLayout, is the click target, so a tap anywhere in
        // it reaches onClickQuestionnaire.
        view = (View) finder.findRequiredView(source, R.id.questionnaire, "field 'questionnaireContainer' and method 'onClickQuestionnaire'");
        target.questionnaireContainer = (RelativeLayout) finder.castView(view, R.id.questionnaire, "field 'questionnaireContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickQuestionnaire();
            }
        });
        // The quoted strings feed only error messages; the assignment itself is to
        // target.reset_played_histContainer, so renaming the field means changing both that
        // assignment and the unbind line, and the strings if errors should stay readable.
        view = (View) finder.findRequiredView(source, R.id.reset_played_hist, "field 'reset_played_histContainer' and method 'onClickResetPlayedHist'");
        target.reset_played_histContainer = (RelativeLayout) finder.castView(view, R.id.reset_played_hist, "field 'reset_played_histContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickResetPlayedHist();
            }
        });
        // From here through licenseIconImage the drawer rows contribute a FontAwesomeText and an
        // ImageView each, each looked up on its own; none of them gets a listener in this binder.
        view = (View) finder.findRequiredView(source, R.id.close_icon, "field 'closeIcon'");
        target.closeIcon = (FontAwesomeText) finder.castView(view, R.id.close_icon, "field 'closeIcon'");
        view = (View) finder.findRequiredView(source, R.id.questionnaire_icon, "field 'questionnaireIcon'");
        target.questionnaireIcon = (FontAwesomeText) finder.castView(view, R.id.questionnaire_icon, "field 'questionnaireIcon'");
        view = (View) finder.findRequiredView(source, R.id.select_language_icon, "field 'selectLanguageIcon'");
        target.selectLanguageIcon = (FontAwesomeText) finder.castView(view, R.id.select_language_icon, "field 'selectLanguageIcon'");
        view = (View) finder.findRequiredView(source, R.id.collective_download_icon, "field 'collectiveDownloadIcon'");
        target.collectiveDownloadIcon = (FontAwesomeText) finder.castView(view, R.id.collective_download_icon, "field 'collectiveDownloadIcon'");
        view = (View) finder.findRequiredView(source, R.id.terms_icon, "field 'termsIcon'");
        target.termsIcon = (FontAwesomeText) finder.castView(view, R.id.terms_icon, "field 'termsIcon'");
        view = (View) finder.findRequiredView(source, R.id.license_icon, "field 'licenseIcon'");
        target.licenseIcon = (FontAwesomeText) finder.castView(view, R.id.license_icon, "field 'licenseIcon'");
        view = (View) finder.findRequiredView(source, R.id.close_icon_image, "field 'closeIconImage'");
        target.closeIconImage = (ImageView) finder.castView(view, R.id.close_icon_image, "field 'closeIconImage'");
        view = (View) finder.findRequiredView(source, R.id.questionnaire_icon_image, "field 'questionnaireIconImage'");
        target.questionnaireIconImage = (ImageView) finder.castView(view, R.id.questionnaire_icon_image, "field 'questionnaireIconImage'");
        view = (View) finder.findRequiredView(source, R.id.select_language_icon_image, "field 'selectLanguageIconImage'");
        target.selectLanguageIconImage = (ImageView) finder.castView(view, R.id.select_language_icon_image, "field 'selectLanguageIconImage'");
        view = (View) finder.findRequiredView(source, R.id.collective_download_icon_image, "field 'collectiveDownloadIconImage'");
        target.collectiveDownloadIconImage = (ImageView) finder.castView(view, R.id.collective_download_icon_image, "field 'collectiveDownloadIconImage'");
        view = (View) finder.findRequiredView(source, R.id.terms_icon_image, "field 'termsIconImage'");
        target.termsIconImage = (ImageView) finder.castView(view, R.id.terms_icon_image, "field 'termsIconImage'");
        view = (View) finder.findRequiredView(source, R.id.license_icon_image, "field 'licenseIconImage'");
        target.licenseIconImage = (ImageView) finder.castView(view, R.id.license_icon_image, "field 'licenseIconImage'");
        // groupSpinner is only stored here, and this binder attaches no selection listener to it.
        view = (View) finder.findRequiredView(source, R.id.group_spinner, "field 'groupSpinner'");
        target.groupSpinner = (Spinner) finder.castView(view, R.id.group_spinner, "field 'groupSpinner'");
        view = (View) finder.findRequiredView(source, R.id.select_group_icon_image, "field 'selectGroupIconImage'");
        target.selectGroupIconImage = (ImageView) finder.castView(view, R.id.select_group_icon_image, "field 'selectGroupIconImage'");
        view = (View) finder.findRequiredView(source, R.id.select_group_icon, "field 'selectGroupIcon'");
        target.selectGroupIcon = (FontAwesomeText) finder.castView(view, R.id.select_group_icon, "field 'selectGroupIcon'");
        view = (View) finder.findRequiredView(source, R.id.select_group_text, "field 'selectGroupText'");
        target.selectGroupText = (TextView) finder.castView(view, R.id.select_group_text, "field 'selectGroupText'");
        // The group and route sections share one shape: a Spinner, an icon image, an icon, a text
        // and a clickable area. Of these only the area gets a click handler, here
        // onClickSelectGroup.
        view = (View) finder.findRequiredView(source, R.id.select_group_area, "field 'selectGroupArea' and method 'onClickSelectGroup'");
        target.selectGroupArea = (RelativeLayout) finder.castView(view, R.id.select_group_area, "field 'selectGroupArea'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSelectGroup();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.recognition_area, "field 'recognitionArea' and method 'onClickRecognition'");
        target.recognitionArea = (RelativeLayout) finder.castView(view, R.id.recognition_area, "field 'recognitionArea'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRecognition();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.route_spinner, "field 'routeSpinner'");
        target.routeSpinner = (Spinner) finder.castView(view, R.id.route_spinner, "field 'routeSpinner'");
        view = (View) finder.findRequiredView(source, R.id.select_route_icon_image, "field 'selectRouteIconImage'");
        target.selectRouteIconImage = (ImageView) finder.castView(view, R.id.select_route_icon_image, "field 'selectRouteIconImage'");
        view = (View) finder.findRequiredView(source, R.id.select_route_icon, "field 'selectRouteIcon'");
        target.selectRouteIcon = (FontAwesomeText) finder.castView(view, R.id.select_route_icon, "field 'selectRouteIcon'");
        view = (View) finder.findRequiredView(source, R.id.select_route_text, "field 'selectRouteText'");
        target.selectRouteText = (TextView) finder.castView(view, R.id.select_route_text, "field 'selectRouteText'");
        view = (View) finder.findRequiredView(source, R.id.select_route_area, "field 'selectRouteArea' and method 'onClickSelectRoute'");
        target.selectRouteArea = (RelativeLayout) finder.castView(view, R.id.select_route_area, "field 'selectRouteArea'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSelectRoute();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.reset_played_hist_icon_image, "field 'reset_played_hist_icon_image'");
        target.reset_played_hist_icon_image = (ImageView) finder.castView(view, R.id.reset_played_hist_icon_image, "field 'reset_played_hist_icon_image'");
        view = (View) finder.findRequiredView(source, R.id.reset_played_hist_icon, "field 'reset_played_hist_icon'");
        target.reset_played_hist_icon = (FontAwesomeText) finder.castView(view, R.id.reset_played_hist_icon, "field 'reset_played_hist_icon'");
        // Each lookup searches the whole source on its own, so the order does not change which
        // view is found. It does matter on failure: if drawer_layout were missing, the exception
        // would leave mDrawer and every field bound after it unassigned.
        view = (View) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawer'");
        target.mDrawer = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'mDrawer'");
        // The version label itself is clickable, so the mVersion field and the onClickVersion
        // listener come from one lookup.
        view = (View) finder.findRequiredView(source, R.id.version, "field 'mVersion' and method 'onClickVersion'");
        target.mVersion = (TextView) finder.castView(view, R.id.version, "field 'mVersion'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVersion();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.select_language, "field 'mSelectLanguage' and method 'onClickSelectLanguage'");
        target.mSelectLanguage = (RelativeLayout) finder.castView(view, R.id.select_language, "field 'mSelectLanguage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSelectLanguage();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
        // The last four bindings only attach listeners: close, collective_download, terms and
        // license must exist in the layout but are not stored on the target, which is why unbind
        // has nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.close, "method 'onClickClose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClose();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.collective_download, "method 'onClickCollectiveDownload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCollectiveDownload();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.terms, "method 'onClickTerms'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTerms();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.license, "method 'onClickLicense'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLicense();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mToolBar = null;
        target.mTabhost = null;
        target.mToolBarImage = null;
        target.mMuseumImage = null;
        target.headerMenuButton = null;
        target.headerImageFrame = null;
        target.questionnaireContainer = null;
        target.reset_played_histContainer = null;
        target.closeIcon = null;
        target.questionnaireIcon = null;
        target.selectLanguageIcon = null;
        target.collectiveDownloadIcon = null;
        target.termsIcon = null;
        target.licenseIcon = null;
        target.closeIconImage = null;
        target.questionnaireIconImage = null;
        target.selectLanguageIconImage = null;
        target.collectiveDownloadIconImage = null;
        target.termsIconImage = null;
        target.licenseIconImage = null;
        target.groupSpinner = null;
        target.selectGroupIconImage = null;
        target.selectGroupIcon = null;
        target.selectGroupText = null;
        target.selectGroupArea = null;
        target.recognitionArea = null;
        target.routeSpinner = null;
        target.selectRouteIconImage = null;
        target.selectRouteIcon = null;
        target.selectRouteText = null;
        target.selectRouteArea = null;
        target.reset_played_hist_icon_image = null;
        target.reset_played_hist_icon = null;
        target.mDrawer = null;
        target.mVersion = null;
        target.mSelectLanguage = null;
        target.mProgressBar = null;
    }
}
