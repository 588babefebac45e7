/*
 * Static helpers for Android apps that build Google Play and Amazon Appstore links, detect Amazon
 * and TV devices, check connectivity, lock screen rotation, and cache the user's city and country
 * in a private preference file. getUserLocation fills that cache asynchronously through a chain of
 * IP geolocation requests, each falling back to the next on a network error, and ends with
 * plain-text lookups run through RetrieveUrlDataTask. The cached country then drives the choice of
 * Amazon storefront and the GDPR check. Store navigation picks Amazon or Google from the installer
 * package, tries an app-store URI first, and falls back to a web URL when no activity can handle
 * it.
 */
package com.eltaria.apputils;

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

/**
 * Helper class for the apps
 */

public class AppUtils {

	private static final String LOG_TAG = "AppUtils";

	/**
	 * Every preference read and write in this class uses this file name with MODE_PRIVATE; the two
	 * fields below are keys inside that file, not stored values.
	 */
	private static String sharedPrefName = "ELTARIA_AD_PREF";
	private static String userCountry = "ELTARIA_USER_COUNTRY";
	private static String userCity = "ELTARIA_USER_CITY";

	/**
	 * Fetches a URL in the background and hands its first line to onPostExecute; the anonymous
	 * subclasses below override onPostExecute to store or act on that text.
	 */
	private static class RetrieveUrlDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... strings) {
			// Any failure (bad URL, no network, read error) lands in the catch and yields an empty
			// string, so callers only need to test for emptiness, never for null.
			try (InputStream inputStream = new URL(strings[0]).openStream();
				 BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
				// Only the first line is read, which suits endpoints that answer with a single
				// bare value; the rest of the body is ignored.
				String html = in.readLine();
				if (html == null) {
					return "";
				}

				return html;
			} catch (Exception e) {
				return "";
			}
		}

		@Override
		protected void onPostExecute(String s) {

		}
		
	}

	/**
	 * Maps a country's display name to its two-letter ISO code by building a name-to-code map on
	 * every call; returns null when no name matches. Names come from the default locale, so
	 * "Germany" gives "DE" under an English locale but not under a German one, where the name is
	 * "Deutschland". If two codes share a display name, the later one in getISOCountries order
	 * overwrites the earlier.
	 */
	public static String GetCountryCode(String countryName) {
		Map<String, String> mapCountries = new HashMap<>();
		String[] countries = Locale.getISOCountries();

		for (String country : countries) {
			Locale locale = new Locale("", country);
			mapCountries.put(locale.getDisplayCountry(), country);
		}

		return mapCountries.get(countryName);
	}

	/**
	 * Locks the activity to the orientation it is currently showing, choosing normal or reverse
	 * from the display rotation.
	 */
	public static void disableRotation(Activity activity) {
		int currentOrientation = activity.getResources().getConfiguration().orientation;

		// Orientations other than landscape and portrait fall through the switch, leaving the
		// requested orientation unchanged.
		switch (currentOrientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
				// Rotation 0 or 90 requests normal landscape; rotation 180 or 270 requests reverse
				// landscape.
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			break;

			case Configuration.ORIENTATION_PORTRAIT: {
				int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
				// Rotation 90 or 180 requests reverse portrait; rotation 0 or 270 requests normal
				// portrait.
				if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			break;
		}
	}

	/**
	 * Appending an ASIN to this result forms a complete query, because the base URL already ends
	 * in "?".
	 */
	public static String getAmazonStoreAsinWebUrl(Context context) {
		return getAmazonStoreBaseWebUrl(context) + "asin=";
	}

	/**
	 * Amazon Store web URL base for the stored user country; query parameters are appended by the callers
	 */
	public static String getAmazonStoreBaseWebUrl(Context context) {
		String newDefaultCall = "https://www.amazon.com";
		String country = getUserCountryIfStored(context);
		// Upper-casing makes the match case-insensitive, so a stored "fr" selects the French
		// storefront; the cases accept both three-letter and two-letter codes, and any unmatched
		// code keeps the default host set above.
		country = country.toUpperCase();
		switch (country) {
			case "ESP":
			case "ES":
			case "AD":
				// Spain
				newDefaultCall = "https://www.amazon.es";
				break;
			case "FRA":
			case "FR":
			case "MC":
			case "BE":
				// France
				newDefaultCall = "https://www.amazon.fr";
				break;
			case "DEU":
			case "DE":
			case "CH":
			case "AT":
			case "LU":
			case "LI":
				// Germany
				newDefaultCall = "https://www.amazon.de";
				break;
			case "GBR":
			case "UK":
			case "GB":
			case "IE":
			case "JE":
			case "IM":
			case "GG":
			case "GI":
				// United Kingdom
				newDefaultCall = "https://www.amazon.co.uk";
				break;
			case "ITA":
			case "IT":
			case "SM":
			case "VA":
				// Italy
				newDefaultCall = "https://www.amazon.it";
				break;
			case "USA":
			case "US":
				// United States
				newDefaultCall = "http://www.amazon.com";
				break;
			case "CAN":
			case "CA":
				// Canada
				newDefaultCall = "https://www.amazon.ca";
				break;
			case "IND":
			case "IN":
				newDefaultCall = "https://www.amazon.in";
				break;
			case "AU":
			case "TK":
			case "NU":
			case "NZ":
			case "CK":
			case "CX":
			case "CC":
				newDefaultCall = "https://www.amazon.com.au";
				break;
			case "JP":
				newDefaultCall = "https://www.amazon.co.jp";
				break;
			case "BR":// Brazil
				newDefaultCall = "https://www.amazon.com.br";
				break;
			case "CN":// China
				newDefaultCall = "https://www.amazon.cn";
				break;
		}
		// Every storefront shares this path, so callers append "key=value" pairs directly, for
		// example "p=" plus an app ID.
		return newDefaultCall + "/gp/mas/dl/android?";
	}

	/**
	 * Appending a developer name yields a store search for that name.
	 */
	public static String getAmazonStoreSearchWebUrl(Context context) {
		return getAmazonStoreBaseWebUrl(context) + "s=";
	}

	/**
	 * Used with an app ID to list all of that app's entries, following the same "p=" pattern as
	 * getAmazonStoreWebUrl.
	 */
	public static String getAmazonStoreShowAllWebUrl(Context context) {
		return getAmazonStoreBaseWebUrl(context) + "showAll=1&p=";
	}

	/**
	 * The suffix most callers use: appending an app ID gives the web detail page for that app on
	 * the user's storefront.
	 */
	public static String getAmazonStoreWebUrl(Context context) {
		return getAmazonStoreBaseWebUrl(context) + "p=";
	}

	private static String getCountryFromLocale() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * The match is exact and case-sensitive: one specific developer name returns one address, and
	 * every other name returns the other.
	 */
	public static String getDeveloperHelpEmailID(String devName) {
		if (devName.equals("DrarenorApps")) {
			return "help@apps.example";
		} else {
			return "support@apps.example";
		}
	}

	/**
	 * Uppercase two-letter codes, compared by isGDPRApplicable against the stored country; the
	 * list is rebuilt on every call.
	 */
	private static List<String> getEUCountryList() {
		return Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK");
	}

	/**
	 * get URLs for the app on Google Play Store (Android), and amazon store
	 */
	public static String getStoreDetailsPageUrls(Context context, String appID) {
		// Lists both stores whatever the installer was, one per line, for example "Google Play
		// Store: …details?id=X" followed by "Amazon Appstore: …android?p=X".
		return "Google Play Store: https://play.google.com/store/apps/details?id=" + appID + "\nAmazon Appstore: " + getAmazonStoreWebUrl(context) + appID;
	}

	/**
	 * get URL for the app on Google Play Store (Android); if the app is purchased from Amazon, we use the
	 * Amazon Store web URL
	 */
	public static String getStoreDetailsPageWebUrl(Context context, String appID) {
		// Unlike getStoreDetailsPageUrls, only the store the app came from is named, with the same
		// label-plus-URL format.
		boolean isPurchasedFromAmazon = AppUtils.isPurchasedFromAmazon(context);
		if (isPurchasedFromAmazon) {
			return "Amazon Appstore: " + getAmazonStoreWebUrl(context) + appID;
		}
		return "Google Play Store: https://play.google.com/store/apps/details?id=" + appID;
	}

	/**
	 * Returns an empty string when no city has been cached yet.
	 */
	public static String getUserCityIfStored(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);

		return prefs.getString(userCity, "");
	}

	/**
	 * Country guess from telephony, used only as the fallback in storeUserCountry when the
	 * plain-text lookup returns nothing; the telephony value is upper-cased, the locale value is
	 * returned as the locale gives it.
	 */
	private static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String countryIso;
			// A null or empty ISO string or any exception falls back to the locale country.
			if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not CDMA: use the network country
				countryIso = tm.getNetworkCountryIso();
			} else { // CDMA: use the SIM country
				countryIso = tm.getSimCountryIso();
			}
			if (countryIso != null && !countryIso.isEmpty()) {
				return countryIso.toUpperCase(Locale.US);
			}
		} catch (Exception e) {
			return getCountryFromLocale();
		}
		return getCountryFromLocale();
	}

	/**
	 * When nothing is cached, the device locale's country comes back instead, so callers cannot
	 * tell a cached value from this fallback.
	 */
	public static String getUserCountryIfStored(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);

		return prefs.getString(userCountry, Locale.getDefault().getCountry());
	}

	/**
	 * Starts an asynchronous lookup and returns at once; callers see the result only through later
	 * reads of the preferences. Request order on errors: this service, then
	 * getUserLocationSecondMethod, then getUserLocationAlternative, then the plain-text lookups in
	 * storeUserCountry and storeUserCity.
	 */
	public static void getUserLocation(Context context) {
		final SharedPreferences mPrefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);

		// A lookup runs when either value is missing, so a cached country without a city still
		// triggers a request that rewrites both.
		if (mPrefs.getString(userCity, "").equals("") || mPrefs.getString(userCountry, "").equals("")) { // nothing saved in location

		} else { // entry already available
			return;
		}

		// This single queue is passed down the fallback chain, so every later request runs on it.
		final RequestQueue mRequestQueue = Volley.newRequestQueue(context);
		String baseUrl = "http://ip-api.com/json/?fields=city,countryCode";

		Uri baseUri = Uri.parse(baseUrl);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, baseUri.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// A successful response that lacks either field ends the chain here;
							// fallbacks run only from the error listener, not on incomplete data.
							if (!(response.has("city") && response.has("countryCode"))) {
								return;
							}

							SharedPreferences.Editor editor = mPrefs.edit();

							String city = response.getString("city");
							String country = response.getString("countryCode");

							// Non-letters are stripped from the city, so "New York" is stored as
							// "NewYork" and "São Paulo" as "SoPaulo", since accented letters fall
							// outside A–Z.
							editor.putString(userCity, city.replaceAll("[^A-Za-z]+", ""));
							editor.putString(userCountry, country);
							// apply writes asynchronously, so a read made immediately after may
							// still see the old values.
							editor.apply();
						} catch (JSONException e) {
							Log.d("IP-API", e.toString());
						}
					}
				}, new Response.ErrorListener() {
			@SuppressLint("StaticFieldLeak")
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				getUserLocationSecondMethod(context, mRequestQueue, mPrefs);
			}
		});

		mRequestQueue.add(request);
	}

	/**
	 * Last JSON step of the chain; this service names the country field "country" rather than
	 * "countryCode".
	 */
	private static void getUserLocationAlternative(Context context, RequestQueue mRequestQueue, SharedPreferences mPrefs) {
		String baseUrl = "https://ipapi.co/json";

		Uri baseUri = Uri.parse(baseUrl);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, baseUri.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (!(response.has("city") && response.has("country"))) {
								return;
							}

							SharedPreferences.Editor editor = mPrefs.edit();

							String city = response.getString("city");
							String country = response.getString("country");

							editor.putString(userCity, city.replaceAll("[^A-Za-z]+", ""));
							editor.putString(userCountry, country);
							editor.apply();
						} catch (JSONException e) {
							Log.d("IP-API", e.toString());
						}
					}
				}, new Response.ErrorListener() {
			@SuppressLint("StaticFieldLeak")
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// When this request also fails, country and city are fetched by two separate
				// plain-text tasks, so one can succeed while the other fails.
				storeUserCountry(context);
				storeUserCity(context);
			}
		});

		mRequestQueue.add(request);
	}

	/**
	 * Second step of the chain; this service names the country field "country_code", and its error
	 * listener moves on to getUserLocationAlternative.
	 */
	private static void getUserLocationSecondMethod(Context context, RequestQueue mRequestQueue, SharedPreferences mPrefs) {
		String baseUrl = "http://api.ipstack.com/check?access_key=YOUR_IPSTACK_ACCESS_KEY&format=1";

		Uri baseUri = Uri.parse(baseUrl);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, baseUri.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (!(response.has("city") && response.has("country_code"))) {
								return;
							}

							SharedPreferences.Editor editor = mPrefs.edit();

							String city = response.getString("city");
							String country = response.getString("country_code");

							editor.putString(userCity, city.replaceAll("[^A-Za-z]+", ""));
							editor.putString(userCountry, country);
							editor.apply();
						} catch (JSONException e) {
							Log.d("IP-API", e.toString());
						}
					}
				}, new Response.ErrorListener() {
			@SuppressLint("StaticFieldLeak")
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				getUserLocationAlternative(context, mRequestQueue, mPrefs);
			}
		});

		mRequestQueue.add(request);
	}

	public static boolean isAmazonDevice() {
		String manufacturer = Build.MANUFACTURER;
		// The manufacturer is compared case-insensitively, so "Amazon" and "AMAZON" both count.
		return manufacturer != null && manufacturer.toLowerCase().equals("amazon");
	}

	/**
	 * Anything counted as purchased from Amazon is never reported here, including an Amazon device
	 * with no recorded installer; isFireTV covers those cases instead.
	 */
	public static boolean isAndroidTV(Context context) {
		if(isPurchasedFromAmazon(context)) {
			return false;
		}
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		try {
			// An exception from the UI mode query, or a null service, is caught and reported as
			// not a TV.
			return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
		} catch (Exception e) {
			// Ignore, we return false by default
		}
		return false;
	}

	/**
	 * The Fire TV system feature is enough on its own; without it, only Amazon-installed apps are
	 * checked for television UI mode.
	 */
	public static boolean isFireTV(Context context) {
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		try {
			if (context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
				return true;
			}
			if(!isPurchasedFromAmazon(context)) {
				return false;
			}
				return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
		} catch (Exception e) {
			// Ignore, we return false by default
		}
		return false;
	}

	public static boolean isGDPRApplicable(Context context) {
		// The stored country must exactly equal an uppercase entry, for example "DE"; the locale
		// fallback from getUserCountryIfStored is used when nothing is cached.
		return getEUCountryList().contains(getUserCountryIfStored(context));
	}

	public static boolean isOnline(Context context) {
		// Reports online only when there is an active network that is connected; a missing service
		// or no active network gives false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		if (connectivityManager != null) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}
		return networkInfo != null && networkInfo.isConnected();
	}

	// Falls back to the device manufacturer when no installer is recorded
	public static boolean isPurchasedFromAmazon(Context context) {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		if(installer == null) {
			return isAmazonDevice();
		} else {
		// Any installer package whose name begins with the Amazon prefix counts as an Amazon
		// install.
		return installer.startsWith("com.amazon");
		}
	}

	public static boolean isTV(Context context) {
		// isFireTV is checked first because isAndroidTV returns false for every Amazon install, so
		// the two checks split the cases between them.
		return isFireTV(context) || isAndroidTV(context);
	}

	public static void openAppOrStorePage(String appId, Context context) {
		// A non-null launch intent means the package is installed; it is started directly, without
		// the flags that startIntent adds.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(appId);
		if (intent != null) {
			context.startActivity(intent);
		} else {
			// App not installed, open store page
			sendToStoreDetailsPage(context, appId);
		}
	}

	/**
	 * Tries the store-app URI from string resources formatted with the app ID; when no activity
	 * resolves it, the website URI is used instead.
	 */
	private static void openGoogleAppDetailPage(Context context, String appId) {
		// go to Google Play Store app page
		Intent googlePlayStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.uri_play_store_app, appId)));
		if (googlePlayStoreIntent.resolveActivity(context.getPackageManager()) == null) {
			googlePlayStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.uri_play_store_app_website, appId)));
		}
		startIntent(context, googlePlayStoreIntent);
	}

	/**
	 * Same fallback as openGoogleAppDetailPage, keyed by developer name, from the store-app URI to
	 * the website page.
	 */
	private static void openGoogleAppDeveloperPage(Context context, String devID) {
		// go to Google Developer Store Page
		Intent googlePlayStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.uri_play_store_apps_list, devID)));
		if (googlePlayStoreIntent.resolveActivity(context.getPackageManager()) == null) {
			googlePlayStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_google_play_store_developer_page_by_name, devID)));
		}
		startIntent(context, googlePlayStoreIntent);
	}

	public static void openMoreFromDeveloper(Context context, String appId, String devName, View.OnClickListener negativeButtonOnClickListener) {
		// An empty name is replaced so the store pages still receive a value; on the Fire TV path
		// the name is not used at all.
		if (devName.isEmpty()) {
			devName = "Sample Developer";
		}

		// go to the Google Store or Amazon Store page, based on where the app is purchased from
		boolean isPurchasedFromAmazon = AppUtils.isPurchasedFromAmazon(context);
		// Amazon installs on Fire TV list by app ID, other Amazon installs search by developer
		// name, and everything else opens the Google developer page; the listener is only
		// consulted on the Amazon paths.
		if (isPurchasedFromAmazon) {
			if(AppUtils.isFireTV(context)) {
				openMoreFromDeveloperAmazon(context, appId, negativeButtonOnClickListener);
			} else {
				openMoreFromDeveloperAmazonByName(context, appId, devName, negativeButtonOnClickListener);
			}
		} else {
			openGoogleAppDeveloperPage(context, devName);
		}
	}

	/**
	 * Three tiers: the Appstore URI, then the web URL for the app with "&showAll=1" (for app ID X
	 * this gives "…android?p=X&showAll=1"), then the plain detail page if the web URL still cannot
	 * be resolved.
	 */
	private static void openMoreFromDeveloperAmazon(Context context, String appId, View.OnClickListener negativeButtonOnClickListener) {
		try {
			// go to Amazon Store Developer page
			Intent amazonStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.uri_amazon_app_store_apps_list, appId)));
			if (amazonStoreIntent.resolveActivity(context.getPackageManager()) == null) {
				amazonStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getAmazonStoreWebUrl(context) + appId + "&showAll=1"));
			}
			if (amazonStoreIntent.resolveActivity(context.getPackageManager()) == null) {
				sendToStoreDetailsPageAmazon(context, appId);
			} else {
				startIntent(context, amazonStoreIntent);
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "openMoreFromDeveloperAmazon error: " + e.getLocalizedMessage());
			// The listener is called with a null view, so any listener passed here must tolerate
			// that.
			if (negativeButtonOnClickListener != null) {
				negativeButtonOnClickListener.onClick(null);
			}
		}
	}

	/**
	 * Same three tiers as openMoreFromDeveloperAmazon, but keyed by developer name: the Appstore
	 * developer URI, then a web search "…android?s=" plus the name, then the app's detail page.
	 */
	private static void openMoreFromDeveloperAmazonByName(Context context, String appId, String developer, View.OnClickListener negativeButtonOnClickListener) {
		try {
			// go to Amazon Store Developer page
			Intent amazonStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.uri_amazon_app_store_developer_page_by_name, developer)));
			if (amazonStoreIntent.resolveActivity(context.getPackageManager()) == null) {
				amazonStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getAmazonStoreSearchWebUrl(context) + developer));
			}
			if (amazonStoreIntent.resolveActivity(context.getPackageManager()) == null) {
				sendToStoreDetailsPageAmazon(context, appId);
			} else {
				startIntent(context, amazonStoreIntent);
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "openMoreFromDeveloperAmazon error: " + e.getLocalizedMessage());
			if (negativeButtonOnClickListener != null) {
				negativeButtonOnClickListener.onClick(null);
			}
		}
	}

	/**
	 * Chooses the store from the installer, with the same rule as openMoreFromDeveloper but
	 * without its Fire TV split.
	 */
	public static void sendToStoreDetailsPage(Context context, String appId) {
		// go to the Google Store or Amazon Store page, based on where the app is purchased from
		boolean isPurchasedFromAmazon = AppUtils.isPurchasedFromAmazon(context);
		if (isPurchasedFromAmazon) {
			sendToStoreDetailsPageAmazon(context, appId);
		} else {
			openGoogleAppDetailPage(context, appId);
		}
	}

	/**
	 * Tries the Appstore URI first; if nothing handles it, opens the web detail page "…android?p="
	 * plus the app ID on the user's storefront.
	 */
	public static void sendToStoreDetailsPageAmazon(Context context, String appId) {
		// go to Amazon Store app page
		Intent amazonStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.uri_amazon_app_store_app, appId)));
		if (amazonStoreIntent.resolveActivity(context.getPackageManager()) == null) {
			amazonStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getAmazonStoreWebUrl(context) + appId));
		}

		startIntent(context, amazonStoreIntent);
	}

	private static void startIntent(Context context, Intent intent) {
		// NEW_TASK lets the activity start from a non-Activity context such as an application
		// context; CLEAR_TOP and RESET_TASK_IF_NEEDED bring an existing store task forward instead
		// of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		context.startActivity(intent);
	}

	/**
	 * Last-resort city lookup; an empty result, including any network failure, leaves the cached
	 * city untouched.
	 */
	private static void storeUserCity(Context context) {
		new RetrieveUrlDataTask() {
			@Override
			protected void onPostExecute(String city) {
				super.onPostExecute(city);

				if (city == null || city.isEmpty()) {
					return;
				}

				// Runs on the main thread after the background fetch; unlike the JSON paths, the
				// city is stored without stripping non-letters.
				storeUserCityInPreferences(context, city);
			}
		}.execute("https://ipapi.co/city");
	}

	/**
	 * Overwrites the cached city; passing null removes the key, after which getUserCityIfStored
	 * returns an empty string.
	 */
	public static void storeUserCityInPreferences(Context context, String city) {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(userCity, city);

		editor.apply();

	}

	/**
	 * Unlike storeUserCity, an empty result still stores something: the telephony or locale
	 * country from getUserCountry.
	 */
	private static void storeUserCountry(Context context) {
		new RetrieveUrlDataTask() {
			@Override
			protected void onPostExecute(String country) {
				super.onPostExecute(country);

				if (country == null || country.isEmpty()) {
					country = getUserCountry(context);
				}

				storeUserCountryInPreferences(context, country);
			}
		}.execute("https://ipapi.co/country/");
	}

	/**
	 * Overwrites only the country key; the city is left as it was.
	 */
	public static void storeUserCountryInPreferences(Context context, String country) {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(userCountry, country);
		editor.apply();
	}

	/**
	 * Writes both keys in one edit, so once it is applied with non-empty values, getUserLocation
	 * returns early without any network request.
	 */
	public static void storeUserLocationInPreferences(Context context, String country, String city) {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(userCountry, country);
		editor.putString(userCity, city);

		editor.apply();
	}

	/**
	 * Fetches the device's public IP only to test reachability; the fetched text is checked for
	 * emptiness and then discarded before getUserLocationAlternative runs.
	 */
	@Deprecated
	private static void tryAlternateMethod(Context context, RequestQueue mRequestQueue, SharedPreferences mPrefs) {
		new RetrieveUrlDataTask() {
			@Override
			protected void onPostExecute(String ip) {
				super.onPostExecute(ip);

				if (ip == null || ip.isEmpty()) {
					return;
				}

				getUserLocationAlternative(context, mRequestQueue, mPrefs);
			}
		}.execute("https://checkip.amazonaws.com/");
	}
}
