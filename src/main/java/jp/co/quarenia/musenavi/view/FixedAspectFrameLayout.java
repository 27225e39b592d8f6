/*
 * Measures a FrameLayout so its height is three quarters of its width, ignoring the height the
 * parent asks for, and measures children against that exact size.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 幅に対して高さを固定比率（横4：縦3）にする<code>FrameLayout</code>
 */
public class FixedAspectFrameLayout extends FrameLayout {

    /** 高さ／幅 */
    private static final float ASPECT_RATIO = 3f / 4f;

    public FixedAspectFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width gives no size to derive the height from, so normal measuring
        // applies.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 gives 810; width 333 gives 249.75, rounded to 250.
        int height = Math.round(width * ASPECT_RATIO);
        // Exact specs make the children fit inside this fixed box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
