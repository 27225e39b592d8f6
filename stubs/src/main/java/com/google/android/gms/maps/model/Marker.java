// Stand-in for Google Play services maps (not served for support-library fragments): a marker the map keeps and draws.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private final Runnable onChange;

    /** Made by GoogleMap.addMarker; onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position");
        }
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.run();
    }
}
