/*
 * Draws exhibit markers over a zoomable image and opens a detail screen when one is tapped. The
 * markers live in a RelativeLayout that the caller passes to addMarker and clearMarker, while
 * their image-space points are kept in markerMap. On each draw, every point is mapped through the
 * bitmap scale, the zoom scale and the start offset inherited from ZoomImageView. A tap stores the
 * exhibit in WorksDetailActivity and starts the activity class that WorksDetailActivity picks for
 * that exhibit.
 */
package jp.co.quarenia.musenavi.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * <code>LocalMapView</code>とマーカーを表示して、<br>
 * マーカーに対するイベントを制御するクラス.
 */
public class LocalMapView extends ZoomImageView {

	private List<FrameLayout> markerViewList = new ArrayList<FrameLayout>();

	private HashMap<FrameLayout, MarkerPoint> markerMap = new HashMap<FrameLayout, MarkerPoint>();

	private Context context;

	/**
	 * The exhibit comes from the tag set in addMarker and is handed over through
	 * WorksDetailActivity's static setter before the activity is started.
	 */
	private View.OnClickListener onClickExhibitListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ExhibitTable exhibitTable = (ExhibitTable) v.getTag();
			Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitTable));
			WorksDetailActivity.setExhibitTable(exhibitTable);
			context.startActivity(intent);
		}
	};

	@Data
	@AllArgsConstructor
	public static class MarkerPoint {
		private ExhibitTable exhibitTable;
		private int x;
		private int y;
	}

	public LocalMapView(Context c) {
		super(c);
		this.context = c;
	}

	public LocalMapView(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.context = c;
	}

	public List<FrameLayout> getMarkerViewList() {
		return markerViewList;
	}

	/**
	 * マーカーデータを表示する MarkerPoint
	 * @param mMarkerLayout
	 * @param markerPoint
	 */
	public void addMarker(RelativeLayout mMarkerLayout, MarkerPoint markerPoint) {
		addMarker(mMarkerLayout, markerPoint.getExhibitTable(), markerPoint.getX(), markerPoint.getY());
	}

	/**
	 * マーカーデータを表示する MarkerPoint
	 * @param mMarkerLayout
	 * @param exhibitTable
	 * @param x
	 * @param y
	 */
	public void addMarker(RelativeLayout mMarkerLayout, ExhibitTable exhibitTable, int x, int y) {
		// As in the floor map, the view is added to the layout before it is positioned, so it has
		// margin layout params to update.
		FrameLayout frameLayout = (FrameLayout) ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker, null);
		mMarkerLayout.addView(frameLayout);
		updateMarkerViewPoint(frameLayout, x,y);
		// Fades the marker in to 0.8 alpha over 1.5 seconds rather than to full opacity.
		ObjectAnimator anim = ObjectAnimator.ofFloat(frameLayout, "alpha", 0f, 0.8f); // マーカーアニメーション
		anim.setDuration(1500);
		anim.start();
		MarkerPoint marker = new MarkerPoint(exhibitTable,  x,  y);
		markerMap.put(frameLayout, marker);
		markerViewList.add(frameLayout);
		frameLayout.setTag(exhibitTable);
		frameLayout.setOnClickListener(onClickExhibitListner);
	}

	/**
	 * マーカーをクリアする
	 * @param mMarkerLayout
	 */
	public void clearMarker(RelativeLayout mMarkerLayout) {
		markerMap.clear();
		markerViewList.clear();
		mMarkerLayout.removeAllViews();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (markerViewList != null) {
			for (FrameLayout frameLayout : markerViewList) {
				MarkerPoint markerPoint = markerMap.get(frameLayout);
				// The image point is scaled and offset, then shifted left by half the marker width
				// so the marker is centred on the point. The next line subtracts the full height
				// so the marker's bottom edge sits on the point. Example: x 100, bitmap scale 0.5,
				// zoom 2, start 30 and width 40 give 100 + 30 − 20 = 110.
				int x = (int) ((markerPoint.getX() * getBitmapScale() * getImageScale() + getStartX()) - frameLayout.getWidth() / 2);
				int y = (int) ((markerPoint.getY() * getBitmapScale() * getImageScale() + getStartY()) - frameLayout.getHeight());
				updateMarkerViewPoint(frameLayout, x, y);
			}
		}
	}

	/**
	 * マーカーの位置を更新する
	 * @param view
	 * @param x 座標値
	 * @param y 座標値
	 */
	public void updateMarkerViewPoint(View view, int x, int y) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(
				x, y,
				params.rightMargin, params.bottomMargin);
		view.setLayoutParams(params);
	}
}
