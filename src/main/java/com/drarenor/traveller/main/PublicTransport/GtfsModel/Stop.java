/*
 * Represents a stop backed by the same feed. Its name is read on construction, while its route ids
 * are read lazily by seeking back to the stop. A name can be stored as a prefix-compressed form of
 * an earlier stop's name, and fillNames expands it. Distance and position are set from outside,
 * and compareTo orders stops by distance, so sorting after setting distances puts the nearest
 * first. getRoutes resolves the route ids through the feed and also caches the routes' short names
 * and colors, which stay null until it is called.
 */
package com.drarenor.traveller.main.PublicTransport.GtfsModel;

public class Stop implements Comparable {

    private GtfsReader feed;
    private short stopId;
    private String name;
    private boolean circular;
    private float latitude;
    private float longitude;
    private double distance;
    private short[] routeIds;
    private String[] routeShortNames;
    private int[] routeColors;

    Stop(GtfsReader feed, short id) {
        this.feed = feed;
        stopId = id;
        feed.seekToStop(id);
        name = feed.readString();
    }

    /**
     * Skips the name block. The header's low bit marks a circular stop, and the rest is the route
     * count. Route ids are delta-coded, so stored 3, 2 and 5 give 3, 5 and 10.
     */
    private void readRouteData(boolean routes) {
        feed.seekToStop(stopId);
        feed.skipByteBlock();

        if (routes) {
            int header = feed.readVarInt();
            if ((header & 1) != 0) {
                circular = true;
            } else {
                circular = false;
            }
            routeIds = new short[header >> 1];
            short acc = 0;
            for (int i = 0; i < routeIds.length; i++) {
                acc += feed.readVarInt();
                routeIds[i] = acc;
            }
        }
    }

    /**
     * Short ids above 32767 arrive as negative values; this maps them back, so -1 becomes 65535.
     */
    static int toUnsigned(int v) {
        return (v < 0) ? v + 65536 : v;
    }

    // Names starting with a control char are stored as a prefix length plus suffix of the previous full name
    void fillNames(Stop[] stops) {
        // Walks back to the nearest stop with a full name, creating missing Stop objects as it
        // goes. It then rebuilds the names forward, keeping the first charAt(0) characters of the
        // previous name and appending the rest. A previous name "Main St" with stored char 5 plus
        // "Rd" gives "Main Rd". A null name copies the previous name, and the stops array must
        // reach at least this stop's index.
        if (name == null || name.charAt(0) < ' ') {
            String s = null;
            int i = toUnsigned(stopId) - 1;
            while (i >= 0) {
                if (stops[i] == null) {
                    stops[i] = new Stop(feed, (short) i);
                }
                s = stops[i].name;
                if (s != null && s.charAt(0) >= ' ') {
                    break;
                }
                i--;
            }
            if (i < 0) {
                return;
            }
            for (i++; i <= toUnsigned(stopId); i++) {
                Stop stop = stops[i];
                if (stop.name != null) {
                    s = s.substring(0, stop.name.charAt(0)) + stop.name.substring(1);
                }
                stop.name = s;
            }
        }
    }

    public int compareDistance(Stop other) {
        return Double.compare(distance, other.distance);
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public int compareTo(Object o) {
        return compareDistance((Stop) o);
    }

    public short getStopId() {
        return stopId;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int[] getRouteColors() {
        return routeColors;
    }

    public String[] getRouteShortNames() {
        return routeShortNames;
    }

    short[] getRouteIds() {
        if (routeIds == null) {
            readRouteData(true);
        }
        return routeIds;
    }

    /**
     * Refreshes routeShortNames and routeColors on every call, in the same order as the route ids.
     */
    public Route2[] getRoutes() {
        getRouteIds();
        int len = routeIds.length;
        Route2[] routes = new Route2[len];
        routeShortNames = new String[routeIds.length];
        routeColors = new int[routeIds.length];
        for (int i = 0; i < len; i++) {
            routes[i] = feed.getRoute(routeIds[i]);
            routeShortNames[i] = routes[i].getShortName();
            routeColors[i] = routes[i].getColor();
        }
        return routes;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

}
