/*
 * Pairs a Stop with its Departures as Gson reads them from the stop and departures keys; either
 * one is null when its key is missing from the JSON.
 */
package com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Nearby {

    @SerializedName("stop")
    @Expose
    private Stop stop;
    @SerializedName("departures")
    @Expose
    private Departures departures;

    public Departures getDepartures() {
        return departures;
    }

    public Stop getStop() {
        return stop;
    }

    public void setDepartures(Departures departures) {
        this.departures = departures;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

}
