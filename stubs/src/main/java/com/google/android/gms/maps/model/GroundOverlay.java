// Stand-in for Google Play services maps (not served for support-library fragments): an overlay the map keeps and draws.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final GroundOverlayOptions options;

    public GroundOverlay(GroundOverlayOptions options) {
        if (options.getImage() == null || options.getBounds() == null) {
            throw new IllegalArgumentException("an overlay needs an image and bounds");
        }
        this.options = options;
    }

    public BitmapDescriptor getImage() {
        return options.getImage();
    }

    public LatLngBounds getBounds() {
        return options.getBounds();
    }

    public float getTransparency() {
        return options.getTransparency();
    }
}
