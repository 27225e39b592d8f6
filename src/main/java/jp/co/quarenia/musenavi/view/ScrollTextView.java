/*
 * Scrolls one line of text across a HorizontalScrollView by driving the TextView's own Scroller.
 * startScroll begins with the text just past the right edge. resumeScroll runs from mXPaused until
 * the text's end reaches the left edge. pauseScroll records the current position in mXPaused, and
 * updateMXPaused sets it from a 0–1 fraction. The view hides itself when an unpaused scroll
 * finishes.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import lombok.Getter;
import lombok.Setter;

/**
 * 指定された<code>HorizontalScrollView</code>領域内で<br>
 * 横方向にスクロール表示する<code>TextView</code>
 */
public class ScrollTextView extends TextView {

	private int mXPaused = 0;
	/**
	 * Time in milliseconds for the full scrolling length; a shorter remaining distance gets a
	 * proportional share.
	 */
	private int mRndDuration = 250;
	private boolean mPaused = true;
	private Scroller mSlr;

	@Getter
	@Setter
	private HorizontalScrollView horizontalScrollView;  // スクロール領域

	public ScrollTextView(Context context){
		this(context, null);

		initView();
	}

	public ScrollTextView(Context context, AttributeSet attrs){
		this(context, attrs, android.R.attr.textViewStyle);

		initView();
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);

		initView();
	}

	private void initView(){
		setSingleLine();
		setEllipsize(null);
	}

	/**
	 * スクロールを開始する
	 */
	public void startScroll(){
		// スクロール領域が指定された場合のみスクロールを実行する
		if (horizontalScrollView != null) {
			setVisibility(View.VISIBLE);
			// A start position of minus the area's width shifts the text fully past the right
			// edge.
			mXPaused = horizontalScrollView.getWidth() * -1;
			mPaused = true;
			resumeScroll();
		}
	}

	/**
	 * Restarts from the stored mXPaused rather than the right edge, and unlike startScroll it does
	 * not check that a scroll area is set.
	 */
	public void restartScroll() {
		setVisibility(View.VISIBLE);
		mPaused = true;
		resumeScroll();
	}

	public void resumeScroll() {
		// Returns at once while a scroll is running, which is why the start methods set mPaused
		// first.
		if(!mPaused)
			return;

		try {
			horizontalScrollView.scrollTo(0, 0);

			mSlr = new Scroller(horizontalScrollView.getContext(), new LinearInterpolator());
			setScroller(mSlr);

			int scrollingLen = calculateScrollingLen();
			if (scrollingLen == -1) {
				return;
			}
			// The scroll ends at scrollingLen minus the area width, which is the text width.
			// Example: 300 px of text in a 200 px area gives scrollingLen 500. From −200 the
			// distance is 500 and takes 250 ms; resumed at 100, the distance is 200 and takes 100
			// ms.
			int distance = scrollingLen - (horizontalScrollView.getWidth() + mXPaused);
			int duration = (int)((double) mRndDuration * distance / scrollingLen);

			mSlr.startScroll(mXPaused, 0, distance, 0, duration);
			invalidate();
			mPaused = false;
		} catch (Exception e) {
		}
	}

	/**
	 * スクロール領域の文字列長を求める
	 * @return
	 */
	public int calculateScrollingLen() {
		try {
			if (horizontalScrollView == null) {
				return -1;
			}

			TextPaint tp = getPaint();
			Rect rect = new Rect();
			String strTxt = getText().toString();
			tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
			// The area width is added so the path covers entering from the right edge until the
			// text's end reaches the left edge.
			int scrollingLen = rect.width() + horizontalScrollView.getWidth();
			return scrollingLen;
		} catch (Exception e) {
			return -1;
		}
	}

	public void pauseScroll(boolean moveScrl){

		try{
			if( (mSlr != null) && (!mPaused) ){
				mPaused = true;

				// Saves the scroller's current x so the next resumeScroll continues from here.
				mXPaused = mSlr.getCurrX();

				mSlr.abortAnimation();

				invalidate();
			}
		}
		catch(Exception e) {}

	}
	@Override
	public void computeScroll() {
		super.computeScroll();

		// Hiding only applies when not paused, so a scroll aborted by pauseScroll leaves the text
		// visible.
		if( (mSlr != null) && (mSlr.isFinished()) && (!mPaused) ) {
			setVisibility(View.INVISIBLE);
		}
	}

	public int getRndDuration() {
		return mRndDuration;
	}

	public void setRndDuration(int duration) {
		mRndDuration = duration;
	}

	public boolean isPaused(){
		return mPaused;
	}

	public void updateMXPaused(float position) {
		if (position < 0) {
			position = 0;
		} else if (1 < position) {
			position = 1;
		}
		int scrollingLen = calculateScrollingLen();
		if (scrollingLen == -1) {
			return;
		}
		// Position 0 gives minus the area width, with the text off the right edge; 1 gives the
		// text width, the end point of a full scroll.
		mXPaused = (int)(scrollingLen * position - horizontalScrollView.getWidth());
	}

    public int getMXPaused(){
    	return mXPaused;
    }

    public Scroller getMSlr(){
    	return mSlr;
    }
}
