package com.drarenor.traveller.main.savedData.DrarenorPlaces;

import com.google.android.gms.maps.model.LatLng;

/**
 * One place suggestion: its name, the area it is in, the distance text and its position.
 */
public class DrarenorPlace {
    private String title;
    private String vicinity;
    private String distance;
    private double lat;
    private double lon;

    public String getTitle() {
        return title;
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * A new LatLng is built on each call from lat and lon.
     */
    public LatLng getLocation() {
        return new LatLng(lat, lon);
    }

    /** The text that a suggestion drop-down writes into its field when the place is picked. */
    @Override
    public String toString() {
        return title;
    }
}
