// Stand-in for PhotoView (the served 1.2.4 lacks OnSingleFlingListener and onOutsidePhotoTap): zoom, pan, double tap and fling for an ImageView.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Shows the drawable fitted and centred in the view (the base matrix), times the user's zoom and pan (the
 * supplementary matrix). Pinch zooms between the minimum and maximum scale, a double tap steps through minimum,
 * medium and maximum scale, a drag pans a zoomed picture and a fling keeps it moving. While the picture can move no
 * further in the drag's direction the parent (a ViewPager) may take the gesture.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions (0 to 1) of the displayed picture's width and height. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }

    public interface OnSingleFlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final long ZOOM_DURATION = 200L;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;

    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private boolean zoomable = true;
    private boolean canLeaveLeft;
    private boolean canLeaveRight;

    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private OnScaleChangeListener scaleChangeListener;
    private OnSingleFlingListener singleFlingListener;
    private View.OnLongClickListener longClickListener;
    private GestureDetector.OnDoubleTapListener doubleTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scroller = new OverScroller(imageView.getContext());
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                scaleBy(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
                if (parent != null) {
                    // at an edge, a drag further out belongs to the parent
                    boolean leaving = (distanceX < 0 && canLeaveLeft) || (distanceX > 0 && canLeaveRight);
                    parent.requestDisallowInterceptTouchEvent(!leaving);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (getScale() <= minScale && e2.getPointerCount() == 1) {
                    return singleFlingListener != null && singleFlingListener.onFling(e1, e2, velocityX, velocityY);
                }
                startFling((int) velocityX, (int) velocityY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e)) {
                    return true;
                }
                singleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if ((doubleTapListener != null && doubleTapListener.onDoubleTap(e)) || !zoomable) {
                    return true;
                }
                float scale = getScale();
                float target = scale < midScale ? midScale : (scale < maxScale ? maxScale : minScale);
                setScale(target, e.getX(), e.getY(), true);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onDoubleTapEvent(e);
            }
        });
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = false;
        if (zoomable) {
            handled = scaleDetector.onTouchEvent(event);
        }
        handled |= gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < minScale) {
            setScale(minScale, true);
        }
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    /** Fits a new drawable or view size and resets the zoom. */
    public void update() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        applyMatrix();
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        setScale(scale, false);
    }

    public void setScale(float scale, boolean animate) {
        setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f, animate);
    }

    public void setScale(float scale, final float focalX, final float focalY, boolean animate) {
        if (scale < minScale || scale > maxScale) {
            throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
        }
        if (!animate) {
            suppMatrix.setScale(scale, scale, focalX, focalY);
            applyMatrix();
            return;
        }
        final float from = getScale();
        final float to = scale;
        final long start = System.currentTimeMillis();
        imageView.post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) ZOOM_DURATION);
                float wanted = from + (to - from) * t;
                scaleBy(wanted / getScale(), focalX, focalY);
                if (t < 1f) {
                    imageView.postOnAnimation(this);
                }
            }
        });
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setMinimumScale(float minimumScale) {
        checkZoomLevels(minimumScale, midScale, maxScale);
        minScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        checkZoomLevels(minScale, midScale, maximumScale);
        maxScale = maximumScale;
    }

    private static void checkZoomLevels(float min, float mid, float max) {
        if (min >= mid) {
            throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
        } else if (mid >= max) {
            throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
        }
    }

    /** When not zoomable, the picture stays fitted and only taps, long presses and flings are reported. */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        singleFlingListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        if (!zoomable || (factor > 1f && scale >= maxScale) || (factor < 1f && scale <= minScale * 0.75f)) {
            return;
        }
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
    }

    private void singleTap(float x, float y) {
        RectF rect = getDisplayRect();
        if (photoTapListener != null && rect != null) {
            if (rect.contains(x, y)) {
                photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            } else {
                photoTapListener.onOutsidePhotoTap();
            }
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, x, y);
        }
    }

    private void startFling(int velocityX, int velocityY) {
        final RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        int startX = Math.round(-rect.left);
        int startY = Math.round(-rect.top);
        int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
        int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
        scroller.fling(startX, startY, -velocityX, -velocityY, 0, maxX, 0, maxY);
        imageView.postOnAnimation(new Runnable() {
            private int lastX = Math.round(-rect.left);
            private int lastY = Math.round(-rect.top);

            @Override
            public void run() {
                if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                    return;
                }
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                suppMatrix.postTranslate(lastX - x, lastY - y);
                applyMatrix();
                lastX = x;
                lastY = y;
                imageView.postOnAnimation(this);
            }
        });
    }

    /** Keeps the picture on screen (centred where smaller than the view) and shows the matrix. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
                canLeaveLeft = true;
                canLeaveRight = true;
            } else {
                if (rect.left > 0) {
                    dx = -rect.left;
                } else if (rect.right < viewWidth) {
                    dx = viewWidth - rect.right;
                }
                canLeaveLeft = rect.left + dx >= 0;
                canLeaveRight = rect.right + dx <= viewWidth;
            }
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
        if (matrixChangeListener != null && rect != null) {
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }
}
