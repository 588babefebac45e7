/*
 * Part of the stand-in for the app's own servers (see TransitServer), which cannot be had here:
 * the offline timetable that their download would deliver, written from the sample network.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the sample network as the app's offline timetable: the big-endian binary file that
 * GtfsReader reads (header, service calendars, lines with their trips, stops, coordinates).
 */
final class TimetableWriter {
    private static final LocalDate DAY_ZERO = LocalDate.of(2000, 1, 1);
    /** Weekday bits run from Sunday (bit 0) to Saturday (bit 6). */
    private static final int WEEKDAYS = 0b0111110;
    private static final int WEEKEND = 0b1000001;
    private static final String[] CALENDARS = {"weekday", "weekend"};

    private TimetableWriter() {
    }

    static byte[] write(Network network) {
        List<byte[]> sections = new ArrayList<>();
        int first = (int) ChronoUnit.DAYS.between(DAY_ZERO, LocalDate.of(2026, 1, 1));
        int last = (int) ChronoUnit.DAYS.between(DAY_ZERO, LocalDate.of(2030, 12, 31));
        for (int mask : new int[]{WEEKDAYS, WEEKEND}) {
            Out calendar = new Out();
            calendar.byte8(mask);
            calendar.short16(first);
            calendar.short16(last);
            calendar.varint(0);
            sections.add(calendar.bytes());
        }
        for (Network.Line line : network.lines) {
            sections.add(route(line));
        }
        for (Network.Stop stop : network.stops) {
            Out out = new Out();
            out.string(stop.name);
            List<Integer> served = new ArrayList<>();
            for (int r = 0; r < network.lines.size(); r++) {
                if (network.lines.get(r).stops.contains(stop)) {
                    served.add(r);
                }
            }
            out.varint(served.size() << 1);
            int previous = 0;
            for (int r : served) {
                out.varint(r - previous);
                previous = r;
            }
            sections.add(out.bytes());
        }

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Network.Stop stop : network.stops) {
            minX = Math.min(minX, mercatorX((float) stop.lon));
            maxX = Math.max(maxX, mercatorX((float) stop.lon));
            minY = Math.min(minY, mercatorY((float) stop.lat));
            maxY = Math.max(maxY, mercatorY((float) stop.lat));
        }
        float span = Math.max(maxX - minX, maxY - minY) * 1.2f;
        float left = (minX + maxX) / 2 - span / 2;
        float top = (minY + maxY) / 2 - span / 2;
        float scale = 65536.0f / span;

        Out head = new Out();
        head.byte8(2);
        head.int32(network.version);
        head.string(network.city);
        head.float32(left);
        head.float32(left + span);
        head.float32(top);
        head.float32(top + span);
        head.varint(0);
        head.short16(CALENDARS.length);
        head.short16(network.lines.size());
        head.short16(network.stops.size());
        int basePosition = head.size();
        head.int32(0);
        head.int32(0);
        head.int32(0);
        head.int32(0);
        head.int32(0);
        int sectionsLength = 0;
        for (int i = 0; i < sections.size(); i++) {
            head.varint(i == 0 ? 0 : sections.get(i - 1).length);
            sectionsLength += sections.get(i).length;
        }
        byte[] header = head.bytes();
        putInt(header, basePosition, header.length);
        putInt(header, basePosition + 4, header.length + sectionsLength);

        Out file = new Out();
        file.raw(header);
        for (byte[] section : sections) {
            file.raw(section);
        }
        for (Network.Stop stop : network.stops) {
            file.short16(Math.round((mercatorX((float) stop.lon) - left) * scale - 32768.0f));
            file.short16(Math.round((mercatorY((float) stop.lat) - top) * scale - 32768.0f));
        }
        return file.bytes();
    }

    private static byte[] route(Network.Line line) {
        Out out = new Out();
        out.byte8(line.routeType);
        out.byte8(hue(line.color));
        out.varint(0);
        out.string(line.shortName);
        out.string(line.longName);
        out.varint(2);
        for (int direction = 0; direction < 2; direction++) {
            List<Network.Stop> order = line.direction(direction);
            out.varint(order.size());
            for (Network.Stop stop : order) {
                out.short16(stop.index);
            }
        }
        for (int direction = 0; direction < 2; direction++) {
            out.varint(1);
            out.varint(CALENDARS.length << 1);
            for (int i = 0; i < line.hops.length; i++) {
                out.byte8(line.hops[direction == 0 ? i : line.hops.length - 1 - i]);
            }
            for (int calendar = 0; calendar < CALENDARS.length; calendar++) {
                Network.Service service = line.services.get(CALENDARS[calendar]);
                out.byte8(1);
                out.varint(calendar);
                List<Integer> starts = new ArrayList<>();
                for (int start = service.first; start <= service.last; start += service.headway) {
                    starts.add(start);
                }
                out.varint(starts.size());
                int previous = 0;
                for (int start : starts) {
                    out.varint(start - previous);
                    previous = start;
                }
            }
        }
        return out.bytes();
    }

    /** The colour's hue in 255ths of the circle. */
    static int hue(String color) {
        int rgb = Integer.parseInt(color.substring(color.length() - 6), 16);
        float r = (rgb >> 16 & 255) / 255f, g = (rgb >> 8 & 255) / 255f, b = (rgb & 255) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b)), d = max - min;
        float h = d == 0 ? 0 : max == r ? ((g - b) / d + 6) % 6 : max == g ? (b - r) / d + 2 : (r - g) / d + 4;
        return Math.round(h * 60 / 360 * 255) & 255;
    }

    static float mercatorX(float lon) {
        return (180.0f + lon) / 360.0f;
    }

    static float mercatorY(float lat) {
        double radians = lat * Math.PI / 180;
        return (float) ((1.0 - Math.log(Math.tan(radians) + 1.0 / Math.cos(radians)) / Math.PI) / 2.0);
    }

    private static void putInt(byte[] bytes, int at, int value) {
        bytes[at] = (byte) (value >>> 24);
        bytes[at + 1] = (byte) (value >>> 16);
        bytes[at + 2] = (byte) (value >>> 8);
        bytes[at + 3] = (byte) value;
    }

    private static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        void byte8(int value) {
            bytes.write(value);
        }

        void short16(int value) {
            bytes.write(value >>> 8);
            bytes.write(value);
        }

        void int32(int value) {
            short16(value >>> 16);
            short16(value);
        }

        void float32(float value) {
            int32(Float.floatToIntBits(value));
        }

        /** Low seven bits first, the high bit marking that more follow. */
        void varint(int value) {
            while (value > 127) {
                bytes.write(128 | (value & 127));
                value >>>= 7;
            }
            bytes.write(value);
        }

        void string(String value) {
            byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
            bytes.write(utf8.length);
            bytes.write(utf8, 0, utf8.length);
        }

        void raw(byte[] value) {
            bytes.write(value, 0, value.length);
        }

        int size() {
            return bytes.size();
        }

        byte[] bytes() {
            return bytes.toByteArray();
        }
    }
}
