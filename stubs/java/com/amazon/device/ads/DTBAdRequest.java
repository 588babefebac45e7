/*
 * Stand-in for the Amazon Publisher Services SDK, an ad service. No fill: every bid request ends
 * in onFailure, so the app goes on to its other ads.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
    }

    public void setSizes(DTBAdSize... sizes) {
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new AdError("No fill")));
    }
}
