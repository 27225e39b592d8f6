/*
 * Shows a bitmap that can be dragged with one finger, pinch-zoomed with two and reset by a double
 * tap. onTouch updates the shared offset (bitmapX, bitmapY) and scale and then invalidates.
 * onMeasure sizes the image to the available width, making a scaled copy when needed. onDraw turns
 * offset and scale into a destination rectangle that grows evenly around the unscaled image. A
 * bitmap must be set before the first measure pass.
 */
package jp.co.quarenia.musenavi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View implements View.OnTouchListener {

	private final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	private final int DRAW_MODE_FIT = 0;
	private final int DRAW_MODE_MAX = 1;
	private final int DRAW_MODE_MIN = 2;

	private int layoutWidthParam = 0;
	private Context context;
	private int doubleTapDuration = 300;
	/**
	 * Times in milliseconds of the previous and the latest ACTION_DOWN, oldest first; zero means
	 * no press has been recorded yet.
	 */
	private Pair<Long, Long> actionDownTimes;

	private float scale = 1.0f;
	private float maxScale = 6.0f;
	private float minScale = 1.0f;

	/**
	 * Multiplier on the pinch distance change, measured relative to viewLength, when adjusting
	 * scale.
	 */
	private int scaleSpeed = 4;

	private final int PADDING = 50;

	private Rect rect;
	private Paint paint;
	private Bitmap bitmap;
	private Bitmap drawBitmap;
	private int bitmapDefWidth;
	/**
	 * Set by refresh and consumed once by onDraw, which recomputes bitmapY using the canvas
	 * height.
	 */
	private boolean refleshFlg = true;

	public enum Mode { LOCAL_MAP, FLOOR_MAP };
	private Mode mode = Mode.LOCAL_MAP;

	// 拡大率・移動を考慮した画像座標
	private int bitmapX = 0;
	private int bitmapY = 0;

	// 画像拡大率を考慮した画像貼り付け開始座標
	private int startX;
	private int startY;

	private int measureWidth;
	private int measureHeight;

	private int viewWidth;
	private int viewHeight;
	/**
	 * Average of viewWidth and viewHeight, used as the reference length for pinch zooming.
	 */
	private int viewLength;

	// フリック用
	private float oldX = 0;
	private float oldY = 0;
	private float lastMultiX = 0;
	private float lastMultiY = 0;

	/**
	 * Finger distance at the previous two-pointer move; zero means a new pinch starts and its
	 * first move adds no zoom.
	 */
	private int oldPointsDistance;

	public ZoomImageView(Context c) {
		super(c);
		this.context = c;
		init();

	}
	public ZoomImageView(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.context = c;
		init();

		// A value of -1, which is match_parent, makes onMeasure fit the image to the measured
		// width even when the image is narrower.
		int layoutWidth = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "layout_width", 0);
		setWidth(layoutWidth);
		int imageResId = attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "src", 0);
		if(0 < imageResId){
			setImageResourceId(imageResId);
		}

	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setWidth(int layoutWidth) {
		this.layoutWidthParam = layoutWidth;
	}

	private void init() {

		rect = new Rect();
		paint = new Paint();
		actionDownTimes = new Pair(0L, 0L);
		this.setOnTouchListener(this);

	}

	public void setImageBitmap(Bitmap bm) {

		bitmap = bm;
		drawBitmap = bm;
		bitmapDefWidth = bm.getWidth();
		refresh();

	}

	public void setImageResourceId(int resourceId) {

		Resources r = context.getResources();
		bitmap = BitmapFactory.decodeResource(r, resourceId);
		drawBitmap = bitmap;
		bitmapDefWidth = bitmap.getWidth();
		refresh();

	}

	public Rect getImageRect() {
		return rect;
	}

	public float getImageScale() {
		return scale;
	}

	public Point getImagePoint() {
		return new Point(this.bitmapX, this.bitmapY);
	}

	public void setMaxScale(float scale) {
		this.maxScale = scale;
	}

	public void setMinScale(float scale) {
		this.minScale = scale;
	}

	public float getBitmapScale() {
		return ((float)viewWidth/(float)bitmapDefWidth);
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setDoubleTapDuration(int mSec) {
		this.doubleTapDuration = mSec;
	}

	/**
	 * bitmapY is not reset here; onDraw sets it on the next frame because the flag is raised.
	 */
	private void refresh() {
		bitmapX = 0;

		refleshFlg = true;
		scale = 1.0f;
	}


	public int getBitmapX() {
		return bitmapX;
	}

	public int getBitmapY() {
		return bitmapY;
	}

	public boolean onTouch(View v, MotionEvent event) {

		int pointCount = event.getPointerCount();

		float x = event.getRawX();
		float y = event.getRawY();

		if (oldX == 0 && oldY == 0) {
			oldX = x;
			oldY = y;
		}

		// マルチタッチ解除後は最後の座標を使う
		if(lastMultiX != 0 || lastMultiY != 0){
			// This reduces x and y to the stored lastMulti values, so a finger left after a pinch
			// continues from where the pinch ended.
			x = x - (x - lastMultiX);
			y = y - (y - lastMultiY);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				clearLastMultiXY();

				// ダブルタップ用
				Pair p = actionDownTimes;
				// Shifts the pair so it holds the last two press times; for example, presses at
				// 1000 and 1200 give (1000, 1200).
				actionDownTimes = new Pair(p.second, System.currentTimeMillis());

				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				lastMultiX = x;
				lastMultiY = y;

				break;
			}
			case (MotionEvent.ACTION_UP) :
			{
				clearLastMultiXY();

				// ダブルタップ
				Pair p = actionDownTimes;
				long dT1 = (long) p.first;
				long dT2 = (long) p.second;
				// With presses at 1000 and 1200, a release at 1250 and a duration of 300, both
				// gaps are under 300, so the view resets.
				if(0 < dT1 && 0 < dT2 && dT2 - dT1 < doubleTapDuration
						&& System.currentTimeMillis() - dT2 < doubleTapDuration){
					onDoubleTap();
					invalidate();
				}

				break;
			}
			case (MotionEvent.ACTION_MOVE) :
			{

				if(pointCount == 1) {

					// In FLOOR_MAP mode, horizontal dragging is allowed only while zoomed in.
					if(mode.equals(Mode.LOCAL_MAP)
							|| 1 < scale){
						bitmapX = bitmapX + (int)(x - oldX);
					}
					bitmapY = bitmapY + (int)(y - oldY);


					if(mode.equals(Mode.FLOOR_MAP)){
						// 移動禁止範囲
						if(1 == scale) {
							// With measureHeight 800 and viewHeight 1000, bitmapY stays between
							// -200 and 0: a drag to -300 becomes -200, and any positive value
							// becomes 0.
							if (bitmapY <= 0 && measureHeight - viewHeight <= 0) {
								if (bitmapY < measureHeight - viewHeight) {
									bitmapY = measureHeight - viewHeight;
								}
							} else {
								bitmapY = 0;
							}
						}
					}

					clearPinchDistance();

				} else if(pointCount == 2) {

					int pointsdefference = getPointsDifference(new PointF(event.getX(0), event.getY(0)),
							new PointF(event.getX(1), event.getY(1)));
					if(oldPointsDistance == 0){
						oldPointsDistance = pointsdefference;
					}

					float moveDifference = (pointsdefference - oldPointsDistance);
					// With viewLength 500 and scaleSpeed 4, spreading the fingers by 50 pixels
					// adds 50 / 500 * 4 = 0.4 to scale.
					scale = scale + ((moveDifference / viewLength) * scaleSpeed);

					oldPointsDistance = pointsdefference;

					// Reaching the minimum also re-anchors a floor map at the origin.
					if(scale <= minScale) {
						scale = minScale;
						if(mode.equals(Mode.FLOOR_MAP)) {
							bitmapX = 0;
							bitmapY = 0;
						}
					} else if(maxScale <= scale) {
						scale = maxScale;
					}

				} else {
					clearPinchDistance();
				}

				invalidate();
				break;
			}
		}

		oldX = x;
		oldY = y;

		return true;
	}

	private void clearPinchDistance() {
		oldPointsDistance = 0;
	}

	private void clearLastMultiXY() {
		lastMultiX = lastMultiY = 0;
	}

	private int getPointsDifference(PointF p1, PointF p2) {

		int ret = 0;

		ret = (int)Math.sqrt((p2.x - p1.x)*(p2.x - p1.x) + (p2.y - p1.y)*(p2.y - p1.y));

		return ret;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		measureHeight = MeasureSpec.getSize(heightMeasureSpec);

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// With measureWidth 500 and a 1000x800 bitmap, the view becomes 500x400 and a scaled copy
		// of that size is drawn.
		if(layoutWidthParam == -1 || measureWidth < bitmapWidth){

			float imageRatio = bitmapHeight / (float)bitmapWidth;

			viewWidth = measureWidth;
			viewHeight = (int) (viewWidth * imageRatio);

			drawBitmap = bitmap;
			if(bitmapWidth > measureWidth){
				drawBitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, false);
			}
		} else {
			// An image that fits and is not set to match_parent keeps its natural size and is not
			// scaled.
			viewWidth = bitmapWidth;
			viewHeight = bitmapHeight;
			drawBitmap = bitmap;
		}

		viewLength = (int)(((float)viewWidth + viewHeight) / 2);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if(refleshFlg){
			if(mode.equals(Mode.LOCAL_MAP)){
				// A local map is centred vertically on the canvas; a floor map is placed at the
				// top.
				bitmapY = (canvas.getHeight() - viewHeight) / 2;
			} else {
				bitmapY = 0;
			}
			refleshFlg = false;
		}

		// At scale 2 with viewWidth 600, the width grows by 600, so startX = bitmapX - 300 and
		// endX = bitmapX + 900, keeping the growth centred.
		float extraWidth = (float)viewWidth*scale - (float)viewWidth;
		float extraHeight = (float)viewHeight*scale - (float)viewHeight;

		int halfExtraWidth = 0;
		int halfExtraHeight = 0;
		if(extraWidth != 0){
			halfExtraWidth = (int)(extraWidth/2);
		}
		if(extraHeight != 0){
			halfExtraHeight = (int)(extraHeight/2);
		}

		startX = bitmapX - halfExtraWidth;
		startY = bitmapY - halfExtraHeight;

		int endX = viewWidth + bitmapX + halfExtraWidth;
		int endY = viewHeight + bitmapY + halfExtraHeight;

		rect.set(startX, startY, endX, endY);

		// Passing a null source rectangle draws the whole bitmap, stretched to rect.
		canvas.drawBitmap(drawBitmap, null, rect, paint);

	}

	private void onDoubleTap() {

		refresh();

	}

}
