// Stand-in for Google Play services maps (not served for support-library fragments): keeps what the app puts on the map and draws it on a plain view.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map in the Web Mercator projection: 256dp square world at zoom 0, doubling with each zoom level.
 * A tap on a marker goes to the marker-click listener; a drag pans the camera.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float DEFAULT_MARKER_RADIUS_DP = 8f;

    private final MapView view;
    private final float density;
    private final List<Marker> markers = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = 1;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        view = new MapView(context);
    }

    View getView() {
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        });
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Removes all markers and overlays. */
    public void clear() {
        markers.clear();
        groundOverlays.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only the flag is kept and no location is shown, unlike Play services, which draws the
        // my-location layer and throws a SecurityException without location permission.
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** The markers the map shows, in the order they were added. */
    public List<Marker> getMarkers() {
        // Play services' GoogleMap has no such method; the list here is a fresh copy, so changing
        // it leaves the map as it is.
        return new ArrayList<>(markers);
    }

    /** The overlays the map shows, in the order they were added. */
    public List<GroundOverlay> getGroundOverlays() {
        return new ArrayList<>(groundOverlays);
    }

    private double worldSize() {
        return 256.0 * density * Math.pow(2.0, cameraPosition.zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    /** Screen position of a point for the current camera and view size. */
    float[] toScreen(LatLng latLng) {
        double size = worldSize();
        double x = worldX(latLng.longitude, size) - worldX(cameraPosition.target.longitude, size) + view.getWidth() / 2.0;
        double y = worldY(latLng.latitude, size) - worldY(cameraPosition.target.latitude, size) + view.getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    private void panBy(float dx, float dy) {
        double size = worldSize();
        double x = worldX(cameraPosition.target.longitude, size) + dx;
        double y = worldY(cameraPosition.target.latitude, size) + dy;
        double longitude = x / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        cameraPosition = new CameraPosition(new LatLng(latitude, longitude), cameraPosition.zoom);
        view.invalidate();
    }

    private RectF markerRect(Marker marker) {
        float[] p = toScreen(marker.getPosition());
        if (marker.getIcon() != null) {
            Bitmap icon = marker.getIcon().getBitmap();
            // the icon stands on the point, centred horizontally
            return new RectF(p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), p[0] + icon.getWidth() / 2f, p[1]);
        }
        float r = DEFAULT_MARKER_RADIUS_DP * density;
        return new RectF(p[0] - r, p[1] - 2 * r, p[0] + r, p[1]);
    }

    private class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final GestureDetector gestureDetector;

        MapView(Context context) {
            super(context);
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // the marker drawn last lies on top
                    for (int i = markers.size() - 1; i >= 0; i--) {
                        Marker marker = markers.get(i);
                        if (markerRect(marker).contains(e.getX(), e.getY())) {
                            if (onMarkerClickListener != null) {
                                // The listener's result is ignored here; in Play services a false
                                // result lets the default run, moving the camera to the marker and
                                // opening its info window.
                                onMarkerClickListener.onMarkerClick(marker);
                            }
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    panBy(distanceX, distanceY);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Map types differ here only in a flat background colour, whereas Play services draws
            // map tiles, and none at all for type 0.
            canvas.drawColor(mapType == 0 ? Color.LTGRAY : Color.rgb(0xEE, 0xEB, 0xE3));
            for (GroundOverlay overlay : groundOverlays) {
                float[] sw = toScreen(overlay.getBounds().southwest);
                float[] ne = toScreen(overlay.getBounds().northeast);
                paint.setAlpha(Math.round((1f - overlay.getTransparency()) * 255));
                canvas.drawBitmap(overlay.getImage().getBitmap(), null, new RectF(sw[0], ne[1], ne[0], sw[1]), paint);
            }
            paint.setAlpha(255);
            for (Marker marker : markers) {
                RectF rect = markerRect(marker);
                if (marker.getIcon() != null) {
                    canvas.drawBitmap(marker.getIcon().getBitmap(), rect.left, rect.top, paint);
                } else {
                    paint.setColor(Color.rgb(0xEA, 0x43, 0x35));
                    canvas.drawCircle(rect.centerX(), rect.top + rect.width() / 2f, rect.width() / 2f, paint);
                }
            }
        }
    }
}
