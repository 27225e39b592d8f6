/*
 * Shows an array of bitmaps as ViewPager pages, one photo view per bitmap, with optional pinch
 * zoom. Listeners are kept in fields through the setters and copied onto each page inside
 * instantiateItem, so a listener set after a page exists reaches only pages created later. Every
 * created page is also recorded by position in viewMap, which lets callers reach the live view for
 * a page through getChildView. The page view itself is the key object the pager gets back, which
 * is why destroyItem and isViewFromObject work on it directly.
 */
package jp.co.quarenia.musenavi.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import jp.co.quarenia.musenavi.view.MyPhotoView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Starts empty so getCount is zero before the constructor assigns the caller's array; the
     * array is used as given, and getCount reads its length.
     */
    private Bitmap[] bitmaps = new Bitmap[0];
    /**
     * Read in instantiateItem to decide whether each new page can zoom, and with which scale
     * range.
     */
    private boolean canZoom = false;

    /**
     * All listeners are optional; a null one is skipped when a page is built, so nothing is set on
     * the view for it.
     */
    private PhotoViewAttacher.OnMatrixChangedListener onMatrixChangedListener;
    private View.OnLongClickListener onLongClickListener;

    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;
    private PhotoViewAttacher.OnViewTapListener onViewTapListener;
    private GestureDetector.OnDoubleTapListener onDoubleTapListener;

    private PhotoViewAttacher.OnScaleChangeListener onScaleChangeListener;
    private PhotoViewAttacher.OnSingleFlingListener onSingleFlingListener;

    /**
     * Like the other setters, this only affects pages instantiated after the call.
     */
    public void setOnMatrixChangedListener(PhotoViewAttacher.OnMatrixChangedListener onMatrixChangedListener) {
        this.onMatrixChangedListener = onMatrixChangedListener;
    }
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
    }
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    public void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener onScaleChangeListener) {
        this.onScaleChangeListener = onScaleChangeListener;
    }
    public void setOnSingleFlingListener(PhotoViewAttacher.OnSingleFlingListener onSingleFlingListener) {
        this.onSingleFlingListener = onSingleFlingListener;
    }

    /**
     * Maps a page position to the most recent view built for it; a position built again replaces
     * its earlier entry.
     */
    private HashMap<Integer, View> viewMap = new HashMap<>();

    public PhotoPagerAdapter(Bitmap[] bitmaps, boolean canZoom) {
        this.bitmaps = bitmaps;
        this.canZoom = canZoom;
    }

    @Override
    public int getCount() {
        return this.bitmaps.length;
    }

    /**
     * Returns null for a position that has not been instantiated yet.
     */
    public View getChildView(int position) {
        return this.viewMap.get(position);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A fresh view is built on every call; views are not reused between positions.
        MyPhotoView photoView = new MyPhotoView(container.getContext());
        Bitmap bitmap = this.bitmaps[position];

        if (this.onMatrixChangedListener != null) {
            photoView.setOnMatrixChangeListener(this.onMatrixChangedListener);
        }
        if (this.onLongClickListener != null) {
            photoView.setOnLongClickListener(this.onLongClickListener);
        }
        if (this.onPhotoTapListener != null) {
            photoView.setOnPhotoTapListener(this.onPhotoTapListener);
        }
        if (this.onViewTapListener != null) {
            photoView.setOnViewTapListener(this.onViewTapListener);
        }
        if (this.onDoubleTapListener != null) {
            photoView.setOnDoubleTapListener(this.onDoubleTapListener);
        }
        if (this.onScaleChangeListener != null) {
            photoView.setOnScaleChangeListener(this.onScaleChangeListener);
        }
        if (this.onSingleFlingListener != null) {
            photoView.setOnSingleFlingListener(this.onSingleFlingListener);
        }

        // Passing the container's Resources lets the drawable scale the bitmap for the screen
        // density.
        photoView.setImageDrawable(new BitmapDrawable(container.getContext().getResources(), bitmap));

        // With zoom on, the scale is kept between 1x and 5x, so the user can enlarge up to five
        // times but never shrink below the starting size.
        if (this.canZoom) {
            photoView.setZoomable(true);
            photoView.setMinimumScale(1.0f);
            photoView.setMaximumScale(5.0f);
        } else {
            photoView.setZoomable(false);
        }

        // Recorded before the view is added, so getChildView sees it as soon as this method
        // returns.
        this.viewMap.put(position, photoView);
        // MATCH_PARENT in both directions makes each photo fill the whole pager page.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == o;
    }
}
