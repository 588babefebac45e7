/*
 * Runs the app's home screen: a map whose resting centre drives a list and a set of markers for
 * nearby transit departures, alongside the drawer menu, saved home and work places, ads, consent
 * and purchases. When the camera settles more than 250 m from the last fetch point,
 * refreshStations either requests live departures over Volley or falls back to StationLoadTask.
 * The fallback is used when live fetching is off, the network is unreachable, or the live request
 * fails or returns nothing; StationLoadTask reads the downloaded offline timetable in the
 * background, and both paths end in displayStations. A handler reruns autoRefreshRunnable every
 * minute between onPostResume and onStop. Much state is static and shared with other screens: the
 * timetable reader and database, saved objects, the time format and the transit map lists.
 * onCreate must find every view before onResume reaches refreshPremiumState and before the map
 * callback uses them.
 */
package com.drarenor.traveller.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.eltaria.adnetwork.BannerAds;
import com.eltaria.adnetwork.R;
import com.eltaria.adnetwork.utils.AdNetworkUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.iap.BillingHelper;
import com.iap.BillingPrefs;
import com.iap.PurchaseListener;
import com.iap.PurchasedItem;
import com.iap.SkuDetailItem;
import com.iap.SubscriptionBilling;
import com.drarenor.traveller.main.PublicTransport.GtfsModel.GtfsReader;
import com.drarenor.traveller.main.PublicTransport.GtfsModel.ServiceCalendar;
import com.drarenor.traveller.main.PublicTransport.GtfsModel.GtfsUtils;
import com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby.NearbyStops;
import com.drarenor.traveller.main.activities.TariffPlanListActivity;
import com.drarenor.traveller.main.activities.TransitDeparturesListActivity;
import com.drarenor.traveller.main.activities.TransitStationsListActivity;
import com.drarenor.traveller.main.savedData.SavedObject;
import com.drarenor.traveller.main.savedData.SavedObjectDataList;
import com.drarenor.traveller.main.savedData.SavedPlace;
import com.drarenor.traveller.main.savedData.SavedPlaceType;
import com.drarenor.traveller.main.savedData.DrarenorPlaces.DrarenorPlace;
import com.drarenor.traveller.widgets.FullWidthAutoCompleteTextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import about.AboutDialog;
import com.csvreader.CsvReader;
import database.DatabaseHelper;
import datepicker.DateTimePickerDialog;
import departures.DepartureListAdapter;
import departures.SpacingItemDecoration;
import cn.pedant.SweetAlert.SweetAlertDialog;
import download.DownloadInfo;
import geocoding.ReverseGeocodeTask;
import app.transit.SearchResult;
import app.transit.TransitMapEntry;
import app.promo.AppLauncher;
import rating.RatingDialog;
import schedule.ScheduleStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.ThinDownloadManager;

/**
 * Implements the map-ready callback and the MAX and AppLovin ad listeners itself, so the map
 * fragment and both ad views report straight back to this activity.
 */
