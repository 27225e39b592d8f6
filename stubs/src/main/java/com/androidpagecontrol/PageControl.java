// Stand-in for androidpagecontrol's PageControl (not served): a row of dots, one per page of a ViewPager, the current page's dot filled.
package com.androidpagecontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageControl extends View {
    private static final float DOT_RADIUS_DP = 3.5f;
    private static final float DOT_SPACING_DP = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private int position;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int page) {
            setPosition(page);
        }
    };

    public PageControl(Context context) {
        this(context, null);
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Follows the pager's page from now on; the number of dots is its adapter's page count. */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
            setPosition(viewPager.getCurrentItem());
        }
        requestLayout();
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int width = (int) Math.ceil(count * 2 * DOT_RADIUS_DP * density + Math.max(0, count - 1) * DOT_SPACING_DP * density)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * DOT_RADIUS_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float radius = DOT_RADIUS_DP * density;
        float step = 2 * radius + DOT_SPACING_DP * density;
        float total = count * 2 * radius + Math.max(0, count - 1) * DOT_SPACING_DP * density;
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * step, y, radius, paint);
        }
    }
}
