/*
 * Stand-in for the AppLovin MAX SDK, an ad service. No fill: every load ends in the failure
 * callback, so the app falls back to its own house ads.
 */
package com.applovin.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * A real, empty view.
 */
public class AppLovinAdView extends FrameLayout {
    /** The error code of an empty ad response. */
    public static final int NO_FILL = 204;
    private AppLovinAdLoadListener loadListener;

    public AppLovinAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void loadNextAd() {
        // View.post waits for the view to be attached, so a detached view never reports the
        // failure.
        post(() -> {
            if (loadListener != null) {
                loadListener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
