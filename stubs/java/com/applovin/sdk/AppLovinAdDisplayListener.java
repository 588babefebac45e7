/*
 * Stand-in for the AppLovin MAX SDK, an ad service. No fill: every load ends in the failure
 * callback, so the app falls back to its own house ads.
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
