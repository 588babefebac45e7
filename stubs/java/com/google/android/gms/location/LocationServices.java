/*
 * Stand-in for fused location (play-services-location), which needs the Play services app. The
 * device is read through android.location.LocationManager, so a run or test sets the location the
 * Android way.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
