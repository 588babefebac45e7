/*
 * Lets the user choose a start and an end place, either by typing into two autocomplete fields or
 * by tapping saved places and routes, and optionally a depart-at or arrive-by time, then fetches
 * public transit routes over HTTP with Volley. The JSON reply is parsed with Gson and shown in an
 * expandable list. onCreate reads the launch places from the intent extras, builds the views and
 * wires every listener; all route searches go through requestRoutes, which reads the static
 * startPlace and endPlace and the selected date. A search that returns routes also adds an entry
 * to the shared HomeActivity.savedObjects history and saves it. Static fields hold the current
 * places, both address views and the context, so the static updatePlaceFields can refresh the
 * fields from outside, and onDestroy lets them go. Unless a billing preference marks ads as
 * removed, each resume runs an Amazon banner bid that feeds a MAX banner, and the ad callbacks
 * toggle a fallback ad layout.
 */
package com.drarenor.traveller.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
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
import com.eltaria.adnetwork.listener.AdListener;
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
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iap.BillingPrefs;
import com.drarenor.traveller.main.PublicTransport.PublicTransitRoute.LatLngDeserializer;
import com.drarenor.traveller.main.PublicTransport.PublicTransitRoute.Route;
import com.drarenor.traveller.main.PublicTransport.PublicTransitRoute.DrarenorRoutes;
import com.drarenor.traveller.main.PublicTransport.PublicTransitRoute.TransitRouteListAdapter;
import com.drarenor.traveller.main.savedData.SavedObject;
import com.drarenor.traveller.main.savedData.SavedObjectDataList;
import com.drarenor.traveller.main.savedData.SavedObjectRecyclerAdapter;
import com.drarenor.traveller.main.savedData.SavedPlace;
import com.drarenor.traveller.main.savedData.SavedPlaceType;
import com.drarenor.traveller.main.savedData.SavedRoute;
import com.drarenor.traveller.main.savedData.DrarenorPlaces.DrarenorPlace;
import com.drarenor.traveller.widgets.FullWidthAutoCompleteTextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import datepicker.DateTimePicker;
import departures.ResponseListener;
import departures.SpacingItemDecoration;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the listener for the MAX banner and the AppLovin banner view, so the ad
 * callback methods at the end of the class receive events from both.
 */
public class RoutePlannerActivity extends AppCompatActivity implements MaxAdViewAdListener, MaxAdListener, AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdViewEventListener, AppLovinAdClickListener{
    /**
     * Static so that updatePlaceFields, which is static, can reach them. They are assigned in
     * every onCreate, so the most recently created instance's views are the ones used.
     */
    private static FullWidthAutoCompleteTextView startAddressView, endAddressView;
    private RecyclerView savedItemsList;
    private ExpandableListView routesListView;
    private View resultsPlaceholder;
    /**
     * Built lazily by showDatePicker on the first tap of the date row, then reused for every later
     * tap.
     */
    DateTimePicker.Builder datePickerDialog;
    /**
     * Set to the current activity in onCreate. It is used by listeners and by updatePlaceFields,
     * and it also serves as the Volley tag for route requests.
     */
    private static Context appContext;

    /**
     * A null value means "depart now". requestRoutes also falls back to the current time when this
     * value is already in the past.
     */
    private Date selectedDate;
    /**
     * Set to 0 for a departure time and 1 for an arrival time, and passed unchanged into the route
     * URL.
     */
    private int selectedDateIndex = 0;
    /**
     * Set to true just before the picker is shown, and set back to false by the picker's result
     * callback or by onBackPressed. This keeps a second tap from showing the picker twice.
     */
    private boolean datePickerShowing = false;
    /**
     * The places currently chosen for the search. They are replaced by autocomplete picks,
     * saved-item taps, swap, clear and reset, and read by requestRoutes both when the request is
     * sent and again when the response arrives.
     */
    private static SavedPlace startPlace, endPlace;
    /**
     * Coordinates parsed from the launch extras. Any edit of the matching text field sets them
     * back to null.
     */
    private LatLng startLatLng, endLatLng;
    private SmoothProgressBar progressBar;
    /**
     * Handed to the route adapter as its initial, empty list. Search results reach the adapter
     * through upDateEntries rather than through this field.
     */
    private List routes;
    /**
     * Picked in onCreate from the device's 24-hour setting, so it stays null until the first
     * onCreate has run.
     */
    private static SimpleDateFormat timeFormat;


