/*
 * Stand-in for the AppLovin MAX SDK, an ad service. No fill: every load ends in the failure
 * callback, so the app falls back to its own house ads.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    static final MaxError NO_FILL = new MaxError() {
        public int getCode() {
            return 204;
        }

        public String getMessage() {
            return "No fill";
        }
    };

    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
        listener = null;
    }
}
