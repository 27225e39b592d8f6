/*
 * Builds an ObservableScrollView under Robolectric, scrolls it to 300, sends a touch down, then
 * scrolls to 120. It checks what the scroll listener saw: the new offset and the offset kept from
 * the touch down.
 */
package jp.co.quarenia.musenavi.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The top page shows its audio panel when the page scrolls back above where the last touch began. */
@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

    @Test
    public void touchDownKeepsTheScrollPositionAndScrollsAreReported() {
        ObservableScrollView scrollView = new ObservableScrollView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(2000);
        scrollView.addView(content);
        // Measuring and laying out gives the 500px view its 2000px child, so scrollTo can reach
        // 300 and 120 instead of being clamped to 0.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 300, 500);
        // This is an array because the lambda can only write through an effectively final
        // reference.
        final int[] reported = new int[2];
        scrollView.setOnScrollViewListener((v, x, y, oldx, oldy) -> {
            reported[0] = y;
            reported[1] = v.getTappedYPosition();
        });

        scrollView.scrollTo(0, 300);
        long now = SystemClock.uptimeMillis();
        scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scrollView.scrollTo(0, 120);

        assertEquals(120, reported[0]);
        assertEquals(300, reported[1]);
    }
}
