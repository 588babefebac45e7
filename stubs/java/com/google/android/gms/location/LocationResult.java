/*
 * Stand-in for fused location (play-services-location), which needs the Play services app. The
 * device is read through android.location.LocationManager, so a run or test sets the location the
 * Android way.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    public List<Location> getLocations() {
        return Collections.unmodifiableList(locations);
    }

    @Override
    public String toString() {
        return "LocationResult" + locations;
    }
}
