/*
 * Holds one immutable row for the stops dialog: the stop's name, its position value and its role
 * within the segment.
 */
package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

/**
 * One stop of a transit segment as the stops dialog lists it.
 */
public class SimplifiedStopItem {
    /**
     * The role marks the stop where the segment starts, a stop passed along the way, or the stop
     * where it ends.
     */
    public enum StopType {
        START, INTERMEDIATE, END
    }

    private final String name;
    private final int position;
    private final StopType type;

    public SimplifiedStopItem(String name, int position, StopType type) {
        this.name = name;
        this.position = position;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public StopType getType() {
        return type;
    }
}
