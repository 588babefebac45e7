/*
 * Represents one run of a route as indexes into shared stop-id and time-offset arrays, resolving
 * stops through the reader only when asked. A trip's times are its base offset plus the per-stop
 * offset plus any delay, and trips sort by the time at startIndex.
 */
package com.drarenor.traveller.main.PublicTransport.GtfsModel;

import java.util.ArrayList;

public class Trip implements Comparable {
    private GtfsReader database;
    private short[] stopIds;
    private int startIndex;
    private int lastIndex;
    private Route2 route;
    private int offset;
    private short[] offsets;
    /**
     * Integer.MIN_VALUE marks no known delay, and getTime treats it as 0.
     */
    private int delay = Integer.MIN_VALUE;

    Trip(GtfsReader database, Route2 route, short[] stopIds, int startIndex, int lastIndex, int offset, short[] offsets) {
        this.database = database;
        this.route = route;
        this.stopIds = stopIds;
        this.startIndex = startIndex;
        this.lastIndex = lastIndex;
        this.offset = offset;
        this.offsets = offsets;
    }

    public int compareByStartTime(Trip other) {
        // Subtraction gives the sign ordering: a start of 480 against 495 gives -15.
        return this.getStartTime() - other.getStartTime();
    }

    public int getStartTime() {
        return this.getTime(this.startIndex);
    }

    public Stop getStop(int index) {
        return this.database.getStop(this.stopIds[index]);
    }

    public int compareTo(Object o) {
        return this.compareByStartTime((Trip) o);
    }

    public int getTime(int index) {
        int delay = this.delay == Integer.MIN_VALUE ? 0 : this.delay;
        // Example: offset 480, offsets[index] 15 and no delay give 495.
        return this.offset + delay + this.offsets[index];
    }


    public Stop getLastStop() {
        return this.getStop(this.lastIndex);
    }

    @SuppressWarnings("serial")
    public static class Group extends ArrayList<Trip> {
        private int minutes;

        public Group(int minutes) {
            this.minutes = minutes;
        }

    }
}
