package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * スクロールをリスナーへ通知する<code>ScrollView</code><br>
 * 最後にタッチダウンした時点のスクロール位置（Y）を保持する
 */
public class ObservableScrollView extends ScrollView {

    /**
     * スクロールを受け取るリスナー
     */
    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    /**
     * Scroll Y at the last ACTION_DOWN. A later onScrollChanged with a smaller y means the
     * content moved back up since the finger went down.
     */
    private int tappedYPosition = 0;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * @return 最後にタッチダウンした時点のスクロール位置（Y）
     */
    public int getTappedYPosition() {
        return tappedYPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded in dispatch so a touch-down on a child (which may consume it) counts too.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tappedYPosition = getScrollY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