public class HomeActivity extends AppCompatActivity
        implements
        OnMapReadyCallback, MaxAdViewAdListener, MaxAdListener, AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdViewEventListener, AppLovinAdClickListener {

	/**
	 * Saved history and home and work places. Whichever handler needs them first loads them lazily
	 * through DateFormats.loadSavedObjects, and they are shared statically with other screens.
	 */
	public static SavedObjectDataList savedObjects;
	/**
	 * Install time in ms. refreshPremiumState keeps the ad container hidden until five minutes
	 * after this moment.
	 */
	private static long firstInstallTime;

	private String tag = "HOME ACTIVITY";
	RelativeLayout drawerContent;

	ListView drawerListView;
	ArrayList navMenuItems = new ArrayList();
	public String languageCode = "en";
	private static HashMap cachedData;

	/**
	 * Camera defaults used by moveCameraTo, updateMapCamera and the search dialog: no tilt, and
	 * zoom 16.
	 */
	private final int defaultTilt = 0;
	private final int defaultZoom = 16;
	private boolean dataRequested = false;
	/**
	 * Offline timetable reader. It is null when the downloaded database is missing, empty, corrupt
	 * or invalid, and StationLoadTask then lists no stations.
	 */
	public static GtfsReader gtfsModel;
	public static SQLiteDatabase gtfsDatabase;
	/**
	 * Period of autoRefreshRunnable in ms, one minute.
	 */
	private final int refreshInterval = 60000;

	/**
	 * Both collections are rebuilt by loadTransitMapData. transitMaps holds only maps whose file
	 * already exists on external storage. transitMapsByCountry holds every usable CSV row, keyed
	 * by country code, in file order.
	 */
	public static ArrayList transitMaps = new ArrayList();
	public static Multimap transitMapsByCountry = LinkedListMultimap.create();
	/**
	 * Departure time format, chosen in onCreate from the device's 12- or 24-hour setting and read
	 * statically through getTimeFormatter.
	 */
	private static SimpleDateFormat timeFormat;
	private boolean returnedFromActivity = false;
	private boolean stationsShown = false;
	private GoogleMap googleMap;
	/**
	 * Latest fix from the location callback. openDirections uses it as the start point, and
	 * reverseGeocode compares it with lastLocation.
	 */
	private Location userLocation;

	/**
	 * Point that stations were last requested for. onCameraIdle skips fetches within 250 m of it,
	 * and StationLoadTask reads its coordinates, which is why showOfflineDepartures does nothing
	 * while it is null.
	 */
	private Location lastLocation;
	private UiSettings mapUiSettings;
	/**
	 * Result of the last InternetCheckTask probe. checkInternet sets it to false at once when no
	 * network is active, and refreshStations requires it to be true before going live.
	 */
	private boolean internetReachable = true;
	private Handler handler;

	private Long lastUpdateTime;
	private ConsentInformation consentInformation;

	private String defaultAddressText;
	LinearLayout bannerFocusView;
	private RecyclerView stationRecyclerView;
	private TextView titleText;
	private boolean appLovinInitialized = false;
	private boolean hasInitialLocation = false;
	private ImageView favoriteButton;
	TextView addressLabel;

	private ArrayList nearbyStations;
	List purchaseHistory;
	BillingHelper billingClient;
	SubscriptionBilling subscriptionBilling;
	SkuDetailItem skuDetail;
	private String billingSku;

	Context appContext;
	private ImageView adFreeIcon;
	private SavedPlace savedPlace;
	private boolean mapCentered = false;
	private Button retryButton;

	/**
	 * True while the list shows timetable data and false after a live response.
	 * autoRefreshRunnable reloads timetable data, but for live data it only recomputes the
	 * departure times.
	 */
	private boolean showingOfflineData = true;
	private DepartureListAdapter stationAdapter;
	private String versionName;
	private RequestQueue requestQueue;
	private Date selectedDate;

	/**
	 * Place that the Save button of the home/work dialog stores. It is seeded with the map-centre
	 * address and replaced by any suggestion the user picks.
	 */
	private static SavedPlace pendingPlace;
	protected String displayAddress;
	protected String streetName;
	protected String cityName;
	private TextView emptyText;

	private SmoothProgressBar progressBar;
	private MaxInterstitialAd interstitialAd;
	private ImageView offlineToggleIcon;
	/**
	 * Both premium flags are static. refreshPremiumState resets isPremium, and disableAds or the
	 * purchase listener set it. isPremiumSubscription decides whether SubscriptionBilling or
	 * BillingHelper handles purchases.
	 */
	private static boolean isPremium = false;
	private static boolean isPremiumSubscription = false;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Request code matched in onRequestPermissionsResult to recognise the location permission
	 * answer.
	 */
	private static final int LOCATION_PERMISSION_REQUEST = 1044;
	private Location defaultLocation;
	private LocationRequest locationRequest;
	private LatLng centerLatLng;
	private LatLng initialLatLng;
	private TutorialOverlay tutorialOverlay;

	Gson gson;
	private int appLaunchCount;
	private int screenDensityDpi;
	/**
	 * Retry settings shared by every Volley JSON request here: a 5 s timeout, no retries and no
	 * backoff, so a slow server fails after one attempt.
	 */
	public final int requestTimeout = 5000;
	public final int maxRetries = 0;
	public final int backoffMultiplier = 0;
	private Button settingsButton;
	/**
	 * Set in onCreate and onResume and cleared by displayStations once it has fitted the camera.
	 * Only the first batch after creation or a resume reframes the map.
	 */
	private boolean needsStationRefresh;
	/**
	 * Set by the Cancel button of the location dialog and cleared in onStop. While it is true,
	 * showLocationPermissionDialog returns without showing anything.
	 */
	private boolean isDrawerOpen = false;
	private boolean isFirstLaunch = true;
	/**
	 * Guards initMobileAds, so the Google Mobile Ads SDK starts once even when both the immediate
	 * and the post-form consent checks succeed.
	 */
	private final AtomicBoolean adsStarted = new AtomicBoolean(false);
	/**
	 * True while the date dialog is on screen. It stops the dialog from being displayed twice and
	 * lets Back close it.
	 */
	private boolean datePickerShown = false;
	/**
	 * True until the first interstitial load, which is the only one that asks for an Amazon bid
	 * first.
	 */
	private boolean interstitialRequested = true;

	FusedLocationProviderClient locationClient;
	SupportMapFragment mapFragment;
	private RelativeLayout mapAdContainer;
	DateTimePickerDialog.ArrivalDialogBuilder dateDialog;

	/**
	 * Checks that the internet actually answers, not just that a network is attached. A GET to a
	 * no-content endpoint counts only if it returns status 204 with a zero-length body, so a
	 * redirect or any page with content counts as unreachable.
	 */
	class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
				URL urlUrl = null;
				try {
					urlUrl = new URL("https://clients3.google.com/generate_204");
				} catch (MalformedURLException malformedURLException) {
					malformedURLException.printStackTrace();
					return false;
				}

				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) urlUrl.openConnection();
				} catch (IOException iOException) {
					iOException.printStackTrace();
					return false;
				}

				connection.setRequestProperty("User-Agent", "Android");
				connection.setRequestProperty("Connection", "close");
				// Only the connect step is limited, to 500 ms. Any IOException, including that
				// timeout, makes the task report false.
				connection.setConnectTimeout(500);
				try {
					connection.connect();
					return (connection.getResponseCode() == 204 &&
							connection.getContentLength() == 0);
				} finally {
					connection.disconnect();
				}
			} catch (IOException iOException) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread. refreshStations sees the new value on its next call; calls
			// made before it arrives use the previous value.
			internetReachable = result;
		}
	}

	// LocationCallback for receiving location updates
	private LocationCallback locationCallback;

	private AppLovinAdView appLovinAdView;
	private MaxAdView bannerAdView;

	/**
	 * Returns null until an onCreate has run and chosen the format.
	 */
	public static SimpleDateFormat getTimeFormatter() {
		return timeFormat;
	}

	/**
	 * Sizes the marker from the screen density: the width is dpi / 8 and the height 1.35 times the
	 * width. At 480 dpi the bitmap is 60 by 81 px. The drawable is stretched to exactly that box.
	 */
	private BitmapDescriptor createMarkerIcon(Drawable markerDrawable) {

		// We need a canvas to draw on
		Canvas canvas = new Canvas();

		int markerWidth = screenDensityDpi / 8;
		int markerHeight = (int) (markerWidth * 1.35);

		// create a bitmap to use as the icon
		Bitmap bitmap = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_8888);
		// Drawing through this canvas writes into the bitmap, which then becomes the marker image.
		canvas.setBitmap(bitmap);

		// resize the icon
		markerDrawable.setBounds(0, 0, markerWidth, markerHeight);

		// draw the icon on the canvas
		markerDrawable.draw(canvas);

		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	/**
	 * Widens the stations' bounds into a box centred on centerLatLng, so the map centre stays in
	 * the middle while every marker shows. With the centre at latitude 10 and stations between
	 * 9.99 and 10.03, the half-height is max(0.01, 0.03) = 0.03, giving 9.97 to 10.03. Longitude
	 * works the same way, and the camera animates to the box with 5 px padding.
	 */
	private void animateToBounds(LatLngBounds bounds) {
		double swLat = bounds.southwest.latitude;
		double neLat = bounds.northeast.latitude;
		double swLng = bounds.southwest.longitude;
		double neLng = bounds.northeast.longitude;

		// find the diff between the center and each poi lat/ lng
		swLat = Math.abs(swLat - centerLatLng.latitude);
		neLat = Math.abs(neLat - centerLatLng.latitude);
		swLng = Math.abs(swLng - centerLatLng.longitude);
		neLng = Math.abs(neLng - centerLatLng.longitude);

		double latDiff = Math.max(swLat, neLat);
		double lngDiff = Math.max(swLng, neLng);

		LatLngBounds.Builder newBounds = new LatLngBounds.Builder();
		newBounds.include(centerLatLng);
		newBounds.include(new LatLng(centerLatLng.latitude + latDiff, centerLatLng.longitude + lngDiff));
		newBounds.include(new LatLng(centerLatLng.latitude - latDiff, centerLatLng.longitude - lngDiff));
		googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(newBounds.build(), 5));
	}

	/**
	 * Gets an approximate position from an IP lookup, used when the user declines location. The
	 * coordinates come from the response when it has both lat and lon. Otherwise, or on a JSON
	 * error, the default point from resources is used, and a network error uses defaultLocation.
	 * Every path ends in showLocationOnMap.
	 */
	private void requestFallbackLocation() {
		JsonObjectRequest ipRequest = new JsonObjectRequest(
				Request.Method.GET,
				Uri.parse("http://ip-api.com/json").toString(),
				null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Location locationData = new Location("");
						try {
							if ((response.has("lat") && response.has("lon"))) {

								locationData.setLatitude(response.getDouble("lat"));
								locationData.setLongitude(response.getDouble("lon"));

							} else {
								locationData.setLatitude(Double.parseDouble(getString(StringIds.default_latitude)));
								locationData.setLongitude(Double.parseDouble(getString(StringIds.default_longitude)));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							locationData.setLatitude(Double.parseDouble(getString(StringIds.default_latitude)));
							locationData.setLongitude(Double.parseDouble(getString(StringIds.default_longitude)));
						}

						showLocationOnMap(locationData);
						Log2.logMessage(tag, "Approx Location: " + locationData.toString());
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log2.logMessage("getNetworkLocation", "Failed to get result from server: " + error);
						showLocationOnMap(defaultLocation);
					}
				}
		);
		ipRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout,
				maxRetries,
				backoffMultiplier));
		requestQueue.add(ipRequest);
	}

	/**
	 * Requests live departures around location for selectedDate, or for now when no date is
	 * chosen. A non-empty parsed list is displayed and marks the data as live. An empty list or a
	 * parsing exception falls back to showOfflineDepartures; a network error does too, after a
	 * toast.
	 */
	private void fetchNearbyStations(final Location location) {
		String uri = getString(StringIds.nearby_stations_url);
		uri = ScheduleStore.buildNearbyUrl(uri, location.getLatitude(), location.getLongitude(), selectedDate == null ? new Date() : selectedDate);
		Log2.logMessage("getNearbyStationInfo", "Real time URI: " + uri);
		JsonObjectRequest stationRequest = new JsonObjectRequest(
				Request.Method.GET,
				uri,
				null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							NearbyStops nearbyStops = new Gson().fromJson(response.toString(), NearbyStops.class);
							ArrayList stationList = ScheduleStore.parseStations(nearbyStops, selectedDate == null ? new Date() : selectedDate);

							if (stationList.size() > 0) {
								displayStations(stationList);
								showingOfflineData = false;
								// Only a successful live answer updates lastLocation here. On the
								// fallback paths it keeps whatever value the caller left.
								lastLocation = location;
								titleText.setText(getString(StringIds.departures_title));
							} else {
								showOfflineDepartures();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showOfflineDepartures();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log2.logMessage("getNearbyStationInfo", "Volley Error: " + error.getMessage());
						Toast.makeText(appContext, getString(StringIds.error_loading_departures), Toast.LENGTH_SHORT).show();
						showOfflineDepartures();
					}
				}
		);
		stationRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout,
				maxRetries,
				backoffMultiplier));
		// Tagging the request with the activity lets refreshStations drop it with cancelAll(this)
		// before it starts another one.
		stationRequest.setTag(this);
		requestQueue.add(stationRequest);
	}

	/**
	 * Returns null, meaning the dialog gets no purchase action, once the user is premium or while
	 * product details have not been fetched yet.
	 */
	private View.OnClickListener getIapClickListener() {
		View.OnClickListener iapClickListener = null;
		if (!isPremium && skuDetail != null) {
			iapClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchPurchase(); // Clicking IAP banner launches purchase
				}
			};
		}
		return iapClickListener;
	}

	/**
	 * Opens this app's system details page, where the user can grant a denied permission by hand.
	 */
	private void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	private void initAdSdks() {
		initAmazonAds();
		initAppLovinSdk();
	}

	/**
	 * Registers the Amazon ad SDK with the app key and allows MRAID 1.0 to 3.0 creatives under the
	 * custom policy, with geolocation on.
	 */
	private void initAmazonAds() {

		AdRegistration.getInstance(getString(StringIds.amazon_app_key), this);
		AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
		AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
		AdRegistration.useGeoLocation(true);
	}

	/**
	 * Starts AppLovin with MAX mediation. appLovinInitialized becomes true only later, in the
	 * asynchronous completion callback.
	 */
	private void initAppLovinSdk() {
		AdSettings.setDataProcessingOptions(new String[] {});

		AppLovinSdk.getInstance(this).getSettings().setVerboseLogging(false);

		AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder( getString(StringIds.applovin_sdk_key) )
				.setMediationProvider( AppLovinMediationProvider.MAX )
				.build();

		AppLovinSdk.getInstance( this ).initialize(initConfig, sdkConfig -> {
			appLovinInitialized = true;
		});
	}

	/**
	 * Reads the install and last-update times from the package manager. onCreate calls it before
	 * updateDatabaseIfNeeded, which compares lastUpdateTime with the last database download. The
	 * fixed fallback keeps both values non-null if the lookup fails.
	 */
	private void loadPackageTimes() {
		try {
			firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
			lastUpdateTime = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			firstInstallTime = 1761418648395L;
			lastUpdateTime = 1761418648395L;
			e.printStackTrace();
		}
	}

	/**
	 * getAndSet returns the previous flag, so only the first call sees false and starts the SDK.
	 * Later calls from either consent path return early.
	 */
	private void initMobileAds() {
		// Initialize the Google Mobile Ads SDK only once
		if (adsStarted.getAndSet(true)) {
			return;
		}
		MobileAds.initialize(this);
	}

	/**
	 * Reads a per-product purchase flag from the billing preferences, keyed by billingSku. It
	 * returns false when nothing is stored.
	 */
	private boolean isSkuPurchased() {
		return getSharedPreferences("ELTARIA_BILLING", MODE_PRIVATE).getBoolean(billingSku, false);
	}

	/**
	 * Jumps without animation and is skipped before onMapReady. The move then fires onCameraIdle,
	 * which fetches stations for the new centre if it lies more than 250 m from lastLocation.
	 */
	private void moveCameraTo(LatLng latLng) {
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(latLng)      // Sets the center of the map to location user
				.zoom(defaultZoom)                // Sets the zoom
				.tilt(defaultTilt)
				.build();
		if (googleMap != null) {
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

	private void openMoreApps(String section) {
		AdNetworkUtils.openMoreFromDeveloper(this, "com.drarenor.transitworld.adelaide", section, null);
	}

	/**
	 * Does nothing until skuDetail has been fetched. Subscriptions and one-time products each go
	 * through their own billing helper.
	 */
	private void launchPurchase() {
		if (skuDetail != null) {
			if (isPremiumSubscription) {
				subscriptionBilling.launchSubscriptionFlow(billingSku);
			} else {

				billingClient.launchPurchaseFlow(this,
								"inapp",
								billingSku);
			}

		}
	}

	/**
	 * Tries the store app's market link first and then the web page. If neither can be opened,
	 * nothing happens.
	 */
	private void rateApp() {
		String packageName = appContext.getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(("market://details?id=" + packageName))));
		} catch (ActivityNotFoundException anfe) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						("https://play.google.com/store/apps/details?id=" + packageName))));
				Log2.logMessage(tag, "Not able to open store intent!" + anfe.getMessage());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the route planner arguments. With location services on and a fix known, the start is
	 * the user's position; otherwise it is the map centre, labelled with the reverse-geocoded
	 * address. Destination fields stay empty strings when destination is null, and in the first
	 * case also when it is not a valid place, so the planner opens with only a start. The start
	 * place id is always empty.
	 */
	private void openDirections(SavedPlace destination) {
		Analytics.logDirections();
		// Without an active network the planner does not open, and the no-internet dialog shows
		// instead.
		if (this.isNetworkAvailable()) {
			String displayStartPointName;
			String startPointAddress;
			Boolean isMyLocationAvailable;
			String startPlaceLat = "";
			String startPlaceLng = "";
			String startPlaceId = "";
			String destinationLat = "";
			String destinationLng = "";
			String destinationName = "";
			String destinationAddress = "";
			String destinationId = "";
			if (DateFormats.isLocationEnabled(appContext) && userLocation != null) {
				displayStartPointName = getString(StringIds.my_location);
				startPointAddress = displayAddress;
				startPlaceLat = "" + userLocation.getLatitude();
				startPlaceLng = "" + userLocation.getLongitude();
				if (SavedPlace.isValidPlace(destination)) {
					destinationName = destination.getName();
					destinationAddress = destination.getAddress();
					if (destination.getGeoCoordinate() != null) {
						destinationLat = "" + destination.getGeoCoordinate().latitude;
						destinationLng = "" + destination.getGeoCoordinate().longitude;
					}
					if (destination.getPlaceId() != null) {
						destinationId = destination.getPlaceId();
					}
				}
				isMyLocationAvailable = true;
			} else {
				displayStartPointName = displayAddress;
				startPointAddress = displayAddress;
				startPlaceLat = "" + centerLatLng.latitude;
				startPlaceLng = "" + centerLatLng.longitude;
				if (destination != null) {
					destinationName = destination.getName();
					destinationAddress = destination.getAddress();
					if (destination.getGeoCoordinate() != null) {
						destinationLat = "" + destination.getGeoCoordinate().latitude;
						destinationLng = "" + destination.getGeoCoordinate().longitude;
					}
					if (destination.getPlaceId() != null) {
						destinationId = destination.getPlaceId();
					}
				}
				isMyLocationAvailable = false;
			}

			openRoutePlanner(displayStartPointName,
					startPointAddress,
					startPlaceLat,
					startPlaceLng,
					startPlaceId,
					destinationName,
					destinationAddress,
					destinationLat,
					destinationLng,
					destinationId,
					isMyLocationAvailable);

		} else {
			showNoInternetDialog();
		}
	}

	/**
	 * Rebuilds the static transit map lists from the asset before the list screen starts, so file
	 * presence matches what is on disk now.
	 */
	private void openTransitMapList() {
		loadTransitMapData();
		Intent intent = new Intent(this, TransitMapListActivity.class);
		startActivity(intent);
	}

	/**
	 * Loads the house banner. bannerFocusView shows once an ad loads and hides when loading fails.
	 * An ad whose call-to-action is "iap" starts the purchase flow.
	 */
	private void loadBannerAds() {
		BannerAds bannerAds = new BannerAds(this);
		bannerAds.loadAds(true, true);
		bannerAds.setBannerAdListener(new com.eltaria.adnetwork.listener.AdListener() {
			@Override
			public void onAdLoaded() {
				bannerFocusView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdClick(String ctaName) {
				if (ctaName.equals("iap")) {
					launchPurchase();
				}
			}

			@Override
			public void onAdShown() {
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLoadFailed(String error) {
				bannerFocusView.setVisibility(View.GONE);
			}

			@Override
			public void onApplicationLeft() {
			}
		});
	}

	/**
	 * Asks the consent platform for an update. The success listener may show a form, and ads start
	 * after the form closes if consent allows them. canRequestAds is also checked right away,
	 * using consent stored from an earlier session, so ads can start before the update finishes.
	 */
	private void requestConsent() {
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
						.build();
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		consentInformation.requestConsentInfoUpdate(
						this,
						params,
						requestConsentInfoUpdateListenerOnConsentInfoUpdateSuccess(),
						consentInformationOnConsentInfoUpdateFailureListener(this));
		if (consentInformation.canRequestAds()) {
			initMobileAds();
		}
	}

	private ConsentInformation.OnConsentInfoUpdateSuccessListener requestConsentInfoUpdateListenerOnConsentInfoUpdateSuccess() {
		return () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
						this,
						consentformLoadAndPresentIfRequiredOnConsentFormDismissedListener(this));
	}

	/**
	 * Runs when the consent form closes or turns out not to be needed. A load or show error is
	 * only logged, and ads still start if consent allows them.
	 */
	private  com.google.android.ump.ConsentForm.OnConsentFormDismissedListener consentformLoadAndPresentIfRequiredOnConsentFormDismissedListener(HomeActivity homeActivity) {
		return loadAndShowError -> {
			if (loadAndShowError != null) {
				// Consent gathering failed.
				Log.w(
								homeActivity.tag,
								String.format(
												"%s: %s",
												loadAndShowError.getErrorCode(),
												loadAndShowError.getMessage()));
			}

			if (homeActivity.consentInformation.canRequestAds()) {
				homeActivity.initMobileAds();
			}
		};
	}

	/**
	 * A failed update is only logged. The success path never runs then, so the immediate
	 * canRequestAds check in requestConsent is the only place ads can start in this session.
	 */
	private  ConsentInformation.OnConsentInfoUpdateFailureListener consentInformationOnConsentInfoUpdateFailureListener(HomeActivity homeActivity) {
		return requestConsentError -> {
			// Consent gathering failed.
			Log.w(
							homeActivity.tag,
							String.format(
											"%s: %s",
											requestConsentError.getErrorCode(),
											requestConsentError.getMessage()));
		};
	}

	/**
	 * Builds the date dialog, which dateLayout's handler then displays and reuses. A chosen date
	 * becomes selectedDate, shown with the time format and a "dd MMM yyyy" label. A null result
	 * clears selectedDate and hides the label and the clear button. Both outcomes refresh stations
	 * at lastLocation.
	 */
	private void showDatePicker(final TextView dateTitle, final TextView selectedDateLabel, final View clearDateButton) {
		Date date = new Date();

		dateDialog = new DateTimePickerDialog.ArrivalDialogBuilder(this)
				.setMainColor(ContextCompat.getColor(this, ColorIds.primary))
				.setConfirmText(getString(StringIds.action_ok))
				.setTodayText(getString(StringIds.date_now))
				.setDefaultDate(date)
				.setMinutesStep(5)
				.setTitle(getString(StringIds.date_picker_title))
				.setListener(selected -> {
					datePickerShown = false;
					if (selected != null) {
						SimpleDateFormat selectedDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

						selectedDate = selected;

						dateTitle.setText(getTimeFormatter().format(selectedDate));
						selectedDateLabel.setVisibility(View.VISIBLE);
						clearDateButton.setVisibility(View.VISIBLE);

						selectedDateLabel.setText(selectedDateFormat.format(selectedDate));

						refreshStations(lastLocation);
						return;
					}
					dateTitle.setText(StringIds.date_now);
					selectedDateLabel.setVisibility(View.GONE);
					clearDateButton.setVisibility(View.GONE);

					selectedDate = null;
					refreshStations(lastLocation);
				});
	}

	/**
	 * Asks the server for offline data for cityKey at the current timetable version, which is 0
	 * when none is loaded. If the reply names a non-empty url, startDownload fetches that file.
	 * Errors are only logged, so the next attempt waits for the next updateDatabaseIfNeeded call.
	 */
	private void downloadData(Context context, RequestQueue requestQueue, int gtfsVersion) {

		String offlineDbUrl = Log2.buildUrl(context.getString(StringIds.offline_data_url), cityKey, gtfsVersion);
		Log2.logMessage("DownloaderJson", offlineDbUrl);
		JsonObjectRequest stationRequest = new JsonObjectRequest(
				Request.Method.GET,
				offlineDbUrl,
				null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log2.logMessage("DownloaderJson", response.toString());
						Gson gson = new Gson();
						DownloadInfo downloadInfo = gson.fromJson(response.toString(), DownloadInfo.class);
						System.out.println(downloadInfo);
						if (downloadInfo.getUrl() != null && !downloadInfo.getUrl().isEmpty()) {
							startDownload(downloadInfo, context);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log2.logMessage("DownloaderJson", "Failed to get result from server: " + error);
					}
				}
		);
		stationRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout,
				maxRetries,
				backoffMultiplier));
		requestQueue.add(stationRequest);
	}

	/**
	 * Parses TransitMapData.csv from the assets. A row is kept only if map_url is a valid http or
	 * https URL and the map is not an online svg or pdf. Every kept row goes into
	 * transitMapsByCountry under its country code, with the display country name built from that
	 * code. Only rows whose file_name already exists in the external files dir also go into
	 * transitMaps. An IOException leaves the new lists partly filled.
	 */
	private final Multimap loadTransitMapData() {

		transitMapsByCountry = LinkedListMultimap.create();
		transitMaps = new ArrayList();
		try {
			InputStreamReader is = new InputStreamReader(getAssets().open("TransitMapData.csv"));
			CsvReader reader = new CsvReader(is);
			reader.readHeaders();
			while (reader.readRecord()) {
				if (!reader.get("map_url").isEmpty() && URLUtil.isValidUrl(reader.get("map_url")) && (URLUtil.isHttpUrl(reader.get("map_url")) || URLUtil.isHttpsUrl(reader.get("map_url")))) {
					if (!reader.get("file_source").equals("online") || (!(reader.get("file_type").equals("svg")) && !(reader.get("file_type").equals("pdf")))) {
						File file = new File(getExternalFilesDir(""), reader.get("file_name"));
						TransitMapEntry transitMap = TransitMapEntry.create(new Locale("", reader.get("country")).getDisplayCountry(),
										reader.get("file_name"),
										reader.get("file_source"),
										reader.get("file_type"),
										reader.get("display_name"),
										reader.get("agency"),
										reader.get("map_url"),
										reader.get("agency_url"),
										file.isFile());
						Log2.logMessage("TransitNetworkMap", transitMap.toString());
						transitMapsByCountry.put(reader.get("country"), transitMap);
						if (file.isFile()) {
							transitMaps.add(transitMap);
						}
					}
				}
			}
			reader.close();
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		return transitMapsByCountry;
	}

	/**
	 * Runs an Amazon bid for a 320 by 50 banner, then loads the MAX banner either way. The bid
	 * response or the error is passed as a local extra parameter, so MAX can use the bid or go on
	 * without it.
	 */
	private void loadAmazonAd() {
		DTBAdRequest adLoader = new DTBAdRequest(appContext, new DTBAdNetworkInfo(ApsAdNetwork.MAX));
		adLoader.setSizes(new DTBAdSize(320, 50, getString(StringIds.amazon_banner_slot_id)));
		adLoader.loadAd(new DTBAdCallback() {
			@Override
			public void onFailure(AdError adError) {
				Log.e("AdError", "Oops banner ad load has failed: " + adError.getMessage());
				bannerAdView.setLocalExtraParameter("amazon_ad_error", adError);
				bannerAdView.loadAd();
			}

			@Override
			public void onSuccess(DTBAdResponse dtbAdResponse) {
				// Pass the Amazon response to the MAX banner request as a local extra parameter
				bannerAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
				bannerAdView.loadAd();
			}
		});
	}

	private void refreshAmazonAd() {
		loadAmazonAd();
	}

	/**
	 * Cancels live requests still in flight for this activity. It then fetches live data only when
	 * a location is given, the last probe and the active network both report online, and
	 * isOfflineMode is true. Every other case shows timetable data, which itself needs
	 * lastLocation.
	 */
	private void refreshStations(Location location) {
		Date date = new Date();

		requestQueue.cancelAll(this);

		if (location != null && internetReachable && isNetworkAvailable() && isOfflineMode) {
			progressBar.setVisibility(View.VISIBLE);
			// The loading text replaces the empty-state message only when that message is on
			// screen.
			if(emptyText.getVisibility() ==  View.VISIBLE) {
				emptyText.setText(StringIds.loading_departures);
			}
			fetchNearbyStations(location);
			return;
		}
		showOfflineDepartures();
	}

	/**
	 * Needs fine location; with coarse location alone, no updates are requested. A null looper
	 * delivers callbacks on the calling thread's looper.
	 */
	@SuppressWarnings("ResourceType")
	private void requestLocationUpdates() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED) {
			locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
		}
	}

	/**
	 * Turns on the my-location layer when either location permission is granted, then centres the
	 * map and geocodes through updateMapCamera. Before onMapReady it only shows a toast.
	 */
	private void showLocationOnMap(Location location) {
		Log2.logMessage(tag, "Reaching map" + googleMap);
		if (googleMap == null) {
			Toast.makeText(getApplicationContext(),
					"Sorry! unable to create maps", Toast.LENGTH_SHORT)
					.show();
		} else {
			int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (fineLocationPermission == PackageManager.PERMISSION_GRANTED
							|| coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
				googleMap.setMyLocationEnabled(true);
			}

			updateMapCamera(location);
		}

	}

	/**
	 * Removing any pending run first keeps a single refresh loop, even when onPostResume runs
	 * again.
	 */
	private void scheduleAutoRefresh() {
		cancelAutoRefresh();
		if (handler != null && autoRefreshRunnable != null) {
			handler.postDelayed(autoRefreshRunnable, refreshInterval);
		}
	}

	/**
	 * Without an active network the flag drops at once; with one, the asynchronous probe sets it
	 * later.
	 */
	private void checkInternet() {
		if(isNetworkAvailable()){
			new InternetCheckTask().execute();
		}else{
			internetReachable = false;
		}
	}

	/**
	 * Acts on the menu entry at position in navMenuItems, which is built on the first drawer open.
	 * The privacy entry does nothing here. The drawer closes after every choice.
	 */
	private void onNavMenuSelected(int position) {
		NavMenu navEl = (NavMenu) navMenuItems.get(position);
		drawerListView.setItemChecked(position, true);

		if (navEl == NavMenu.MENU_ABOUT) {
			openAbout();
		} else if (navEl == NavMenu.MENU_STATIONS) {
			openStations();
		} else if (navEl == NavMenu.MENU_GO_PREMIUM) {
			openPremiumPurchase();
		} else if (navEl == NavMenu.MENU_TARIFF) {
			openTariffPlans();
		} else if (navEl == NavMenu.MENU_DEPARTURES) {
			openDeparturesList();
		} else if (navEl == NavMenu.MENU_CLEAR_HISTORY) {
			if (savedObjects == null) {
				savedObjects = DateFormats.loadSavedObjects(appContext, gson);
			}
			Log2.showSavedPlacesDialog(appContext);
		} else if (navEl == NavMenu.MENU_TRANSIT_MAPS) {
			Analytics.logOpenSource("Menu");
			openTransitMapList();
		} else if (navEl == NavMenu.MENU_OFFLINE_TRANSIT_MAPS) {
			Analytics.logOpenSource("Menu");
			openOfflineTransitMaps();
		} else if (navEl == NavMenu.MENU_FEEDBACK) {
			Log2.showInputDialog(appContext);
		} else if (navEl == NavMenu.MENU_PRIVACY) {

		} else if (navEl == NavMenu.MENU_RATE_US) {
			rateApp();
		} else if (navEl == NavMenu.MENU_EXPLORE_MORE) {
			openMoreApps("TransitApps");
		} else if (navEl == NavMenu.MENU_BREAK) {
			openNavWonders();
		} else if (navEl == NavMenu.MENU_SHOW_TUTORIAL) {
			if (tutorialOverlay != null) {
				tutorialOverlay.start();
			}
		} else if (navEl == NavMenu.MENU_DIRECTIONS) {
			if (savedObjects == null) {
				savedObjects = DateFormats.loadSavedObjects(appContext, gson);
			}
			openDirections(null);
		}
		drawerLayout.closeDrawer(drawerContent);
	}

	/**
	 * Downloads a fresh timetable when the last database download is older than the app's last
	 * update, or older than 2 days for premium users and 14 days for others. 2 days is 172,800,000
	 * ms and 14 days 1,209,600,000 ms, both within int range. Any exception, including a null
	 * lastUpdateTime, is logged and skips the check.
	 */
	private void updateDatabaseIfNeeded() {
		long timeOffset = isPremium ? (1000 * 60 * 60 * 24 * 2) : (1000 * 60 * 60 * 24 * 14);
		try {
			int gtfsVersion = gtfsModel != null ? gtfsModel.getTimestamp() : 0;

			if (Log2.getLastDbUpdateTime(HomeActivity.this) < lastUpdateTime ||
					Log2.getLastDbUpdateTime(HomeActivity.this) + timeOffset < System.currentTimeMillis()) {
				downloadData(appContext, requestQueue, gtfsVersion);
			}
		} catch (Exception e) {
			Log2.logMessage("DownloaderJson", "Failed to update data due to some issue. " + e.getLocalizedMessage());
		}
	}

	/**
	 * Sets the map type and the gestures (scroll and zoom only), moves the my-location button,
	 * jumps to location at the default zoom and starts a reverse geocode for it. googleMap must be
	 * non-null here; showLocationOnMap checks that before calling.
	 */
	private void updateMapCamera(Location location) {
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(latLng)      // Sets the center of the map to location user
				.zoom(defaultZoom)                // Sets the zoom
				.tilt(defaultTilt)
				.build();
		GoogleMap googleMap = this.googleMap;
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mapUiSettings = googleMap.getUiSettings();
		mapUiSettings.setMyLocationButtonEnabled(true);
		mapUiSettings.setScrollGesturesEnabled(true);
		mapUiSettings.setZoomGesturesEnabled(true);
		mapUiSettings.setTiltGesturesEnabled(false);
		mapUiSettings.setRotateGesturesEnabled(false);

		mapUiSettings.setCompassEnabled(false);
		mapUiSettings.setZoomControlsEnabled(false);
		View mapView = mapFragment.getView();
		if (mapView != null ) {
			// Both views are found by tag. If the map's view tree lacks either one, the button
			// stays where the map placed it.
			if( mapView.findViewWithTag("GoogleMapMyLocationButton") != null
							&& mapView.findViewWithTag("GoogleWatermark") != null
			) {
				// Get the button view
				View locationButton = mapView.findViewWithTag("GoogleMapMyLocationButton");
				View googleWatermark = mapView.findViewWithTag("GoogleWatermark");
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
				// position on left bottom, above the watermark
				rlp.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
				rlp.addRule(RelativeLayout.ALIGN_END, 0);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				rlp.addRule(RelativeLayout.ALIGN_RIGHT, 0);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				// The left margin matches the watermark's left offset, and the bottom margin is
				// its height plus that offset, so the button sits just above it. A watermark 12 px
				// from the left and 40 px high gives margins of 12 and 52.
				rlp.setMargins(googleWatermark.getLeft(), 0, 0,googleWatermark.getHeight() + googleWatermark.getLeft() );

			}
		}
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		// Reverse geocode the location
		reverseGeocode(latLng);
	}

	/**
	 * Builds a callback that recentres the map on every fix. onCreate later assigns a different
	 * callback to the same field, and requestLocationUpdates registers whichever one is there when
	 * it runs.
	 */
	private void createLocationCallback() {
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				userLocation = locationResult.getLastLocation();
				showLocationOnMap(userLocation);
				Log2.logMessage(tag, "LocationCallback: " + locationResult.toString());
			}
		};
	}

	/**
	 * Shows an interstitial only from the tenth session on, only to non-premium users, only when
	 * an ad is ready, and at most once every 24 h (86,400,000 ms). The display time is saved
	 * before the ad shows. Any exception, such as interstitialAd still being null, is swallowed.
	 */
	private void maybeShowInterstitial() {
		try {
			if (appLaunchCount >= 10 && !isPremium && interstitialAd.isReady()
					&& DateFormats.getAdDisplayTime(HomeActivity.this) + 86400000L < System.currentTimeMillis()) {
				DateFormats.saveAdDisplayTime(this);
				interstitialAd.showAd();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a top-anchored search dialog with place suggestions biased to the map centre. Picking
	 * a suggestion jumps the camera there, closes the dialog and adds the place to history. The
	 * camera move then triggers onCameraIdle's fetch.
	 */
	private void showSearchDialog() {
		View view = View.inflate(appContext, LayoutIds.dialog_search, null);

		final FullWidthAutoCompleteTextView searchField = view.findViewById(ViewIds.search_field);
		ProgressBar progress = view.findViewById(ViewIds.search_progress);
		final ImageView clearButton = view.findViewById(ViewIds.clear_button);

		// Suggestions start at four characters, and the progress indicator below follows the same
		// threshold.
		searchField.setThreshold(4);
		searchField.setAdapter(new PlaceAutocompleteAdapter(appContext, LayoutIds.autocompleteItemLayout, centerLatLng, requestQueue));

		searchField.addTextChangedListener(new TextWatcher() {
			private Handler handler = new Handler();
			private Runnable runnable;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke cancels the pending hide, so the indicator stays up until 3 s
				// after the last edit that leaves four or more characters.
				if (runnable != null) {
					handler.removeCallbacks(runnable);
				}
				// Empty text hides both views. One to three characters show only the clear button.
				if (s.length() == 0) {
					clearButton.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
				} else if (s.length() >= 4) {
					clearButton.setVisibility(View.VISIBLE);
					progress.setVisibility(View.VISIBLE);
					runnable = new Runnable() {
						@Override
						public void run() {
							// Hide the progress indicator after the delay
							progress.setVisibility(View.GONE);
						}
					};
					handler.postDelayed(runnable, 3000); // 3 seconds delay
				} else {
					clearButton.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		searchField.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
			@Override
			public void onDismiss() {

				progress.setVisibility(View.GONE);

			}
		});

		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					progress.setVisibility(View.GONE);

				}
			}
		});

		final Dialog dialog = new Dialog(appContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		android.view.Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.TOP;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
			window.setBackgroundDrawableResource(android.R.color.transparent);

			// The dialog opens with the keyboard up and resizes the window, so the suggestion list
			// fits above the keyboard.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				} catch (Exception ignored) {}
				ListView listView = (ListView) parent;
				DrarenorPlace item = (DrarenorPlace) listView.getAdapter().getItem(position);
				CameraPosition cameraPosition = new CameraPosition(item.getLocation(), defaultZoom, defaultTilt, 0);
				HomeActivity.this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				dialog.cancel();

				if (savedObjects == null) {
					savedObjects = DateFormats.loadSavedObjects(appContext, gson);
				}
				savedObjects.addToHistory(SavedObject.createSavedPlaceObject(SavedPlace.createPlace(item.getTitle(), item.getVicinity(), "", item.getLocation())));
			}
		});

		// The first tap empties the field; a tap on an already empty field closes the dialog.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchField.getText().toString().equals("")) {
					dialog.cancel();
				} else {
					searchField.setText("");
				}
			}
		});

		// A dialog must not be shown on a finishing activity. The keyboard request is posted so
		// that the field is attached first.
		if (!((Activity) appContext).isFinishing()) {
			dialog.show();
			searchField.requestFocus();

			// Show the keyboard once the field has been attached
			searchField.post(new Runnable() {
				@Override
				public void run() {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
						}
					} catch (Exception e) {
						// Fallback to toggling the keyboard
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
							}
						} catch (Exception ignored) {}
					}
				}
			});
		}

	}

	/**
	 * Uses the fetched product details when present, otherwise starts the flow by SKU alone.
	 * Subscriptions and one-time purchases use separate helpers.
	 */
	private void openPremiumPurchase() {
		if (isPremiumSubscription) {
			if (skuDetail != null) {
				subscriptionBilling.launchSubscription(this, skuDetail);
			} else {
				subscriptionBilling.launchSubscriptionFlow(billingSku);
			}
		} else {
			if (skuDetail != null) {
				billingClient.launchPurchase(this, skuDetail);
			} else {
				billingClient.launchPurchaseFlow(this, "inapp", billingSku);
			}
		}
	}

	/**
	 * Starts StationLoadTask for lastLocation and marks the title as offline. With no lastLocation
	 * it does nothing, and the list stays as it was.
	 */
	private void showOfflineDepartures() {
		if (lastLocation != null) {
			progressBar.setVisibility(View.VISIBLE);
			if(emptyText.getVisibility() ==  View.VISIBLE) {
				emptyText.setText(StringIds.loading_departures);
				retryButton.setVisibility(View.GONE);
				settingsButton.setVisibility(View.GONE);
			}

			titleText.setText(getString(StringIds.departures_title) + getString(StringIds.offline_suffix));
			StationLoadTask task = new StationLoadTask();
			task.execute();
		}
	}

	private void cancelAutoRefresh() {
		if (handler != null && autoRefreshRunnable != null) {
			handler.removeCallbacks(autoRefreshRunnable);
		}
	}

	/**
	 * Runs every refreshInterval while the screen is resumed and reposts itself at the end. A null
	 * or empty station list skips the update but keeps the loop running.
	 */
	private final Runnable autoRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Offline data is reloaded, live data only gets its departure times updated
			if (showingOfflineData && nearbyStations != null && !nearbyStations.isEmpty()) {
				Log2.logMessage(tag, "Auto-refreshing offline departure times");
				showOfflineDepartures();
			} else if (!showingOfflineData && nearbyStations != null && !nearbyStations.isEmpty()) {
				// Live data is re-timed in place against the current time, without a new request.
				progressBar.setVisibility(View.VISIBLE);
				Date day = new Date();
				stationAdapter.updateItems(ScheduleStore.updateDepartureTimes(nearbyStations, day));
				progressBar.setVisibility(View.INVISIBLE);
			}

			// Schedule the next refresh
			handler.postDelayed(this, refreshInterval);
		}
	};

	/**
	 * Stores the list and redraws one marker per station, each tagged with its SearchResult for
	 * the marker click handler. It fits the camera once when needsStationRefresh is set and
	 * installs a fresh adapter. An empty list goes to showEmptyState instead. Items must be
	 * SearchResult objects, or the cast fails.
	 */
	private void displayStations(ArrayList stations) {
		// Store the stations for later use
		nearbyStations = stations;
		progressBar.setVisibility(View.INVISIBLE);
		if (!stations.isEmpty()) {

			// Hide empty state views
			emptyText.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			settingsButton.setVisibility(View.GONE);
			// Clearing removes the old markers, so the map only ever shows the current batch.
			googleMap.clear();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			// One icon bitmap is built and shared by every marker in the batch.
			BitmapDescriptor icon = createMarkerIcon(appContext.getResources().getDrawable(DrawableIds.station_marker));
			for (int i = 0; i < stations.size(); i++) {
				SearchResult searchResult = (SearchResult) stations.get(i);

				googleMap.addMarker(new MarkerOptions().position(new LatLng(searchResult.latitude, searchResult.longitude)).title(searchResult.stationName).icon(icon)).setTag(searchResult);
				builder.include(new LatLng(searchResult.latitude, searchResult.longitude));
			}

			LatLngBounds bounds = builder.build();
			// Skipped for later batches, so auto-refresh and panning do not keep moving the
			// camera.
			if (needsStationRefresh) {
				animateToBounds(bounds);
				needsStationRefresh = false;
			}

			// Show recycler view
			stationRecyclerView.setVisibility(View.VISIBLE);

			// Create adapter and set it
			stationAdapter = new DepartureListAdapter(appContext, stations);

			// Set LayoutManager if not already set
			if (stationRecyclerView.getLayoutManager() == null) {
				stationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
				Log2.logMessage(tag, "displayPtData: Set new LinearLayoutManager");
			}

			stationRecyclerView.setAdapter(stationAdapter);
			// Top padding is set to zero; the other sides keep their current values.
			stationRecyclerView.setPadding(stationRecyclerView.getPaddingLeft(), 0, stationRecyclerView.getPaddingRight(), stationRecyclerView.getPaddingBottom());

			// Debug logging
			Log2.logMessage(tag, "displayPtData: LayoutManager: " + stationRecyclerView.getLayoutManager());
			Log2.logMessage(tag, "displayPtData: LayoutManager class: " + (stationRecyclerView.getLayoutManager() != null ? stationRecyclerView.getLayoutManager().getClass().getSimpleName() : "null"));
			Log2.logMessage(tag, "displayPtData: RecyclerView padding top: " + stationRecyclerView.getPaddingTop());
			Log2.logMessage(tag, "displayPtData: Created adapter with " + stations.size() + " stations");
			Log2.logMessage(tag, "displayPtData: Adapter item count: " + stationAdapter.getItemCount());

			Log2.logMessage(tag, "displayPtData: RecyclerView visibility before: " + stationRecyclerView.getVisibility());
			Log2.logMessage(tag, "displayPtData: RecyclerView height: " + stationRecyclerView.getHeight());

			// Force visibility update and layout
			stationRecyclerView.setVisibility(View.VISIBLE);
			Log2.logMessage(tag, "displayPtData: RecyclerView visibility after setVisible: " + stationRecyclerView.getVisibility());

			// Check parent container visibility
			View parent = (View) stationRecyclerView.getParent();
			if (parent != null) {
				Log2.logMessage(tag, "displayPtData: Parent visibility: " + parent.getVisibility());
			}

			// A zero height means the list has not been laid out yet; a minimum height of 400 px
			// makes sure rows can show.
			if (stationRecyclerView.getHeight() == 0) {
				stationRecyclerView.setMinimumHeight(400);
				Log2.logMessage(tag, "displayPtData: Set minimum height for RecyclerView");
			}

			// Force layout pass
			stationRecyclerView.requestLayout();

			// Post a runnable to ensure data is visible after layout
			stationRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					// Runs after the layout pass. It re-measures at the current size and rebinds,
					// so rows appear even if the first pass ran at zero height.
					if (stationAdapter != null) {
						Log2.logMessage(tag, "displayPtData: Post runnable - adapter count: " + stationAdapter.getItemCount());
						// Force a complete layout pass
						int measuredWidth = View.MeasureSpec.makeMeasureSpec(stationRecyclerView.getWidth(), View.MeasureSpec.EXACTLY);
						int measuredHeight = View.MeasureSpec.makeMeasureSpec(stationRecyclerView.getHeight(), View.MeasureSpec.EXACTLY);
						stationRecyclerView.measure(measuredWidth, measuredHeight);
						stationRecyclerView.layout(stationRecyclerView.getLeft(), stationRecyclerView.getTop(),
								stationRecyclerView.getRight(), stationRecyclerView.getBottom());

						stationAdapter.notifyDataSetChanged();

						if (stationAdapter.getItemCount() > 0) {
							stationRecyclerView.scrollToPosition(0);
						}

						Log2.logMessage(tag, "displayPtData: Forced layout and measure");
						Log2.logMessage(tag, "displayPtData: RecyclerView child count: " + stationRecyclerView.getChildCount());
					}
				}
			});
		} else {
			Log2.logMessage(tag, "displayPtData: No station data to display");
			showEmptyState();
		}
	}

	/**
	 * A single downloader shared by every instance of this activity.
	 */
	private static ThinDownloadManager downloadManager;

	private void startDownload(DownloadInfo downloadInfo, Context context) {

		// One manager, with up to 4 download threads, serves every download; the file goes to the
		// internal files dir as cityKey + ".zip".
		if (downloadManager == null) {
			downloadManager = new ThinDownloadManager(4);
		}
		Uri downloadUri = Uri.parse(downloadInfo.getUrl());
		File downloadFile = getDownloadFile(context, cityKey + ".zip");
		Uri destinationUri = Uri.parse(downloadFile.getAbsolutePath());
		DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
						.addCustomHeader("Auth-Token", "YourTokenApiKey")
						.setRetryPolicy(new com.thin.downloadmanager.DefaultRetryPolicy())
						.setDestinationURI(destinationUri)
						.setPriority(DownloadRequest.Priority.HIGH)
						.setStatusListener(new OfflineDbUpdateListener(this, downloadFile));
		downloadManager.add(downloadRequest);
	}

	private void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}

	/**
	 * Returns null when privacy options are not required or the user has a subscription. Otherwise
	 * the click opens the privacy options form, and its result is ignored.
	 */
	private View.OnClickListener getPrivacyOptionsClickListener() {
		if (isPrivacyOptionsRequired()) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserMessagingPlatform.showPrivacyOptionsForm(
									HomeActivity.this,
									formError -> {
									});
				}
			};
		} else {
			// No need to show options to change privacy choices on bottom bar.
			return null;
		}
	}

	/**
	 * Files live in the app's internal files dir. onCreate checks ".gtfs.db" there, and
	 * startDownload writes cityKey + ".zip" there.
	 */
	static File getDownloadFile(Context context, String filename) {
		File dir = context.getFilesDir();
		File downloadFile = new File(dir, filename);
		return downloadFile;
	}

	/**
	 * Shared by both billing helpers. A history response disables ads when the stored purchase
	 * flag is set. A purchase update sets isPremium from the result code, turning it off for any
	 * other code.
	 */
	public PurchaseListener createPurchaseListener() {
		return new PurchaseListener() {
			@Override
			public void onPurchaseHistoryResponse(List purchases) {

				if(isSkuPurchased()){
					disableAds();
				}
				HomeActivity.this.purchaseHistory = purchases;
				if (purchases != null) {
					for (PurchasedItem sku : (List<PurchasedItem>) purchases) {
						Log.d(HomeActivity.this.tag, "onPurchaseHistoryResponse: " + sku.getSku());
					}
				}
			}

			@Override
			public void onPurchasesUpdated(int resultCode, List purchases) {
				Log.d(tag, "onPurchasesUpdated: " + resultCode);
				// 0: purchase succeeded, 7: item already owned
				if((resultCode == 0 ||
								resultCode == 7 ) && null != purchases) {
					disableAds();
					isPremium = true;
				}else{
					isPremium = false;
				}
			}

			@Override
			public void onSkuQueryResponse(List skuDetails) {
				Log.d(tag, "onSkuQueryResponse: " + skuDetails.toString());
			}
		};
	}

	/**
	 * Reports only that a network is connected, not that the internet answers; InternetCheckTask
	 * covers that second question.
	 */
	protected boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnected();
		return isConnected;

	}

	/**
	 * Needs consentInformation, which requestConsent sets. Subscribers never get the privacy
	 * options entry.
	 */
	public boolean isPrivacyOptionsRequired() {
		return consentInformation.getPrivacyOptionsRequirementStatus()
				== ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
		&& !isPremiumSubscription;
	}

	/**
	 * Opens the about dialog. Its purchase and privacy actions may be null, as decided by
	 * getIapClickListener and getPrivacyOptionsClickListener.
	 */
	public void openTransitApps() {
		AboutDialog.show(this,
						getString(StringIds.app_name),
						"TransitApps",
						"com.drarenor.transitworld.adelaide",
						getString(StringIds.about_description),
						DrawableIds.app_icon, isPremiumSubscription, isPremium, getIapClickListener(),  getPrivacyOptionsClickListener(),null );
	}

	/**
	 * The first call asks Amazon for an interstitial bid and hands the response or the error to
	 * MAX before loading. Later calls reload MAX directly.
	 */
	void loadInterstitialAd() {

		if (interstitialRequested) {
			interstitialRequested = false;
			DTBAdRequest adLoader = new DTBAdRequest(appContext, new DTBAdNetworkInfo(ApsAdNetwork.MAX));
			adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(getString(StringIds.amazon_interstitial_slot_id)));
			adLoader.loadAd(new DTBAdCallback() {
				@Override
				public void onFailure(AdError adError) {
					Log.e("AdError", "Oops interstitial ad load has failed: " + adError.getMessage());
					interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
					interstitialAd.loadAd();
				}

				@Override
				public void onSuccess(DTBAdResponse dtbAdResponse) {
					// Pass the Amazon response to the MAX interstitial request as a local extra parameter
					interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
					interstitialAd.loadAd();
				}
			});
		} else {
			interstitialAd.loadAd();
		}

	}

	/**
	 * Logs the name of the calling method, taken from frame 1 of a fresh stack trace, so each ad
	 * callback logs its own name.
	 */
	protected void logAdCallback() {
		Log2.logMessage("APPLOVIN",  new Throwable().getStackTrace()[1].getMethodName());
	}

	/**
	 * Request code 1002 leads to the rating prompt in onActivityResult.
	 */
	public void openOfflineTransitMaps() {
		startActivityForResult(new Intent(this, OfflineTransitMapListActivity.class), 1002);
	}

	public void openNavWonders() {
		Dialog dialog = AppLauncher.buildGameNotification(this, "com.drarenor.transitworld.adelaide",
						"Nav Wonders", "com.navwonders.wordlet");

		if (!((Activity) appContext).isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Packs every route field as a string under a fixed key. Request code 1405 leads to the rating
	 * prompt on return.
	 */
	public void openRoutePlanner(String startPlaceName, String startPlaceAddress,
	                              String startPlaceLat, String startPlaceLng, String startPlaceId,
	                              String destinationName, String destinationAddress,
	                              String destinationPlaceLat, String destinationPlaceLng,
	                              String destinationPlaceId, Boolean isMyLocationAvailable) {

		Bundle bundle = new Bundle();
		bundle.putString("startPlaceName", startPlaceName);
		bundle.putString("startPlaceAddress", startPlaceAddress);
		bundle.putString("startPlaceLat", startPlaceLat);
		bundle.putString("startPlaceLng", startPlaceLng);
		bundle.putString("startPlaceId", startPlaceId);
		bundle.putString("destinationPlaceName", destinationName);
		bundle.putString("destinationAddress", destinationAddress);
		bundle.putString("destinationPlaceLat", destinationPlaceLat);
		bundle.putString("destinationPlaceLng", destinationPlaceLng);
		bundle.putString("destinationPlaceId", destinationPlaceId);
		bundle.putBoolean("isMyLocationAvailable", isMyLocationAvailable);

		Intent goSearch = new Intent(this, RoutePlannerActivity.class);
		goSearch.putExtras(bundle);
		startActivityForResult(goSearch, 1405);
	}

	/**
	 * Lets the user set a home or work place, prefilled with the current map-centre address. Save
	 * stores pendingPlace under the type's alias through addHomeToHistory or addWorkToHistory and
	 * persists all saved objects; an invalid place just closes the dialog. Suggestions are biased
	 * to the map centre, or to the default point from resources while no centre is known.
	 */
	public void showSavedPlaceDialog(SavedPlaceType type) {
		if (!isNetworkAvailable()) {
			showNoInternetDialog();
			return;
		}
		Analytics.logPlaceDialog(type);

		View view = View.inflate(appContext, LayoutIds.dialog_saved_place, null);

		TextView title = view.findViewById(ViewIds.dialog_title);
		String placeAlias = "";
		if (type == SavedPlaceType.HOME) {
			title.setText(getString(StringIds.set_home_title));
			placeAlias = getString(StringIds.home_alias);
		} else {
			title.setText(getString(StringIds.set_work_title));
			placeAlias = getString(StringIds.work_alias);
		}
		final String defaultPlaceAlias = placeAlias;

		final FullWidthAutoCompleteTextView searchField = (FullWidthAutoCompleteTextView) view
				.findViewById(ViewIds.place_search_field);
		searchField.setThreshold(4);

		double startPlaceLat, startPlaceLng;
		if (centerLatLng == null) {
			String lat = getString(StringIds.default_latitude);
			String lng = getString(StringIds.default_longitude);
			startPlaceLat = Double.parseDouble(lat);
			startPlaceLng = Double.parseDouble(lng);
		} else {
			startPlaceLat = centerLatLng.latitude;
			startPlaceLng = centerLatLng.longitude;
		}

		PlaceAutocompleteAdapter placeAutocompleteAdapter = new PlaceAutocompleteAdapter(appContext, LayoutIds.autocompleteItemLayout, new LatLng(startPlaceLat, startPlaceLng), requestQueue);

		searchField.setAdapter(placeAutocompleteAdapter);

		// Seeding with the centre address lets Save work without picking a suggestion.
		pendingPlace = SavedPlace.createPlace(streetName, cityName, "", centerLatLng);

		searchField.setText(displayAddress);

		searchField.setOnItemClickListener((parent, view1, position, id) -> {
			InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view1.getApplicationWindowToken(), 0);

			searchField.setSelection(0);

			DrarenorPlace item = placeAutocompleteAdapter.getItem(position);
			if (item != null) {
				pendingPlace = SavedPlace.createPlace(item.getTitle(), item.getVicinity(), null, item.getLocation());
			}
		});

		ImageView clearButton = view.findViewById(ViewIds.clear_button);

		clearButton.setOnClickListener(v -> searchField.setText(""));

		AppCompatImageView closeButton = view.findViewById(ViewIds.close_button);
		Button homeButton = view.findViewById(ViewIds.save_button);
		homeButton.setBackgroundResource(DrawableIds.button_background);
		final Dialog dialog = new Dialog(appContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		homeButton.setOnClickListener(v -> {
			if (SavedPlace.isValidPlace(pendingPlace)) {
				pendingPlace.setAlias(defaultPlaceAlias);
				pendingPlace.setSavedPlaceType(type);
				if (type == SavedPlaceType.HOME) {
					savedObjects.addHomeToHistory(SavedObject.createSavedPlaceObject(pendingPlace), true);
				} else {
					savedObjects.addWorkToHistory(SavedObject.createSavedPlaceObject(pendingPlace), true);
				}
				DateFormats.saveSavedObjects(appContext, savedObjects);

				Analytics.logPlaceAdded(type);
			}
			dialog.dismiss();
		});

		closeButton.setOnClickListener(v -> dialog.cancel());

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.x = 0;   //x position
		wmlp.y = 0;   //y position
		dialog.getWindow().setAttributes(wmlp);
		if (!((Activity) appContext).isFinishing()) {
			dialog.show();
		}

		// Closes any suggestion list that setting the prefilled text may have opened.
		searchField.dismissDropDown();

	}

	/**
	 * AppLovin view callbacks: bannerFocusView hides while an ad is displayed and shows again when
	 * display or loading fails.
	 */
	@Override
	public void adDisplayed(AppLovinAd ad) {
		bannerFocusView.setVisibility(View.GONE);
	}

	@Override
	public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
		bannerFocusView.setVisibility(View.VISIBLE);
	}

	/**
	 * Passes the map centre. Request code 1979 returns a chosen point, which onActivityResult
	 * handles.
	 */
	public void openStations() {
		Intent intent = new Intent(this, TransitStationsListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("lat", centerLatLng.latitude);
		bundle.putDouble("lng", centerLatLng.longitude);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1979);
	}

	public void openTariffPlans() {
		Intent goSearch = new Intent(this, TariffPlanListActivity.class);
		startActivityForResult(goSearch, 1001);
	}

	public void openDeparturesList() {
		Intent goSearch = new Intent(this, TransitDeparturesListActivity.class);
		startActivityForResult(goSearch, 1979);
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		bannerFocusView.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from onResume while no purchase flag is stored. It clears isPremium, refetches
	 * product details, starts the ad SDKs and creates a new interstitial. The ad container stays
	 * hidden for five minutes (300,000 ms) after install. After that, banners load only while
	 * isFirstLaunch is true; onActivityResult clears it, so returning from another screen keeps
	 * the banner already loaded.
	 */
	public void refreshPremiumState() {
		isPremium = false;
		if (isPremiumSubscription) {
			skuDetail = subscriptionBilling.getSkuDetail(billingSku);
		} else {
			skuDetail = billingClient.getSkuDetail(billingSku);
		}
		initAdSdks();
		if (BillingPrefs.isPremiumOfferAvailable(appContext, billingSku)) {
			adFreeIcon.setVisibility(View.VISIBLE);
		}
		initInterstitialAd();
		if (firstInstallTime + 5 * 60000L < System.currentTimeMillis()) {
			mapAdContainer.setVisibility(View.VISIBLE);
			if (isFirstLaunch) {
				loadBannerAds();
				refreshAmazonAd();
			}
		} else {
			mapAdContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds a full-width MAX banner, as tall as the banner_height dimension, to the ad container
	 * and wires the layout's AppLovin view to this activity. It must run before
	 * refreshPremiumState uses mapAdContainer.
	 */
	void initBannerAd() {
		mapAdContainer = findViewById(ViewIds.ad_container);
		bannerFocusView = findViewById(R.id.eltaria_bannerFocusView);

		bannerAdView = new MaxAdView(getString(StringIds.max_banner_ad_unit), this);
		bannerAdView.setListener(this);

		// Stretch to the width of the screen
		int heightPx = getResources().getDimensionPixelSize(DimenRes.banner_height);

		bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));

		bannerAdView.setBackgroundColor(getResources().getColor(ColorIds.banner_background));

		mapAdContainer.addView(bannerAdView);

		appLovinAdView = findViewById(ViewIds.applovin_ad_view);

		appLovinAdView.setAdLoadListener(this);
		appLovinAdView.setAdDisplayListener(this);
		appLovinAdView.setAdViewEventListener(this);
		appLovinAdView.setAdClickListener(this);
	}

	/**
	 * Marks the user as premium and hides the ad container and the ad-free icon; it needs the
	 * views found in onCreate.
	 */
	public void disableAds() {
		isPremium = true;
		mapAdContainer.setVisibility(View.GONE);
		adFreeIcon.setVisibility(View.GONE);
	}

	/**
	 * Any return clears isFirstLaunch. Code 1979 with RESULT_OK carries lat, lon and address.
	 * Offline, that point is used directly for timetable data; online, the camera moves there and
	 * onCameraIdle fetches. Codes 1405 and 1002 show the rating prompt and possibly an
	 * interstitial.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		isFirstLaunch = false;
		returnedFromActivity = true;

		if (requestCode == 1979) {
			Log2.logMessage(tag, "Returned from other activity.");
			if (resultCode == Activity.RESULT_OK) {
				if (!isNetworkAvailable()) {
					double lat = intent.getExtras().getDouble("lat");
					double lng = intent.getExtras().getDouble("lon");

					addressLabel.setText(intent.getExtras().getString("address"));

					lastLocation = new Location("");
					lastLocation.setLatitude(lat);
					lastLocation.setLongitude(lng);

					centerLatLng = new LatLng(lat, lng);

					showOfflineDepartures();
				} else {
					LatLng latLng = new LatLng(intent.getExtras().getDouble("lat"), intent.getExtras().getDouble("lon"));
					moveCameraTo(latLng);
				}

			}
		} else if (requestCode == 1405 || requestCode == 1002) {
			(new RatingDialog.Builder(this))
							.setThreshold(4)
							.setSession(3)
							.setRatingBarColor(ColorIds.rating_bar)
							.setRatingListener(rating -> Analytics.logRating(rating))
							.build()
							.show();
			maybeShowInterstitial();
		}
	}

	@Override
	public void onAdClicked(MaxAd ad) {
		logAdCallback();
	}

	@Override
	public void onAdCollapsed(MaxAd ad) {
		logAdCallback();
	}

	/**
	 * A failed MAX banner shows the focus view and makes the AppLovin view load its next ad;
	 * onAdLoadFailed below does the same.
	 */
	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		bannerFocusView.setVisibility(View.VISIBLE);
		appLovinAdView.loadNextAd();
		logAdCallback();
	}

	@Override
	public void onAdDisplayed(MaxAd ad) {
		bannerFocusView.setVisibility(View.GONE);
		logAdCallback();
	}

	@Override
	public void onAdExpanded(MaxAd ad) {
		logAdCallback();
	}

	@Override
	public void onAdHidden(MaxAd ad) {
		logAdCallback();
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		bannerFocusView.setVisibility(View.VISIBLE);
		appLovinAdView.loadNextAd();
		logAdCallback();
	}

	@Override
	public void onAdLoaded(MaxAd ad) {
		logAdCallback();
	}

	/**
	 * Back first closes the drawer, then the date dialog, and only then leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
			return;
		}
		if (datePickerShown) {
			dateDialog.dismiss();
			datePickerShown = false;
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Order matters here. Package times must be read before updateDatabaseIfNeeded, and the
	 * request queue must exist before any Volley call. setContentView must come before every
	 * findViewById, and initBannerAd must run before onResume reaches refreshPremiumState.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			EdgeToEdge.enable(this);
		}
		Bundle extras = getIntent().getExtras();

		// Extras carry a start point as lat and lon. It becomes lastLocation and initialLatLng,
		// and the first camera idle moves there instead of fetching.
		if (extras != null) {
			double lat = extras.getDouble("lat");
			double lng = extras.getDouble("lon");

			lastLocation = new Location("");
			lastLocation.setLatitude(lat);
			lastLocation.setLongitude(lng);

			initialLatLng = new LatLng(lat, lng);
			hasInitialLocation = true;
		}

		appContext = this;
		cityKey = "adelaide";

		loadPackageTimes();

		needsStationRefresh = true;

		requestQueue = Volley.newRequestQueue(this);

		locationClient = LocationServices.getFusedLocationProviderClient(this);
		createLocationCallback();
		File dbFile = getDownloadFile(appContext, ".gtfs.db");
		// A missing or empty file leaves gtfsModel null. So does a corrupt or invalid database,
		// which is closed first.
		if (dbFile.exists() && dbFile.length() > 0) {
			try {
				gtfsModel = new GtfsReader(appContext);
				if (gtfsModel.isCorrupted() || !gtfsModel.isValid()) {
					// Database is corrupted, set to null so it gets re-downloaded
					Log2.logMessage("HomeActivity", "Database is corrupted, setting to null");
					gtfsModel.close();
					gtfsModel = null;
				}
			} catch (Exception e) {
				Log2.logMessage("HomeActivity", "Failed to load database: " + e.getMessage());
				gtfsModel = null;
			}
		} else {
			Log2.logMessage("HomeActivity", "Database file does not exist, will download on first use");
			gtfsModel = null;
		}
		cachedData = new HashMap();
		updateDatabaseIfNeeded();
		Log2.init(this);

		gson = new Gson();

		if (android.text.format.DateFormat.is24HourFormat(appContext)) {
			timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		} else {

			timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
		}

		String tableName = getString(StringIds.database_name);
		// A true value lets refreshStations fetch live data; the live toggle below flips and
		// stores it.
		isOfflineMode = Log2.isOnlineMode(this);

		gtfsDatabase = new DatabaseHelper(this, tableName).getReadableDatabase();

		// Update Google Play services
		try {
			// Updates the security provider through Google Play services; a failure is only
			// logged.
			ProviderInstaller.installIfNeeded(getApplicationContext());
		} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		checkInternet();

		isPremiumSubscription = BillingPrefs.isSubscription(appContext);
		billingSku = BillingPrefs.getSku(this);
		if (isPremiumSubscription) {
			subscriptionBilling = new SubscriptionBilling(appContext, Collections.singletonList(billingSku), createPurchaseListener());
			subscriptionBilling.startConnection();
		} else {

			billingClient = new BillingHelper(this, billingSku, createPurchaseListener());
		}

		appLaunchCount = DateFormats.getSessionCount(appContext);

		// Balanced-power updates arrive about every 60 s, at most every 30 s, and only after a
		// move of 100 m.
		locationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
				.setInterval(60 * 1000L)
				.setSmallestDisplacement(100)
				.setFastestInterval(30000L);
		String lat = getString(StringIds.default_latitude);
		String lng = getString(StringIds.default_longitude);
		defaultLocation = new Location("");
		defaultLocation.setLatitude(Double.parseDouble(lat));
		defaultLocation.setLongitude(Double.parseDouble(lng));

		// When extras gave a start point, centerLatLng stays unset until the first camera idle.
		if (!hasInitialLocation) {
			centerLatLng = new LatLng(defaultLocation.getLatitude(), defaultLocation.getLongitude());

		}
		// Both resource lists are comma-separated; transitTypes holds the reference service day
		// of each weekday, which the offline timetable falls back to.
		excludedCities = Arrays.asList( getString(StringIds.excluded_cities).split(","));
		transitTypes = Arrays.asList( getString(StringIds.transit_types).split(","));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			EdgeToEdge.enable(this);
		} else {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			getWindow().setNavigationBarColor(Color.TRANSPARENT);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		setContentView(LayoutIds.activity_home);
		if (getSupportActionBar() != null) {
			getSupportActionBar().show();
			// The drawer toggle shows in the bar's home place.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		View mainLayout = findViewById(ViewIds.main_layout);
		if (mainLayout != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				// The top inset holds the status bar and the action bar, the bottom one the
				// navigation bar: as padding they keep the content between them.
				v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), systemBars.bottom);
				return insets;
			});
		}

		View headerLayout = findViewById(ViewIds.header_layout);
		if (headerLayout != null) {
			ViewCompat.setOnApplyWindowInsetsListener(headerLayout, (v, insets) -> {
				insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setLayoutParams((ViewGroup.MarginLayoutParams) v.getLayoutParams());
				return insets;
			});
		}

		requestConsent();

		offlineToggleIcon = findViewById(ViewIds.offline_toggle);

		offlineToggleIcon.setVisibility(View.VISIBLE);
		if(isOfflineMode){
			offlineToggleIcon.setImageResource(DrawableIds.ic_live_on);
		}else{

			offlineToggleIcon.setImageResource(DrawableIds.ic_live_off);
		}
		// Flips the live-data setting, stores it, swaps the icon and reloads stations for the same
		// point.
		offlineToggleIcon.setOnClickListener(v -> {
							if (isOfflineMode) {
								isOfflineMode = false;
								Log2.setOnlineMode(appContext, false);
								offlineToggleIcon.setImageResource(DrawableIds.ic_live_off);
							} else {

								isOfflineMode = true;
								Log2.setOnlineMode(appContext, true);
								offlineToggleIcon.setImageResource(DrawableIds.ic_live_on);
							}
							refreshStations(lastLocation);

						}

		);

		adFreeIcon = findViewById(ViewIds.ad_free_icon);

		adFreeIcon.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openPremiumPurchase();
							}
						}
		);

		// Routes to the saved home place, or asks the user to set one when none is stored; the
		// work icon below does the same for work.
		ImageView homeIcon = findViewById(ViewIds.home_icon);

		homeIcon.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (savedObjects == null) {
									savedObjects = DateFormats.loadSavedObjects(appContext, gson);
								}
								SavedPlace place = DateFormats.getHomePlace(savedObjects);
								if (place != null) {
									openDirections(place);
								} else {
									showSavedPlaceDialog(SavedPlaceType.HOME);
								}
							}
						}
		);

		ImageView workIcon = findViewById(ViewIds.work_icon);

		workIcon.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (savedObjects == null) {
									savedObjects = DateFormats.loadSavedObjects(appContext, gson);
								}
								SavedPlace place = DateFormats.getWorkPlace(savedObjects);
								if (place != null) {
									openDirections(place);
								} else {
									showSavedPlaceDialog(SavedPlaceType.WORK);
								}
							}
						}
		);

		ImageView offlineMapIcon = findViewById(ViewIds.offline_maps_icon);

		offlineMapIcon.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Analytics.logOpenSource("Button");
								openOfflineTransitMaps();
							}
						}
		);

		// densityDpi sets the marker size in createMarkerIcon.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenDensityDpi = metrics.densityDpi;
		defaultAddressText = getString(StringIds.no_stations_found) + "\n" + getString(StringIds.no_stations_hint);
		if (!Locale.getDefault().getLanguage().isEmpty()) {
			languageCode = Locale.getDefault().getLanguage();
		}

		drawerLayout = findViewById(ViewIds.drawer_layout);
		// The two string ids are the accessibility descriptions for opening and closing the
		// drawer.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				StringIds.action_ok,
				StringIds.action_cancel
		) {

			// Drawer opened: the menu list is built on first open
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				if (navMenuItems.size() == 0) {
					TextView versionT = findViewById(ViewIds.version_text);
					versionName = "V 4.31-59";
					versionT.setText(versionName);
					// The menu entries depend on whether the product is purchased, and that flag
					// is read only at this first open.
					navMenuItems = NavMenu.getCityMenus(isSkuPurchased());

					drawerContent = findViewById(ViewIds.drawer_content);
					drawerListView = findViewById(ViewIds.drawer_list);
					NavMenuAdapter menuAdapter = new NavMenuAdapter(appContext, navMenuItems);
					drawerListView.setAdapter(menuAdapter);
					drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							onNavMenuSelected(position);
						}
					});
				}
				invalidateOptionsMenu();
			}

			// Drawer closed
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				Log2.logMessage(tag, "onDrawerClosed: " + getTitle());
				invalidateOptionsMenu();
			}
		};
		drawerLayout.addDrawerListener(drawerToggle);

		// Reuses a map fragment already in the layout, or else adds one to map_container.
		// Executing pending transactions attaches it before getMapAsync runs below.
		final FragmentManager fm = getSupportFragmentManager();
		mapFragment = (SupportMapFragment) fm.findFragmentById(ViewIds.map);
		if (mapFragment == null) {
			mapFragment = new SupportMapFragment();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(ViewIds.map_container, mapFragment, "map");
			transaction.commit();
			fm.executePendingTransactions();
		}

		// Replaces the callback from createLocationCallback, so requestLocationUpdates registers
		// this one. It acts only on the first fix after the map is ready: it animates to zoom 15,
		// then showLocationOnMap sets the camera at zoom 16 and geocodes. mapCentered keeps later
		// fixes from moving the camera.
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				if (locationResult != null) {
					for (Location location : locationResult.getLocations()) {
						if (googleMap != null && !mapCentered) {

							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
							userLocation = location;
							showLocationOnMap(location);
							mapCentered = true;
						}
					}
				}
			}
		};

		addressLabel = findViewById(ViewIds.address_label);

		favoriteButton = findViewById(ViewIds.favorite_button);
		progressBar = findViewById(ViewIds.progress_bar);
		emptyText = findViewById(ViewIds.empty_text);

		retryButton = findViewById(ViewIds.retry_button);
		retryButton.setBackgroundResource(DrawableIds.button_background);

		// Retry recentres the map on the default point from resources.
		retryButton.setOnClickListener(v -> {
			showLocationOnMap(defaultLocation);
			retryButton.setVisibility(View.GONE);
		});

		settingsButton = findViewById(ViewIds.settings_button);
		settingsButton.setBackgroundResource(DrawableIds.button_background);

		// When offline at start, the empty text says so and the settings button offers the station
		// list.
		if(!isNetworkAvailable()){
			emptyText.setText(StringIds.no_internet_connection);
			settingsButton.setVisibility(View.VISIBLE);
		}

		settingsButton.setOnClickListener(v -> openStations());

		LinearLayout dateLayout = findViewById(ViewIds.date_layout);
		TextView dateTitle = findViewById(ViewIds.date_title);
		TextView selectedDateLabel = findViewById(ViewIds.selected_date);
		View clearDateButton = findViewById(ViewIds.clear_date);

		favoriteButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openDirections(savedPlace);
					}
				}
		);

		dateLayout.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The dialog is built on the first tap and reused afterwards;
						// datePickerShown blocks a second display.
						if (dateDialog == null) {
							showDatePicker(dateTitle, selectedDateLabel, clearDateButton);
						}
						if (!datePickerShown) {
							datePickerShown = true;
							dateDialog.display();
						}

					}
				}
		);

		stationRecyclerView = findViewById(ViewIds.station_list);
		stationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		stationRecyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(DimenRes.list_item_spacing)));

		final LinearLayout footer = findViewById(ViewIds.main_layout);
		final LinearLayout interstitialFocusView = findViewById(ViewIds.interstitial_focus_view);
		footer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			  // Hides the focus view when the layout is too short to hold it
			  @Override
			  public void onLayoutChange(View v, int left, int top, int right,
			                             int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				  // The 50 dp margin scales with density. At density 3.0 it is 150 px, so the view
				  // hides when the layout height is at most bottom_panel_height plus 150 px.
				  if (bottom - top <= getResources().getDimensionPixelSize(DimenRes.bottom_panel_height)
						  + (int) (getResources().getDisplayMetrics().density * 50)) {
					  if (interstitialFocusView.getVisibility() != View.GONE) {
						  interstitialFocusView.setVisibility(View.GONE);
					  }
				  } else {
					  if (interstitialFocusView.getVisibility() != View.VISIBLE) {

						  interstitialFocusView.setVisibility(View.VISIBLE);
					  }
				  }

			  }
		});

		// onMapReady arrives later on the main thread. Until then googleMap is null, and map calls
		// are skipped or show a toast.
		mapFragment.getMapAsync(this);

		ImageView findTransportIcon = findViewById(ViewIds.action_search);
		ImageView routePlannerIcon = findViewById(ViewIds.action_directions);
		ImageView aboutIcon = findViewById(ViewIds.about_icon);

		findTransportIcon.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Analytics.logStationSearch();
						openStations();
					}
				}
		);

		routePlannerIcon.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (savedObjects == null) {
							savedObjects = DateFormats.loadSavedObjects(appContext, gson);
						}
						openDirections(null);
					}
				}
		);

		aboutIcon.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openAbout();
					}
				}
		);

		ImageView refresh = findViewById(ViewIds.refresh_icon);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshStations(lastLocation);
			}
		});

		// If location services are off, the user is asked to turn them on; this dialog comes
		// before the permission request.
		if (!DateFormats.isLocationEnabled(appContext)) {
			showLocationPermissionDialog(false);
		}
		// Without either location permission the system is asked for it first.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
		}

		initBannerAd();

		this.tutorialOverlay = new TutorialOverlay(this);
		// handler must exist before onPostResume schedules the auto-refresh.
		handler = new Handler();
		try {
			firstInstallTime = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			firstInstallTime = 1761418648395L;
			e.printStackTrace();
		}
	}

	/**
	 * A grant starts the location updates; a denial asks again through the app's settings, and
	 * its Cancel falls back to the IP location.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != LOCATION_PERMISSION_REQUEST) {
			return;
		}
		// Any single granted permission, fine or coarse, counts as a grant here, although
		// requestLocationUpdates only registers when fine location is granted.
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_GRANTED) {
				requestLocationUpdates();
				return;
			}
		}
		showLocationPermissionDialog(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MiscResourceIds.homeMenu, menu);
		return true;
	}

	/**
	 * Stops the refresh loop, clears the date and station list, and releases the interstitial and
	 * the purchase helper before removing location updates.
	 */
	@Override
	protected void onDestroy() {
		Log2.logMessage(tag, "OnDestroy");
		cancelAutoRefresh();

		selectedDate = null;
		nearbyStations = new ArrayList();

		if (interstitialAd != null) {

			interstitialAd.destroy();
		}
		if (billingClient != null) {
			billingClient.destroy();
		}
		super.onDestroy();

		locationClient.removeLocationUpdates(locationCallback);
	}

	/**
	 * Stores the map, starts location updates and installs the camera-idle and marker handlers
	 * that drive station loading.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		Log2.logMessage(tag, "OnMapReady - ShowLog");
		this.googleMap = googleMap;

		requestLocationUpdates();

		// Fetch station data whenever the camera settles far enough from the last location
		googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
			@Override
			public void onCameraIdle() {
				CameraPosition centerLatLong = HomeActivity.this.googleMap.getCameraPosition();
				Log2.logMessage("mCenterLatLong", "" + centerLatLong);
				centerLatLng = centerLatLong.target;

				try {
					Location location = new Location("");
					location.setLatitude(centerLatLng.latitude);
					location.setLongitude(centerLatLng.longitude);
					reverseGeocode(centerLatLng);
					addressLabel.setText(StringIds.searching_address);
					Log2.logMessage("onMapReady", "Evaluating location for data at " + location);
					// With no previous point, a centre exactly on latitude 0 is treated as not
					// located yet, and the no-stations text shows.
					if (lastLocation == null) {
						if (location.getLatitude() == 0) {
							emptyText.setText(defaultAddressText);
							return;
						}
					} else {
						// A move of 250 m or less keeps the current list; a move of 300 m, for
						// example, fetches again.
						if (lastLocation.distanceTo(location) <= 250) {
							Log2.logMessage("OnMapReady", "Too close from last location: " + lastLocation.distanceTo(location));
							return;
						}
					}
					lastLocation = location;
					Log2.logMessage("onMapReady", "Fetching Station Data at " + location);
					// The first idle with a start point from extras only moves the camera there.
					// That move's own idle then fetches if the point lies more than 250 m away.
					if (hasInitialLocation) {
						moveCameraTo(initialLatLng);
						hasInitialLocation = false;
						return;
					}
					refreshStations(lastLocation);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Add marker click listener
		this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker.getTag() instanceof SearchResult) {
					try {
						Analytics.logStationSelected(-1, "MapMarkerClick");
						DepartureListAdapter.showDialog(((SearchResult) marker.getTag()).copy());
					} catch (Exception ignored) {

					}
				}
				// Returning true stops the map's default marker behaviour of centring and opening
				// an info window. The dialog receives a copy of the station.
				return true; // Consume the click event
			}
		});
	}

	/**
	 * The drawer toggle gets the item first. Search opens the place dialog when online and the
	 * station list when offline.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		int id = item.getItemId();
		if (id == ViewIds.action_search) {
			Analytics.logStationSearch();
			if (isNetworkAvailable()) {
				showSearchDialog();
			} else {
				openStations();
			}
		}
		else if (id == ViewIds.action_directions) {
			if (savedObjects == null) {
				savedObjects = DateFormats.loadSavedObjects(appContext, gson);
			}
			openDirections(null);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	/**
	 * Starts the minute-by-minute refresh. After 100 ms it rebinds a list that is already filled,
	 * so the list redraws after returning.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log2.logMessage(tag, "onPostResume");
		if (tutorialOverlay != null) {
			tutorialOverlay.startIfNeeded();
		}
		scheduleAutoRefresh();

		// Redisplay the stations already loaded
		if (stationRecyclerView != null && nearbyStations != null && nearbyStations.size() > 0 && stationAdapter != null && stationAdapter.getItemCount() > 0) {
			stationRecyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					stationAdapter.notifyDataSetChanged();
					stationRecyclerView.scrollToPosition(0);
				}
			}, 100);
		}
	}

	/**
	 * Re-arms the one-time camera fit and closes the drawer. titleText falls back to a detached
	 * TextView when the layout has none, so later setText calls need no null check. Premium state
	 * refreshes only while no purchase flag is stored.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		needsStationRefresh = true;
		drawerLayout.closeDrawers();
		if (titleText == null) {
			titleText = findViewById(ViewIds.title_text);
			if (titleText == null) {
				titleText = new TextView(this);
				titleText.setText(getString(StringIds.departures_title));
			}
		}
		if (!isSkuPurchased()) {
			refreshPremiumState();
		}
	}

	/**
	 * Subscription purchases are queried again on each start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (subscriptionBilling != null) {
			subscriptionBilling.refreshPurchases();
		}
	}

	/**
	 * Clears the flag that mutes the location dialog and stops the refresh loop; onPostResume
	 * restarts the loop.
	 */
	@Override
	protected void onStop() {
		isDrawerOpen = false;

		Log2.logMessage(tag, "OnStop");
		cancelAutoRefresh();

		super.onStop();
	}

	void initInterstitialAd() {
		// Each refresh replaces the ad, so the earlier one is destroyed first.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		interstitialAd = new MaxInterstitialAd(getString(StringIds.max_interstitial_ad_unit), this);
		interstitialAd.setListener(this);
		// interstitialRequested is never set back to true, so only the first load in this activity
		// goes through Amazon.
		loadInterstitialAd();
	}

	public void openAbout() {
		openTransitApps();
	}

	/**
	 * Shows a dialog asking to turn on location,
	 * with a settings button and a button to go on without it.
	 */
	protected void showLocationPermissionDialog(boolean force) {
		// Shows nothing after the user once chose Cancel, until onStop clears the flag.
		if(isDrawerOpen){
			return;
		}
		Dialog dialog =
				new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(StringIds.location_dialog_title))
						.setContentText(getString(StringIds.location_dialog_message))
						.setConfirmText(getString(StringIds.action_ok))
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog builder) {
								builder.dismissWithAnimation();
								// force means the permission was denied, so the app's settings
								// page opens; otherwise location services are off, and their
								// settings open.
								if (force) {
									openAppSettings();
								} else {
									openLocationSettings();
								}
							}
						})
						.setCancelText(getString(StringIds.action_cancel))
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog builder) {
								// Cancel falls back to the IP location and mutes this dialog until
								// onStop.
								isDrawerOpen = true;
								requestFallbackLocation();
								builder.dismissWithAnimation();
							}
						});
		// The dialog is not cancelable, so only its two buttons close it.
		dialog.setCancelable(false);
		if (!((Activity) appContext).isFinishing())
			dialog.show();
	}

	/**
	 * This brings a dialog asking for internet connection!
	 */
	protected void showNoInternetDialog() {
		Dialog dialog =
				new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(StringIds.no_internet_title))
						.setContentText(getString(StringIds.no_internet_message))
						.setConfirmText(getString(StringIds.action_ok))
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog builder) {
								builder.dismissWithAnimation();

								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
							}
						})
						.setCancelText(getString(StringIds.action_dismiss))
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog builder) {
								builder.dismissWithAnimation();
								// Dismiss marks the empty state as offline only when that state is
								// on screen.
								if(emptyText.getVisibility() ==  View.VISIBLE) {
									emptyText.setText(StringIds.no_internet_connection);
									settingsButton.setVisibility(View.VISIBLE);
								}
							}
						});
		if (!((Activity) appContext).isFinishing())
			dialog.show();
	}

	/**
	 * Shows the geocoded two-line address, or the searching text while none is known.
	 */
	protected void updateAddressLabel() {
		try {
			if (displayAddress == null || displayAddress.isEmpty()) {
				addressLabel.setText(StringIds.searching_address);
			} else {
				addressLabel.setText(displayAddress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverse geocodes the latLng position and shows the address on the center of the map.
	 */
	protected void reverseGeocode(LatLng latLng) {
		new ReverseGeocodeTask(this.appContext) {
			@Override
			protected void onPostExecute(Address address) {
				super.onPostExecute(address);
				if (address != null) {
					String result = address.getAddressLine(0);
					// The address line is split at the first comma into street and the rest; with
					// no comma the city is empty.
					String[] addressParts = result.split(",", 2);
					streetName = addressParts[0];
					cityName = addressParts.length > 1 ? addressParts[1].trim() : "";

					displayAddress = streetName + System.getProperty("line.separator") + cityName;

					// savedPlace is the place that the favourite button routes to.
					savedPlace = SavedPlace.createPlace(streetName, cityName, "", latLng);

					// The favourite button shows only when the viewed point is more than 200 m
					// from the user; with no fix, it hides.
					if (userLocation != null && lastLocation != null &&
							userLocation.distanceTo(lastLocation) > 200) {
						favoriteButton.setVisibility(View.VISIBLE);
					} else {
						favoriteButton.setVisibility(View.GONE);
					}
					updateAddressLabel();

				}
			}
		}.execute(latLng);

	}

	/**
	 * Clears the markers and the list, shows the no-stations text and Retry, and hides the
	 * progress bar.
	 */
	public void showEmptyState(){
		googleMap.clear();
		if (stationAdapter != null) {

			stationAdapter.updateItems(new ArrayList<>());
		}
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setText(defaultAddressText);
		retryButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void adClicked(AppLovinAd ad) {

	}

	@Override
	public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {

	}

	@Override
	public void adHidden(AppLovinAd ad) {

	}

	@Override
	public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {

	}

	@Override
	public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {

	}

	@Override
	public void adReceived(AppLovinAd ad) {

	}

	/**
	 * Builds stop schedules from the offline timetable around lastLocation, for the day that
	 * ServiceCalendar.dateToDay derives from selectedDate or now, using transitTypes. The result
	 * replaces nearbyStations and is displayed on the main thread.
	 */
	private class StationLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Date day = selectedDate;
			// With no timetable yet there is nothing to list, and the empty state shows.
			if(gtfsModel == null) {
				nearbyStations = new ArrayList();
			} else if(day == null) {
				day = new Date();

				nearbyStations = GtfsUtils.buildStopSchedules(gtfsModel,
						(float) lastLocation.getLongitude(),
						(float) lastLocation.getLatitude(),
						ServiceCalendar.dateToDay(day), transitTypes);
			}else {

				nearbyStations = GtfsUtils.buildStopSchedules(gtfsModel,
						(float) lastLocation.getLongitude(),
						(float) lastLocation.getLatitude(),
						ServiceCalendar.dateToDay(day), transitTypes);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			displayStations(nearbyStations);
			// Marks the data as offline and probes the internet again, so the next refresh can go
			// live.
			showingOfflineData = true;
			checkInternet();
		}

	}

	/**
	 * Set in onCreate; it names both the offline data request and the downloaded zip file.
	 */
	public static String cityKey;

	public static List supportedCities = Arrays.asList( "berlin", "cologne", "frankfurt", "leipzig", "hamburg", "munich", "stuttgart");
	public static List excludedCities = new ArrayList();
	List transitTypes = new ArrayList();
	/**
	 * When true, refreshStations may fetch live data. It is loaded in onCreate and toggled by the
	 * live icon.
	 */
	private boolean isOfflineMode;
}
