/*
 * Stand-in for the Amazon Publisher Services SDK, an ad service. No fill: every bid request ends
 * in onFailure, so the app goes on to its other ads.
 */
package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(ApsAdNetwork network) {
    }
}
