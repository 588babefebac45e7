/*
 * Static helpers for formatting durations and time strings, launching a share sheet, and turning
 * the bundled TransitMapData.csv asset into TransitMapEntry lists. The URL builders sign search
 * and route requests with a key from computeKey. The remaining helpers read and write
 * SharedPreferences for saved places, the session count and the ad display time. All preference
 * access goes through getPrefs, so it uses the same private "drarenor" file as Log2. Saved places
 * are stored as Gson JSON under StoredSavedObjectData, and loadSavedObjects reads back what
 * saveSavedObjects writes.
 */
package com.drarenor.traveller.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.drarenor.traveller.main.savedData.SavedObjectDataList;
import com.drarenor.traveller.main.savedData.SavedPlace;
import com.drarenor.traveller.main.savedData.SavedPlaceType;

import schedule.ScheduleStore;
import app.transit.TransitMapEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateFormats {
    /**
     * A single SimpleDateFormat shared by all callers; SimpleDateFormat is not thread-safe, so use
     * from several threads at once needs outside locking.
     */
    public static final SimpleDateFormat AM_PM_TIME_FORMAT = new SimpleDateFormat("hh:mma", Locale.getDefault());

    /**
     * duration is in seconds, and -1 yields an empty string. Example 90061 s: days 1, hours (90061
     * % 86400) / 3600 = 1, mins (90061 % 3600) / 60 = 1, secs 1, giving "1 day 1 hr 1 mins". Parts
     * equal to zero are dropped, so 0 also returns an empty string, and a result without minutes
     * keeps a trailing space.
     */
    public static String formatDuration(int duration) {
        if (duration == -1) {
            return "";
        }
        final int days = duration / 86400;
        final int hours = (duration % 86400) / 3600;
        int mins = (duration % 3600) / 60;
        final int secs = duration % 60;
        // More than 30 seconds rounds the minute up: 150 s shows "2 mins" and 151 s shows "3
        // mins". The extra minute never carries into hours, so 3599 s gives "60 mins".
        if (secs > 30) {
            mins++; //Add one minute to give a better estimate
        }
        return ((days > 0) ? (days + " day ") : "") +
                ((hours > 0) ? (hours + " hr ") : "") +
                (mins > 0 ? (mins + " mins") : "");
    }

    public static void shareText(Context context, String text) {
        // The toast is shown before the intent is built, so it appears even when starting the
        // chooser fails and the exception is dropped below.
        Toast.makeText(context, context.getString(R.string.shareToastText), Toast.LENGTH_SHORT).show();
        try {
            Intent sendIntent = new Intent();

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);

            // The chooser has no title. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such
            // as the application context, start it.
            Intent shareIntent = Intent.createChooser(sendIntent, null);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the CSV asset row by row and returns only entries whose map file already exists
     * locally under its file_name. A row is skipped when map_url is empty, is not a valid URL or
     * is not http or https, or when an online map has file_type svg or pdf. On IOException the
     * list built so far is returned, possibly empty.
     */
    public static ArrayList<TransitMapEntry> loadTransitMaps(Context androidApplicationContext) {
        ArrayList<TransitMapEntry> transitMapList = new ArrayList<TransitMapEntry>();

        // Load transit map data from CSV file to the app
        com.csvreader.CsvReader reader;
        try {

            reader = new com.csvreader.CsvReader(new InputStreamReader(androidApplicationContext.getAssets().open("TransitMapData.csv")));

            // readHeaders also records the column names, which the get(name) calls below depend
            // on.
            reader.readHeaders(); //Skip the first line with headers
            while (reader.readRecord()) {

                // If there is no valid URL available, then we cannot bundle this in, so ignore it
                if (reader.get("map_url").isEmpty()) {
                    continue;
                }
                if (!URLUtil.isValidUrl(reader.get("map_url"))) {
                    continue;
                }
                if (!(URLUtil.isHttpUrl(reader.get("map_url")) || URLUtil.isHttpsUrl(reader.get("map_url")))) {
                    continue;
                }

                // If this map is online and is SVG or PDF, then we cannot parse those file types in this version
                if (reader.get("file_source").equals("online") && (reader.get("file_type").equals("svg") || reader.get("file_type").equals("pdf"))) {
                    continue;
                }

                // The map counts as downloaded only if a regular file named file_name exists in
                // the directory returned by getExternalFilesDir; isFile is false for a directory
                // with that name.
                File networkMap = new File(androidApplicationContext.getExternalFilesDir(""), reader.get("file_name"));
                // Add the current map to the transit map list
                TransitMapEntry entry = TransitMapEntry.create(new Locale("", reader.get("country")).getDisplayCountry(),
                        reader.get("file_name"),
                        reader.get("file_source"),
                        reader.get("file_type"),
                        reader.get("display_name"),
                        reader.get("agency"),
                        reader.get("map_url"),
                        reader.get("agency_url"),
                        networkMap.isFile());

                if (networkMap.isFile()) {
                    transitMapList.add(entry);
                }
            }
            reader.close();

        } catch (IOException exc) {
            // We were probably unable to retrieve the CSV data
            exc.printStackTrace();
        }
        return transitMapList;
    }


    /**
     * Applies the same row filters as loadTransitMaps, but returns every surviving row, downloaded
     * or not, grouped under its raw country column. LinkedListMultimap keeps the rows in CSV
     * order. The multimap is raw-typed, so callers cast its values to TransitMapEntry.
     */
    public static Multimap loadTransitMapsByCountry(Context androidApplicationContext) {
        Multimap transitMapData = LinkedListMultimap.create();
        ArrayList<TransitMapEntry> transitMapList = new ArrayList<TransitMapEntry>();

        // Load transit map data from CSV file to the app
        com.csvreader.CsvReader reader;
        try {

            reader = new com.csvreader.CsvReader(new InputStreamReader(androidApplicationContext.getAssets().open("TransitMapData.csv")));
            reader.readHeaders(); //Skip the first line with headers
            while (reader.readRecord()) {

                // If there is no valid URL available, then we cannot bundle this in, so ignore it
                if (reader.get("map_url").isEmpty()) {
                    continue;
                }
                if (!URLUtil.isValidUrl(reader.get("map_url"))) {
                    continue;
                }
                if (!(URLUtil.isHttpUrl(reader.get("map_url")) || URLUtil.isHttpsUrl(reader.get("map_url")))) {
                    continue;
                }

                // If this map is online and is SVG or PDF, then we cannot parse those file types in this version
                if (reader.get("file_source").equals("online") && (reader.get("file_type").equals("svg") || reader.get("file_type").equals("pdf"))) {
                    continue;
                }

                File networkMap = new File(androidApplicationContext.getExternalFilesDir(""), reader.get("file_name"));
                // Add the current map to the transit map list
                TransitMapEntry entry = TransitMapEntry.create(new Locale("", reader.get("country")).getDisplayCountry(),
                        reader.get("file_name"),
                        reader.get("file_source"),
                        reader.get("file_type"),
                        reader.get("display_name"),
                        reader.get("agency"),
                        reader.get("map_url"),
                        reader.get("agency_url"),
                        networkMap.isFile());


                // Track any added transit map data (only if data from csv is loaded)
                DateFormats.trackEvent("TransitNetworkMap", entry.toString());
                // The key is the CSV country code, not the display name stored inside the entry.
                transitMapData.put(reader.get("country"), entry);
                // Tracks non-grouped added transit map data (only if data from csv is loaded)
                if (networkMap.isFile()) {
                    transitMapList.add(entry);
                }
            }
            reader.close();
        } catch (IOException exc) {
            // We were probably unable to retrieve the CSV data
            exc.printStackTrace();
        }
        return transitMapData;
    }

    /**
     * str is URL-encoded, so spaces or ampersands in the query reach the server as typed.
     */
    public static String buildSearchUrl(String url, CharSequence str, LatLng loc) {
        // The same UTC time string is used for the time parameter and for computeKey, which parses
        // it back, so it must come from isoDateFormat. url must already end in a query separator,
        // because lat= is appended directly.
        String time = isoDateFormat().format(new Date());
        url += "lat=" + loc.latitude + "&lon=" + loc.longitude + "&time=" + time +
                "&key=" + DateFormats.computeKey(loc.latitude, loc.longitude, time) +
                "&city=&query=" + android.net.Uri.encode(str.toString());
        return url;
    }

    /**
     * Creates a new formatter on each call. The pattern has no zone marker, so the string is read
     * as UTC only when it is parsed with this same setup, as computeKey does.
     */
    private static DateFormat isoDateFormat() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    /**
     * Any a or p anywhere in the string, in either case, counts as an AM/PM marker; null returns
     * false.
     */
    private static boolean containsAmPm(String time) {
        if(time==null) return false;
        if(time.toLowerCase().contains("a")||
                time.toLowerCase().contains("p")) return true;
        return false;
    }

    /**
     * Picks a pattern from the shape of the string: "9:30 pm" has a p and a space and gets "hh:mm
     * a", "9:30pm" gets "hh:mma", and "21:30" gets the 24-hour "HH:mm". Null falls through to
     * HH:mm.
     */
    public static SimpleDateFormat formatFor(String timeString) {
        if (containsAmPm(timeString)) {
            return timeString.contains(" ") ?
                    new SimpleDateFormat("hh:mm a", Locale.getDefault()) :
                    new SimpleDateFormat("hh:mma", Locale.getDefault());
        } else {
            return new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
    }

    /**
     * Checks only slots 0 and 1, in that order. A slot matches when its object type is 0 and its
     * place type is WORK. Returns null for a null or empty list, or when neither slot matches.
     */
    static SavedPlace getWorkPlace(SavedObjectDataList savedObjectDataList) {
        SavedPlace workPlace = null;
        if (savedObjectDataList != null && savedObjectDataList.size() > 0 &&
                savedObjectDataList.get(0).getObjectType() == 0 &&
                savedObjectDataList.get(0).getSavedPlace().getSavedPlaceType() == SavedPlaceType.WORK) {
            workPlace = savedObjectDataList.get(0).getSavedPlace();
        } else {
            if (savedObjectDataList != null && savedObjectDataList.size() > 1 &&
                    savedObjectDataList.get(1).getObjectType() == 0 &&
                    savedObjectDataList.get(1).getSavedPlace().getSavedPlaceType() == SavedPlaceType.WORK) {
                workPlace = savedObjectDataList.get(1).getSavedPlace();
            }
        }
        return workPlace;
    }

    /**
     * Serializes the whole list with Gson and replaces StoredSavedObjectData. apply writes to disk
     * asynchronously, but reads through the same SharedPreferences see the new value at once.
     */
    public static void saveSavedObjects(Context context, SavedObjectDataList savedObjectDataList) {
        SharedPreferences settings = getPrefs(context);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        String json = gson.toJson(savedObjectDataList);
        editor.putString("StoredSavedObjectData", json);
        editor.apply();
    }

    public static void trackEvent(String categoryString, String actionString) {
        // No-op
    }

    /**
     * Same file name and mode as Log2's getPrefs, so values written by either class are visible to
     * the other.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("drarenor", Context.MODE_PRIVATE);
    }

    /**
     * computeKey parses the string from ScheduleStore.formatDate with the ISO UTC pattern, so the
     * two formats must agree or the key falls back to 1. The key parameter is the computed key, an
     * underscore, and start in epoch milliseconds. isArrivalTime is sent as the raw int.
     */
    public static String buildRouteUrl(String urlToUse, LatLng src, LatLng dest, Date start, int isArrivalTime) {
        String time = ScheduleStore.formatDate(start);
        long key = computeKey(src.latitude, src.longitude, time);
        urlToUse += "lat=" + src.latitude + "&lon=" + src.longitude + "&lat1=" + dest.latitude +
                "&lon1=" + dest.longitude + "&time=" + time + "&key=" + key + "_" + start.getTime() +
                "&city=" + "&lang=" + Locale.getDefault().getLanguage() + "&arrival=" + isArrivalTime;
        return urlToUse;
    }

    /**
     * Home is looked for only in slot 0, which must have object type 0 and place type HOME;
     * otherwise returns null.
     */
    static SavedPlace getHomePlace(SavedObjectDataList savedObjectDataList) {
        SavedPlace homePlace = null;
        if (savedObjectDataList != null && savedObjectDataList.size() > 0 &&
                savedObjectDataList.get(0).getObjectType() == 0 &&
                savedObjectDataList.get(0).getSavedPlace().getSavedPlaceType() == SavedPlaceType.HOME) {
            homePlace = savedObjectDataList.get(0).getSavedPlace();
        }
        return homePlace;
    }

    /**
     * When nothing is stored, or the stored JSON deserializes to null, a new empty list is
     * returned, so callers never receive null. Malformed JSON throws from fromJson and is not
     * caught here.
     */
    static SavedObjectDataList loadSavedObjects(Context context, Gson gson) {
        SharedPreferences settings = getPrefs(context);
        String json = settings.getString("StoredSavedObjectData", "");
        SavedObjectDataList savedObjectDataList = gson.fromJson(json, SavedObjectDataList.class);
        if (savedObjectDataList == null) {
            savedObjectDataList = new SavedObjectDataList();
        }
        return savedObjectDataList;
    }

    /**
     * Parses time with the ISO UTC pattern into epoch milliseconds and scales lat and lon by 1e7,
     * truncating them to longs. It then computes epoch × hash × latL / lonL in long arithmetic,
     * doing all multiplication before the one truncating division. For lat 1.5 and lon 2.0, latL
     * is 15000000 and lonL is 20000000. A parse failure, or a lon that truncates to 0 and throws
     * ArithmeticException, is caught and returns 1.
     */
    public static long computeKey(double lat, double lon, String time) {
        final String token = "";
        Date now = new Date();
        // Drop the milliseconds
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.clear(Calendar.MILLISECOND);
        now = cal.getTime();
        try {
            DateFormat dateFormat = isoDateFormat();
            final long nowEpoch = dateFormat.parse(time).getTime();
            final long latL = (long) (lat * 1e7);
            final long lonL = (long) (lon * 1e7);
            final long key = nowEpoch * computeKeyHash(token) * latL / lonL;

            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Stores the current count plus one, so the first call, with nothing stored, writes 1.
     */
    public static void incrementSessionCount(Context context) {
        SharedPreferences sharedPref = getPrefs(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("session_count", getSessionCount(context) + 1);
        editor.apply();
    }

    public static int getSessionCount(Context context) {
        SharedPreferences sharedPref = getPrefs(context);
        int count = sharedPref.getInt("session_count", 0);
        return count;
    }

    public static void saveAdDisplayTime(Context context) {
        SharedPreferences sharedPref = getPrefs(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("adDisplayTime", new Date().getTime());
        editor.apply();
    }

    /**
     * Returns 0 when no time has been saved; otherwise returns the epoch milliseconds written by
     * saveAdDisplayTime.
     */
    public static Long getAdDisplayTime(Context context) {
        SharedPreferences sharedPref = getPrefs(context);
        long time = sharedPref.getLong("adDisplayTime", 0);
        return time;
    }

    /**
     * Returns 1 plus the sum of the string's UTF-16 char codes, added up in a long: "ab" gives 1 +
     * 97 + 98 = 196. Character order does not change the result.
     */
    private static long computeKeyHash(String city) {
        char chars[] = city.toCharArray();
        long hash = 1;
        for (char c : chars) {
            hash += c;
        }
        return hash;
    }

    /**
     * If the LOCATION_MODE setting cannot be read, locationMode stays LOCATION_MODE_OFF and the
     * method reports location as disabled.
     */
    static boolean isLocationEnabled(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return locationMode != Settings.Secure.LOCATION_MODE_OFF;

    }
}
