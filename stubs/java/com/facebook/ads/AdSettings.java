/*
 * Stand-in for the Facebook Audience Network settings, an ad service; nothing to set here.
 */
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
    }
}
