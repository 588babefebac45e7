/*
 * Part of the stand-in for the app's own servers (see TransitServer), which cannot be had here:
 * the answers of each endpoint, worked out from the sample network.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What each endpoint of the stubs server answers, worked out from the sample network.
 */
final class Answers {
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    private static final double WALK_METRES_PER_MINUTE = 80;

    private Answers() {
    }

    /** The app sends times as UTC "yyyy-MM-dd'T'HH:mm:ss"; the network runs on local time. */
    static LocalDateTime localTime(String utc) {
        return LocalDateTime.ofInstant(Instant.parse(utc + "Z"), ZoneId.systemDefault());
    }

    static String nearby(Network network, Map<String, String> query) throws Exception {
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        LocalDateTime from = localTime(query.get("time"));
        JSONArray nearby = new JSONArray();
        for (Network.Stop stop : network.nearest(lat, lon, 10, 1500)) {
            JSONArray times = new JSONArray();
            for (Network.Departure departure : network.departures(stop, from, 8)) {
                String clock = departure.time.format(CLOCK);
                times.put(new JSONObject().put("time", clock).put("real", clock).put("platform", "")
                        .put("name", departure.line.shortName).put("dir", departure.headsign)
                        .put("color", departure.line.color).put("textColor", departure.line.textColor));
            }
            JSONObject place = new JSONObject().put("id", String.valueOf(stop.index)).put("name", stop.name)
                    .put("region", network.city).put("lat", stop.lat).put("lon", stop.lon)
                    .put("distance", String.valueOf(Math.round(Network.distance(lat, lon, stop.lat, stop.lon))));
            nearby.put(new JSONObject().put("stop", place).put("departures", new JSONObject().put("depTimes", times)));
        }
        return new JSONObject().put("nearby", nearby).toString();
    }

    /** The stops and places whose name holds the query, nearest first. */
    static String places(Network network, Map<String, String> query) throws Exception {
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        String text = query.getOrDefault("query", "").trim().toLowerCase();
        List<Network.Place> all = new ArrayList<>(network.places);
        for (Network.Stop stop : network.stops) {
            all.add(new Network.Place(stop.name, "Stop, " + network.cityName, stop.lat, stop.lon));
        }
        all.sort(Comparator.comparingDouble(p -> Network.distance(lat, lon, p.lat, p.lon)));
        JSONArray places = new JSONArray();
        for (Network.Place place : all) {
            if (!text.isEmpty() && place.name.toLowerCase().contains(text)) {
                places.put(new JSONObject().put("title", place.name).put("vicinity", place.vicinity)
                        .put("distance", distanceText(Network.distance(lat, lon, place.lat, place.lon)))
                        .put("lat", place.lat).put("lon", place.lon));
            }
        }
        return new JSONObject().put("places", places).toString();
    }

    static String distanceText(double metres) {
        return metres > 1000 ? Math.round(metres / 100) / 10.0 + " km" : Math.round(metres) + " m";
    }

    /** No update when the app has this version of the timetable, else where to get it. */
    static String offline(Network network, Map<String, String> query) throws Exception {
        boolean current = String.valueOf(network.version).equals(query.get("time"));
        return new JSONObject().put("url", current ? "" : TransitServer.BASE + "/offline/" + network.city + ".zip").toString();
    }