    /**
     * Used by the date picker callback to format the chosen time for the date row title.
     */
    public static SimpleDateFormat getTimeFormat() {
        return timeFormat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge drawing is turned on only for API 35 and above. The insets listener further
        // down is registered under the same check, so content is padded exactly when it draws
        // behind the bars.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            EdgeToEdge.enable(this);

        appContext = this;

        // The intent is expected to carry extras. Coordinates arrive as strings and are parsed
        // below; the boolean extra is false when the key is absent.
        Bundle extras = getIntent().getExtras();
        String savedStartPlaceName = extras.getString("startPlaceName");
        String startPlaceAddress = extras.getString("startPlaceAddress");
        String startPlaceLatitude = extras.getString("startPlaceLat");
        String startPlaceLongitude = extras.getString("startPlaceLng");
        String startPlaceId = extras.getString("startPlaceId");
        String savedEndPlaceName = extras.getString("destinationPlaceName");
        String endPlaceAddress = extras.getString("destinationAddress");
        String endPlaceLatitude = extras.getString("destinationPlaceLat");
        String endPlaceLongitude = extras.getString("destinationPlaceLng");
        String endPlaceId = extras.getString("destinationPlaceId");
        boolean useCurrentLocation = extras.getBoolean("isMyLocationAvailable");

        // A single queue serves both the autocomplete adapter and the route requests.
        // requestRoutes cancels only the requests tagged with the context.
        final RequestQueue queue = Volley.newRequestQueue(this);

        // With the 24-hour setting on, the pattern is "HH:mm", so a time shows as 14:05. Otherwise
        // it is "hh:mm a", so the same time shows as 02:05 PM with the locale's marker.
        if(android.text.format.DateFormat.is24HourFormat(appContext))
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        else
            timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        Log2.logMessage("RoutePlanner My Location:", startPlaceLatitude + ", " + startPlaceLongitude);

        // When a name is present, both coordinate extras are expected to be non-null. If both
        // parse, a place without an id is built. If parsing throws, startLatLng is left null.
        if (null != savedStartPlaceName && !savedStartPlaceName.isEmpty()) {
            if(!startPlaceLatitude.isEmpty() && !startPlaceLongitude.isEmpty()) {
                try {
                    double originLat = Double.parseDouble(startPlaceLatitude);
                    double originLng = Double.parseDouble(startPlaceLongitude);
                    startLatLng = new LatLng(originLat, originLng);
                    startPlace = SavedPlace.createPlace(savedStartPlaceName, startPlaceAddress, "", startLatLng);
                } catch (Exception ignore) {
                    startLatLng = null;
                }
            }
            // A non-empty place id rebuilds the place with that id. It reuses startLatLng, which
            // is still null when the coordinates were empty or failed to parse.
            if(null != startPlaceId && !startPlaceId.isEmpty()) {
                startPlace = SavedPlace.createPlace(savedStartPlaceName, startPlaceAddress, startPlaceId, startLatLng);
            }
        } else {
            startPlace = null;
        }

        if (null != savedEndPlaceName && !savedEndPlaceName.isEmpty()) {
            if(!endPlaceLatitude.isEmpty() && !endPlaceLongitude.isEmpty()) {
                try {
                    double destinationLat = Double.parseDouble(endPlaceLatitude);
                    double destinationLng = Double.parseDouble(endPlaceLongitude);
                    endLatLng = new LatLng(destinationLat, destinationLng);
                    endPlace = SavedPlace.createPlace(savedEndPlaceName, endPlaceAddress, "", endLatLng);
                } catch (Exception ignore) {
                    endLatLng = null;
                }
            }
            if(null != endPlaceId && !endPlaceId.isEmpty()) {
                endPlace = SavedPlace.createPlace(savedEndPlaceName, endPlaceAddress, endPlaceId, endLatLng);
            }
        } else {
            endPlace = null;
        }

        // Captures the launch start place before any edits. Both reset buttons restore from this
        // value.
        final SavedPlace initialStartPlace = startPlace;

        setContentView(R.layout.activity_route_planner);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, windowInsets) -> {
                // Each side is padded by the larger of the system-bar and navigation-bar insets.
                // For example, a top of 63 against 0 gives 63 pixels of top padding.
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets navigationBars = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());

                int maxLeft = Math.max(systemBars.left, navigationBars.left);
                int maxTop = Math.max(systemBars.top, navigationBars.top);
                int maxRight = Math.max(systemBars.right, navigationBars.right);
                int maxBottom = Math.max(systemBars.bottom, navigationBars.bottom);

