// Stand-in for Android-Bootstrap's FontAwesomeText (not served): a text view showing one FontAwesome 4.7 glyph, chosen by name, from assets/fontawesome-webfont.ttf.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The glyph comes from the layout attribute {@code fa_icon} (any namespace) or from {@link #setIcon(String)}; size
 * and colour are the text view's own ({@code android:textSize}, {@code android:textColor}). A name outside
 * {@link #GLYPHS} shows nothing.
 */
public class FontAwesomeText extends TextView {

    private static final String FONT_ASSET = "fontawesome-webfont.ttf";

    /** Glyph names and their code points in FontAwesome 4.7 (its font-awesome.css). */
    static final Map<String, Character> GLYPHS = new HashMap<>();

    static {
        String[][] glyphs = {
                {"fa-play", "f04b"}, {"fa-pause", "f04c"}, {"fa-stop", "f04d"}, {"fa-play-circle", "f144"},
                {"fa-volume-up", "f028"}, {"fa-headphones", "f025"}, {"fa-info-circle", "f05a"},
                {"fa-list-ul", "f0ca"}, {"fa-list", "f03a"}, {"fa-th-large", "f009"}, {"fa-th-list", "f00b"},
                {"fa-map-marker", "f041"}, {"fa-map", "f279"}, {"fa-newspaper-o", "f1ea"}, {"fa-ticket", "f145"},
                {"fa-university", "f19c"}, {"fa-building", "f1ad"}, {"fa-home", "f015"}, {"fa-times", "f00d"},
                {"fa-close", "f00d"}, {"fa-check", "f00c"}, {"fa-globe", "f0ac"}, {"fa-language", "f1ab"},
                {"fa-download", "f019"}, {"fa-pencil", "f040"}, {"fa-pencil-square-o", "f044"},
                {"fa-file-text-o", "f0f6"}, {"fa-book", "f02d"}, {"fa-copyright", "f1f9"}, {"fa-users", "f0c0"},
                {"fa-user", "f007"}, {"fa-road", "f018"}, {"fa-refresh", "f021"}, {"fa-history", "f1da"},
                {"fa-undo", "f0e2"}, {"fa-trash", "f1f8"}, {"fa-camera", "f030"}, {"fa-microphone", "f130"},
                {"fa-bars", "f0c9"}, {"fa-cog", "f013"}, {"fa-chevron-left", "f053"}, {"fa-chevron-right", "f054"},
                {"fa-search-plus", "f00e"}, {"fa-search-minus", "f010"}, {"fa-question-circle", "f059"},
                {"fa-exclamation-circle", "f06a"}, {"fa-picture-o", "f03e"},
        };
        for (String[] glyph : glyphs) {
            GLYPHS.put(glyph[0], (char) Integer.parseInt(glyph[1], 16));
        }
    }

    private static Typeface typeface;

    public FontAwesomeText(Context context) {
        this(context, null);
    }

    public FontAwesomeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontAwesomeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(getFont(context));
        setGravity(Gravity.CENTER);
        String icon = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("fa_icon".equals(attrs.getAttributeName(i))) {
                    icon = attrs.getAttributeValue(i);
                }
            }
        }
        setIcon(icon);
    }

    private static synchronized Typeface getFont(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
        }
        return typeface;
    }

    /** Shows the glyph of the given name, e.g. "fa-play". */
    public void setIcon(String faIcon) {
        Character glyph = faIcon == null ? null : GLYPHS.get(faIcon);
        setText(glyph == null ? "" : String.valueOf(glyph));
    }
}
