/*
 * Stand-in for the Amazon Publisher Services SDK, an ad service. No fill: every bid request ends
 * in onFailure, so the app goes on to its other ads.
 */
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();

    public static AdRegistration getInstance(String appKey, Context context) {
        return INSTANCE;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void useGeoLocation(boolean use) {
    }
}
