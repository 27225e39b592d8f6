// Stand-in for Google Play services maps (not served for support-library fragments): told when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
