/*
 * Represents a transit route that is read lazily from a binary feed through GtfsReader. The
 * constructor reads the header at the feed's current position: type, a hue byte turned into a
 * color, a headsign index, the short name and the long name. parseData later seeks back to the
 * route and re-reads the header, then the stop variants and their delta-coded timetable segments.
 * getTripsAt builds the trips that run on one day between two stops across all variants.
 * getTripsAfter filters those trips by a minute count and can append next-day trips. getStopGroups
 * merges the variants' stops into ordered groups by stop name.
 */
package com.drarenor.traveller.main.PublicTransport.GtfsModel;

import android.graphics.Color;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Route2 implements Comparable {
    private Variant[] variants;
    private GtfsReader feed;
    private short routeId;
    private byte routeType;
    private int color;
    private String headsign;
    private String shortName;
    private String longName;

    /**
     * Reads in the feed's layout order, so the feed must already be positioned at this route's
     * record. A headsign index of 0 means no headsign; otherwise it is a 1-based index into
     * headsignStrings.
     */
    Route2(GtfsReader feed, short id, String[] headsignStrings) {
        this.feed = feed;
        routeId = id;

        routeType = feed.readByte();
        // The byte maps onto the 0 to 360 hue circle at full saturation and value 0.6. A byte of
        // 255 gives hue 360 and a byte of 0 gives hue 0.
        color = Color.HSVToColor(new float[]{(360 * feed.readUnsignedByteValue()) / 255f, 1f, 0.6f});

        int headsignIndex = feed.readVarInt();
        if (headsignIndex != 0) {
            headsign = headsignStrings[headsignIndex - 1];
        } else {
            headsign = null;
        }
        shortName = feed.readString();
        longName = feed.readString();
    }

    /**
     * Seeks to the route and reads past the header fields, discarding the short name. The long
     * name follows as a skippable byte block, so it is either read or skipped before the variants.
     */
    private void parseData(boolean routeName, boolean routeVariants, boolean routeStopTimes) {
        feed.seekToRoute(routeId);
        feed.readByte();
        feed.readUnsignedByteValue();
        feed.readVarInt();
        feed.readString();

        if (routeName) {
            longName = feed.readString();
        }

        if (routeVariants) {
            if (!routeName) {
                feed.skipByteBlock();
            }

            // Reads the variant count, then for each variant its stop count and that many stop ids
            // as shorts.
            variants = new Variant[feed.readVarInt()];

            for (int i = 0; i < variants.length; i++) {
                int len = feed.readVarInt();
                short[] stops = new short[len];
                for (int k = 0; k < len; k++) {
                    stops[k] = feed.readShort();
                }
                variants[i] = new Variant(stops);
            }

            if (routeStopTimes) {
                for (int i = 0; i < variants.length; i++) {
                    List segmentList = new ArrayList();
                    int segmentCount = feed.readVarInt();
                    int numStops = variants[i].stopIds.length;
                    short[] stopPattern = null;

                    for (int j = 0; j < segmentCount; j++) {
                        // The low bit flags merged trips; the remaining bits (numPatterns >> 1)
                        // count the timetables that share this delta pattern.
                        int numPatterns = feed.readVarInt();
                        boolean hasMergedTrips = (numPatterns & 1) != 0;
                        // A plain pattern holds one delta between each pair of consecutive stops.
                        // A merged pattern interleaves two trips' deltas. With 4 stops that gives
                        // 3 deltas plain, or 5 deltas merged.
                        int l = (hasMergedTrips) ? numStops * 2 - 3 : numStops - 1;
                        short[] prevDeltas = stopPattern;
                        stopPattern = new short[l];

                        for (int k = 0; k < l; k++) {
                            // Each delta is a signed byte; the value 127 is an escape that adds a
                            // following varint, so 127 then 30 gives 157.
                            stopPattern[k] = (short) feed.readByte();
                            if (stopPattern[k] == 127) {
                                stopPattern[k] += feed.readVarInt();
                            }

                            if (stopPattern[k] < -1) {
                                // A marker below -1 repeats that many deltas from the previous pattern
                                int repeat = -stopPattern[k];
                                for (int x = 0; x < repeat; x++) {
                                    stopPattern[k + x] = prevDeltas[k + x];
                                }
                                // Skips over the entries just copied from the previous segment's
                                // pattern at the same positions; the loop's k++ then moves to the
                                // next unread entry.
                                k = k + (repeat - 1);
                            }
                        }

                        // Prefix sums turn the deltas into minutes from the first stop, with index
                        // 0 staying 0. Plain deltas [2,3,4] give [0,2,5,9]. When trips are merged,
                        // even positions feed the primary array and odd positions feed the
                        // secondary array.
                        short[] primaryTripDeltas = new short[numStops];
                        short[] secondaryTripDeltas = (!hasMergedTrips) ? stopPattern : new short[l];

                        short sum = 0;
                        for (short k = 0; k < l; k++) {
                            sum += stopPattern[k];
                            if (hasMergedTrips) {
                                if (k % 2 == 0) {
                                    primaryTripDeltas[k / 2 + 1] = sum;
                                } else {
                                    secondaryTripDeltas[k / 2 + 1] = sum;
                                }
                            } else {
                                primaryTripDeltas[k + 1] = sum;
                            }
                        }

                        if (hasMergedTrips) {
                            secondaryTripDeltas[numStops - 1] = primaryTripDeltas[numStops - 1];
                        }

                        // Each timetable lists its calendar ids, then delta-coded departure
                        // minutes, so stored values 300, 5 and 10 become 300, 305 and 315.
                        for (int k = 0; k < (numPatterns >> 1); k++) {

                            short[] calendarIds = new short[feed.readUnsignedByteValue()];
                            for (int x = 0; x < calendarIds.length; x++) {
                                calendarIds[x] = (short) feed.readVarInt();
                            }

                            short[] stopTimes = new short[feed.readVarInt()];
                            sum = 0;
                            for (int x = 0; x < stopTimes.length; x++) {
                                sum += feed.readVarInt();
                                stopTimes[x] = sum;
                            }
                            // Following the constructor's parameter order, the primary stop
                            // offsets become tripTimes and the decoded departures become
                            // departureMinutes.
                            segmentList.add(new Segment(calendarIds, stopPattern, primaryTripDeltas, stopTimes));
                        }
                    }
                    variants[i].segments = (Segment[]) segmentList.toArray(new Segment[segmentList.size()]);
                }
            }
        }
    }

    /**
     * Keeps the first trip for each start time and drops later ones with the same start. Below
     * Android N, the group is returned unchanged.
     */
    private Trip.Group removeDuplicateTrips(Trip.Group trips) {
        Set idset = new HashSet();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            trips.removeIf(trip -> !idset.add(trip.getStartTime()));
        }
        return trips;
    }

    /**
     * Compares only with the group's first stop, so each group must be non-empty.
     */
    private boolean hasSameName(Stop stop, List otherStops) {
        return stop.getName().equals(((Stop) otherStops.get(0)).getName());
    }

    /**
     * Both ids are shorts, so the int difference cannot overflow.
     */
    public int compareRouteId(Route2 other) {
        return routeId - other.routeId;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int compareTo(Object o) {
        return compareRouteId((Route2) o);
    }

    /**
     * Needs the variants and segments to be parsed already; getTripsAfter parses them before
     * calling this method. Within each variant, startIndex holds the latest stopA seen. When the
     * end stop is reached after it, the method adds one trip per departure minute for every
     * segment calendar that runs on the day, with start time day * 1440 + minute. A segment whose
     * several calendars all run that day adds its departures more than once, which
     * removeDuplicateTrips later collapses.
     */
    public Trip.Group getTripsAt(Stop stopA, Stop stopB, int day) {
        // Caches each calendar check so a calendar id is looked up once per call.
        Map cache = new HashMap();
        short sta = stopA.getStopId();
        short stb = (stopB != null) ? stopB.getStopId() : 0;
        int dayOffset = day * 1440;
        Trip.Group trips = new Trip.Group(dayOffset);

        for (Variant v : variants) {
            int startIndex = -1;
            int endIndex = v.stopIds.length;
            for (int i = 0; i < endIndex; i++) {
                short id = v.stopIds[i];
                // With no stopB, the trip ends at the variant's last stop. The end check runs
                // before the stopA check, and startIndex is reset afterwards, so a variant that
                // passes the pair twice yields trips for each pass.
                if ((startIndex != -1) && ((stopB != null) ? id == stb : i == endIndex - 1)) {
                    for (Segment segment : v.segments) {
                        for (short calendarId : segment.calendarIds) {
                            Boolean candidate = (Boolean) cache.get(calendarId);
                            if (candidate == null) {
                                candidate = feed.getCalendar(calendarId).runsOn(day);
                                cache.put(calendarId, candidate);
                            }
                            if (candidate) {
                                for (short time : segment.departureMinutes) {
                                    trips.add(new Trip(feed, this, v.stopIds, startIndex, i, dayOffset + time, segment.tripTimes));
                                }
                            }
                        }
                    }
                    startIndex = -1;
                    continue;
                }
                if (id == sta) {
                    startIndex = i;
                }
            }
        }

        Collections.sort(removeDuplicateTrips(trips));
        return trips;
    }

    public String getShortName() {
        return shortName;
    }

    public short getRouteId() {
        return routeId;
    }

    /**
     * The first variant seeds one group per stop. Each later variant is merged in by stop name. A
     * later variant with fewer than 20% of the first variant's departures stops the merge and
     * returns early, together with all variants after it. For example, if the first variant has
     * 100 departures, a variant with 19 or fewer ends the merge.
     */
    public List getStopGroups() {
        if (this.variants == null) {
            this.parseData(false, true, true);
        }
        List stopGroups = new ArrayList();
        int prevDepartures = 0;
        for (Variant v : variants) {
            int departures = 0;
            for (Segment segment : v.segments) {
                departures += segment.departureMinutes.length;
            }

            if (stopGroups.isEmpty()) {
                for (short stopId : v.stopIds) {
                    List stopGroup = new ArrayList();
                    stopGroup.add(this.feed.getStop(stopId));
                    stopGroups.add(stopGroup);
                }
                prevDepartures = departures;
            } else {
                if (departures < prevDepartures * 0.2f) {
                    return stopGroups;
                }
                int indexStart = 0;
                int stopSequenceLength = stopGroups.size();
                int numStops = v.stopIds.length;
                Stop[] stopSequence = new Stop[numStops];

                for (int i = 0; i < numStops; i++) {
                    stopSequence[i] = this.feed.getStop(v.stopIds[i]);
                }

                int start = 0;
                int end = 0;

                // Count name matches in forward and reverse order to find the variant's direction
                for (int pass = 0; pass < 2; ++pass) {
                    int stopIndex = 0;
                    int groupIndex = 0;

                    while (stopIndex < numStops) {
                        int nextGroup = groupIndex;

                        while (groupIndex < stopSequenceLength && stopIndex < numStops) {
                            int stopPos = pass == 0 ? stopIndex : numStops - 1 - stopIndex;
                            if (this.hasSameName(stopSequence[stopPos], (List) stopGroups.get(groupIndex))) {
                                nextGroup = groupIndex + 1;
                                if (pass == 0) {
                                    ++start;
                                } else {
                                    ++end;
                                }
                                ++stopIndex;
                            } else {
                                ++groupIndex;
                            }
                        }
                        ++stopIndex;
                        groupIndex = nextGroup;
                    }
                }

                // The reverse pass matched more names, so the variant runs against the seeded
                // order and is flipped before merging.
                if (end > start) {
                    for (int k = 0; k < numStops / 2; ++k) {
                        Stop temp = stopSequence[k];
                        stopSequence[k] = stopSequence[numStops - 1 - k];
                        stopSequence[numStops - 1 - k] = temp;
                    }
                }

                // Each stop joins the first same-named group at or after indexStart. Failing that,
                // it joins the nearest same-named group before indexStart. Failing both, it gets a
                // new group inserted at indexStart. Moving indexStart past the used group keeps
                // the variant's stop order.
                for (int i = 0; i < numStops; ++i) {
                    int j = -1;
                    for (int groupIndex = indexStart; groupIndex < stopSequenceLength; ++groupIndex) {
                        if (this.hasSameName(stopSequence[i], (List) stopGroups.get(groupIndex))) {
                            j = groupIndex;
                            break;
                        }
                    }

                    if (j == -1) {
                        for (int groupIndex = indexStart - 1; groupIndex >= 0; --groupIndex) {
                            if (this.hasSameName(stopSequence[i], (List) stopGroups.get(groupIndex))) {
                                j = groupIndex;
                                break;
                            }
                        }
                    }

                    List stopGroup;
                    if (j != -1) {
                        stopGroup = (List) stopGroups.get(j);
                        if (!stopGroup.contains(stopSequence[i])) {
                            stopGroup.add(stopSequence[i]);
                        }
                        indexStart = j + 1;
                    } else {
                        stopGroup = new ArrayList();
                        stopGroup.add(stopSequence[i]);
                        // stopSequenceLength tracks the list size as groups are added, and
                        // Math.min keeps the insert index within it.
                        stopGroups.add(Math.min(stopSequenceLength, indexStart), stopGroup);
                        ++indexStart;
                        ++stopSequenceLength;
                    }
                }
            }
        }
        return stopGroups;
    }

    public String getLongName() {
        if (longName == null) {
            parseData(true, false, false);
        }
        return longName;
    }

    /**
     * minutes is absolute, so for 2000, day is 1 and timeOfDay is 560. Trips starting before
     * minutes are dropped. For minutes 2600, timeOfDay is 1160, which is above 1080, so next-day
     * trips are added up to minute 2 * 1440 + 720 = 3600. If the day has no trips at all, isWait
     * adds the next day's trips instead.
     */
    public Trip.Group getTripsAfter(Stop stopA, Stop stopB, int minutes, boolean isWait) {

        try {
            if (variants == null || variants[0].segments == null ) {
                parseData(false, true, true);
            }
            int day = minutes / 1440;
            int timeOfDay = minutes % 1440;
            Trip.Group trips = new Trip.Group(minutes);

            for (Trip trip : getTripsAt(stopA, stopB, day)) {
                trips.add(trip);
            }

            if (!trips.isEmpty()) {
                while (!trips.isEmpty() && trips.get(0).getStartTime() < minutes) {
                    trips.remove(0);
                }
                // Late in the day, also show the next day's trips up to noon
                if (isWait && trips.size() < 40 && timeOfDay > 1080) {
                    int limit = (day + 1) * 1440 + 720;
                    for (Trip trip : getTripsAt(stopA, stopB, day + 1)) {
                        if (trip.getStartTime() > limit) {
                            break;
                        }
                        trips.add(trip);
                    }
                }
            } else if (isWait) {
                int start = (day + 1) * 1440;
                for (Trip trip : getTripsAt(stopA, stopB, day + 1)) {
                    if (trip.getStartTime() < start) {
                        break;
                    }
                    trips.add(trip);
                }
            }
            return trips;
        }catch (Exception e){
            return new Trip.Group(minutes);
        }
    }

    public byte getRouteType() {
        return routeType;
    }

    /**
     * One timetable within a variant: the calendars it runs on, the departure minutes at the first
     * stop, and each stop's minute offset from the first stop.
     */
    private static class Segment {

        private short[] calendarIds;
        private short[] departureMinutes;
        private short[] tripTimes;
        private short[] stopPattern;

        public Segment(short[] calendarIds, short[] stopPattern, short[] tripTimes, short[] departureMinutes) {
            this.calendarIds = calendarIds;
            this.tripTimes = tripTimes;
            this.departureMinutes = departureMinutes;
            this.stopPattern = stopPattern;
        }
    }

    /**
     * A stop sequence of the route; segments stay null until parseData reads stop times.
     */
    private static class Variant {

        private short[] stopIds;
        private Segment[] segments;

        private Variant(short[] stopIds) {
            this.stopIds = stopIds;
        }
    }
}