    /** The timetable, its head scrambled as the app expects, zipped. */
    static byte[] timetableZip(Network network) throws IOException {
        byte[] timetable = TimetableWriter.write(network);
        String key = network.city + "adelaide";
        for (int i = 0; i < Math.min(100, timetable.length); i++) {
            timetable[i] ^= i < key.length() ? key.charAt(i) : i;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(".gtfs.db"));
            zip.write(timetable);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** ip-api.com: the sample network's centre, limited to the fields asked for. */
    static String ipApi(Network network, Map<String, String> query) throws Exception {
        Network.Stop centre = network.stops.get(0);
        // Only these five fields exist in this stub, whereas ip-api.com also returns country,
        // region, timezone, isp, query and more. A field named in "fields" that is not among these
        // five gets no key in the answer, because opt gives null and putting null leaves the key
        // out.
        JSONObject all = new JSONObject().put("status", "success").put("city", network.cityName).put("countryCode", network.country)
                .put("lat", centre.lat).put("lon", centre.lon);
        if (!query.containsKey("fields")) {
            return all.toString();
        }
        JSONObject some = new JSONObject();
        for (String field : query.get("fields").split(",")) {
            some.put(field, all.opt(field));
        }
        return some.toString();
    }

    /** ipapi.co: JSON at /json, plain text at /city and /country/. */
    static void ipapi(Network network, HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Network.Stop centre = network.stops.get(0);
        if (path.endsWith("/json")) {
            // This stub's /json answer holds only these four fields, whereas ipapi.co's /json also
            // carries ip, region, country_name, timezone and others.
            TransitServer.send(exchange, 200, "application/json", new JSONObject().put("city", network.cityName).put("country", network.country)
                    .put("latitude", centre.lat).put("longitude", centre.lon).toString());
        } else if (path.endsWith("/city")) {
            TransitServer.send(exchange, 200, "text/plain", network.cityName + "\n");
        } else if (path.contains("/country")) {
            TransitServer.send(exchange, 200, "text/plain", network.country + "\n");
        } else {
            TransitServer.send(exchange, 404, "text/plain", "not found");
        }
    }

    /** ipstack refuses a request without a real access key, as the app's placeholder is. */
    static String ipstack(Map<String, String> query) throws Exception {
        // The query is ignored, so even a valid access key is refused here, whereas ipstack
        // answers a request that carries a valid key with the location.
        return new JSONObject().put("success", false).put("error", new JSONObject().put("code", 101)
                .put("type", "invalid_access_key").put("info", "You have not supplied a valid API Access Key.")).toString();
    }

    /**
     * Trips from the start to the destination: walk to a stop, ride a line that links the two
     * ends, walk on; a walk alone when the ends are close or no line fits; none when the ends are
     * the same point. With arrival=1 the time is the latest arrival, else the earliest departure.
     */
    static String routes(Network network, Map<String, String> query) throws Exception {
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        double lat1 = Double.parseDouble(query.get("lat1")), lon1 = Double.parseDouble(query.get("lon1"));
        LocalDateTime time = localTime(query.get("time"));
        boolean arriveBy = "1".equals(query.get("arrival"));
        if (Math.abs(lat) > 90 || Math.abs(lat1) > 90 || Math.abs(lon) > 180 || Math.abs(lon1) > 180) {
            throw new IllegalArgumentException("No such place");
        }
        JSONArray routes = new JSONArray();
        double direct = Network.distance(lat, lon, lat1, lon1);
        if (direct < 1) {
            return new JSONObject().put("routes", routes).toString();
        }
        List<Trip> trips = new ArrayList<>();
        for (Network.Line line : network.lines) {
            for (int direction = 0; direction < 2; direction++) {
                Trip best = bestTrip(network, line, direction, lat, lon, lat1, lon1, time, arriveBy);
                if (best != null) {
                    trips.add(best);
                }
            }
        }
        trips.sort(arriveBy ? Comparator.comparing((Trip t) -> t.leave).reversed() : Comparator.comparing((Trip t) -> t.arrive));
        for (Trip trip : trips.subList(0, Math.min(3, trips.size()))) {
            routes.put(trip.toJson(network, lat, lon, lat1, lon1));
        }
        if (trips.isEmpty() || direct <= 1500) {
            int minutes = walkMinutes(direct);
            LocalDateTime leave = arriveBy ? time.minusMinutes(minutes) : time;
            Trip walk = new Trip(null, 0, null, null, leave, leave, leave.plusMinutes(minutes), leave.plusMinutes(minutes));
            routes.put(walk.toJson(network, lat, lon, lat1, lon1));
        }
        return new JSONObject().put("routes", routes).toString();
    }

    static int walkMinutes(double metres) {
        return (int) Math.ceil(metres / WALK_METRES_PER_MINUTE);
    }

    private static Trip bestTrip(Network network, Network.Line line, int direction, double lat, double lon,
                                 double lat1, double lon1, LocalDateTime time, boolean arriveBy) {
        List<Network.Stop> order = line.direction(direction);
        Trip best = null;
        for (int i = 0; i < order.size(); i++) {
            for (int j = i + 1; j < order.size(); j++) {
                Network.Stop board = order.get(i), alight = order.get(j);
                double walkIn = Network.distance(lat, lon, board.lat, board.lon);
                double walkOut = Network.distance(alight.lat, alight.lon, lat1, lon1);
                if (walkIn > 800 || walkOut > 800) {
                    continue;
                }
                int ride = line.minutesTo(direction, j) - line.minutesTo(direction, i);
                Trip trip = null;
                if (arriveBy) {
                    LocalDateTime latestBoarding = time.minusMinutes(walkMinutes(walkOut) + ride);
                    for (Network.Departure d : network.departures(board, latestBoarding.minusHours(3), 200)) {
                        if (d.line == line && d.direction == direction && !d.time.isAfter(latestBoarding)) {
                            trip = new Trip(line, direction, board, alight, d.time.minusMinutes(walkMinutes(walkIn)), d.time,
                                    d.time.plusMinutes(ride), d.time.plusMinutes(ride + walkMinutes(walkOut)));
                        }
                    }
                } else {
                    for (Network.Departure d : network.departures(board, time.plusMinutes(walkMinutes(walkIn)), 200)) {
                        if (d.line == line && d.direction == direction) {
                            trip = new Trip(line, direction, board, alight, d.time.minusMinutes(walkMinutes(walkIn)), d.time,
                                    d.time.plusMinutes(ride), d.time.plusMinutes(ride + walkMinutes(walkOut)));
                            break;
                        }
                    }
                }
                if (trip != null && (best == null || (arriveBy ? trip.leave.isAfter(best.leave) : trip.arrive.isBefore(best.arrive)))) {
                    best = trip;
                }
            }
        }
        return best;
    }

    /** One way from start to destination: on foot, or walk, ride, walk. */
    private static final class Trip {
        final Network.Line line;
        final int direction;
        final Network.Stop board;
        final Network.Stop alight;
        final LocalDateTime leave;
        final LocalDateTime departs;
        final LocalDateTime alights;
        final LocalDateTime arrive;

        Trip(Network.Line line, int direction, Network.Stop board, Network.Stop alight, LocalDateTime leave,
             LocalDateTime departs, LocalDateTime alights, LocalDateTime arrive) {
            this.line = line;
            this.direction = direction;
            this.board = board;
            this.alight = alight;
            this.leave = leave;
            this.departs = departs;
            this.alights = alights;
            this.arrive = arrive;
        }

        JSONObject toJson(Network network, double lat, double lon, double lat1, double lon1) throws Exception {
            JSONArray points = new JSONArray().put(point(lat, lon));
            JSONArray segments = new JSONArray();
            double length;
            if (line == null) {
                length = Network.distance(lat, lon, lat1, lon1);
                segments.put(walk(lat, lon, length, "your destination", leave, arrive));
            } else {
                double walkIn = Network.distance(lat, lon, board.lat, board.lon);
                double walkOut = Network.distance(alight.lat, alight.lon, lat1, lon1);
                List<Network.Stop> order = line.direction(direction);
                List<Network.Stop> ridden = order.subList(order.indexOf(board), order.indexOf(alight) + 1);
                double ride = 0;
                JSONArray stops = new JSONArray();
                for (int i = 0; i < ridden.size(); i++) {
                    Network.Stop stop = ridden.get(i);
                    if (i > 0) {
                        stops.put(stop.name);
                        ride += Network.distance(ridden.get(i - 1).lat, ridden.get(i - 1).lon, stop.lat, stop.lon);
                    }
                }
                // One point a segment start, as the app's Route pairs them: the stop boarded, the stop left.
                points.put(point(board.lat, board.lon)).put(point(alight.lat, alight.lon));
                segments.put(walk(lat, lon, walkIn, board.name, leave, departs));
                JSONObject detail = new JSONObject().put("stops", stops).put("departureStop", board.name)
                        .put("arrivalStop", alight.name).put("departureTime", departs.format(CLOCK))
                        .put("arrivalTime", alights.format(CLOCK)).put("headsign", order.get(order.size() - 1).name)
                        .put("lineName", line.shortName).put("color", line.color).put("textColor", line.textColor)
                        .put("numOfStops", ridden.size()).put("departurePlatform", "").put("arrivalPlatform", "");
                segments.put(new JSONObject().put("start", point(board.lat, board.lon)).put("travelMode", "TRANSIT")
                        .put("instruction", line.longName + " to " + order.get(order.size() - 1).name)
                        .put("length", (int) ride).put("distance", ride).put("distanceText", distanceText(ride))
                        .put("durationValue", seconds(departs, alights)).put("transitDetail", detail));
                segments.put(walk(alight.lat, alight.lon, walkOut, "your destination", alights, arrive));
                length = walkIn + ride + walkOut;
            }
            points.put(point(lat1, lon1));
            JSONObject bounds = new JSONObject()
                    .put("southwest", point(Math.min(lat, lat1), Math.min(lon, lon1)))
                    .put("northeast", point(Math.max(lat, lat1), Math.max(lon, lon1)));
            JSONObject route = new JSONObject().put("points", points).put("segments", segments).put("latLgnBounds", bounds)
                    .put("length", (int) length).put("distanceValue", (int) length).put("distanceText", distanceText(length))
                    .put("durationValue", seconds(leave, arrive)).put("departureTime", leave.format(CLOCK))
                    .put("arrivalTime", arrive.format(CLOCK)).put("country", network.country).put("copyright", "Sample network");
            if (line != null) {
                route.put("tariff", network.fares.get(line.routeType)).put("name", line.shortName);
            }
            return route;
        }

        private static JSONObject walk(double lat, double lon, double metres, String to, LocalDateTime from, LocalDateTime until) throws Exception {
            return new JSONObject().put("start", point(lat, lon)).put("travelMode", "WALKING")
                    .put("instruction", to).put("length", (int) metres).put("distance", metres)
                    .put("distanceText", distanceText(metres)).put("durationValue", seconds(from, until));
        }

        private static JSONObject point(double lat, double lon) throws Exception {
            return new JSONObject().put("lat", lat).put("lon", lon);
        }

        private static int seconds(LocalDateTime from, LocalDateTime until) {
            return (int) ChronoUnit.SECONDS.between(from, until);
        }
    }
}
