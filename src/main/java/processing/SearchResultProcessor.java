/*
 * Rebuilds a SearchResult's grouped departure map from its flat departures list, replacing any
 * earlier grouping.
 */
package processing;

import app.transit.Departure;
import app.transit.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Groups a station's departures for display: line, then destination, then the departures in
 * their order.
 */
public abstract class SearchResultProcessor {

    public static void process(SearchResult stopInfo) {
        // Both levels are TreeMaps, so lines and directions come out in String order ("10" before
        // "9"), while each list keeps its departures in input order.
        TreeMap<String, TreeMap<String, List>> lines = new TreeMap<>();
        for (Departure departure : (List<Departure>) stopInfo.departures) {
            lines.computeIfAbsent(departure.line, line -> new TreeMap<>())
                    .computeIfAbsent(departure.direction, direction -> new ArrayList())
                    .add(departure);
        }
        stopInfo.realTimeDepartures = lines;
        // expandable is false exactly when the station has no departures.
        stopInfo.expandable = !lines.isEmpty();
    }
}
