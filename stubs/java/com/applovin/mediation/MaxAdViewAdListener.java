/*
 * Stand-in for the AppLovin MAX SDK, an ad service. No fill: every load ends in the failure
 * callback, so the app falls back to its own house ads.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
