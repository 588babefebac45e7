/*
 * Builds the nearby-departures request, turns its parsed reply into SearchResult stations, and
 * keeps their departures current. parseStations resolves each DepTime's "HH:mm" times against the
 * request time with timeOn, keeps those not yet left, sorts them and has SearchResultProcessor
 * group them. updateDepartureTimes later prunes the same stations in place and regroups them.
 * lookupStopName reads names from the offline timetable held in HomeActivity's static fields.
 */
package schedule;

import android.content.Context;
import android.graphics.Color;

import com.drarenor.traveller.main.DateFormats;
import com.drarenor.traveller.main.HomeActivity;
import com.drarenor.traveller.main.PublicTransport.GtfsModel.GtfsReader;
import com.drarenor.traveller.main.PublicTransport.GtfsModel.Stop;
import com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby.DepTime;
import com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby.Nearby;
import com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby.NearbyStops;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import app.transit.Departure;
import app.transit.SearchResult;
import processing.SearchResultProcessor;

/**
 * The live departures: the request address, the reply turned into stations, and the upkeep of
 * their times.
 */
public abstract class ScheduleStore {

    public static String buildNearbyUrl(String url, double lat, double lon, Date time) {
        String iso = formatDate(time);
        // The same formatted string is sent as the time and fed to computeKey, so the key matches
        // the request's time. url must already end in "?" or "&", because the parameters are
        // appended straight after it.
        return url + "lat=" + lat + "&lon=" + lon + "&time=" + iso + "&key=" + DateFormats.computeKey(lat, lon, iso);
    }

    /**
     * UTC "yyyy-MM-dd'T'HH:mm:ss", the form the request keys are computed from.
     */
    public static String formatDate(Date date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // UTC keeps the string independent of the device's time zone: 14:00 on a phone at UTC+2
        // becomes 12:00.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * A server colour such as "#E53935" or "E53935"; "#AARRGGBB" keeps its alpha.
     */
    public static int parseColor(String color) {
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    /**
     * One station for each stop of the reply that has departures, with its departures from the
     * given time on in time order.
     */
    public static ArrayList parseStations(NearbyStops nearbyStops, Date time) {
        ArrayList stations = new ArrayList();
        // A null reply or stop list gives an empty list, not null.
        if (nearbyStops == null || nearbyStops.getNearby() == null) {
            return stations;
        }
        for (Nearby nearby : nearbyStops.getNearby()) {
            com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby.Stop stop = nearby.getStop();
            List<Departure> departures = new ArrayList<>();
            Set<String> names = new LinkedHashSet<>();
            List<Integer> colors = new ArrayList<>();
            if (nearby.getDepartures() != null && nearby.getDepartures().getDepTimes() != null) {
                for (DepTime depTime : nearby.getDepartures().getDepTimes()) {
                    // Both times are resolved against the request time; a missing or unparseable
                    // real time gives null, and the departure is skipped.
                    Departure departure = new Departure(timeOn(time, depTime.getTime()), timeOn(time, depTime.getReal()),
                            depTime.getName(), depTime.getDir(), platformNumber(depTime.getPlatform()), depTime.getColor(), null);
                    departure.textColor = depTime.getTextColor();
                    // A departure at exactly the request time is kept; only earlier ones are
                    // dropped.
                    if (departure.realtime != null && !departure.realtime.before(time)) {
                        departures.add(departure);
                    }
                    // Names and colours come from every DepTime, kept or not, so a line whose
                    // departures have all left still appears in the station's line list. A name
                    // seen again keeps its first colour.
                    if (names.add(depTime.getName())) {
                        colors.add(depTime.getColor());
                    }
                }
            }
            // Stops with no remaining departures are left out entirely.
            if (departures.isEmpty()) {
                continue;
            }
            // Copies the boxed colours into the int[] that createWithColors takes, in the order
            // the lines were first seen.
            int[] lineColors = new int[colors.size()];
            for (int i = 0; i < lineColors.length; i++) {
                lineColors[i] = colors.get(i);
            }
            SearchResult station = SearchResult.createWithColors(stop.getId(), stop.getName(), stop.getDistance(), "",
                    stop.getLat(), stop.getLon(), names.toArray(new String[0]), lineColors);
            station.regionCode = stop.getRegion();
            // Sorting before process() keeps each destination's list in time order, because
            // grouping preserves input order.
            Collections.sort(departures);
            station.departures.addAll(departures);
            SearchResultProcessor.process(station);
            stations.add(station);
        }
        return stations;
    }

    /**
     * Drops the departures that have left by the given time and regroups the rest.
     */
    public static ArrayList updateDepartureTimes(ArrayList stations, Date time) {
        // Changes the stations in place and returns the same list; a station that loses all its
        // departures stays in the list with expandable false.
        for (SearchResult station : (List<SearchResult>) stations) {
            Iterator<Departure> it = station.departures.iterator();
            while (it.hasNext()) {
                Departure departure = it.next();
                // Departures with a null real time are removed too.
                if (departure.realtime == null || departure.realtime.before(time)) {
                    it.remove();
                }
            }
            SearchResultProcessor.process(station);
        }
        return stations;
    }

    /**
     * The stop's name in the offline timetable of its region, or "" when that timetable is not
     * loaded or has no such stop.
     */
    public static String lookupStopName(Context context, String regionCode, String stopCode) {
        GtfsReader reader = HomeActivity.gtfsModel;
        // A null region matches whatever timetable is loaded; any other region must equal
        // HomeActivity.cityKey.
        if (reader == null || stopCode == null || (regionCode != null && !regionCode.equals(HomeActivity.cityKey))) {
            return "";
        }
        // Scans every stop, comparing the numeric id as text with the code; the first match wins.
        for (Stop stop : reader.loadStops()) {
            if (String.valueOf(stop.getStopId()).equals(stopCode)) {
                return stop.getName();
            }
        }
        return "";
    }

    /**
     * "HH:mm" on the day of the given time; a time before its minute is on the next day.
     */
    private static Date timeOn(Date day, String hhmm) {
        if (hhmm == null) {
            return null;
        }
        try {
            // An unparseable string ends in the catch below and gives null.
            Date parsed = new SimpleDateFormat("HH:mm").parse(hhmm);
            Calendar clock = Calendar.getInstance();
            clock.setTime(parsed);
            Calendar result = Calendar.getInstance();
            result.setTime(day);
            result.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
            result.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
            result.set(Calendar.SECOND, 0);
            result.set(Calendar.MILLISECOND, 0);
            // Compares with the given time cut to its minute: at 23:50:30, "23:50" stays on the
            // same day, while "00:10" moves to 00:10 on the next day.
            if (result.getTimeInMillis() < day.getTime() / 60000 * 60000) {
                result.add(Calendar.DAY_OF_MONTH, 1);
            }
            return result.getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private static int platformNumber(String platform) {
        try {
            // Null, non-numeric or out-of-range text gives -1.
            return Integer.parseInt(platform);
        } catch (Exception e) {
            return -1;
        }
    }
}
