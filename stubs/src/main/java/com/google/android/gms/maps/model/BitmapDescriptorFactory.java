// Stand-in for Google Play services maps (not served for support-library fragments): makes BitmapDescriptors.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image");
        }
        return new BitmapDescriptor(image);
    }
}
