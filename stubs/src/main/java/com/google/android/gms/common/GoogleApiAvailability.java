// Stand-in for Google Play services (not served for support-library apps): the services of the stand-ins are always there.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    /** ConnectionResult.SUCCESS */
    private static final int SUCCESS = 0;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** The stand-ins of maps and Firebase run in the app itself, so they are available wherever the app runs. */
    public int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }
}
