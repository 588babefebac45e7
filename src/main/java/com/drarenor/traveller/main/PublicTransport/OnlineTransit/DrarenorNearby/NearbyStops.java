package com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The live nearby-departures reply: the stops nearest the asked point, nearest first.
 */
public class NearbyStops {
    /**
     * This stays null when the reply has no "nearby" key, so callers must check for null.
     */
    @SerializedName("nearby")
    @Expose
    private List<Nearby> nearby = null;

    public List<Nearby> getNearby() {
        return nearby;
    }
}
