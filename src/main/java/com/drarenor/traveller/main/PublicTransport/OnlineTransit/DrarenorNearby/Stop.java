/*
 * Holds one stop from the live nearby reply as Gson fills it. Each field is read from the JSON key
 * given in its annotation.
 */
package com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A stop of the live reply: its code, name, region, place and distance in metres.
 */
public class Stop {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("region")
    @Expose
    private String region;
    /**
     * Primitive coordinates read as 0.0 when the reply leaves them out, and cannot be told apart
     * from a real zero.
     */
    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("lon")
    @Expose
    private double lon;
    /**
     * The distance arrives as text and is passed on unparsed.
     */
    @SerializedName("distance")
    @Expose
    private String distance;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getDistance() {
        return distance;
    }
}
