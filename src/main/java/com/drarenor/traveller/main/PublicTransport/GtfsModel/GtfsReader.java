/*
 * Reads a compact binary transit database through a small buffered random-access reader, and
 * serves calendars, routes and stops from it with caching. The constructor parses the header, the
 * name table, the section offsets and the stop coordinates, then builds every route and stop up
 * front; any failure closes the file and rethrows. Calendars, routes and stops are built by
 * seeking to their section and letting their constructors pull bytes through the public read
 * methods. All of them share one read position, so reads must not interleave. Stop positions are
 * held as signed-short pairs on a 65536-unit grid.
 */
package com.drarenor.traveller.main.PublicTransport.GtfsModel;

import android.content.Context;

import com.drarenor.traveller.main.Log2;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GtfsReader {
    /**
     * Window of up to 8192 bytes, starting at file position bufferStart.
     */
    private byte[] buffer = new byte[8192];
    private RandomAccessFile file;
    private int dataOffset;
    private int bufferStart;
    private int bufferLength;
    /**
     * Read position relative to bufferStart; seekTo and skip may move it outside the buffer, and
     * the next readByte then refills.
     */
    private int bufferPos;
    /**
     * Absolute start positions of every section, with calendars first, then routes, then stops;
     * seekToRoute and seekToStop add the preceding counts to the index.
     */
    private int[] sectionOffsets;
    private String[] names;
    private ServiceCalendar[] calendars;
    private Route2[] routes;
    private Stop[] stops;
    /**
     * Two shorts per stop, x at 2*id and y at 2*id+1; a stored value of -32768 is the minimum
     * bound.
     */
    private short[] coords;
    private String dbSuffix;
    private int timestamp;
    private String cityName;
    private float minLon;
    private float minLat;
    private int stopCount;
    /**
     * Grid units per coordinate unit, chosen so the larger of the two spans fills 65536 units: a
     * span of 0.5 gives 131072.
     */
    private float scale;
    private float metersPerUnit;
    private boolean corrupted = false;


    public GtfsReader(Context context) {
        try {
            this.dbSuffix = ".gtfs";
            File database = Log2.getFile(context, this.dbSuffix + ".db");

            if (!database.exists()) {
                throw new RuntimeException("Database file does not exist: " + database.getAbsolutePath());
            }

            if (database.length() < 100) { // Basic size check
                throw new RuntimeException("Database file is too small, likely corrupted: " +
                        database.length() + " bytes");
            }

            this.file = new RandomAccessFile(database, "r");

            // The fields are read in file order: a format byte that must be 2, then a timestamp in
            // seconds that may be at most one day ahead of now, then the city name and the four
            // bounds.
            short header = (short) this.readByte();
            if (header != 2) {
                throw new RuntimeException("Invalid database header. Expected: 2, Got: " + header);
            }

            this.timestamp = this.readInt();
            if (this.timestamp < 0 || this.timestamp > System.currentTimeMillis() / 1000 + 86400) {
                throw new RuntimeException("Invalid timestamp in database: " + this.timestamp);
            }

            this.cityName = this.readString();
            if (this.cityName == null || this.cityName.trim().isEmpty()) {
                throw new RuntimeException("Invalid or missing city name in database");
            }

            this.minLon = this.readFloat();
            float maxLon = this.readFloat();
            this.minLat = this.readFloat();
            float maxLat = this.readFloat();

            // Validate coordinate bounds
            if (Math.abs(this.minLon) > 180 || Math.abs(this.minLat) > 90 ||
                    Math.abs(maxLon) > 180 || Math.abs(maxLat) > 90) {
                throw new RuntimeException("Invalid coordinate bounds in database");
            }

            this.scale = 65536.0F / Math.max(maxLon - this.minLon, maxLat - this.minLat);
            this.metersPerUnit = (float) (Math.cos(Math.atan(Math.sinh((1.0F - this.minLat - maxLat) * Math.PI))) * 4.0075E07 / this.scale);
            // Each name takes at least its length byte, so the count can't exceed the bytes left
            // in the file.
            int nameCount = this.checkCount(this.readVarInt(), 1);
            this.names = new String[nameCount];

            for (int i = 0; i < nameCount; ++i) {
                this.names[i] = this.readString();
            }

            int calendarCount = this.readUShort();
            int routeCount = this.readUShort();
            this.stopCount = this.readUShort();
            this.calendars = new ServiceCalendar[calendarCount];
            this.routes = new Route2[routeCount];
            this.stops = new Stop[this.stopCount];
            // This is the base that the delta-coded offsets below build on.
            int sectionOffset = this.readInt();
            this.dataOffset = this.readInt();
            // These three ints are read only to move past them.
            this.readInt();
            this.readInt();
            this.readInt();
            int count = calendarCount + routeCount + this.stopCount;
            this.sectionOffsets = new int[count];

            for (int i = 0; i < count; ++i) {
                // Offsets are stored as varint gaps and summed: a base of 1000 with gaps 10 and 25
                // gives 1010 and 1035.
                sectionOffset += this.readVarInt();
                this.sectionOffsets[i] = sectionOffset;
            }

            this.coords = new short[this.stopCount * 2];
            // Coordinates sit at dataOffset, away from the offset table, so the reader has to jump
            // there.
            this.seekTo(this.dataOffset);

            for (int i = 0; i < this.coords.length; ++i) {
                this.coords[i] = this.readShort();
            }

            // Routes are all built before any stop.
            this.loadRoutes();
            this.loadStops();

        } catch (Exception e) {
            // Any parse or validation error ends here: the file is closed and a RuntimeException
            // carrying the cause is thrown.
            this.corrupted = true;
            // The file opened above is released, as no reader is handed back.
            if (this.file != null) {
                this.close();
            }

            System.out.println("Database corruption detected: " + e.getMessage());
            e.printStackTrace();

            throw new RuntimeException("Database is corrupted and cannot be loaded: " + e.getMessage(), e);
        }
    }

    private float readFloat() {
        return Float.intBitsToFloat(this.readInt());
    }

    /**
     * Guards array sizes by the bytes left after the current position: with 50 bytes left and 1
     * byte per item, a count of 60 is rejected.
     */
    private int checkCount(int count, int bytesPerItem) throws IOException {
        long remaining = this.file.length() - ((long) this.bufferStart + this.bufferPos);
        if (count < 0 || (long) count * bytesPerItem > remaining) {
            throw new RuntimeException("Invalid item count in database: " + count);
        }
        return count;
    }

    private int readInt() {
        // Big-endian: bytes 0x00 0x00 0x01 0x02 give 258.
        return (this.readUnsignedByte() << 24) + (this.readUnsignedByte() << 16) + (this.readUnsignedByte() << 8) + this.readUnsignedByte();
    }

    private int readUShort() {
        return (this.readUnsignedByte() << 8) + this.readUnsignedByte();
    }

    private void seekTo(int pos) {
        // Only the relative position changes; no file I/O happens until readByte finds the
        // position outside the buffer.
        this.bufferPos = pos - this.bufferStart;
    }

    public static float latToMercatorY(float lat) {
        float radians = (float) (lat * 0.017453292519943295);
        return (float) ((1.0D - Math.log(Math.tan(radians) + 1.0D / Math.cos(radians)) / Math.PI) / 2.0D);
    }

    private static final int unsignedShort(short s) {
        // Maps a negative short to its unsigned value: -1 gives 65535.
        return s < 0 ? s + 65536 : s;
    }

    public static float mercatorYToLat(float y) {
        return (float) Math.toDegrees(Math.atan(Math.sinh((Math.PI - 2 * Math.PI * y))));
    }

    public static float lonToMercatorX(float lon) {
        return (180.0F + lon) / 360.0F;
    }

    /**
     * Cheap box test first: if either axis differs by max or more, it returns Float.MAX_VALUE
     * without taking a square root.
     */
    private static float distanceWithin(float x1, float y1, float x2, float y2, float max) {
        float x = Math.abs(x1 - x2);
        if (x < max) {
            float y = Math.abs(y1 - y2);
            if (y < max) {
                return (float) Math.sqrt(x * x + y * y);
            }
        }

        return Float.MAX_VALUE;
    }


    public static float mercatorXToLon(float x) {
        return x * 360.0F - 180.0F;
    }


    private int readUnsignedByte() {
        return this.readByte() & 255;
    }


    /**
     * Little-endian base-128: bytes with the high bit set carry 7 bits each, and the first byte
     * below 128 ends the value. Bytes 0xAC 0x02 give 44 + (2 << 7) = 300.
     */
    public int readVarInt() {
        int result = 0;

        int val;
        int length;
        for (length = 0; (val = this.readUnsignedByte()) > 127; length += 7) {
            val %= 128;
            result += val << length;
        }

        result += val << length;
        return result;
    }


    public short readShort() {
        return (short) ((this.readUnsignedByte() << 8) + this.readUnsignedByte());
    }


    /**
     * One unsigned length byte, so strings hold at most 255 bytes; a length of 0 gives null, not
     * an empty string.
     */
    public String readString() {
        int length = this.readUnsignedByte();
        if (length == 0) {
            return null;
        } else {
            byte[] bytes = new byte[length];

            for (int i = 0; i < length; ++i) {
                bytes[i] = this.readByte();
            }

            try {
                return new String(bytes, "UTF-8");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public float toMeters(float x) {
        return this.metersPerUnit * x;
    }

    public float fromMeters(float meters) {
        return meters / this.metersPerUnit;
    }

    void seekToRoute(int routeId) {
        this.seekTo(this.sectionOffsets[this.calendars.length + routeId]);
    }

    void seekToStop(int stopId) {
        this.seekTo(this.sectionOffsets[this.calendars.length + this.routes.length + Stop.toUnsigned(stopId)]);
    }


    public void skip(int nBytes) {
        this.bufferPos += nBytes;
    }

    /**
     * Skips a block prefixed by its own length byte.
     */
    public void skipByteBlock() {
        this.skip(this.readUnsignedByte());
    }

    public boolean isValid() {
        try {
            if (this.cityName == null || this.cityName.trim().isEmpty()) {
                return false;
            }

            if (this.routes == null || this.stops == null || this.calendars == null) {
                return false;
            }

            if (this.stops.length == 0) {
                return false;
            }

            // Only the first ten stops, or fewer if there are fewer, are built as a check.
            for(int i = 0; i < Math.min(10, this.stops.length); ++i) {
                Stop stop;
                try {
                    stop = this.getStop(i);
                } catch (Exception e) {
                    return false;
                }

                if (stop == null) {
                    return false;
                }

            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void close() {
        try {
            this.file.close();
        } catch (Throwable ignored) {
        }

    }


    /**
     * Keeps the result sorted by ascending grid distance through insertion, capped at num entries;
     * num 0 means no cap. With num 2 and kept distances [5, 9], a new 7 drops the 9 and gives [5,
     * 7]. The distances are converted to meters only at the end.
     */
    public List findNearestStops(float lon, float lat, int num, int maxdist) {
        // maxdist is in meters; the search runs in grid units.
        float max = this.fromMeters(maxdist);
        float x = this.lonToX(lon);
        float y = this.latToY(lat);
        ArrayList result = new ArrayList(num);

        for(int i = 0; i < this.coords.length / 2; ++i) {
            float dist = distanceWithin(this.coords[2 * i], this.coords[2 * i + 1], x, y, max);
            if (dist < max) {
                int insertAt = result.size();

                for(int j = 0; j < insertAt; ++j) {
                    if (dist < ((StopDistance)result.get(j)).getDistance()) {
                        insertAt = j;
                        break;
                    }
                }

                if (num != 0 && result.size() == num) {
                    // The list is full: a stop farther than all kept ones is skipped
                    if (insertAt == num) {
                        continue;
                    }
                    result.remove(num - 1);
                }

                result.add(insertAt, new StopDistance((short)i, dist));
            }
        }

        Iterator iterator = result.iterator();

        while(iterator.hasNext()) {
            StopDistance sd = (StopDistance)iterator.next();
            sd.setDistance(this.toMeters(sd.getDistance()));
        }

        return result;
    }


    public ServiceCalendar getCalendar(int calendarId) {
        // The calendar is read on first use: seekTo must come before the ServiceCalendar
        // constructor, which reads from the current position.
        if (this.calendars[calendarId] == null) {
            this.seekTo(this.sectionOffsets[calendarId]);
            this.calendars[calendarId] = new ServiceCalendar(this);
        }

        return this.calendars[calendarId];
    }

    public String getCityName() {
        return this.cityName;
    }

    public int getTimestamp() {
        return this.timestamp;
    }


    public float getLat(short id) {
        // Adds back the 32768 shift that lonToX/latToY apply, so the stored -32768 maps to minLat.
        return this.minLat + (float)(this.coords[unsignedShort(id) * 2 + 1] + 32768) / this.scale;
    }


    public float getLon(short id) {
        return this.minLon + (float)(this.coords[unsignedShort(id) * 2] + 32768) / this.scale;
    }


    public Route2 getRoute(int routeId) {
        if (this.routes[routeId] != null) {
            return this.routes[routeId];
        } else {
            // Positions the reader at the route's section before handing the reader to Route2.
            this.seekToRoute(routeId);
            return this.routes[routeId] = new Route2(this, (short)routeId, this.names);
        }
    }

    public int getRouteCount() {
        return this.routes.length;
    }

    public Route2[] loadRoutes() {
        int count = this.routes.length;
        Route2[] result = new Route2[count];

        for(int i = 0; i < count; ++i) {
            result[i] = this.getRoute(i);
        }

        return result;
    }


    public Stop getStop(int stopId) {
        int i = Stop.toUnsigned(stopId);
        if (this.stops[i] == null) {
            this.stops[i] = new Stop(this, (short)i);
            // The stop's coordinates are converted from grid units back to degrees through the
            // Mercator helpers.
            this.stops[i].fillNames(this.stops);
            this.stops[i].setLatitude(mercatorYToLat(this.getLat((short)i)));
            this.stops[i].setLongitude(mercatorXToLon(this.getLon((short)i)));

        }

        return this.stops[i];
    }

    public int getStopCount() {
        return this.stops.length;
    }


    public void updateDistances(float lon, float lat) {
        float x = this.lonToX(lon);
        float y = this.latToY(lat);
        Stop[] allStops = this.stops;
        int stopTotal = allStops.length;

        // This relies on every slot of stops being filled, which loadStops does in the
        // constructor.
        for(int i = 0; i < stopTotal; ++i) {
            Stop stop = allStops[i];

            try {
                // Float.MAX_VALUE as the limit lets the box test pass any finite difference, so
                // this is the plain Euclidean distance in meters.
                stop.setDistance(this.toMeters(distanceWithin(this.coords[stop.getStopId() * 2], this.coords[stop.getStopId() * 2 + 1], x, y, Float.MAX_VALUE)));
            } catch (Exception e) {
                stop.setDistance(-1d);
            }
        }

    }

    /**
     * Loads every stop into the cache.
     */
    public Stop[] loadStops() {
        int count = this.stops.length;
        Stop[] result = new Stop[count];

        for(int i = 0; i < count; ++i) {
            result[i] = this.getStop(i);
            // Each stop's routes are resolved here as well, so later calls start with them already
            // loaded.
            result[i].getRoutes();
        }

        return result;
    }


    public float lonToX(float lon) {
        // Shifts by 32768 so results line up with the signed-short storage: a point at minLon
        // gives -32768.
        return (lonToMercatorX(lon) - this.minLon) * this.scale - 32768.0F;
    }

    public float latToY(float lat) {
        return (latToMercatorY(lat) - this.minLat) * this.scale - 32768.0F;
    }

    public int readUnsignedByteValue() {
        return this.readUnsignedByte();
    }

    public boolean isCorrupted() {
        return this.corrupted;
    }


    public byte readByte() {
        // The buffer is refilled when the position falls outside it. When the position is exactly
        // at the end, the file pointer is already there, so no seek is needed; this is also the
        // first-read case, where both values are 0.
        if (this.bufferPos < 0 || this.bufferPos >= this.bufferLength) {
            try {
                if (this.bufferPos != this.bufferLength) {
                    this.file.seek(this.bufferStart + this.bufferPos);
                }

                this.bufferStart += this.bufferPos;
                this.bufferPos = 0;
                this.bufferLength = this.file.read(this.buffer);
                // A read of 0 or -1 bytes raises EOFException, which the catch below wraps, so
                // truncated files surface as a RuntimeException.
                if (this.bufferLength <= 0) {
                    throw new EOFException("Unexpected end of database file");
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return this.buffer[this.bufferPos++];
    }
}
