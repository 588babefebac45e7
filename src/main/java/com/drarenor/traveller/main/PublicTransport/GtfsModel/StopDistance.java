/*
 * Pairs a stop index with a distance, and treats two instances as equal when their stop indexes
 * match.
 */
package com.drarenor.traveller.main.PublicTransport.GtfsModel;

import java.text.DecimalFormat;

public class StopDistance {

    private static final DecimalFormat distanceFormat = new DecimalFormat("##0.#");
    private short stopIndex;
    private float distance;

    StopDistance(short stop, float distance) {
        this.stopIndex = stop;
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }

    public short getStopIndex() {
        return stopIndex;
    }

    void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public boolean equals(Object obj) {
        // Distance is ignored here, so the same stop stored with different distances still counts
        // as equal in list lookups.
        return obj != null && (obj instanceof StopDistance) ? ((StopDistance) obj).stopIndex == stopIndex : false;
    }
}
