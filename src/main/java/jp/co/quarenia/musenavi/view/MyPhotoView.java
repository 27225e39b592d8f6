/*
 * A PhotoView whose touch dispatch catches IllegalArgumentException, prints its stack trace, and
 * reports the event as not handled.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import uk.co.senab.photoview.PhotoView;

/**
 * <code>ViewPager</code>内に置く<code>PhotoView</code><br>
 * ピンチ中に指が離れた時などのIllegalArgumentException（pointerIndex out of range）を握りつぶす
 */
public class MyPhotoView extends PhotoView {

    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // False tells the parent the event went unhandled. Exceptions of other types still
            // propagate.
            return false;
        }
    }
}
