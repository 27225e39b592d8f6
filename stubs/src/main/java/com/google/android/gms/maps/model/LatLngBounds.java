// Stand-in for Google Play services maps (not served for support-library fragments): a south-west/north-east box.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
