/*
 * Turns the data a GtfsReader loads into app-level results: a list of route descriptions, a list
 * of all stops sorted by distance, and per-stop schedules of upcoming departures.
 * buildStopSchedules walks the reader's nearest stops. For each route at a stop it asks
 * Route2.getTripsAfter for trips. If none are found, it retries at a time moved onto a configured
 * service day and shifts the results back onto the real date. Times throughout are absolute minute
 * counts, where 1440 minutes make one day.
 */
package com.drarenor.traveller.main.PublicTransport.GtfsModel;

import com.drarenor.traveller.main.HomeActivity;
import com.drarenor.traveller.main.Log2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import processing.SearchResultProcessor;
import routes.RouteInfo;
import app.transit.Departure;
import app.transit.SearchResult;

public abstract class GtfsUtils {

    // Moves the time onto the service day configured for its weekday (holidays use the first entry in Adelaide)
    private static int resolveTimeOffset(int time, List serviceDays) {
        int dateInt = ServiceCalendar.dayToDateInt(time);
        int dayNum = ServiceCalendar.getDayOfWeek(time);
        if (HomeActivity.cityKey.contains("adelaide") && HomeActivity.excludedCities.contains(dateInt+""))
            dayNum = 1;
        // dayNum is a 1-based index into serviceDays, so a list shorter than dayNum leaves the
        // time unchanged. Otherwise the time of day is kept and the day is replaced: for time
        // 2000, 2000 % 1440 = 560 is added to the parsed day.
        if (serviceDays.size() >= dayNum)
            time = time % 1440 + ServiceCalendar.parseDay((String)serviceDays.get(dayNum - 1));
        return time;
    }

    /**
     * Builds one RouteInfo per loaded route, passing the color as its decimal string and an empty
     * last field.
     */
    public static ArrayList getRoutes(GtfsReader gtfsReader){
        ArrayList routeInfoArrayList = new ArrayList();
        RouteInfo routeInfo;
        for (Route2 route:gtfsReader.loadRoutes()){
            routeInfo = new RouteInfo(route.getRouteId(),
                    route.getRouteType(),
                    route.getColor()+"",
                    route.getShortName(),
                    route.getLongName(),
                    "");
            routeInfoArrayList.add(routeInfo);
        }
        return routeInfoArrayList;
    }

    public static ArrayList buildStopSchedules(GtfsReader gtfsReader, float longitude, float latitude, int minutes, List days) {
        // Asks the reader for the nearest stops using the limits 10 and 1000. The results come as
        // StopDistance entries, which carry an index resolved through getStop.
        List nearbyStop = gtfsReader.findNearestStops(longitude, latitude, 10, 1000);
        ArrayList stops = new ArrayList();
        int count = 0;

        for (StopDistance nearStop : (List<StopDistance>) nearbyStop) {
            Stop stop = gtfsReader.getStop(nearStop.getStopIndex());
            Log2.logMessage("GtfsUtils" ,"Stop Name :" +stop.getName());
            SearchResult stopInfo = SearchResult.create(stop.getStopId()+"", stop.getName(), nearStop.getDistance()+"",
                    "", stop.getLatitude(), stop.getLongitude(), false);
            List departures = new ArrayList();
            int offset = 0;

            for (Route2 route : stop.getRoutes()) {
                Trip.Group tripGroup = route.getTripsAfter(stop, null, minutes, true);

                if (tripGroup.isEmpty()) {
                    int t = resolveTimeOffset(minutes, days);
                    // Whole days between the real time and the service-day time, used to shift
                    // departures back onto the real date. Both times share the time of day, so
                    // the difference divides exactly.
                    offset = (minutes - t) / 1440;

                    // The next-day fill in getTripsAfter is requested only when no day shift was
                    // applied, so remapped results stay on the service day.
                    tripGroup = route.getTripsAfter(stop, null, t, offset == 0);
                } else {
                    offset = 0;
                }

                for (Trip trip : tripGroup) {
                    // Adds the whole-day offset back. With offset 2, a trip starting at minute 500
                    // on the service day becomes minute 3380.
                    Date time = ServiceCalendar.toDate(trip.getStartTime() + offset * 1440);
                    departures.add(new Departure(time, time, route.getShortName(), trip.getLastStop().getName(), -1, route.getColor(), null));
                }
            }

            Collections.sort(departures);
            stopInfo.lineNames = stop.getRouteShortNames();
            if (!departures.isEmpty()) {
                count++;
                // Departures from all routes are sorted first and then cut to the earliest 40.
                if (departures.size() > 40) {
                    departures = new ArrayList(departures.subList(0, 40));
                }
                stopInfo.departures.clear();
                stopInfo.departures.addAll(departures);
                SearchResultProcessor.process(stopInfo);
                stopInfo.pending = false;
                stops.add(stopInfo);
            }
            // count only includes stops that had departures, so the loop may visit more than 10
            // stops before it reaches the limit.
            if (count >= 10)
                break;

        }

        return stops;
    }

    public static ArrayList getNearbyStops(GtfsReader gtfsReader, float longitude, float latitude) {
        // Distances must be updated before sorting, because Stop.compareTo orders stops by
        // distance.
        gtfsReader.updateDistances(longitude, latitude);
        Stop[] stops = gtfsReader.loadStops();
        Arrays.sort(stops);
        ArrayList nearbyStops =new ArrayList();
        for (Stop stop:stops){
            SearchResult searchResult = SearchResult.createWithColors(stop.getStopId()+"", stop.getName(), stop.getDistance()+"",
                    "", stop.getLatitude(), stop.getLongitude(), stop.getRouteShortNames(), stop.getRouteColors());
            nearbyStops.add(searchResult);
        }
        return nearbyStops;
    }
}
