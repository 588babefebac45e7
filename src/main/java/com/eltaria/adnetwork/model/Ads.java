/*
 * Wrapper Gson fills from a JSON object's "apps" array of AdModel entries; the list stays null
 * until set or deserialized, and toString includes it.
 */
package com.eltaria.adnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ads {
    @SerializedName("apps")
    @Expose
    private List<AdModel> apps = null;

    public List<AdModel> getApps() {
        return apps;
    }

    public void setApps(List<AdModel> apps) {
        this.apps = apps;
    }

    @Override
    public String toString() {
        return "Ads{" + "apps=" + apps + '}';
    }
}
