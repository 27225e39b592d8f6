/*
 * Measures an ImageView so its width is what the parent offers and its height follows the
 * drawable's aspect ratio, which lets a small picture scale up to fill the width. Without a
 * drawable, with an unknown intrinsic size, or with an unconstrained width, ImageView measures
 * itself as usual.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 画像の縦横比を保ったまま、幅に合わせて拡大・縮小する<code>ImageView</code><br>
 * （adjustViewBoundsは元画像より大きく拡大しないため）
 */
public class AdjustableImageView extends ImageView {

    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The size checks keep the divisions below from using a zero or negative intrinsic size.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || widthMode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width is what the parent gives; the height follows the picture's ratio, within
        // the parent's limit.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 720 and a 400x300 drawable give 720*300/400 = 540. Integer division
        // rounds down.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height is taken as given, even if it breaks the ratio.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
            height = heightSize;
            // With an AT_MOST limit of 400 and the same picture, height becomes 400 and width
            // 400*400/300 = 533. The ratio is kept by narrowing below the width offered.
            width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }
        setMeasuredDimension(width, height);
    }
}
