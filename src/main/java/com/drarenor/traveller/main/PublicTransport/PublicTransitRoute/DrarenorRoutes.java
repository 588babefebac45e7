/*
 * Wraps the list of Route objects stored under the JSON key "routes", which Gson maps onto the
 * field through its annotations; getRoutes returns that list, which stays null until the
 * constructor or setter supplies one.
 */
package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DrarenorRoutes {

    @SerializedName("routes")
    @Expose
    private List<Route> drarenorRoutes = null;

    public DrarenorRoutes(List<Route> drarenorRoute) {
        this.drarenorRoutes = drarenorRoute;
    }

    public DrarenorRoutes() {
    }

    public List<Route> getRoutes() {
        return drarenorRoutes;
    }

    public void setDrarenorRoutes(List<Route> drarenorRoute) {
        this.drarenorRoutes = drarenorRoute;
    }

    @Override
    public String toString() {
        return "DrarenorRoutes{" +
                "drarenorRoutes=" + drarenorRoutes +
                '}';
    }
}
