/*
 * Stand-in for Google Mobile Ads, an ad service; nothing to start here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
