/*
 * Stand-in for the Amazon Publisher Services SDK, an ad service. No fill: every bid request ends
 * in onFailure, so the app goes on to its other ads.
 */
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX
}
