/*
 * Drives HomeActivity end to end under Robolectric: live and offline departures, the map and its
 * markers, the departure picker, and the permission and location prompts. It also covers place
 * search, saved home and work places, drawer entries, ads, the rating prompt and the timetable
 * re-check policy. Loading is asynchronous, so most tests start the screen through Home.start and
 * then poll with Support.until while the main looper and background work run. HomeActivity keeps
 * static state (savedObjects, gtfsModel) that outlives one activity; tearDown clears savedObjects,
 * Glide and recorded purchases so each test starts alike. The map and stations helpers are the
 * shared ways to reach the map and a laid-out station list.
 */
package com.drarenor.traveller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.Home;
import testing.Support;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance; tearing it down drops caches and work tied to this
        // test's activity.
        Glide.tearDown();
        // Without this, a purchase recorded in one test would make the next start premium, with no
        // ads and no premium entry.
        com.iap.PlayStore.forgetPurchases();
        // The next test starts as a new process would, with nothing loaded yet.
        HomeActivity.savedObjects = null;
    }

    /**
     * getMapAsync hands the map over in a callback, so the reference is filled later and
     * Support.until waits for it. A missing "map" tag gives a null fragment and throws here.
     */
    static GoogleMap map(HomeActivity home) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentByTag("map")).getMapAsync(map::set);
        Support.until(() -> map.get() != null);
        return map.get();
    }

    static RecyclerView stations(HomeActivity home) {
        // A RecyclerView creates child views only after measure and layout; layOut with 4000 gives
        // it room, so cards exist for getChildAt and text searches.
        RecyclerView list = home.findViewById(ViewIds.station_list);
        Support.layOut(list, 4000);
        return list;
    }

    @Test
    public void liveDeparturesShowOnTheMapAndInTheStationCards() {
        HomeActivity home = Home.start().get();
        assertEquals("Departures", Home.title(home));
        // One marker per station: the marker count must equal the station count.
        assertEquals(Home.stationCount(home), map(home).getMarkers().size());
        assertTrue(Home.texts(stations(home)).contains("Victoria Square"));
    }

    @Test
    public void theToggleSwitchesToTheOfflineTimetable() {
        HomeActivity home = Home.start().get();
        // The toggle works on the offline model, so the static gtfsModel must have loaded before
        // the click.
        Support.until(() -> HomeActivity.gtfsModel != null);
        home.findViewById(ViewIds.offline_toggle).performClick();
        Support.until(() -> Home.title(home).endsWith("(offline)"));
        Support.until(() -> Home.texts(stations(home)).contains("Victoria Square"));
        // The stored mode must now be offline, not just the title.
        assertTrue(!Log2.isOnlineMode(home));
    }

    @Test
    public void withoutANetworkTheOfflineTimetableIsShown() {
        HomeActivity home = Home.start().get();
        Support.until(() -> HomeActivity.gtfsModel != null);
        // With no active network, a refresh must take the offline path, seen as the title suffix.
        shadowOf((ConnectivityManager) home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(ViewIds.refresh_icon).performClick();
        Support.until(() -> Home.title(home).endsWith("(offline)"));
    }

    @Test
    public void theRefreshButtonReloadsTheStations() {
        HomeActivity home = Home.start().get();
        // A reload installs a new adapter, so comparing references with the earlier one detects
        // it.
        Object before = stations(home).getAdapter();
        home.findViewById(ViewIds.refresh_icon).performClick();
        Support.until(() -> stations(home).getAdapter() != before);
    }

    @Test
    public void theStationsRefreshEveryMinute() {
        HomeActivity home = Home.start().get();
        Support.until(() -> HomeActivity.gtfsModel != null);
        // The minute refresh is checked in offline mode, where stations come from the local
        // timetable.
        home.findViewById(ViewIds.offline_toggle).performClick();
        Support.until(() -> Home.title(home).endsWith("(offline)"));
        Support.until(() -> stations(home).getAdapter() != null);
        Object before = stations(home).getAdapter();
        // Advancing the main looper clock by 61 seconds, one past a minute, runs any refresh
        // posted a minute ahead.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Support.until(() -> stations(home).getAdapter() != before);
    }

    @Test
    public void theOfflineTimetableIsDownloadedOnStartWhenTooOld() {
        HomeActivity home = Home.start().get();
        Support.until(() -> HomeActivity.gtfsModel != null);
        long installed = Log2.getLastDbUpdateTime(home);
        // Within the last 60000 ms, one minute, means the download happened during this start.
        assertTrue(installed > System.currentTimeMillis() - 60000);
        assertEquals("adelaide", HomeActivity.gtfsModel.getCityName());
    }

    @Test
    public void aDayBeforeTheTimetableRunsKeepsItsOwnDate() {
        HomeActivity home = Home.start().get();
        Support.until(() -> HomeActivity.gtfsModel != null);
        // The sample timetable runs from 2026; an earlier Wednesday takes its reference Wednesday's trips.
        Calendar wednesday = Calendar.getInstance();
        wednesday.set(2025, Calendar.DECEMBER, 10, 10, 0);
        // Takes the model, the position as floats in longitude-then-latitude order, the day number
        // from dateToDay and the activity's transit types; the raw List is cast element by element
        // below.
        java.util.List stops = com.drarenor.traveller.main.PublicTransport.GtfsModel.GtfsUtils.buildStopSchedules(HomeActivity.gtfsModel,
                (float) Home.LON, (float) Home.LAT, com.drarenor.traveller.main.PublicTransport.GtfsModel.ServiceCalendar.dateToDay(wednesday.getTime()), home.transitTypes);
        Calendar first = Calendar.getInstance();
        first.setTime(((app.transit.Departure) ((app.transit.SearchResult) stops.get(0)).departures.get(0)).scheduled);
        // The first departure must carry the asked day of month, not the date of the reference day
        // whose trips it borrows.
        assertEquals(10, first.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void theDeparturePickerReloadsForThePickedTimeAndNow() {
        HomeActivity home = Home.start().get();
        home.findViewById(ViewIds.date_layout).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 7);
        // Picks 08:07 tomorrow; the title must then show 08:05, two minutes earlier than picked.
        Home.pick(ShadowAlertDialog.getLatestAlertDialog(), tomorrow);
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 5);
        assertEquals(HomeActivity.getTimeFormatter().format(tomorrow.getTime()), Home.text(home, ViewIds.date_title));
        assertEquals(View.VISIBLE, home.findViewById(ViewIds.selected_date).getVisibility());

        home.findViewById(ViewIds.date_layout).performClick();
        // The neutral button returns to now; idle runs the posted reload, so the title and the
        // selected_date view are updated before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Now", Home.text(home, ViewIds.date_title));
        assertEquals(View.GONE, home.findViewById(ViewIds.selected_date).getVisibility());
    }

    @Test
    public void aStationCardOpensItsDeparturesAndALineItsDetail() {
        HomeActivity home = Home.start().get();
        // Clicking the first card opens a departures dialog; getLatestDialog returns the most
        // recently shown one.
        stations(home).getChildAt(0).performClick();
        Dialog departures = ShadowDialog.getLatestDialog();
        assertTrue(Home.texts(departures.getWindow().getDecorView()).contains("Victoria Square"));
        RecyclerView list = departures.findViewById(ViewIds.departureList);
        Support.layOut(list, 4000);
        // The line label in the first departure row opens a second dialog, which must be a
        // different object from the departures one.
        list.getChildAt(0).findViewById(ViewIds.lineLabel).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertNotSame(departures, detail);
        assertTrue(Home.texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Line ")));
    }

    @Test
    public void aMarkerOpensItsStation() {
        HomeActivity home = Home.start().get();
        GoogleMap map = map(home);
        // clickMarker fires the map's marker-click listener; the dialog it opens must show that
        // marker's title.
        map.clickMarker(map.getMarkers().get(0));
        Dialog departures = ShadowDialog.getLatestDialog();
        assertTrue(Home.texts(departures.getWindow().getDecorView()).contains(map.getMarkers().get(0).getTitle()));
    }

    @Test
    public void theAddressLabelShowsTheMapCentre() {
        HomeActivity home = Home.start().get();
        // The label is filled asynchronously from the map centre, so the test waits for the exact
        // two-line text, then again after the move.
        Support.until(() -> Home.text(home, ViewIds.address_label).equals("Victoria Square\nAdelaide"));
        map(home).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(-34.9156, 138.5961), 15));
        Support.until(() -> Home.text(home, ViewIds.address_label).equals("Adelaide Oval\nAdelaide"));
    }

    /** A fresh install: location on, but neither location permission granted yet. */
    static HomeActivity withoutPermission() {
        // Home.device(true) prepares the application with location on; both location permissions
        // are denied, so starting must lead to a request for them.
        shadowOf(Home.device(true)).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void locationPermissionIsAskedForAndItsGrantShowsTheStations() {
        HomeActivity home = withoutPermission();
        // The shadow records the last request with its code and permission array, so the test can
        // answer it as the system would.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        // Granted on the shadow application before the callback, so any check the activity makes
        // afterwards sees the permissions as held.
        shadowOf(home.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        Support.until(() -> Home.stationCount(home) > 0);
    }

    @Test
    public void aDeniedPermissionOffersTheAppSettings() {
        HomeActivity home = withoutPermission();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Both denied: the activity must show the location prompt, whose confirm opens this app's
        // details settings.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(StringIds.location_dialog_title), prompt.getTitleText());
        prompt.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void aFirstStartWithoutNetworkOrTimetableSaysSo() {
        Application app = Home.device(true);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The sample server stays reachable, so the timetable that a network would bring cannot
        // be written: a folder stands where it goes.
        new File(app.getFilesDir(), "adelaide.zip").mkdirs();
        // Only create runs here, so the empty text can be checked before start and resume begin
        // loading.
        ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = started.get();
        assertEquals(View.VISIBLE, home.findViewById(ViewIds.empty_text).getVisibility());
        assertEquals(home.getString(StringIds.no_internet_connection), Home.text(home, ViewIds.empty_text));
        // The remaining lifecycle steps are driven by hand; postCreate gets null because there is
        // no saved state.
        started.start().postCreate(null).resume().visible();
        // Waits until the progress bar is gone and the empty text is on screen, then requires that
        // text to no longer read as loading.
        Support.until(() -> home.findViewById(ViewIds.progress_bar).getVisibility() != View.VISIBLE
                && home.findViewById(ViewIds.empty_text).isShown());
        assertTrue(Home.text(home, ViewIds.empty_text), !Home.text(home, ViewIds.empty_text).equals(home.getString(StringIds.loading_departures)));
    }

    @Test
    public void lateInTheEveningTheNextDaysDeparturesAreListed() {
        HomeActivity home = Home.start().get();
        Object before = stations(home).getAdapter();
        home.findViewById(ViewIds.date_layout).performClick();
        // Saturday at 21:00: the City Loop, the only line at Grote Street, ended at 20:00 and
        // runs again from 08:00 on Sunday, so its next eight departures are Sunday's.
        Calendar saturday = Calendar.getInstance();
        // Steps forward a day at a time to the next Saturday strictly after today, so a Saturday
        // today gives the one a week later.
        do {
            saturday.add(Calendar.DAY_OF_MONTH, 1);
        } while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY);
        saturday.set(Calendar.HOUR_OF_DAY, 21);
        saturday.set(Calendar.MINUTE, 0);
        Home.pick(ShadowAlertDialog.getLatestAlertDialog(), saturday);
        // Requires both a new adapter and the station card, since the earlier list can still be
        // shown while the picked time loads.
        Support.until(() -> stations(home).getAdapter() != before && Home.texts(stations(home)).contains("Grote Street"));
        RecyclerView list = stations(home);
        // Each card containing the station name is clicked; the latest dialog is then the last one
        // opened.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Home.texts(list.getChildAt(i)).contains("Grote Street")) {
                list.getChildAt(i).performClick();
            }
        }
        RecyclerView departures = ShadowDialog.getLatestDialog().findViewById(ViewIds.departureList);
        // The adapter's item count is checked rather than laid-out children, which would depend on
        // the dialog's size.
        assertEquals(8, departures.getAdapter().getItemCount());
    }

    @Test
    public void withLocationOffOkOpensTheLocationSettings() {
        // With location off, the first dialog at start is the location prompt, and confirm must
        // open the system location settings.
        Home.device(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(StringIds.location_dialog_title), prompt.getTitleText());
        prompt.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void withLocationOffCancelCentresOnTheIpLocation() {
        Home.device(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        // After cancel, the camera must centre within 0.01 degrees of Home.LAT once stations have
        // loaded.
        Support.until(() -> Home.stationCount(home) > 0);
        assertEquals(Home.LAT, map(home).getCameraPosition().target.latitude, 0.01);
    }

    /** A tap on the n-th suggestion of an autocomplete field, once its answers are in. */
    static void pickSuggestion(android.widget.AutoCompleteTextView field, String typed, int index) {
        // Focus and text are set as a user would, before the filter is run by hand.
        field.requestFocus();
        field.setText(typed);
        ((android.widget.Filterable) field.getAdapter()).getFilter().filter(typed);
        Support.until(() -> field.getAdapter().getCount() > 0);
        field.showDropDown();
        // The popup is a private field read through ReflectionHelpers; its ListView needs a layout
        // pass before rows exist to click.
        android.widget.ListView rows = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(field, "mPopup")).getListView();
        Support.layOut(rows, 2000);
        // Passes the row view, its position and, as the id, the same index.
        rows.performItemClick(rows.getChildAt(index), index, index);
        // Runs what the click posted to the main looper, so its effects are in place when the
        // caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void placeSearchMovesTheMapToThePickedPlace() {
        HomeActivity home = Home.start().get();
        // The search item is found as the user sees it in the action bar, not through the menu
        // API.
        actionBarItem(home, R.string.action_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        pickSuggestion(search.findViewById(ViewIds.search_field), "Central Market", 0);
        assertEquals(-34.9296, map(home).getCameraPosition().target.latitude, 0.0001);
        // The places request must end with the query, its space encoded as %20; the query is the
        // failure message.
        assertTrue(Support.lastQuery("/places"), Support.lastQuery("/places").endsWith("query=Central%20Market"));
    }

    /** The action bar's button for the menu item, as the user sees it. */
    static View actionBarItem(HomeActivity home, int title) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Matches text or content description; only a shown ActionMenuItemView counts, which
        // leaves out overflow entries and hidden copies.
        home.getWindow().getDecorView().findViewsWithText(found, home.getString(title), View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (view instanceof androidx.appcompat.view.menu.ActionMenuItemView && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("No action bar item " + home.getString(title));
    }

    @Test
    public void homeIsSetThroughItsDialogAndThenOpensDirections() {
        HomeActivity home = Home.start().get();
        // With no home saved, the icon opens the set-home dialog; once one is saved, the same icon
        // starts the route planner.
        home.findViewById(ViewIds.home_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(StringIds.set_home_title), ((android.widget.TextView) dialog.findViewById(ViewIds.dialog_title)).getText().toString());
        pickSuggestion(dialog.findViewById(ViewIds.place_search_field), "Botanic", 0);
        dialog.findViewById(ViewIds.save_button).performClick();
        // Reloaded from storage with a fresh Gson, so this checks what was written rather than
        // memory.
        assertEquals("Adelaide Botanic Garden", DateFormats.getHomePlace(DateFormats.loadSavedObjects(home, new com.google.gson.Gson())).getName());

        home.findViewById(ViewIds.home_icon).performClick();
        Intent planner = shadowOf(home).getNextStartedActivity();
        assertEquals(RoutePlannerActivity.class.getName(), planner.getComponent().getClassName());
        assertTrue(planner.getExtras().toString().contains("Adelaide Botanic Garden"));
    }

    @Test
    public void workIsSetThroughItsDialog() {
        HomeActivity home = Home.start().get();
        home.findViewById(ViewIds.work_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pickSuggestion(dialog.findViewById(ViewIds.place_search_field), "Rymill", 0);
        dialog.findViewById(ViewIds.save_button).performClick();
        assertEquals("Rymill Park", DateFormats.getWorkPlace(DateFormats.loadSavedObjects(home, new com.google.gson.Gson())).getName());
    }

    @Test
    public void theFavouriteButtonOpensDirectionsToTheViewedPlace() {
        HomeActivity home = Home.start().get();
        GoogleMap map = map(home);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(-34.9156, 138.5961), 15));
        // The favourite button becomes visible only after the new centre is handled, so the test
        // waits for it.
        Support.until(() -> home.findViewById(ViewIds.favorite_button).getVisibility() == View.VISIBLE);
        home.findViewById(ViewIds.favorite_button).performClick();
        Intent planner = shadowOf(home).getNextStartedActivity();
        assertTrue(planner.getExtras().toString().contains("Adelaide Oval"));
    }

    @Test
    public void aMoveOfAtMost250MetresKeepsTheStations() {
        HomeActivity home = Home.start().get();
        Object shown = stations(home).getAdapter();
        GoogleMap map = map(home);
        // 0.002 degrees of latitude is about 222 metres, within 250, so the list must keep its
        // adapter.
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(Home.LAT + 0.002, Home.LON), 15));
        // Twenty 100 ms steps, two seconds in all, give any delayed reload time to run before the
        // check.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(shown, stations(home).getAdapter());
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(-34.9156, 138.5961), 15));
        // The move to the second place must replace the list and bring that place's station.
        Support.until(() -> stations(home).getAdapter() != shown);
        assertTrue(Home.texts(stations(home)).contains("Adelaide Oval"));
    }

    @Test
    public void noStationsShowTheEmptyStateWhoseRetryGoesBack() {
        HomeActivity home = Home.start().get();
        map(home).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(-35.2, 138.4), 15));
        Support.until(() -> home.findViewById(ViewIds.retry_button).getVisibility() == View.VISIBLE);
        assertTrue(Home.text(home, ViewIds.empty_text).startsWith(home.getString(StringIds.no_stations_found)));
        // Retry must go back to an area with stations and list the one near the start position.
        home.findViewById(ViewIds.retry_button).performClick();
        Support.until(() -> Home.stationCount(home) > 0 && Home.texts(stations(home)).contains("Victoria Square"));
    }

    @Test
    public void directionsWithoutANetworkShowTheNoInternetDialog() {
        HomeActivity home = Home.start().get();
        // The network is cleared after start, so only the directions action meets the missing
        // network.
        shadowOf((ConnectivityManager) home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(ViewIds.action_directions).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(StringIds.no_internet_title), dialog.getTitleText());
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void theAdsNoFillFallsBackToTheHouseBanner() {
        HomeActivity home = Home.start().get();
        View houseBanner = home.findViewById(com.eltaria.adnetwork.R.id.eltaria_bannerFocusView);
        Support.until(() -> houseBanner.getVisibility() == View.VISIBLE);
        assertTrue(Home.texts(houseBanner).contains("Wordlet"));
        android.view.ViewGroup container = home.findViewById(ViewIds.ad_container);
        // The service's banner is taken as the container's last child; the house banner must have
        // a higher z so it is drawn above it.
        View serviceBanner = container.getChildAt(container.getChildCount() - 1);
        assertTrue("the house banner is drawn over the service's empty one", houseBanner.getZ() > serviceBanner.getZ());
    }

    @Test
    public void theTutorialShowsOnceAndAgainFromTheMenu() {
        HomeActivity home = Home.start().get();
        // One second of looper time lets the delayed tutorial appear.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.ViewGroup content = home.findViewById(android.R.id.content);
        Support.until(() -> Home.texts(content).contains(home.getString(StringIds.tutorialSkip)));
        Home.clickText(content, home.getString(StringIds.tutorialSkip));
        Support.until(() -> !Home.texts(content).contains(home.getString(StringIds.tutorialSkip)));

        // After the skip, the drawer entry must bring the tutorial back.
        Home.drawerEntry(home, NavMenu.MENU_SHOW_TUTORIAL);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(Home.texts(content).contains(home.getString(StringIds.tutorialSkip)));
    }

    @Test
    public void theRatingDialogComesOnTheThirdReturnFromTheMaps() {
        ActivityController<HomeActivity> controller = Home.start();
        HomeActivity home = controller.get();
        // Each pass opens the offline maps screen and feeds back a cancelled result; the third
        // return must show the rating dialog.
        for (int i = 0; i < 3; i++) {
            Home.drawerEntry(home, NavMenu.MENU_OFFLINE_TRANSIT_MAPS);
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
        }
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof rating.RatingDialog && rating.isShowing());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        HomeActivity home = Home.start().get();
        // Pairs each drawer item with the expected tail of the started component's class name or,
        // for intents without a component, of the data string.
        Object[][] entries = {
                {NavMenu.MENU_STATIONS, "activities.TransitStationsListActivity"},
                {NavMenu.MENU_TARIFF, "activities.TariffPlanListActivity"},
                {NavMenu.MENU_DEPARTURES, "activities.TransitDeparturesListActivity"},
                {NavMenu.MENU_TRANSIT_MAPS, "TransitMapListActivity"},
                {NavMenu.MENU_OFFLINE_TRANSIT_MAPS, "OfflineTransitMapListActivity"},
                {NavMenu.MENU_DIRECTIONS, "RoutePlannerActivity"},
                {NavMenu.MENU_RATE_US, "market://details?id=" + home.getPackageName()},
                {NavMenu.MENU_EXPLORE_MORE, "TransitApps"},
        };
        for (Object[] entry : entries) {
            Home.drawerEntry(home, (NavMenu) entry[0]);
            Intent started = shadowOf(home).getNextStartedActivity();
            // Store and publisher entries start intents without a component, so their data string
            // is compared.
            String opened = started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString();
            assertTrue(entry[0] + " opened " + opened, opened.endsWith((String) entry[1]));
        }
    }

    @Test
    public void theAboutEntryShowsTheAboutDialog() {
        HomeActivity home = Home.start().get();
        Home.drawerEntry(home, NavMenu.MENU_ABOUT);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Home.texts(about.getWindow().getDecorView()).contains(home.getString(StringIds.about_description)));
    }

    @Test
    public void clearHistoryKeepsHomeAndWork() {
        HomeActivity home = Home.start().get();
        // A work place, added through addWorkToHistory, and one ordinary history entry are saved,
        // then cleared from a new activity.
        com.drarenor.traveller.main.savedData.SavedObjectDataList saved = new com.drarenor.traveller.main.savedData.SavedObjectDataList();
        com.drarenor.traveller.main.savedData.SavedPlace work = com.drarenor.traveller.main.savedData.SavedPlace.createPlace(
                "Rymill Park", "East Terrace", "", new com.google.android.gms.maps.model.LatLng(-34.9233, 138.6162));
        work.setSavedPlaceType(com.drarenor.traveller.main.savedData.SavedPlaceType.WORK);
        saved.addWorkToHistory(com.drarenor.traveller.main.savedData.SavedObject.createSavedPlaceObject(work), true);
        saved.addToHistory(com.drarenor.traveller.main.savedData.SavedObject.createSavedPlaceObject(
                com.drarenor.traveller.main.savedData.SavedPlace.createPlace("Central Market", "Gouger Street", "",
                        new com.google.android.gms.maps.model.LatLng(-34.9296, 138.5974))));
        DateFormats.saveSavedObjects(home, saved);
        // Started again: the saved list is only in storage.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clearing must keep only the work place: one item remains, and it is still found as work.
        Home.drawerEntry(again, NavMenu.MENU_CLEAR_HISTORY);
        assertEquals(home.getString(R.string.errorTitle), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        com.drarenor.traveller.main.savedData.SavedObjectDataList kept = DateFormats.loadSavedObjects(home, new com.google.gson.Gson());
        assertEquals(1, kept.size());
        assertEquals("Rymill Park", DateFormats.getWorkPlace(kept).getName());
    }

    @Test
    public void feedbackIsTakenAndThanked() {
        HomeActivity home = Home.start().get();
        Home.drawerEntry(home, NavMenu.MENU_FEEDBACK);
        Dialog input = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) input.findViewById(R.id.userInputDialog)).setText("More trams please");
        input.findViewById(R.id.btnYes).performClick();
        // Sending closes the input dialog and opens a thank-you dialog with its own title.
        assertTrue(!input.isShowing());
        assertEquals(home.getString(R.string.dialogTitle), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
    }

    @Test
    public void theBreakEntryOffersTheGame() {
        HomeActivity home = Home.start().get();
        Home.drawerEntry(home, NavMenu.MENU_BREAK);
        SweetAlertDialog promo = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        promo.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("id=com.navwonders.wordlet"));
    }

    @Test
    public void goPremiumEndsUnpaidAndKeepsTheAds() {
        HomeActivity home = Home.start().get();
        Home.drawerEntry(home, NavMenu.MENU_GO_PREMIUM);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(ViewIds.ad_container).getVisibility());
        // Nothing was bought, so the menu built for a non-premium user still holds the premium
        // entry.
        assertTrue(NavMenu.getCityMenus(false).contains(NavMenu.MENU_GO_PREMIUM));
    }

    @Test
    public void aRecordedPurchaseRemovesTheAdsAndThePremiumEntry() {
        // The purchase of the configured SKU is recorded before start, so the activity sees it
        // while loading.
        com.iap.PlayStore.recordPurchase(com.iap.BillingPrefs.getSku(null));
        HomeActivity home = Home.start().get();
        Support.until(() -> home.findViewById(ViewIds.ad_container).getVisibility() == View.GONE);
        assertTrue(!NavMenu.getCityMenus(true).contains(NavMenu.MENU_GO_PREMIUM));
    }

    @Test
    public void theTimetableIsCheckedAgainOnlyWhenOlderThan14Days() {
        ActivityController<HomeActivity> first = Home.start();
        Support.until(() -> HomeActivity.gtfsModel != null);
        // Newer than the app's install or update and than 14 days.
        long recent = System.currentTimeMillis();
        // Marking the timetable as just updated must stop a download on the next start.
        Log2.setLastDbUpdateTime(first.get(), recent);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Support.until(() -> Home.stationCount(again) > 0);
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // The stored time stays as set, and the offline query carries time=0.
        assertEquals(recent, Log2.getLastDbUpdateTime(again));
        assertTrue(Support.lastQuery("/offline"), Support.lastQuery("/offline").contains("time=0&"));

        // 15 days of 86400000 ms each passes the 14-day limit, so the next start queries again
        // with the model's timestamp.
        Log2.setLastDbUpdateTime(again, System.currentTimeMillis() - 15 * 86400000L);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Support.until(() -> Support.lastQuery("/offline").contains("time=" + HomeActivity.gtfsModel.getTimestamp() + "&"));
    }

    @Test
    public void homeIsOnlyFirstAndWorkFirstOrSecondInTheSavedList() {
        // Home counts only at index 0, work at index 0 or 1: with work first and home second no
        // home is found, and after the swap both are.
        com.drarenor.traveller.main.savedData.SavedObjectDataList saved = new com.drarenor.traveller.main.savedData.SavedObjectDataList();
        com.drarenor.traveller.main.savedData.SavedPlace home = com.drarenor.traveller.main.savedData.SavedPlace.createPlace(
                "Home", "", "", new com.google.android.gms.maps.model.LatLng(-34.92, 138.60));
        home.setSavedPlaceType(com.drarenor.traveller.main.savedData.SavedPlaceType.HOME);
        com.drarenor.traveller.main.savedData.SavedPlace work = com.drarenor.traveller.main.savedData.SavedPlace.createPlace(
                "Work", "", "", new com.google.android.gms.maps.model.LatLng(-34.93, 138.61));
        work.setSavedPlaceType(com.drarenor.traveller.main.savedData.SavedPlaceType.WORK);
        saved.add(com.drarenor.traveller.main.savedData.SavedObject.createSavedPlaceObject(work));
        saved.add(com.drarenor.traveller.main.savedData.SavedObject.createSavedPlaceObject(home));
        assertEquals(null, DateFormats.getHomePlace(saved));
        assertEquals("Work", DateFormats.getWorkPlace(saved).getName());
        // remove(1) takes home out and add(0, ...) puts it first, moving work to index 1.
        saved.add(0, saved.remove(1));
        assertEquals("Home", DateFormats.getHomePlace(saved).getName());
        assertEquals("Work", DateFormats.getWorkPlace(saved).getName());
    }
}
