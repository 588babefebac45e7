/*
 * Part of the stand-in for the app's own servers (see TransitServer), which cannot be had here:
 * the sample transit network that stands in for their data.
 */
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sample transit network that the stubs server answers from (data/network.txt): stops, lines
 * with their weekday and weekend services, places and fares.
 */
final class Network {
    static final class Stop {
        final int index;
        final String name;
        final double lat;
        final double lon;

        Stop(int index, String name, double lat, double lon) {
            this.index = index;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }
    }

    static final class Service {
        final int first;
        final int last;
        final int headway;

        Service(int first, int last, int headway) {
            this.first = first;
            this.last = last;
            this.headway = headway;
        }
    }

    static final class Line {
        final String shortName;
        final String longName;
        final int routeType;
        final String color;
        final String textColor;
        final List<Stop> stops = new ArrayList<>();
        final Map<String, Service> services = new LinkedHashMap<>();
        int[] hops;

        Line(String shortName, String longName, int routeType, String color, String textColor) {
            this.shortName = shortName;
            this.longName = longName;
            this.routeType = routeType;
            this.color = color;
            this.textColor = textColor;
        }

        /** The stops of one direction: 0 as listed, 1 the other way. */
        List<Stop> direction(int direction) {
            List<Stop> result = new ArrayList<>(stops);
            if (direction == 1) {
                Collections.reverse(result);
            }
            return result;
        }

        /** Minutes from the first stop of the direction to its stop at the position. */
        int minutesTo(int direction, int position) {
            int minutes = 0;
            for (int i = 0; i < position; i++) {
                minutes += hops[direction == 0 ? i : hops.length - 1 - i];
            }
            return minutes;
        }
    }

    static final class Place {
        final String name;
        final String vicinity;
        final double lat;
        final double lon;

        Place(String name, String vicinity, double lat, double lon) {
            this.name = name;
            this.vicinity = vicinity;
            this.lat = lat;
            this.lon = lon;
        }
    }

    /** One departure of a line from a stop, towards the last stop of its direction. */
    static final class Departure {
        final LocalDateTime time;
        final Line line;
        final String headsign;
        final int direction;

        Departure(LocalDateTime time, Line line, String headsign, int direction) {
            this.time = time;
            this.line = line;
            this.headsign = headsign;
            this.direction = direction;
        }
    }

    String city;
    int version;
    String cityName;
    String country;
    final List<Stop> stops = new ArrayList<>();
    final List<Line> lines = new ArrayList<>();
    final List<Place> places = new ArrayList<>();
    final Map<Integer, String> fares = new LinkedHashMap<>();

    static Network load(Path file) throws IOException {
        Network network = new Network();
        Map<String, Stop> byId = new LinkedHashMap<>();
        Map<String, Line> byName = new LinkedHashMap<>();
        for (String row : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (row.isBlank() || row.startsWith("#")) {
                continue;
            }
            String[] f = row.split(";");
            switch (f[0]) {
                case "network":
                    network.city = f[1];
                    network.version = Integer.parseInt(f[2]);
                    network.cityName = f[3];
                    network.country = f[4];
                    break;
                case "stop":
                    Stop stop = new Stop(network.stops.size(), f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                    byId.put(f[1], stop);
                    network.stops.add(stop);
                    break;
                case "line":
                    Line line = new Line(f[1], f[2], Integer.parseInt(f[3]), f[4], f[5]);
                    for (String id : f[6].split(",")) {
                        line.stops.add(byId.get(id));
                    }
                    line.hops = new int[line.stops.size() - 1];
                    for (int i = 0; i < line.hops.length; i++) {
                        Stop a = line.stops.get(i);
                        Stop b = line.stops.get(i + 1);
                        double kmh = line.routeType == 0 ? 20 : 18;
                        line.hops[i] = (int) Math.max(1, Math.round(distance(a.lat, a.lon, b.lat, b.lon) / 1000 / kmh * 60));
                    }
                    byName.put(line.shortName, line);
                    network.lines.add(line);
                    break;
                case "service":
                    byName.get(f[1]).services.put(f[2], new Service(minutes(f[3]), minutes(f[4]), Integer.parseInt(f[5])));
                    break;
                case "place":
                    network.places.add(new Place(f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
                    break;
                case "fare":
                    network.fares.put(Integer.parseInt(f[1]), f[2]);
                    break;
                default:
                    throw new IOException("Unknown row: " + row);
            }
        }
        return network;
    }

    static int minutes(String hhmm) {
        LocalTime time = LocalTime.parse(hhmm);
        return time.getHour() * 60 + time.getMinute();
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String serviceDays(LocalDate date) {
        return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY ? "weekend" : "weekday";
    }

    /** The stops within the distance of the point, nearest first. */
    List<Stop> nearest(double lat, double lon, int max, double withinMeters) {
        List<Stop> result = new ArrayList<>();
        for (Stop stop : stops) {
            if (distance(lat, lon, stop.lat, stop.lon) <= withinMeters) {
                result.add(stop);
            }
        }
        result.sort(Comparator.comparingDouble(s -> distance(lat, lon, s.lat, s.lon)));
        return result.subList(0, Math.min(max, result.size()));
    }

    /** The departures from the stop at or after the time, of every line and direction, in time order. */
    List<Departure> departures(Stop stop, LocalDateTime from, int count) {
        List<Departure> result = new ArrayList<>();
        for (Line line : lines) {
            for (int direction = 0; direction < 2; direction++) {
                List<Stop> order = line.direction(direction);
                int position = order.indexOf(stop);
                if (position < 0 || position == order.size() - 1) {
                    continue;
                }
                int offset = line.minutesTo(direction, position);
                String headsign = order.get(order.size() - 1).name;
                for (int day = 0; day < 2; day++) {
                    LocalDate date = from.toLocalDate().plusDays(day);
                    Service service = line.services.get(serviceDays(date));
                    for (int start = service.first; start <= service.last; start += service.headway) {
                        LocalDateTime time = date.atStartOfDay().plusMinutes(start + offset);
                        if (!time.isBefore(from)) {
                            result.add(new Departure(time, line, headsign, direction));
                        }
                    }
                }
            }
        }
        result.sort(Comparator.comparing(d -> d.time));
        return result.subList(0, Math.min(count, result.size()));
    }
}
