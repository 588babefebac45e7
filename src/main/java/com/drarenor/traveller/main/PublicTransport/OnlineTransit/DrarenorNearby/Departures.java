/*
 * Wraps the list found under the depTimes key; the list stays null when that key is absent, so
 * callers must check it before iterating.
 */
package com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Departures {

    @SerializedName("depTimes")
    @Expose
    private List<DepTime> depTimes = null;

    public List<DepTime> getDepTimes() {
        return depTimes;
    }

    public void setDepTimes(List<DepTime> depTimes) {
        this.depTimes = depTimes;
    }

}
