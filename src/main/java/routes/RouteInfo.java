/*
 * Holds one route's values, all final and set once by the constructor.
 */
package routes;

/**
 * One line of the offline timetable.
 */
public class RouteInfo {
    /**
     * routeId is a short, so ids run from -32768 to 32767; routeType is a byte.
     */
    public final short routeId;
    public final byte routeType;
    public final String color;
    public final String shortName;
    public final String longName;
    public final String description;

    public RouteInfo(short routeId, byte routeType, String color, String shortName, String longName, String description) {
        this.routeId = routeId;
        this.routeType = routeType;
        this.color = color;
        this.shortName = shortName;
        this.longName = longName;
        this.description = description;
    }
}
