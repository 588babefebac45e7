/*
 * Callbacks reporting an ad's load result, display, click, close and app departure.
 */
package com.eltaria.adnetwork.listener;

public interface AdListener {
    void onAdLoaded();

    void onAdClick(String uirString);

    void onAdLoadFailed(String error);

    void onAdClosed();

    void onAdShown();

    void onApplicationLeft();
}