                v.setPadding(maxLeft, maxTop, maxRight, maxBottom);
                // The insets are returned unconsumed, so child views still receive them.
                return windowInsets;
            });

        ActionBar actionBar = getSupportActionBar();
        // The layout supplies its own back button, so the action bar is hidden.
        if(actionBar != null)
            actionBar.hide();

        LatLng initialLatLng;

        selectedDate = null;

        routes = new ArrayList();

        // Chooses the point passed to the autocomplete adapter: the start place's coordinate,
        // otherwise the end place's, otherwise the init_latitude and init_longitude resources. The
        // resource strings must parse as doubles or onCreate throws.
        if (startPlace == null) {
            startLatLng = null;
            if(endPlace == null) {
                endLatLng = null;
                String lat = getString(R.string.init_latitude);
                String lng = getString(R.string. init_longitude);
                double myLatitude = Double.parseDouble(lat);
                double myLongitude = Double.parseDouble(lng);
                initialLatLng = new LatLng(myLatitude, myLongitude);
            }else
                initialLatLng = endPlace.getGeoCoordinate();
        } else {
            initialLatLng = startPlace.getGeoCoordinate();
        }

        ImageView backButton = this.findViewById(R.id.back_button);
        final ImageView startClearButton = this.findViewById(R.id.start_address_clear);
        // Initial button states: the start clear button is visible, and the end clear button and
        // both reset buttons are hidden. The text watchers reverse these whenever a field becomes
        // empty or non-empty.
        startClearButton.setVisibility(View.VISIBLE);
        final ImageView endClearButton = this.findViewById(R.id.end_address_clear);
        endClearButton.setVisibility(View.GONE);
        ImageView swapPlaces = this.findViewById(R.id.addresses_swap_icon);
        final ImageView startResetButton = this.findViewById(R.id.start_address_cancel);
        final ImageView endResetButton = this.findViewById(R.id.end_address_cancel);
        // The my-location icon is set on both reset buttons only when the launch extras report
        // isMyLocationAvailable as false. Otherwise the layout's own icons stay.
        if(!useCurrentLocation) {
            startResetButton.setImageResource(R.drawable.ic_my_location);
            endResetButton.setImageResource(R.drawable.ic_my_location);
        }
        startResetButton.setVisibility(View.GONE);
        endResetButton.setVisibility(View.GONE);

        progressBar = findViewById(R.id.smoothProgressBar);
        resultsPlaceholder = findViewById(R.id.results_placeholder);

        startAddressView = findViewById(R.id.start_address);
        // The suggestion drop-down opens only after at least 4 characters have been typed.
        startAddressView.setThreshold(4);
        if(startPlace != null)
            startAddressView.setText(startPlace.getName());
        endAddressView = findViewById(R.id.end_address);
        endAddressView.setThreshold(4);


        final LinearLayout searchButton = this.findViewById(R.id.search_button);
        final LinearLayout dateLayout = this.findViewById(R.id.list_item_entry_date_layout);
        final TextView dateTitleView = this.findViewById(R.id.list_item_entry_date_title);
        final TextView dateDetailView = this.findViewById(R.id.list_item_entry_date_detail);
        final View dateContainerView = this.findViewById(R.id.date_container);

        // Both fields share one adapter, and each item-click listener reads its pick back from
        // this same adapter by position.
        PlaceAutocompleteAdapter placeAutocompleteAdapter = new PlaceAutocompleteAdapter(appContext, R.layout.autocomplete_item, initialLatLng, queue);
        startAddressView.setAdapter(placeAutocompleteAdapter);
        endAddressView.setAdapter(placeAutocompleteAdapter);


        savedItemsList = this.findViewById(R.id.saved_items_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        savedItemsList.setLayoutManager(mLayoutManager);
        savedItemsList.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.item_spacing)));

        // Any touch on the saved list hides the keyboard for both fields. Returning false leaves
        // the touch unconsumed, so scrolling and item taps still work.
        savedItemsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)appContext.getSystemService(INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(startAddressView.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(endAddressView.getWindowToken(), 0);
                return false;
            }
        });

        // The shared history is loaded once if no other screen has loaded it yet. The recycler
        // adapter gets the same instance, so the later addToHistory plus updateEntries shows new
        // entries here.
        if(null == HomeActivity.savedObjects)
            HomeActivity.savedObjects = DateFormats.loadSavedObjects(appContext, new Gson());
        final SavedObjectDataList savedObjectDataList = HomeActivity.savedObjects;
        final SavedObjectRecyclerAdapter savedObjectRecyclerAdapter = new SavedObjectRecyclerAdapter(appContext, savedObjectDataList);
        savedItemsList.setAdapter(savedObjectRecyclerAdapter);

        routesListView = findViewById(R.id.routes_expandable_list_view);

        TransitRouteListAdapter routesListViewAdapter = new TransitRouteListAdapter(this, routes);
        // The route adapter is wrapped before it is attached. Results are still pushed to the
        // inner adapter, through routesListViewAdapter.upDateEntries.
        final ExpandableAdapterWrapper routesListViewWrapper = new ExpandableAdapterWrapper(routesListViewAdapter);
        routesListView.setAdapter(routesListViewWrapper);

        // When the launch names a destination, a search starts immediately with an empty alias and
        // the keyboard is kept hidden. requestRoutes does nothing unless both places are valid.
        // Without a destination, focus moves to the destination field for typing.
        if(endPlace != null) {
            endAddressView.setText(endPlace.getAlias(appContext));
            endClearButton.setVisibility(View.VISIBLE);
            startAddressView.dismissDropDown();
            endAddressView.dismissDropDown();
            requestRoutes(queue, appContext, routesListViewAdapter, savedObjectRecyclerAdapter, "");
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            endAddressView.requestFocus();
        }

        savedObjectRecyclerAdapter.setOnItemClickListener(new SavedObjectRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SavedObject itemObject, int position) {
                // Type 0 is handled as a single place and type 1 as a saved route. A place fills
                // whichever address field has focus, and it is dropped if neither field has focus.
                // A route fills both fields and searches at once, passing the route's alias into
                // the new history entry.
                if(itemObject.getObjectType() == 0) {

                    SavedPlace selectedPlace = itemObject.getSavedPlace();
                    String displayAddress = selectedPlace.getSearchDisplayAddress(appContext);

                    if(startAddressView.hasFocus()) {
                        startPlace = selectedPlace;
                        startAddressView.setText(displayAddress);
                        startAddressView.dismissDropDown();
                    } else if(endAddressView.hasFocus()) {
                        endPlace = selectedPlace;
                        endAddressView.setText(displayAddress);
                        endAddressView.dismissDropDown();
                    }

                }else if(itemObject.getObjectType() == 1) {

                    startPlace = itemObject.getSavedRoute().getStartPlace();
                    startAddressView.setText(startPlace.getName());
                    endPlace = itemObject.getSavedRoute().getEndPlace();
                    endAddressView.setText(endPlace.getName());

                    startAddressView.dismissDropDown();
                    endAddressView.dismissDropDown();
                    requestRoutes(queue, appContext, routesListViewAdapter, savedObjectRecyclerAdapter, itemObject.getSavedRoute().getAlias());
                }


                // The keyboard is hidden after every tap, whichever branch ran.
                InputMethodManager imm = (InputMethodManager)appContext.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(savedItemsList.getApplicationWindowToken(), 0);


            }
        });


        // Tapping either field brings back the saved list and hides the route results.
        startAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultsVisibility(View.VISIBLE, View.GONE);
            }
        });

        endAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultsVisibility(View.VISIBLE, View.GONE);
            }
        });

        startClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, which switches the buttons as
                // well. The place is set to null, so a search cannot run until a new place is
                // chosen.
                startAddressView.setText("");
                startAddressView.requestFocus();
                startPlace = null;

                startClearButton.setVisibility(View.GONE);
                startResetButton.setVisibility(View.VISIBLE);

                setResultsVisibility(View.VISIBLE, View.GONE);
            }
        });

        endClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endAddressView.setText("");
                endAddressView.requestFocus();
                endPlace = null;

                endClearButton.setVisibility(View.GONE);
                endResetButton.setVisibility(View.VISIBLE);

                setResultsVisibility(View.VISIBLE, View.GONE);
            }
        });

        startResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the launch start place into the start field. This does nothing when the
                // activity was opened without a start place.
                if(initialStartPlace != null) {
                   startAddressView.setText(initialStartPlace.getName());
                    startAddressView.clearFocus();
                    startPlace = initialStartPlace;

                    startClearButton.setVisibility(View.VISIBLE);
                    startResetButton.setVisibility(View.GONE);
                }
            }
        });

        endResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the destination from the same launch start place that the start reset
                // uses, and does nothing when none was given.
                if(initialStartPlace != null) {
                    endAddressView.setText(initialStartPlace.getName());
                    endAddressView.clearFocus();
                    endPlace = initialStartPlace;

                    endClearButton.setVisibility(View.VISIBLE);
                    endResetButton.setVisibility(View.GONE);
                }
            }
        });

        startAddressView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //Dismiss the keyboard
                InputMethodManager imm = (InputMethodManager)appContext.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                // Moves the cursor to the front so that the beginning of a long name stays in
                // view.
                startAddressView.setSelection(0);

                final DrarenorPlace item = placeAutocompleteAdapter.getItem(position);
                if (item != null) {
                    startPlace = SavedPlace.createPlace(item.getTitle(), item.getVicinity(), null, item.getLocation());
                    Log2.logMessage("RoutePlanner", "Autocomplete item selected: " + item.getTitle());
                }
            }
        });

        endAddressView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //Dismiss the keyboard
                InputMethodManager imm = (InputMethodManager) appContext.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                endAddressView.setSelection(0);

                final DrarenorPlace item = placeAutocompleteAdapter.getItem(position);
                if (item != null) {
                    endPlace = SavedPlace.createPlace(item.getTitle(), item.getVicinity(), null, item.getLocation());
                    Log2.logMessage("RoutePlanner", "Autocomplete item selected: " + item.getTitle());
                    if (SavedPlace.isValidPlace(startPlace) && SavedPlace.isValidPlace(endPlace)) {
                        requestRoutes(queue, appContext, routesListViewAdapter, savedObjectRecyclerAdapter, "");
                    }
                }
            }
        });

        // The text watchers also fire for programmatic setText calls such as swap, reset and
        // saved-item taps. Those calls therefore toggle the buttons and discard the parsed launch
        // coordinates too.
        startAddressView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field shows the reset button in place of the clear button, and
                // non-empty text does the reverse.
                if (startAddressView.length() == 0) {
                    startClearButton.setVisibility(View.GONE);
                    startResetButton.setVisibility(View.VISIBLE);
                } else {
                    startClearButton.setVisibility(View.VISIBLE);
                    startResetButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence editable, int start,
                                      int before, int count) {

                // Any edit means the text no longer matches the launch coordinates, so they are
                // dropped.
                if(startLatLng != null)
                    startLatLng = null;

            }
        });

        endAddressView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (endAddressView.length() == 0) {
                    endClearButton.setVisibility(View.GONE);
                    endResetButton.setVisibility(View.VISIBLE);
                } else {
                    endClearButton.setVisibility(View.VISIBLE);
                    endResetButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence editable, int start,
                                      int before, int count) {

                // Any edit means the text no longer matches the launch coordinates, so they are
                // dropped.
                if(endLatLng != null)
                    endLatLng = null;

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search silently does nothing when either place is missing or invalid.
                requestRoutes(queue, appContext, routesListViewAdapter, savedObjectRecyclerAdapter, "");
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // showDatePicker only builds the dialog. It must run before the first show,
                // because datePickerDialog is null until then.
                if(null == datePickerDialog)
                    showDatePicker(dateTitleView, dateDetailView, dateContainerView);

                if(!datePickerShowing) {
                    datePickerShowing = true;
                    datePickerDialog.show();
                }
            }
        });

        swapPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapPlaces(queue, appContext, routesListViewAdapter, savedObjectRecyclerAdapter);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While route results are visible, back returns to the saved list. Otherwise it
                // falls through to onBackPressed, which also handles an open date picker.
                if(routesListView.getVisibility() == View.VISIBLE) {
                    setResultsVisibility(View.VISIBLE, View.GONE);
                } else {
                    onBackPressed();
                }
            }
        });

        initViews();
    }

    /**
     * Swaps the two static places and rewrites both fields, using an empty string for a missing
     * place. It does not start a search; the user must press search afterwards.
     */
    private void swapPlaces(RequestQueue queue, Context context, TransitRouteListAdapter routesListViewAdapter, SavedObjectRecyclerAdapter savedObjectRecyclerAdapter) {
        SavedPlace temp;

        temp = startPlace;
        startPlace = endPlace;
        endPlace = temp;

        if(startPlace != null)
            startAddressView.setText(startPlace.getName());
        else
            startAddressView.setText("");
        if(endPlace != null)
            endAddressView.setText(endPlace.getName());
        else
            endAddressView.setText("");

        // Focus is cleared from both fields so that neither keeps a drop-down or a focus-driven
        // saved-item target.
        startAddressView.clearFocus();
        endAddressView.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null)
            imm.hideSoftInputFromWindow(startAddressView.getWindowToken(), 0);
    }

    /**
     * Can be called from outside to refresh both fields from the static places using their search
     * display addresses. It needs a live onCreate to have run, because appContext and the views
     * are null before that and after onDestroy. Places named with the current_location string are
     * skipped, so that label stays as it is.
     */
    public static void updatePlaceFields() {
        if(startPlace != null && !startPlace.getName().equals(appContext.getString(R.string.current_location))) {
            startAddressView.setText(startPlace.getSearchDisplayAddress(appContext));
            startAddressView.dismissDropDown();
        }
        if(endPlace != null && !endPlace.getName().equals(appContext.getString(R.string.current_location))) {
            endAddressView.setText(endPlace.getSearchDisplayAddress(appContext));
            endAddressView.dismissDropDown();
        }
    }

    /**
     * The first argument applies to the saved list and the second to the route list. Callers pass
     * (VISIBLE, GONE) to show the saved items and (GONE, VISIBLE) to show results.
     */
    private void setResultsVisibility(int resultsVisibility, int directionsVisibility) {

        savedItemsList.setVisibility(resultsVisibility);
        routesListView.setVisibility(directionsVisibility);
    }

    private void requestRoutes(RequestQueue queue, Context context, TransitRouteListAdapter routesListViewAdapter, SavedObjectRecyclerAdapter savedObjectRecyclerAdapter, String alias) {

        try {
            // Failures from the tracking call are swallowed so that they never block a search.
            Analytics.track();
        } catch (Exception ignore) {}
        // Pending requests tagged with this context are cancelled first, so a new search
        // supersedes an earlier one.
        queue.cancelAll(context);

        if (SavedPlace.isValidPlace(startPlace) && SavedPlace.isValidPlace(endPlace)) {

            Date now = new Date();

            Date dateToUse;
            // The departure or arrival time is never in the past. For example, if 09:00 was picked
            // and it is now 10:30, the request uses 10:30.
            if(null == selectedDate || selectedDate.compareTo(now) < 0)
                dateToUse = now;
            else
                dateToUse = selectedDate;

            // Chooses the history entry. If one side is the current location, only the other place
            // is stored, and never when it is HOME or WORK. If neither side is, the pair is stored
            // as a route with the alias. If both are the current location, nothing is stored.
            SavedObject lastSavedObject = null;
            if(startPlace != null && startPlace.getName().equals(context.getString(R.string.current_location)) && endPlace != null && !endPlace.getName().equals(context.getString(R.string.current_location))) {
                if(endPlace.getSavedPlaceType() != SavedPlaceType.HOME && endPlace.getSavedPlaceType() != SavedPlaceType.WORK)
                    lastSavedObject = SavedObject.createSavedPlaceObject(endPlace);
            }else if(endPlace != null && endPlace.getName().equals(context.getString(R.string.current_location)) && startPlace != null && !startPlace.getName().equals(context.getString(R.string.current_location))) {
                if(startPlace.getSavedPlaceType() != SavedPlaceType.HOME && startPlace.getSavedPlaceType() != SavedPlaceType.WORK)
                    lastSavedObject = SavedObject.createSavedPlaceObject(startPlace);
            }else if(startPlace == null || !startPlace.getName().equals(context.getString(R.string.current_location))) {
                if(endPlace == null || !endPlace.getName().equals(context.getString(R.string.current_location)))
                    lastSavedObject = SavedObject.createSavedRouteObject(SavedRoute.createSavedRoute(startPlace, endPlace, alias));
            }

            // Shows the progress bar while the request runs. The success handler and the error
            // handler both hide it and bring back the placeholder.
            progressBar.setVisibility(View.VISIBLE);
            resultsPlaceholder.setVisibility(View.GONE);

            final SavedObject savedObjectFinal = lastSavedObject;

            final ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // LatLng values need a custom deserializer, so a dedicated Gson is built for
                    // each response rather than using a plain one.
                    final Gson gson = new GsonBuilder().registerTypeAdapter(LatLng.class, new LatLngDeserializer()).create();
                    DrarenorRoutes drarenorRoutes = gson.fromJson(response.toString(), DrarenorRoutes.class);
                    List<Route> routes = drarenorRoutes.getRoutes();
                    if (null != routes && routes.size() > 0) {

                        // Each route's start and end labels are overwritten with the current place
                        // names. These are read when the response arrives, so a place changed
                        // after the request was sent is the one that shows.
                        for(int i = 0; i < routes.size(); i++) {
                            if(SavedPlace.isValidPlace(startPlace))
                                routes.get(i).setStartAddressText(startPlace.getName());
                            if(SavedPlace.isValidPlace(endPlace))
                                routes.get(i).setEndAddressText(endPlace.getName());
                        }

                        // History is written only when routes came back. Any error while loading
                        // or saving is ignored so that the results still display.
                        if(savedObjectFinal != null) {
                            try {
                                //initialize dataHolder if not already done
                                if(null == HomeActivity.savedObjects)
                                    HomeActivity.savedObjects = DateFormats.loadSavedObjects(context, new Gson());

                                HomeActivity.savedObjects.addToHistory(savedObjectFinal);
                                DateFormats.saveSavedObjects(context, HomeActivity.savedObjects);
                            } catch (Exception ignore) {
                            }
                        }
                        // The history list is refreshed before switching to the results, and only
                        // then are the new routes handed to the adapter.
                        savedObjectRecyclerAdapter.updateEntries();
                        setResultsVisibility(View.GONE, View.VISIBLE);
                        routesListViewAdapter.upDateEntries(routes);
                   }else {
                        // When the reply has no routes, both lists stay as they were and a warning
                        // dialog asks for another route.
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).
                                setTitleText(context.getString(R.string.no_route_found)).
                                setContentText(context.getString(R.string.select_possible_route)).
                                setConfirmText(context.getString(R.string.fine)).
                                setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog listener) {
                                        listener.dismissWithAnimation();
                                    }
                                }).
                                show();
                    }
                    progressBar.setVisibility(View.GONE);
                    resultsPlaceholder.setVisibility(View.VISIBLE);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log2.logMessage("CalculateRoute", "Volley Error: " + error);
                    progressBar.setVisibility(View.GONE);
                    resultsPlaceholder.setVisibility(View.VISIBLE);
                }
            };
            // The URL is built from the base URL resource, both coordinates, the chosen date and
            // the depart or arrive index. If a place has a null coordinate, that null is passed
            // straight through.
            String calculateRouteUrl = DateFormats.buildRouteUrl(context.getString(R.string.drarenor_transit_base_url), startPlace.getGeoCoordinate(), endPlace.getGeoCoordinate(), dateToUse, selectedDateIndex);
            Log2.logMessage("DirectionUrl: ", calculateRouteUrl);

            // The Volley listeners forward to responseListener. On failure, a short toast saying
            // the app cannot connect is also shown.
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, calculateRouteUrl, null, new Response.Listener<JSONObject>(){
                @Override
                public void onResponse(JSONObject response) {
                    Log2.logMessage("RouteJson", response.toString());
                    responseListener.onResponse(response);
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    responseListener.onErrorResponse(error);
                    Log2.logMessage("getPTRoutes", "Failed to get result from server: " + error);
                    Toast.makeText(context, context.getString(R.string.unable_to_connect), Toast.LENGTH_SHORT).show();
                }

            });
            // Sets a timeout of 8000 ms with zero retries and a backoff multiplier of 0, so a slow
            // server fails once after about 8 seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 0));
            // Tagging with the context lets the next requestRoutes call cancel this request
            // through queue.cancelAll(context).
            request.setTag(context);

            queue.add(request);
        }
    }

    private void showDatePicker(final TextView dateTitleView, final TextView dateDetailView, final View dateContainerView) {

        // The allowed range runs from one day before now to ten days after now. It is computed
        // only once, because the builder is reused for later taps.
        final Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        calendar.setTime(new Date(today.getTime() - TimeUnit.DAYS.toMillis(1)));
        endCalendar.setTime(new Date(today.getTime() + TimeUnit.DAYS.toMillis(10)));

        final Date rangeStart = calendar.getTime();
        final Date rangeEnd = endCalendar.getTime();

        datePickerDialog = new DateTimePicker.Builder(this)
                .setAccentColor(ContextCompat.getColor(this, R.color.custom_datepicker))
                .setFirstDayOfWeek(5)
                .useVerticalScroll()
                .setMinDate(rangeStart)
                .setMaxDate(rangeEnd)
                .setDisablePastDays(false)
                .setDisableToday(false)
                .setCancelText(getString(R.string.fine))
                .setConfirmText(getString(R.string.depart_now))
                .setSelectedDate(today)
                .setSelectedTime(new Date(today.getTime() + TimeUnit.HOURS.toMillis(1)))
                .setExtraInfo(null)
                .setDepartLabel(getString(R.string.depart_at))
                .setArriveLabel(getString(R.string.arrive_by))
                .setOnDatesSelectedListener(new DateTimePicker.OnDatesSelectedListener() {

                    // index 0 holds a departure time, index 1 an arrival time
                    @Override
                    public void onDatesSelected(List selectedDates) {
                        // A null list resets the row to "depart now". Otherwise index 0 wins over
                        // index 1. If both entries are null, only the showing flag changes.
                        datePickerShowing = false;
                        if(null == selectedDates)
                        {
                            dateTitleView.setText(R.string.depart_now);
                            dateDetailView.setVisibility(View.GONE);
                            dateContainerView.setVisibility(View.GONE);
                            selectedDate = null;
                            selectedDateIndex = 0;
                        } else if (selectedDates.get(0) != null) {
                            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                            selectedDate = (Date) selectedDates.get(0);
                            // The title becomes the depart label, a colon and the time in the
                            // device format. The detail line shows the date in the "dd MMM yyyy"
                            // pattern.
                            dateTitleView.setText(getString(R.string.depart_at) + ": " + getTimeFormat().format(selectedDate));
                            dateDetailView.setVisibility(View.VISIBLE);
                            dateContainerView.setVisibility(View.VISIBLE);
                            dateDetailView.setText(dateFormatter.format(selectedDate));
                            selectedDateIndex = 0;
                        } else if (selectedDates.get(1) != null) {
                            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                            selectedDate = (Date) selectedDates.get(1);
                            dateTitleView.setText(getString(R.string.arrive_by) + ": " + getTimeFormat().format(selectedDate));
                            dateDetailView.setVisibility(View.VISIBLE);
                            dateContainerView.setVisibility(View.VISIBLE);
                            dateDetailView.setText(dateFormatter.format(selectedDate));
                            selectedDateIndex = 1;
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // An open date picker is closed first, and the activity stays open.
        if(datePickerShowing) {
            datePickerDialog.dismiss();
            datePickerShowing = false;
        }else {
            // When this is the only activity in the task, back opens HomeActivity and finishes
            // this one, so the app does not simply close.
            if (isTaskRoot()) {
                Intent mainIntent = new Intent(this, HomeActivity.class);
                startActivity(mainIntent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views and context are let go with the activity that set them.
        if (appContext == this) {
            // Comparing with this keeps an older instance's destroy from clearing fields that a
            // newer instance has already set. The static places are left as they are.
            appContext = null;
            startAddressView = endAddressView = null;
        }
    }

    //ad
    RelativeLayout adLayout;
    LinearLayout fallbackAdLayout;
    private MaxAdView maxBannerAd;
    private AppLovinAdView appLovinBannerAd;

    @Override
    public void onResume() {

        // The ads-removed preference is checked on every resume. Showing ads re-initialises the ad
        // networks and loads fresh banners each time.
        super.onResume();

        if (isAdsRemoved()) {
            hideAds();
        } else {
            showAds();
        }
    }

    /**
     * Must run once from onCreate, because each call adds another MAX view to adLayout. The
     * AppLovin banner view is optional in the layout and is given listeners only when it exists.
     */
    void initViews() {
        adLayout = findViewById(R.id.ad_layout);

        fallbackAdLayout = findViewById(R.id.fallback_ad_layout);
        maxBannerAd = new MaxAdView(getString(R.string.applovin_max_transit_apps), this );
        maxBannerAd.setListener(this);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // getDimensionPixelSize returns pixels, and that value is used directly as the banner
        // height.
        int heightDp = getResources().getDimensionPixelSize(R.dimen.ad_height);

        maxBannerAd.setLayoutParams(new FrameLayout.LayoutParams(width, heightDp));
        maxBannerAd.setBackgroundColor(getResources().getColor(R.color.ad_background));

        adLayout.addView(maxBannerAd);

        appLovinBannerAd = findViewById(R.id.applovin_banner);

        if(appLovinBannerAd != null) {
            appLovinBannerAd.setAdLoadListener(this);
            appLovinBannerAd.setAdDisplayListener(this);
            appLovinBannerAd.setAdViewEventListener(this);
            appLovinBannerAd.setAdClickListener(this);
        }
    }

    private void initAdNetworks() {

        // Amazon is registered before the AppLovin SDK is initialised, and both happen before any
        // banner request in showAds.
        initAmazonAds();
        initAppLovinSdk();
    }

    private void initAmazonAds() {

        final String amazonAppId = getString(R.string.amazon_app_id);
        AdRegistration.getInstance(amazonAppId, this);
        // Declares MRAID versions 1.0 through 3.0 with a custom policy and allows geolocation for
        // Amazon bids.
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        AdRegistration.useGeoLocation(true);
    }

    private void initAppLovinSdk() {
        AppLovinSdk.getInstance( this ).getSettings().setVerboseLogging( false );
        // Initialises with the SDK key from resources and "max" as the mediation provider. The
        // completion listener is empty, so banner loads do not wait for it.
        final AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder( getString(R.string.applovin_sdk_key) )
                .setMediationProvider( "max" )
                .build();

// Initialize the AppLovin SDK
        AppLovinSdk.getInstance( this ).initialize( initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        } );
    }

    /**
     * Reads a boolean from the "ELTARIA_BILLING" preferences under a key supplied by BillingPrefs.
     * A missing value counts as false, so ads are shown.
     */
    private boolean isAdsRemoved() {
        boolean adsRemoved = false;
        SharedPreferences sharedPref = getSharedPreferences("ELTARIA_BILLING", Context.MODE_PRIVATE);
        String adsRemovedPref = BillingPrefs.getAdsRemovedKey(this);
        adsRemoved = sharedPref.getBoolean(adsRemovedPref, false);
        return adsRemoved;
    }

    private void loadBannerAds() {
        // Loads the fallback banner. Its own listener shows fallbackAdLayout when an ad loads and
        // hides it when loading fails.
        BannerAds bannerAds = new BannerAds(this, "TransitApps");
        bannerAds.loadAds(true, false);
        bannerAds.setBannerAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                fallbackAdLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadFailed(String adError)
            {
                fallbackAdLayout.setVisibility(View.GONE);
            }
            @Override
            public void onAdClick(String s) {

            }

            @Override
            public void onApplicationLeft() {

            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    private void loadAmazonBanner() {
        // Requests a 320 by 50 Amazon bid for the slot id in resources. Success or failure both go
        // on to load the MAX banner, with the response or the error attached under the given key.
        DTBAdRequest adLoader = new DTBAdRequest(appContext, new DTBAdNetworkInfo(ApsAdNetwork.MAX));

        adLoader.setSizes(new DTBAdSize(320, 50, getString(R.string.amazon_slot_id)));
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Log.e("AdError", "Oops banner ad load has failed: " + adError.getMessage());
                maxBannerAd.setLocalExtraParameter("amazon_ad_error", adError);
                maxBannerAd.loadAd();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                maxBannerAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                maxBannerAd.loadAd();
            }
        });
    }

    /**
     * Order matters: the ad area is made visible, the networks are initialised, the fallback
     * banner is requested, and then the Amazon bid leads into the MAX load.
     */
    public void showAds() {
        adLayout.setVisibility(View.VISIBLE);
        initAdNetworks();
        loadBannerAds();
        loadAmazonBanner();
    }

    public void hideAds() {
        adLayout.setVisibility(View.GONE);
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {

    }

    @Override
    public void failedToReceiveAd(int i) {
        // The fallback layout is shown whenever the AppLovin view fails to receive an ad.
        fallbackAdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        // Once the AppLovin view displays an ad, the fallback is hidden.
        fallbackAdLayout.setVisibility(View.GONE);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {

    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {

    }

    @Override
    public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {

    }

    @Override
    public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {

    }

    @Override
    public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
        // The fallback layout is shown when the AppLovin view fails to display an ad.
        fallbackAdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {

    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {

        logAdCallback();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // When the MAX banner fails to load, the AppLovin view is asked for its next ad and the
        // fallback is shown until something is displayed.
        appLovinBannerAd.loadNextAd();
        fallbackAdLayout.setVisibility(View.VISIBLE);
        logAdCallback();
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // A displayed MAX banner hides the fallback layout.
        fallbackAdLayout.setVisibility(View.GONE);
        logAdCallback();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        logAdCallback();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

        logAdCallback();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        // When the MAX banner fails to display, the AppLovin view is asked for its next ad and the
        // fallback is shown.
        appLovinBannerAd.loadNextAd();
        fallbackAdLayout.setVisibility(View.VISIBLE);
        logAdCallback();
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

        logAdCallback();
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

        logAdCallback();
    }

    // logs the name of the calling ad callback
    protected void logAdCallback() {

        // Stack element 0 is this method and element 1 is its caller. For example, a call from
        // onAdHidden logs "onAdHidden".
        Log2.logMessage("APPLOVIN", new Throwable().getStackTrace()[1].getMethodName());
    }
}
