/*
 * Wires a TopFragment to the views of its inflated layout and later detaches it from them. bind
 * looks up each view by resource id through the ButterKnife Finder, casts it to the type of the
 * matching TopFragment field and stores it there. For four views it also installs click listeners
 * that call the fragment's handler methods. unbind sets every field that bind assigned back to
 * null, so the fragment stops holding the old view tree. TopFragment calls bind right after
 * inflating its layout and unbind from onDestroyView, so the fields are usable only between those
 * two calls.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.ObservableScrollView;
import jp.co.quarenia.musenavi.view.ScrollTextView;

/**
 * Generic over T so that subclasses of TopFragment can reuse the same binder; it writes the
 * package-private fields directly, so it must stay in TopFragment's package.
 */
public class TopFragment$$ViewBinder<T extends TopFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the inflated root view passed to ButterKnife.bind, and target is captured by the
     * anonymous listeners below, which is why both are final. Lookups run one after another, so
     * the first missing id aborts the bind with earlier fields already set and later ones still
     * null.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch reference is reused for every lookup; each result is only needed until the
        // next assignment overwrites it.
        View view;
        // findRequiredView throws, naming the quoted field, when the id is absent from the layout;
        // castView converts the View to the field's declared type, ImageView here, and reports the
        // same description if the type does not match.
        view = finder.findRequiredView(source, R.id.image_view, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.image_view, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.text_info_title, "field 'mTextInfoTitle'");
        target.mTextInfoTitle = finder.castView(view, R.id.text_info_title, "field 'mTextInfoTitle'");
        view = finder.findRequiredView(source, R.id.text, "field 'mText'");
        target.mText = finder.castView(view, R.id.text, "field 'mText'");
        view = finder.findRequiredView(source, R.id.web_view, "field 'mWeb_view'");
        target.mWeb_view = finder.castView(view, R.id.web_view, "field 'mWeb_view'");
        view = finder.findRequiredView(source, R.id.text_address_title, "field 'mTextAddressTitle'");
        target.mTextAddressTitle = finder.castView(view, R.id.text_address_title, "field 'mTextAddressTitle'");
        view = finder.findRequiredView(source, R.id.text_address, "field 'mTextAddress'");
        target.mTextAddress = finder.castView(view, R.id.text_address, "field 'mTextAddress'");
        // The description names both a field and a handler because this view serves as both; the
        // listener below is attached to the same object just stored in mButtonMap.
        view = finder.findRequiredView(source, R.id.button_map, "field 'mButtonMap' and method 'onClick'");
        target.mButtonMap = finder.castView(view, R.id.button_map, "field 'mButtonMap'");
        // DebouncingOnClickListener suppresses rapid repeat taps, so a double tap starts the
        // external maps screen only once; the view argument p0 is ignored because the handler
        // takes no parameters.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.text_tel_title, "field 'mTextTelTitle'");
        target.mTextTelTitle = finder.castView(view, R.id.text_tel_title, "field 'mTextTelTitle'");
        // Tapping the phone number text itself, not its title, calls onClickTelNum, which opens
        // the dialer with that number.
        view = finder.findRequiredView(source, R.id.text_tel, "field 'mTextTel' and method 'onClickTelNum'");
        target.mTextTel = finder.castView(view, R.id.text_tel, "field 'mTextTel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickTelNum();
            }
        });
        view = finder.findRequiredView(source, R.id.text_tel_msg, "field 'mTextTelMsg'");
        target.mTextTelMsg = finder.castView(view, R.id.text_tel_msg, "field 'mTextTelMsg'");
        view = finder.findRequiredView(source, R.id.text_open_hours_title, "field 'mTextOpenHoursTitle'");
        target.mTextOpenHoursTitle = finder.castView(view, R.id.text_open_hours_title, "field 'mTextOpenHoursTitle'");
        view = finder.findRequiredView(source, R.id.text_open_hours, "field 'mTextOpenHours'");
        target.mTextOpenHours = finder.castView(view, R.id.text_open_hours, "field 'mTextOpenHours'");
        view = finder.findRequiredView(source, R.id.text_open_term, "field 'mTextOpenTerm'");
        target.mTextOpenTerm = finder.castView(view, R.id.text_open_term, "field 'mTextOpenTerm'");
        view = finder.findRequiredView(source, R.id.text_admission_fee_title, "field 'mTextAdmissionFeeTitle'");
        target.mTextAdmissionFeeTitle = finder.castView(view, R.id.text_admission_fee_title, "field 'mTextAdmissionFeeTitle'");
        view = finder.findRequiredView(source, R.id.text_admission_fee, "field 'mTextAdmissionFee'");
        target.mTextAdmissionFee = finder.castView(view, R.id.text_admission_fee, "field 'mTextAdmissionFee'");
        view = finder.findRequiredView(source, R.id.text_admission_fee_remarks, "field 'mTextAdmissionFeeRemarks'");
        target.mTextAdmissionFeeRemarks = finder.castView(view, R.id.text_admission_fee_remarks, "field 'mTextAdmissionFeeRemarks'");
        view = finder.findRequiredView(source, R.id.text_closed_title, "field 'mTextClosedTitle'");
        target.mTextClosedTitle = finder.castView(view, R.id.text_closed_title, "field 'mTextClosedTitle'");
        view = finder.findRequiredView(source, R.id.text_closed, "field 'mTextClosed'");
        target.mTextClosed = finder.castView(view, R.id.text_closed, "field 'mTextClosed'");
        view = finder.findRequiredView(source, R.id.text_official_url_title, "field 'mTextOfficialUrlTitle'");
        target.mTextOfficialUrlTitle = finder.castView(view, R.id.text_official_url_title, "field 'mTextOfficialUrlTitle'");
        // The URL text view doubles as the link, and onClickUrlIcon opens its address.
        view = finder.findRequiredView(source, R.id.text_official_url, "field 'mTextOfficialUrl' and method 'onClickUrlIcon'");
        target.mTextOfficialUrl = finder.castView(view, R.id.text_official_url, "field 'mTextOfficialUrl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickUrlIcon();
            }
        });
        // mScrollView and mTextScrollView are cast to the app's own ObservableScrollView and
        // ScrollTextView classes, so the layout must declare those exact classes at these ids or
        // castView fails.
        view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.scrollView, "field 'mScrollView'");
        view = finder.findRequiredView(source, R.id.map_layout, "field 'mMapLayout'");
        target.mMapLayout = finder.castView(view, R.id.map_layout, "field 'mMapLayout'");
        view = finder.findRequiredView(source, R.id.textScrollView, "field 'mTextScrollView'");
        target.mTextScrollView = finder.castView(view, R.id.textScrollView, "field 'mTextScrollView'");
        view = finder.findRequiredView(source, R.id.audioTextScrollView, "field 'mAudioTextScrollView'");
        target.mAudioTextScrollView = finder.castView(view, R.id.audioTextScrollView, "field 'mAudioTextScrollView'");
        view = finder.findRequiredView(source, R.id.audioTextLayout, "field 'mAudioTextLayout'");
        target.mAudioTextLayout = finder.castView(view, R.id.audioTextLayout, "field 'mAudioTextLayout'");
        view = finder.findRequiredView(source, R.id.playEndTime, "field 'mPlayEndTime'");
        target.mPlayEndTime = finder.castView(view, R.id.playEndTime, "field 'mPlayEndTime'");
        view = finder.findRequiredView(source, R.id.audioLayout, "field 'mAudioLayout'");
        target.mAudioLayout = finder.castView(view, R.id.audioLayout, "field 'mAudioLayout'");
        view = finder.findRequiredView(source, R.id.seekBar, "field 'mSeekBar'");
        target.mSeekBar = finder.castView(view, R.id.seekBar, "field 'mSeekBar'");
        view = finder.findRequiredView(source, R.id.play_icon, "field 'mPlayIcon'");
        target.mPlayIcon = finder.castView(view, R.id.play_icon, "field 'mPlayIcon'");
        // Separators are kept as plain Views with no cast, since the fragment only toggles their
        // visibility.
        view = finder.findRequiredView(source, R.id.address_separator, "field 'addressSeparator'");
        target.addressSeparator = view;
        view = finder.findRequiredView(source, R.id.tel_separator, "field 'telSeparator'");
        target.telSeparator = view;
        view = finder.findRequiredView(source, R.id.open_hours_separator, "field 'openHoursSeparator'");
        target.openHoursSeparator = view;
        view = finder.findRequiredView(source, R.id.closed_separator, "field 'closedSeparator'");
        target.closedSeparator = view;
        view = finder.findRequiredView(source, R.id.admission_fee_separator, "field 'admissionFeeSeparator'");
        target.admissionFeeSeparator = view;
        view = finder.findRequiredView(source, R.id.official_url_separator, "field 'officialUrlSeparator'");
        target.officialUrlSeparator = view;
        // play_button gets a listener but no field, so unbind clears nothing for it and the
        // fragment never holds a reference to that view.
        view = finder.findRequiredView(source, R.id.play_button, "method 'onClickPlay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickPlay();
            }
        });
    }

    /**
     * Clears the same 36 fields that bind assigned, in the same order; code that reads one of
     * these fields after this call gets null.
     */
    @Override public void unbind(T target) {
        target.mImageView = null;
        target.mTextInfoTitle = null;
        target.mText = null;
        target.mWeb_view = null;
        target.mTextAddressTitle = null;
        target.mTextAddress = null;
        target.mButtonMap = null;
        target.mTextTelTitle = null;
        target.mTextTel = null;
        target.mTextTelMsg = null;
        target.mTextOpenHoursTitle = null;
        target.mTextOpenHours = null;
        target.mTextOpenTerm = null;
        target.mTextAdmissionFeeTitle = null;
        target.mTextAdmissionFee = null;
        target.mTextAdmissionFeeRemarks = null;
        target.mTextClosedTitle = null;
        target.mTextClosed = null;
        target.mTextOfficialUrlTitle = null;
        target.mTextOfficialUrl = null;
        target.mProgressBar = null;
        target.mScrollView = null;
        target.mMapLayout = null;
        target.mTextScrollView = null;
        target.mAudioTextScrollView = null;
        target.mAudioTextLayout = null;
        target.mPlayEndTime = null;
        target.mAudioLayout = null;
        target.mSeekBar = null;
        target.mPlayIcon = null;
        target.addressSeparator = null;
        target.telSeparator = null;
        target.openHoursSeparator = null;
        target.closedSeparator = null;
        target.admissionFeeSeparator = null;
        target.officialUrlSeparator = null;
    }
}
