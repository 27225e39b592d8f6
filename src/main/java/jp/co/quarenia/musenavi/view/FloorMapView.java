/*
 * Shows a floor image inside a scroll view, lays clickable category markers over it in a separate
 * layout, and passes marker clicks to a category listener. addMarker inflates a marker view and
 * records its MarkerPoint in markerMap and markerViewList. Each MarkerPoint holds bitmap pixel
 * coordinates, and on every onDraw it is rescaled by the ratio of the image view's displayed width
 * to the bitmap width. The bitmap width is set by setImageBitmap or the animated setters, so one
 * of them should run before markers are drawn. clearMarker empties both collections and the marker
 * layout together so they stay in step.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * <code>ImageView</code>とマーカー、カテゴリ(カテゴリーアイテム表示アニメーション)を表示して、<br>
 * マーカーとカテゴリーに対するイベントを制御するクラス.
 */
public class FloorMapView extends ScrollView {

	@Bind(R.id.background_image) ImageView imageView;

	@Bind(R.id.marker_layout) RelativeLayout markerLayout;

	/**
	 * Marker views in insertion order; onDraw walks this list and looks each view up in markerMap,
	 * so every view added here must also be a key there.
	 */
	private List<FrameLayout> markerViewList = new ArrayList<FrameLayout>();

	/**
	 * Maps each marker view to the unscaled position and size given to addMarker; onDraw reads
	 * these originals each time, so repeated draws never compound the scaling.
	 */
	private HashMap<FrameLayout, MarkerPoint> markerMap = new HashMap<FrameLayout, MarkerPoint>();

	/**
	 * Pixel width of the current bitmap; onDraw divides the image view's width by it to get the
	 * marker scale.
	 */
	private float bitmapWidth;

	private Context context;

	/**
	 * Reads the CategoryTable that addMarker stored as the tapped view's tag and forwards it; a
	 * tap with no categoryListener set does nothing.
	 */
	private View.OnClickListener onClickCategoryListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CategoryTable categoryTable = (CategoryTable) v.getTag();
			if (categoryListener != null) {
				categoryListener.categoryOnClick(categoryTable);
			}
		}
	};

	@Getter
	@Setter
	CategoryOnClickListener categoryListener;

	@Data
	@AllArgsConstructor
	public static class MarkerPoint {
		private CategoryTable categoryTable;
		private int x;
		private int y;
		private int width;
		private int height;
	}

	public FloorMapView(Context c) {
		super(c);
		this.context = c;
		init(context);
	}

	public FloorMapView(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.context = c;
		init(context);
	}

	public List<FrameLayout> getMarkerViewList() {
		return markerViewList;
	}
	public RelativeLayout getMarkerLayout() {
		return markerLayout;
	}

	/**
	 * 初期化処理(layoutのBind処理)
	 * @param context
	 */
	private void init(Context context) {
		// Inflating the layout into this view must come before binding, so the background_image
		// and marker_layout ids exist when ButterKnife looks them up.
		inflate(context, R.layout.view_floor_map, this);
		ButterKnife.bind(this);
	}

	/**
	 * マーカーデータを表示する
	 * @param markerPoint
	 */
	public void addMarker(MarkerPoint markerPoint) {
		addMarker(markerPoint.getCategoryTable(), markerPoint.getX(), markerPoint.getY(), markerPoint.getWidth(), markerPoint.getHeight());
	}

	/**
	 * マーカーデータを表示する
	 * @param categoryTable
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void addMarker(CategoryTable categoryTable, int x, int y, int width, int height) {
		// Inflating with no parent leaves the view without layout params. Adding it to
		// markerLayout before positioning gives it RelativeLayout params, which are the
		// MarginLayoutParams that updateMarkerViewPoint casts to.
		FrameLayout frameLayout = (FrameLayout) ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.floor_map_marker, null);
		markerLayout.addView(frameLayout);
		// Places the marker at the raw bitmap coordinates until the next onDraw rescales it.
		updateMarkerViewPoint(frameLayout, x,y,width,height);
		MarkerPoint marker = new MarkerPoint(categoryTable,  x,  y,  width,  height);
		markerMap.put(frameLayout, marker);
		markerViewList.add(frameLayout);
		// The tag carries the category to onClickCategoryListner when the marker is tapped.
		frameLayout.setTag(categoryTable);
		frameLayout.setOnClickListener(onClickCategoryListner);
	}

	public void clearMarker() {
		markerMap.clear();
		markerViewList.clear();
		markerLayout.removeAllViews();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (markerViewList != null) {
			// Example: an image view 1080 px wide showing a 540 px bitmap gives rate 2, so a
			// marker stored at (100, 50) sized 40×40 is laid out at (200, 100) sized 80×80.
			float rate = imageView.getWidth() / bitmapWidth;
			for (FrameLayout frameLayout : markerViewList) {
				MarkerPoint markerPoint = markerMap.get(frameLayout);
				int x = (int)(markerPoint.getX() * rate);
				int y = (int)(markerPoint.getY() * rate);
				int width = (int)(markerPoint.getWidth() * rate);
				int height = (int)(markerPoint.getHeight() * rate);
				// setLayoutParams requests a new layout, so the marker moves on the following
				// layout pass rather than within this draw.
				updateMarkerViewPoint(frameLayout, x, y, width, height);
			}
		}
	}

	/**
	 * マーカーの位置・サイズを更新する
	 * @param view
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void updateMarkerViewPoint(View view, int x, int y, int width, int height) {
		// Only the left and top margins change and the right and bottom margins are kept, so x and
		// y place the marker relative to the marker layout's top-left corner.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(
				x, y,
				params.rightMargin, params.bottomMargin);
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * 表示画像を更新する
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		// Updating the width together with the image makes the next onDraw scale the markers to
		// the new bitmap.
		bitmapWidth = bitmap.getWidth();
	}

	/**
	 * 右から左のアニメーションで表示画像を更新する
	 * @param bitmap
	 */
	public void setImageBitmapWithL2RAnim(final Bitmap bitmap) {
		// The current image slides out first. Only when that animation ends is the new bitmap set
		// and slid in, so bitmapWidth keeps the old width for the whole exit animation.
		final Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_right_enter);
		Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_left_exit);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setImageBitmap(bitmap);
				bitmapWidth = bitmap.getWidth();
				in.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {}
				});
				imageView.startAnimation(in);
			}
		});
		imageView.startAnimation(out);
	}

	/**
	 * 左から右のアニメーションで表示画像を更新する
	 * @param bitmap
	 */
	public void setImageBitmapWithR2LAnim(final Bitmap bitmap) {
		// Runs the same two-step exit-then-enter sequence as setImageBitmapWithL2RAnim, with the
		// exit and enter directions swapped.
		final Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_left_enter);
		Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_right_exit);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setImageBitmap(bitmap);
				bitmapWidth = bitmap.getWidth();
				in.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {}
				});
				imageView.startAnimation(in);
			}
		});
		imageView.startAnimation(out);
	}
}
