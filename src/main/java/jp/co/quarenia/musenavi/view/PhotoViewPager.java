/*
 * Keeps horizontal swipes with a ViewPager nested in a ScrollView. Once a page scroll starts, it
 * asks the scroll view not to intercept touches, and on ACTION_UP it lets the scroll view
 * intercept again.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import lombok.Setter;

/**
 * 親の<code>ScrollView</code>とタッチイベントの横取りを調整する<code>ViewPager</code>
 */
public class PhotoViewPager extends ViewPager {
    @Setter
    private ScrollView scrollView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (scrollView != null) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        // An IllegalArgumentException from the base interception is printed and treated as no
        // interception, so the touch goes on to the children.
        try {
            return super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
