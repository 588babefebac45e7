/*
 * Resolves the user's country and city, picks app-store links from them, detects the device type
 * and opens store or app pages. Location comes from a chain of IP-lookup services: each Volley
 * error listener starts the next request on the same queue, and the last one falls back to
 * plain-text fetches done by RetrieveUrlDataTask. Every location writer shares one private
 * preferences file and its two keys. Readers such as getAmazonStoreBaseWebUrl and isGDPRApplicable
 * use whatever has been stored so far, so they only see lookup results after the asynchronous
 * callbacks have run.
 */
package com.eltaria.adnetwork.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class AdNetworkUtils {
    private static final String LOG_TAG = "AppUtils";
    /**
     * Name of the private preferences file that every location reader and writer in this class
     * opens, so renaming it loses previously stored values.
     */
    private static String sharedPrefName = "ELTARIA_AD_PREF";
    /**
     * Preference key, not a value: the stored city lives under this name.
     */
    private static String userCity = "ELTARIA_USER_CITY";
    /**
     * Preference key under which the country code is kept; getAmazonStoreBaseWebUrl and
     * isGDPRApplicable read it.
     */
    private static String userCountry = "ELTARIA_USER_COUNTRY";

    /**
     * Fetches a URL on a background thread and hands its first line to onPostExecute on the main
     * thread, which callers override in anonymous subclasses.
     */
    private static class RetrieveUrlDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Both streams are closed by try-with-resources even when reading throws.
            try (InputStream url = new URL(params[0]).openStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(url))) {
                // Only the first line is kept, which suits endpoints that answer with a single
                // plain-text value.
                String result = reader.readLine();
                // A null line and any exception both become an empty string, so overriding callers
                // only need to test for emptiness.
                if (result == null) {
                    return "";
                }
                return result;
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Left empty so that each anonymous subclass decides what to do with the result.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Builds a map from each ISO country's display name, in the default locale, to its two-letter
     * code, then looks up the given name; with an English locale "Germany" gives "DE", while an
     * unmatched name returns null.
     */
    public static String GetCountryCode(String countryName) {
        String code;
        Map<String, String> countries = new HashMap<>();
        // The map is rebuilt on every call; if two codes share a display name, the later code in
        // the ISO list wins.
        for (String iso : Locale.getISOCountries()) {
            Locale l = new Locale("", iso);
            countries.put(l.getDisplayCountry(), iso);
        }
        code = countries.get(countryName);
        return code;
    }

    /**
     * Locks the activity to the orientation it currently shows, so later device rotation no longer
     * turns the screen; an undefined orientation leaves the request unchanged.
     */
    public static void disableRotation(Activity act) {
        switch (act.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                int rotation = act.getWindowManager().getDefaultDisplay()
                        .getRotation();
                // In portrait, a display rotation of 90 or 180 is mapped to reverse portrait; 0
                // and 270 keep normal portrait.
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                int rotationLand = act.getWindowManager().getDefaultDisplay()
                        .getRotation();
                // In landscape, rotation 0 or 90 keeps normal landscape, while 180 and 270 select
                // reverse landscape.
                if (rotationLand == Surface.ROTATION_0 || rotationLand == Surface.ROTATION_90) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
        }
    }

    public static String getAmazonStoreAsinWebUrl(Context context) {
        return getAmazonStoreBaseWebUrl(context) + "asin=";
    }

    /**
     * Chooses a regional store domain from the stored country and appends a path ending in "?", so
     * callers add one query parameter; a stored "de" becomes "DE", selects the German domain, and
     * getAmazonStoreWebUrl then appends "p=" and the package name.
     */
    public static String getAmazonStoreBaseWebUrl(Context context) {
        String amazonStorePageLink;
        // Both two-letter and some three-letter codes are matched; the uppercase conversion uses
        // the default locale.
        switch (getUserCountryIfStored(context).toUpperCase()) {
            case "CN":
                amazonStorePageLink = "https://www.amazon.cn";
                break;
            case "IN":
            case "IND":
                amazonStorePageLink = "https://www.amazon.in";
                break;
            case "JP":
                amazonStorePageLink = "https://www.amazon.co.jp";
                break;
            case "AD":
            case "ES":
            case "ESP":
                amazonStorePageLink = "https://www.amazon.es";
                break;
            case "AT":
            case "CH":
            case "DE":
            case "LI":
            case "LU":
            case "DEU":
                amazonStorePageLink = "https://www.amazon.de";
                break;
            case "BE":
            case "FR":
            case "MC":
            case "FRA":
                amazonStorePageLink = "https://www.amazon.fr";
                break;
            case "IT":
            case "SM":
            case "VA":
            case "ITA":
                amazonStorePageLink = "https://www.amazon.it";
                break;
            case "GB":
            case "GG":
            case "GI":
            case "IE":
            case "IM":
            case "JE":
            case "UK":
            case "GBR":
                amazonStorePageLink = "https://www.amazon.co.uk";
                break;
            case "AU":
            case "CC":
            case "CK":
            case "CX":
            case "NU":
            case "NZ":
            case "TK":
                amazonStorePageLink = "https://www.amazon.com.au";
                break;
            case "CA":
            case "CAN":
                amazonStorePageLink = "https://www.amazon.ca";
                break;
            case "BR":
                amazonStorePageLink = "https://www.amazon.br";
                break;
            case "US":
            case "USA":
                amazonStorePageLink = "http://www.amazon.com";
                break;
            // An unlisted or empty country, such as a locale with no country, falls back to the
            // default domain.
            default:
                amazonStorePageLink = "https://www.amazon.com";
                break;
        }
        amazonStorePageLink += "/gp/mas/dl/android?";
        return amazonStorePageLink;
    }

    public static String getAmazonStoreSearchWebUrl(Context context) {
        return getAmazonStoreBaseWebUrl(context) + "s=";
    }

    public static String getAmazonStoreShowAllWebUrl(Context context) {
        return getAmazonStoreBaseWebUrl(context) + "showAll=1&p=";
    }

    public static String getAmazonStoreWebUrl(Context context) {
        return getAmazonStoreBaseWebUrl(context) + "p=";
    }

    private static String getCountryFromLocale() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Maps a developer display name to a support address; an unknown name returns the same address
     * as the first case.
     */
    public static String getDeveloperHelpEmailID(String developerName) {
        switch (developerName) {
            case "Sample Studio":
                return "help@samplestudio.example";
            case "BlueLeaf":
                return "care@blueleaf.example";
            default:
                return "help@samplestudio.example";
        }
    }

    /**
     * Exact, uppercase two-letter codes only; isGDPRApplicable compares against this list without
     * normalising case.
     */
    private static List<String> getEUCountryList() {
        return Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK");
    }

    /**
     * Gives both store links in two lines, whatever store installed the app.
     */
    public static String getStoreDetailsPageUrls(Context context, String packageName) {
        return "Google Play Store: https://play.google.com/store/apps/details?id=" + packageName + "\n"
                + "Amazon Appstore: " + getAmazonStoreWebUrl(context) + packageName;

    }

    /**
     * Gives only the link of the store that installed the app, judged by isPurchasedFromAmazon.
     */
    public static String getStoreDetailsPageWebUrl(Context context, String packageName) {
        if (isPurchasedFromAmazon(context))
            return "Amazon Appstore: " + getAmazonStoreWebUrl(context) + packageName;
        else
            return "Google Play Store: https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * Returns an empty string until some lookup has stored a city.
     */
    public static String getUserCityIfStored(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return pref.getString(userCity, "");
    }

    /**
     * Reads the country from the telephony service: CDMA phones use the SIM country, every other
     * phone type uses the registered network's country.
     */
    private static String getUserCountry(Context context) {
        try {
            // If the service is missing or a call throws, the catch falls back to the locale's
            // country.
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String countryIso;
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryIso = tm.getNetworkCountryIso();
            } else {
                countryIso = tm.getSimCountryIso();
            }
            if (countryIso != null && !countryIso.isEmpty()) {
                // Uppercasing with Locale.US keeps the result stable on locales with special
                // casing rules, such as Turkish.
                return countryIso.toUpperCase(Locale.US);
            }
        } catch (Exception e) {
            return getCountryFromLocale();
        }
        // This line is reached when the ISO value is null or empty. The result can be empty on
        // devices whose locale has no country.
        return getCountryFromLocale();
    }

    /**
     * Unlike the city reader, the default here is the locale's country, so callers get a value
     * even before any lookup has finished.
     */
    public static String getUserCountryIfStored(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return pref.getString(userCountry, Locale.getDefault().getCountry());
    }

    /**
     * Starts the chain of IP lookups, which ends by storing the user's city and country, unless
     * both are already stored.
     */
    public static void getUserLocation(final Context context) {
        final SharedPreferences mPrefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);

        // If either value is empty, both are fetched again, so a partly stored location is
        // refreshed.
        if (mPrefs.getString(userCity, "").equals("") || mPrefs.getString(userCountry, "").equals("")) {
            // A new queue is created for each lookup and passed down the fallback chain, so every
            // later request runs on it.
            final RequestQueue mRequestQueue = Volley.newRequestQueue(context);
            Uri url = Uri.parse("http://ip-api.com/json/?fields=city,countryCode");
            JsonObjectRequest cityRequest = new JsonObjectRequest(Request.Method.GET,
                    url.toString(),
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // When a successful reply lacks either field, nothing is stored
                                // and no fallback request is made.
                                if (response.has("city") && response.has("countryCode")) {
                                    final SharedPreferences.Editor edit = mPrefs.edit();
                                    final String city = response.getString("city");
                                    final String countryCode = response.getString("countryCode");
                                    // Every run of characters other than ASCII letters is removed,
                                    // so "New York" is stored as "NewYork" and "São Paulo" as
                                    // "SoPaulo".
                                    edit.putString(userCity, city.replaceAll("[^A-Za-z]+", ""));
                                    // The country code is stored as received, with no case change.
                                    edit.putString(userCountry, countryCode);
                                    edit.apply();
                                }
                            } catch (JSONException e) {
                                Log.d("IP-API", e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request moves on to the second service in the chain.
                            getUserLocationSecondMethod(context, mRequestQueue, mPrefs);
                        }
                    }
            );
            mRequestQueue.add(cityRequest);
        }
    }

    /**
     * Third lookup in the chain; this service names the code field "country" instead of
     * "countryCode".
     */
    private static void getUserLocationAlternative(final Context context, RequestQueue mRequestQueue,
                                                   final SharedPreferences mPrefs) {
        Uri url = Uri.parse("https://ipapi.co/json");
        JsonObjectRequest cityRequest = new JsonObjectRequest(Request.Method.GET,
                url.toString(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both fields must be present before either one is written, so the two
                            // stored values come from the same reply.
                            if (response.has("city") && response.has("country")) {
                                final SharedPreferences.Editor edit = mPrefs.edit();
                                final String city = response.getString("city");
                                final String countryCode = response.getString("country");
                                edit.putString(userCity, city.replaceAll("[^A-Za-z]+", ""));
                                edit.putString(userCountry, countryCode);
                                edit.apply();
                            }
                        } catch (JSONException e) {
                            Log.d("IP-API", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // When all three JSON services have failed, the city and country are
                        // fetched as separate plain-text requests.
                        storeUserCountry(context);
                        storeUserCity(context);
                    }
                }
        );
        mRequestQueue.add(cityRequest);
    }

    /**
     * Second lookup in the chain, reached from getUserLocation's error listener; this service
     * names the field "country_code".
     */
    private static void getUserLocationSecondMethod(final Context context, RequestQueue
            mRequestQueue, final SharedPreferences mPrefs) {
        Uri url =
                Uri.parse("http://api.ipstack.com/check?access_key=YOUR_IPSTACK_ACCESS_KEY&format=1");
        JsonObjectRequest cityRequest = new JsonObjectRequest(Request.Method.GET,
                url.toString(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Same storing rules as the first service: both fields must be
                            // present, and the city is reduced to ASCII letters.
                            if (response.has("city") && response.has("country_code")) {
                                final SharedPreferences.Editor edit = mPrefs.edit();
                                final String city = response.getString("city");
                                edit.putString(userCity, city.replaceAll("[^A-Za-z]+", ""));
                                edit.putString(userCountry, response.getString("country_code"));
                                edit.apply();
                            }
                        } catch (JSONException e) {
                            Log.d("IP-API", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure here moves on to the third service in the chain.
                        getUserLocationAlternative(context, mRequestQueue, mPrefs);
                    }
                }
        );
        mRequestQueue.add(cityRequest);
    }

    /**
     * Checks the device maker, ignoring case; used when no installer is recorded for the app.
     */
    public static boolean isAmazonDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.toLowerCase().equals("amazon")) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for any Amazon-installed app, even on a TV, so isTV detects those TVs only
     * through isFireTV.
     */
    public static boolean isAndroidTV(Context context) {
        if (isPurchasedFromAmazon(context))
            return false;

        // Any exception from the UI mode query is treated as "not a TV".
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        try {
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Detects Fire TV either by the system feature flag alone, or by Amazon installation combined
     * with television UI mode.
     */
    public static boolean isFireTV(Context context) {
        final String LEANBACK_FEATURE = "amazon.hardware.fire_tv";
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        try {
            if (context.getPackageManager().hasSystemFeature(LEANBACK_FEATURE)) {
                // The nested if checks the UI mode only for Amazon-installed apps; other apps are
                // false unless they have the feature flag.
                return true;
            } else if (isPurchasedFromAmazon(context))
                if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                    return true;
                }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * True only when the stored or default country is exactly one of the listed uppercase codes;
     * "de" or "DEU" does not match.
     */
    public static boolean isGDPRApplicable(Context context) {
        return getEUCountryList().contains(getUserCountryIfStored(context));
    }

    /**
     * A null connectivity service or no active network counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null)
            activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The installer package decides the store: any installer whose name begins with "com.amazon"
     * counts as Amazon.
     */
    public static boolean isPurchasedFromAmazon(Context context) {
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // With no recorded installer, as for a sideloaded app, the device maker decides instead.
        if (installerPackageName == null) {
            return isAmazonDevice();
        } else {
            return installerPackageName.startsWith("com.amazon");
        }
    }

    /**
     * Fire TV is checked first because isAndroidTV returns false for every Amazon-installed app.
     */
    public static boolean isTV(Context context) {
        return isFireTV(context) || isAndroidTV(context);
    }

    /**
     * Launches the app if it is installed; otherwise opens its store page in the store that
     * installed this app.
     */
    public static void openAppOrStorePage(String packageName, Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (i == null) {
            sendToStoreDetailsPage(context, packageName);
        } else {
            context.startActivity(i);
        }
    }

    /**
     * Prefers the store app's market scheme and falls back to the web page when nothing on the
     * device handles it.
     */
    private static void openGoogleAppDetailPage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        // The web intent is not checked before launch, so a device with no browser makes
        // startActivity throw here.
        startIntent(context, intent);
    }

    /**
     * Same two-step fallback as the detail page, but for the publisher's listing.
     */
    private static void openGoogleAppDeveloperPage(Context context, String developerName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developerName));

        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developerName));
        }
        startIntent(context, intent);
    }

    /**
     * Picks the publisher page for the installing store: Fire TV shows every app related to this
     * package, other Amazon devices search by developer name, and all others open the Google Play
     * developer page.
     */
    public static void openMoreFromDeveloper(Context context, String packageName, String developerNameOnStore,
                                             View.OnClickListener onError) {
        // An empty name is replaced by a built-in default; a null name would throw here.
        if (developerNameOnStore.isEmpty())
            developerNameOnStore = "Sample Studio";

        if (isPurchasedFromAmazon(context)) {
            if (isFireTV(context))
                openMoreFromDeveloperAmazon(context, packageName, onError);
            else
                openMoreFromDeveloperAmazonByName(context, packageName, developerNameOnStore, onError);
        } else
            openGoogleAppDeveloperPage(context, developerNameOnStore);
    }

    /**
     * Tries three targets in order: the store app's show-all view, the same view on the web, then
     * this package's plain details page.
     */
    private static void openMoreFromDeveloperAmazon(Context context, String packageName,
                                                    View.OnClickListener onError) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?showAll=1&p=" + packageName));
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAmazonStoreWebUrl(context) + packageName + "&showAll=1"));
            }
            // The result is checked again because the web fallback may also lack a handler.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                sendToStoreDetailsPageAmazon(context, packageName);
            } else {
                startIntent(context, intent);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "openMoreFromDeveloperAmazon error: " + e.getLocalizedMessage());
            if (onError != null) {
                onError.onClick(null);
            }
        }
    }

    //Used for non-Fire TV
    private static void openMoreFromDeveloperAmazonByName(Context context, String packageName,
                                                          String developerNameOnStore,
                                                          View.OnClickListener onError) {
        try {
            // Searches for the developer name passed in
            Intent intent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?s=" + developerNameOnStore));
            // If the store app cannot handle the search, the web search link built from the stored
            // country is tried next.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAmazonStoreSearchWebUrl(context) + developerNameOnStore));
            }
            // With no handler for either search, the package's details page is opened instead.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                sendToStoreDetailsPageAmazon(context, packageName);
            } else {
                startIntent(context, intent);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "openMoreFromDeveloperAmazon error: " + e.getLocalizedMessage());
            if (onError != null) {
                onError.onClick(null);
            }
        }
    }

    /**
     * Routes to the store that installed the app; see isPurchasedFromAmazon.
     */
    public static void sendToStoreDetailsPage(Context context, String packageName) {
        if (isPurchasedFromAmazon(context)) {
            sendToStoreDetailsPageAmazon(context, packageName);
        } else {
            openGoogleAppDetailPage(context, packageName);
        }
    }

    /**
     * Tries the store app's scheme first, then the regional web URL built from the stored country.
     */
    public static void sendToStoreDetailsPageAmazon(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + packageName));

        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAmazonStoreWebUrl(context) + packageName));
        }
        startIntent(context, intent);
    }

    /**
     * startActivity throws if nothing handles the intent; only callers inside a try, such as the
     * developer-page helpers, recover from that.
     */
    private static void startIntent(Context context, Intent intent) {
        // NEW_TASK lets a non-Activity context, such as an application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // CLEAR_TOP and RESET_TASK_IF_NEEDED bring an existing instance of the target task to the
        // front instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Last-resort city lookup from a plain-text endpoint; the result is stored as received,
     * without the letter-only filter used by the JSON lookups.
     */
    private static void storeUserCity(final Context context) {
        new RetrieveUrlDataTask() {
            @Override
            protected void onPostExecute(String userCityResponse) {
                super.onPostExecute(userCityResponse);
                // An empty result, which RetrieveUrlDataTask also returns on error, leaves any
                // stored city untouched.
                if (userCityResponse == null || userCityResponse.isEmpty())
                    return;

                storeUserCityInPreferences(context, userCityResponse);
            }
        }.execute("https://ipapi.co/city");
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    public static void storeUserCityInPreferences(final Context context,
                                                  final String userCityResponse) {
        final SharedPreferences pref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putString(userCity, userCityResponse);
        edit.apply();
    }

    /**
     * Last-resort country lookup; unlike the city, an empty reply falls back to the device's
     * telephony or locale country, so a value is always written.
     */
    private static void storeUserCountry(final Context context) {
        new RetrieveUrlDataTask() {
            @Override
            protected void onPostExecute(String userCountryResponse) {
                super.onPostExecute(userCountryResponse);

                // getUserCountry runs here on the main thread, where onPostExecute is called; the
                // result may still be empty if the locale has no country.
                if (userCountryResponse == null || userCountryResponse.isEmpty())
                    userCountryResponse = getUserCountry(context);

                storeUserCountryInPreferences(context, userCountryResponse);
            }
        }.execute("https://ipapi.co/country/");
    }

    /**
     * Overwrites the stored country; an empty string would make getUserLocation fetch again on its
     * next call.
     */
    public static void storeUserCountryInPreferences(final Context context,
                                                     final String userCountryResponse) {
        final SharedPreferences pref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putString(userCountry, userCountryResponse);
        edit.apply();
    }

    /**
     * Writes both values in one apply; once both are non-empty, getUserLocation makes no network
     * requests.
     */
    public static void storeUserLocationInPreferences(final Context context,
                                                       final String country, final String city) {
        final SharedPreferences pref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putString(userCountry, country);
        edit.putString(userCity, city);
        edit.apply();
    }

    /**
     * Fetches the public IP as a connectivity check; the address itself is ignored, and only a
     * non-empty reply lets the third JSON lookup run.
     */
    @Deprecated
    private static void tryAlternateMethod(final Context context, final RequestQueue mRequestQueue,
                                           final SharedPreferences mPrefs) {

        new RetrieveUrlDataTask() {
            @Override
            protected void onPostExecute(String userIpResponse) {
                super.onPostExecute(userIpResponse);

                // An empty reply, including any failure to fetch, stops here without storing
                // anything.
                if (userIpResponse == null || userIpResponse.isEmpty())
                    return;

                getUserLocationAlternative(context, mRequestQueue, mPrefs);
            }
        }.execute("https://checkip.amazonaws.com/");
    }
}
