/*
 * Stand-in for the Amazon Publisher Services SDK, an ad service. No fill: every bid request ends
 * in onFailure, so the app goes on to its other ads.
 */
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
