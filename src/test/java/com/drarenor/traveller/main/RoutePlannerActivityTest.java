/*
 * Drives RoutePlannerActivity the way the app opens it. A HomeActivity is started, one of its
 * buttons is clicked, and the planner is built from the intent that click started. Most tests
 * share the static HomeActivity.savedObjects list, which the helpers fill and tearDown clears.
 * Route searches go to a stub server, and requested() reads back the parameters of the last
 * search. Together the tests cover searching, the saved list and its edit dialogs, the date
 * picker, sharing, the map preview and the banner.
 */
package com.drarenor.traveller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drarenor.traveller.main.savedData.SavedObject;
import com.drarenor.traveller.main.savedData.SavedObjectDataList;
import com.drarenor.traveller.main.savedData.SavedPlace;
import com.drarenor.traveller.main.savedData.SavedPlaceType;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Home;
import testing.RecyclerViewHelper;
import testing.Support;

@RunWith(RobolectricTestRunner.class)
public class RoutePlannerActivityTest {

    @After
    public void tearDown() {
        // Glide and the static saved list are reset after each test, so images and saved places
        // from one test cannot leak into the next.
        Glide.tearDown();
        HomeActivity.savedObjects = null;
    }

    /** The planner as the home screen opens it, with home set to the Botanic Garden. */
    static RoutePlannerActivity plannerToHome() {
        // The home place is written both to storage and to the static list, because the home icon
        // reads the static list while later checks read storage.
        HomeActivity home = Home.start().get();
        SavedObjectDataList saved = new SavedObjectDataList();
        SavedPlace garden = SavedPlace.createPlace("Adelaide Botanic Garden", "North Terrace", "", new LatLng(-34.9179, 138.6104));
        garden.setSavedPlaceType(SavedPlaceType.HOME);
        saved.addHomeToHistory(SavedObject.createSavedPlaceObject(garden), true);
        DateFormats.saveSavedObjects(home, saved);
        HomeActivity.savedObjects = saved;
        home.findViewById(ViewIds.home_icon).performClick();
        // The home icon's click only starts an intent; the planner is built from that captured
        // intent, so it receives the same extras the home screen sends.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(RoutePlannerActivity.class, intent).setup().get();
    }

    /** The planner as the home screen's directions button opens it: from my location, no destination. */
    static RoutePlannerActivity planner() {
        HomeActivity home = Home.start().get();
        // The directions button opens the planner from the current location with an empty
        // destination, so nothing is searched until a destination is chosen.
        home.findViewById(ViewIds.action_directions).performClick();
        return Robolectric.buildActivity(RoutePlannerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static ExpandableListView routes(RoutePlannerActivity planner) {
        ExpandableListView routes = planner.findViewById(R.id.routes_expandable_list_view);
        // The wait polls until the results list is visible and holds at least one route. Laying it
        // out afterwards creates the row views that the text lookups and clicks depend on.
        Support.until(() -> routes.getVisibility() == View.VISIBLE && routes.getExpandableListAdapter().getGroupCount() > 0);
        Support.layOut(routes, 6000);
        return routes;
    }

    /** A parameter of the last route request that reached the server. */
    static String requested(String parameter) {
        // Only the most recent query to the /routes path is parsed, so a caller must wait for its
        // own search to arrive before trusting the value.
        return stubs.server.TransitServer.query(Support.lastQuery("/routes")).get(parameter);
    }

    @Test
    public void openedWithADestinationItSearchesAtOnce() {
        ExpandableListView routes = routes(plannerToHome());
        // The route label comes from the stub server's reply for a trip to the saved home place,
        // which proves the search ran without any click.
        assertTrue(Home.texts(routes).contains("99C"));
    }

    @Test
    public void pickingASuggestedDestinationSearchesAndAddsItToTheHistory() {
        RoutePlannerActivity planner = planner();
        // The suggestion list is searched for "Oval" and its first entry is picked; that pick
        // alone fills the field and starts the search.
        HomeActivityTest.pickSuggestion(planner.findViewById(R.id.end_address), "Oval", 0);
        assertEquals("Adelaide Oval", ((android.widget.TextView) planner.findViewById(R.id.end_address)).getText().toString());
        ExpandableListView routes = routes(planner);
        assertTrue(Home.texts(routes).contains("T1"));
        // The picked place is stored at the front of the history. An arrival flag of "0" shows
        // that a search with no date chosen departs rather than arrives.
        assertEquals("Adelaide Oval", DateFormats.loadSavedObjects(planner, new com.google.gson.Gson()).get(0).getSavedPlace().getName());
        assertEquals("0", requested("arrival"));
    }

    /** The planner with a saved route between the two places first in its list. */
    static RoutePlannerActivity plannerWithRoute(SavedPlace from, SavedPlace to) {
        HomeActivity home = Home.start().get();
        // The static list is replaced with a single saved route, so row 0 of the planner's saved
        // list is that route.
        HomeActivity.savedObjects = new SavedObjectDataList();
        HomeActivity.savedObjects.addToHistory(SavedObject.createSavedRouteObject(
                com.drarenor.traveller.main.savedData.SavedRoute.createSavedRoute(from, to, "")));
        home.findViewById(ViewIds.action_directions).performClick();
        RoutePlannerActivity planner = Robolectric.buildActivity(RoutePlannerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Clicking the saved route fills both address fields and starts a search, as
        // aSavedRouteFillsBothFieldsAndSearches confirms.
        RecyclerViewHelper.click(planner.findViewById(R.id.saved_items_recycler_view), 0);
        return planner;
    }

    static final SavedPlace MARKET = SavedPlace.createPlace("Central Market", "Gouger Street", "", new LatLng(-34.9296, 138.5974));
    static final SavedPlace OVAL = SavedPlace.createPlace("Adelaide Oval", "North Adelaide", "", new LatLng(-34.9156, 138.5961));

    @Test
    public void theSamePointGivesNoRouteFound() {
        RoutePlannerActivity planner = plannerWithRoute(MARKET, MARKET);
        // When start and end are the same place, the planner shows an alert dialog rather than a
        // list; the wait polls until that dialog exists before its title is read.
        Support.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
        assertEquals(planner.getString(R.string.no_route_found),
                ((cn.pedant.SweetAlert.SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitleText());
    }

    @Test
    public void aServerErrorShowsUnableToConnect() {
        // A latitude of 95 and a longitude of 200 lie outside the valid ranges of ±90 and ±180.
        // This test expects the failed search to end in the unable-to-connect toast.
        RoutePlannerActivity planner = plannerWithRoute(MARKET, SavedPlace.createPlace("Nowhere", "", "", new LatLng(95, 200)));
        Support.until(() -> planner.getString(R.string.unable_to_connect).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRouteShowsItsSegmentsSharesAndPreviewsTheMap() {
        RoutePlannerActivity planner = planner();
        HomeActivityTest.pickSuggestion(planner.findViewById(R.id.end_address), "Oval", 0);
        ExpandableListView routes = routes(planner);
        routes.expandGroup(0);
        // Expanding a group adds child rows, so the list is laid out again before their texts are
        // read.
        Support.layOut(routes, 6000);
        assertTrue(Home.texts(routes).contains("T1: Adelaide Oval"));
        // The navigate button shares the route through a chooser, and the share text lives in the
        // wrapped intent's EXTRA_TEXT.
        routes.findViewById(ViewIds.navigate_button).performClick();
        Intent share = shadowOf(planner).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // Walking steps are checked to carry their "Walk to" prefix exactly once.
        assertTrue(text, text.contains("Walk to Victoria Square (") && !text.contains("Walk to Walk to"));
        routes.findViewById(ViewIds.route_preview_button).performClick();
        android.app.Dialog preview = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.google.android.gms.maps.MapView mapView = preview.findViewById(ViewIds.map_view);
        java.util.concurrent.atomic.AtomicReference<com.google.android.gms.maps.GoogleMap> map = new java.util.concurrent.atomic.AtomicReference<>();
        // getMapAsync hands the map over in a callback, so it is caught in an AtomicReference and
        // the test polls until polylines have been drawn.
        mapView.getMapAsync(map::set);
        Support.until(() -> map.get() != null && !map.get().getPolylines().isEmpty());
        assertEquals("start, the stops boarded and left, destination", 4, map.get().getMarkers().size());
        // Three polylines are expected for this route's preview, along with the four markers named
        // in the assertion above.
        assertEquals(3, map.get().getPolylines().size());
    }

    @Test
    public void aTransitSegmentOpensItsStops() {
        ExpandableListView routes = routes(plannerToHome());
        routes.expandGroup(0);
        Support.layOut(routes, 6000);
        // The first child row with a click listener is taken as the transit segment; the loop
        // stops after one click so only one stops dialog opens.
        for (int i = 0; i < routes.getChildCount(); i++) {
            if (routes.getChildAt(i).hasOnClickListeners()) {
                routes.getChildAt(i).performClick();
                break;
            }
        }
        android.app.Dialog stops = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = stops.findViewById(ViewIds.stops_recycler_view);
        Support.layOut(list, 4000);
        String title = ((android.widget.TextView) stops.findViewById(ViewIds.stops_title)).getText().toString();
        // The title counts one fewer stop than there are list rows; for example, 5 rows give "4
        // stops".
        assertEquals((list.getAdapter().getItemCount() - 1) + " stops", title);
        assertTrue(Home.texts(list).contains(planner(routes).getString(R.string.leave_here)));
    }

    /**
     * The cast holds only while the view's context is the activity itself; a wrapped context would
     * throw ClassCastException.
     */
    static RoutePlannerActivity planner(View view) {
        return (RoutePlannerActivity) view.getContext();
    }

    @Test
    public void swapExchangesStartAndDestination() {
        RoutePlannerActivity planner = plannerToHome();
        // The start text is read first because the swap must move exactly that text into the
        // destination field.
        String start = ((android.widget.TextView) planner.findViewById(R.id.start_address)).getText().toString();
        planner.findViewById(R.id.addresses_swap_icon).performClick();
        assertEquals(start, ((android.widget.TextView) planner.findViewById(R.id.end_address)).getText().toString());
        assertEquals("Adelaide Botanic Garden", ((android.widget.TextView) planner.findViewById(R.id.start_address)).getText().toString());
    }

    @Test
    public void clearEmptiesTheFieldAndResetRestoresTheStart() {
        RoutePlannerActivity planner = plannerToHome();
        android.widget.TextView start = planner.findViewById(R.id.start_address);
        String initial = start.getText().toString();
        // The clear button empties the field; the cancel button must bring back the text it held
        // before it was cleared.
        planner.findViewById(R.id.start_address_clear).performClick();
        assertEquals("", start.getText().toString());
        planner.findViewById(R.id.start_address_cancel).performClick();
        assertEquals(initial, start.getText().toString());
    }

    @Test
    public void arriveBySendsTheArrivalFlagAndTime() {
        RoutePlannerActivity planner = plannerToHome();
        // The first search is awaited before the date is changed, so the later request checks
        // cannot match the opening search.
        routes(planner);
        planner.findViewById(R.id.list_item_entry_date_layout).performClick();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioGroup) Home.find(picker.getWindow().getDecorView(), android.widget.RadioGroup.class)).check(android.R.id.button2);
        java.util.Calendar later = java.util.Calendar.getInstance();
        later.add(java.util.Calendar.HOUR_OF_DAY, 3);
        Home.pick(picker, later);
        assertTrue(((android.widget.TextView) planner.findViewById(R.id.list_item_entry_date_title)).getText().toString()
                .startsWith(planner.getString(R.string.arrive_by)));
        planner.findViewById(R.id.search_button).performClick();
        Support.until(() -> "1".equals(requested("arrival")));
        // The expected time is cut to the whole minute: seconds are set to zero, and dividing and
        // multiplying by 60000 drops the milliseconds. For example, 14:05:37.250 becomes
        // 14:05:00.000.
        later.set(java.util.Calendar.SECOND, 0);
        assertEquals(schedule.ScheduleStore.formatDate(new java.util.Date(later.getTimeInMillis() / 60000 * 60000)), requested("time"));

        planner.findViewById(R.id.list_item_entry_date_layout).performClick();
        // The neutral button switches back to departing now. Idling the main looper runs the work
        // that button posts before visibility is checked.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("depart now keeps the date row", planner.findViewById(R.id.search_button).isShown());
        planner.findViewById(R.id.search_button).performClick();
        // After departing now is chosen, the next search must send the arrival flag as "0" again.
        Support.until(() -> "0".equals(requested("arrival")));
    }

    @Test
    public void theBackKeyClosesThePickerAndTheDateRowOpensItAgain() {
        RoutePlannerActivity planner = plannerToHome();
        planner.findViewById(R.id.list_item_entry_date_layout).performClick();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Once the back key has dismissed the picker, a second tap on the date row must build a
        // new dialog and show it, not reuse the dismissed one.
        picker.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        planner.findViewById(R.id.list_item_entry_date_layout).performClick();
        assertNotSame(picker, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aPastPickIsSentAsNowAndDepartNowClearsIt() {
        RoutePlannerActivity planner = plannerToHome();
        routes(planner);
        planner.findViewById(R.id.list_item_entry_date_layout).performClick();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        java.util.Calendar earlier = java.util.Calendar.getInstance();
        // The picked time is two hours in the past, and the planner is expected to send the
        // current time instead.
        earlier.add(java.util.Calendar.HOUR_OF_DAY, -2);
        Home.pick(picker, earlier);
        // The lower bound is the current time cut to the second, minus one second; for example,
        // 10:17:42.600 gives 10:17:41.000. It is taken before the click, so any time the planner
        // sends at or after the click passes.
        long before = System.currentTimeMillis() / 1000 * 1000 - 1000;
        planner.findViewById(R.id.search_button).performClick();
        // The check compares formatDate strings with compareTo, so it relies on that format
        // sorting in the same order as the times it shows.
        Support.until(() -> requested("time") != null && !schedule.ScheduleStore.formatDate(new java.util.Date(before)).equals("") 
                && requested("time").compareTo(schedule.ScheduleStore.formatDate(new java.util.Date(before))) >= 0);

        planner.findViewById(R.id.list_item_entry_date_layout).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Departing now must also restore the date row's title to the depart-now text.
        assertEquals(planner.getString(R.string.depart_now), ((android.widget.TextView) planner.findViewById(R.id.list_item_entry_date_title)).getText().toString());
    }

    @Test
    public void aSavedRouteFillsBothFieldsAndSearches() {
        RoutePlannerActivity planner = plannerWithRoute(MARKET, OVAL);
        assertEquals("Central Market", ((android.widget.TextView) planner.findViewById(R.id.start_address)).getText().toString());
        assertEquals("Adelaide Oval", ((android.widget.TextView) planner.findViewById(R.id.end_address)).getText().toString());
        routes(planner);
        // After a search between two named places, the first history entry is expected to have
        // object type 1, which the assertion message ties to a route.
        assertEquals("between two places the route itself goes into the history", 1, HomeActivity.savedObjects.get(0).getObjectType());
    }

    @Test
    public void backFromTheResultsShowsTheSavedListAndAsRootOpensHome() {
        RoutePlannerActivity planner = plannerToHome();
        routes(planner);
        // The first back press leaves the results and shows the saved list again.
        planner.findViewById(R.id.back_button).performClick();
        assertEquals(View.VISIBLE, planner.findViewById(R.id.saved_items_recycler_view).getVisibility());
        planner.findViewById(R.id.back_button).performClick();
        // The second back press, with the planner as the only screen, must start HomeActivity.
        Intent next = shadowOf(planner).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theBannerFallsBackToTheHouseBannerUnlessAdsAreRemoved() {
        RoutePlannerActivity planner = plannerToHome();
        // The fallback banner is waited for first, so the flag written next can only affect the
        // second planner.
        Support.until(() -> planner.findViewById(R.id.fallback_ad_layout).getVisibility() == View.VISIBLE);
        // The ads-removed flag is saved with commit, which writes synchronously, so the second
        // planner built from the same intent reads it during setup.
        planner.getSharedPreferences("ELTARIA_BILLING", 0).edit().putBoolean(com.iap.BillingPrefs.getAdsRemovedKey(planner), true).commit();
        RoutePlannerActivity again = Robolectric.buildActivity(RoutePlannerActivity.class, planner.getIntent()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ad_layout).getVisibility());
    }

    /** The planner with one place in its saved list, shown first. */
    static RoutePlannerActivity plannerWithPlace(SavedPlace place) {
        HomeActivity home = Home.start().get();
        // The static list is replaced with a single place, so row 0 of the saved list is that
        // place.
        HomeActivity.savedObjects = new SavedObjectDataList();
        HomeActivity.savedObjects.addToHistory(SavedObject.createSavedPlaceObject(place));
        home.findViewById(ViewIds.action_directions).performClick();
        return Robolectric.buildActivity(RoutePlannerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSavedPlaceFillsTheFocusedField() {
        RoutePlannerActivity planner = plannerWithPlace(SavedPlace.createPlace("Central Market", "Gouger Street", "", new LatLng(-34.9296, 138.5974)));
        // The destination field is given focus first, so the pick must go to the focused field and
        // not the start field.
        planner.findViewById(R.id.end_address).requestFocus();
        RecyclerViewHelper.click(planner.findViewById(R.id.saved_items_recycler_view), 0);
        // startsWith is used because the field may show more text after the place name.
        assertTrue(((android.widget.TextView) planner.findViewById(R.id.end_address)).getText().toString().startsWith("Central Market"));
    }

    @Test
    public void theEditDialogRenamesAndMakesAPlaceHome() {
        RoutePlannerActivity planner = plannerWithPlace(SavedPlace.createPlace("Central Market", "Gouger Street", "", new LatLng(-34.9296, 138.5974)));
        RecyclerViewHelper.row(planner.findViewById(R.id.saved_items_recycler_view), 0).findViewById(ViewIds.editButton).performClick();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RadioGroup) edit.findViewById(ViewIds.placeTypeRadioGroup)).check(ViewIds.customRadioId);
        ((android.widget.EditText) edit.findViewById(ViewIds.editTextView)).setText("Market");
        edit.findViewById(ViewIds.saveButtonView).performClick();
        SavedPlace place = DateFormats.loadSavedObjects(planner, new com.google.gson.Gson()).get(0).getSavedPlace();
        assertEquals("Market", place.getAlias(planner));

        RecyclerViewHelper.row(planner.findViewById(R.id.saved_items_recycler_view), 0).findViewById(ViewIds.editButton).performClick();
        edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RadioGroup) edit.findViewById(ViewIds.placeTypeRadioGroup)).check(ViewIds.homeRadioId);
        edit.findViewById(ViewIds.saveButtonView).performClick();
        assertEquals("Central Market", DateFormats.getHomePlace(DateFormats.loadSavedObjects(planner, new com.google.gson.Gson())).getName());
    }

    @Test
    public void theEditDialogDeletesARoute() {
        RoutePlannerActivity planner = plannerWithRoute(MARKET, OVAL);
        routes(planner);
        // Back returns from the results to the saved list, which is where the route's edit button
        // is.
        planner.findViewById(R.id.back_button).performClick();
        RecyclerViewHelper.row(planner.findViewById(R.id.saved_items_recycler_view), 0).findViewById(ViewIds.editButton).performClick();
        // The action button in the route's edit dialog deletes the route, and the stored list must
        // be left empty.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds.actionButtonView).performClick();
        assertEquals(0, DateFormats.loadSavedObjects(planner, new com.google.gson.Gson()).size());
    }

    @Test
    public void aRenamedRouteIsKeptAndItsRowShowsTheNameAlone() {
        RoutePlannerActivity planner = plannerWithRoute(MARKET, OVAL);
        routes(planner);
        planner.findViewById(R.id.back_button).performClick();
        RecyclerView saved = planner.findViewById(R.id.saved_items_recycler_view);
        RecyclerView.Adapter adapter = saved.getAdapter();
        // A second view holder is created and bound to row 0 before the rename, then bound again
        // after it. This shows the adapter's binding, not just the visible row, picks up the
        // alias.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(saved, adapter.getItemViewType(0));
        adapter.bindViewHolder(recycled, 0);
        RecyclerViewHelper.row(saved, 0).findViewById(ViewIds.editButton).performClick();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) edit.findViewById(ViewIds.editTextView)).setText("Game day");
        edit.findViewById(ViewIds.saveButtonView).performClick();
        assertEquals("Game day", DateFormats.loadSavedObjects(planner, new com.google.gson.Gson()).get(0).getSavedRoute().getAlias());
        adapter.bindViewHolder(recycled, 0);
        // Once renamed, a route's row shows the alias alone and leaves out the destination name.
        assertFalse(Home.texts(recycled.itemView).contains("Adelaide Oval"));

        com.drarenor.traveller.main.savedData.SavedObjectListAdapter twin =
                new com.drarenor.traveller.main.savedData.SavedObjectListAdapter(planner, HomeActivity.savedObjects);
        twin.getView(0, null, new android.widget.ListView(planner)).findViewById(ViewIds.editView).performClick();
        edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) edit.findViewById(ViewIds.customNameEditText)).setText("Match");
        edit.findViewById(ViewIds.saveButton).performClick();
        assertEquals("Match", DateFormats.loadSavedObjects(planner, new com.google.gson.Gson()).get(0).getSavedRoute().getAlias());
    }

    @Test
    public void theListAdapterTwinEditsAPlaceToo() {
        RoutePlannerActivity planner = plannerWithPlace(SavedPlace.createPlace("Central Market", "Gouger Street", "", new LatLng(-34.9296, 138.5974)));
        com.drarenor.traveller.main.savedData.SavedObjectListAdapter adapter =
                new com.drarenor.traveller.main.savedData.SavedObjectListAdapter(planner, HomeActivity.savedObjects);
        // getView is called with a null convertView, so the adapter inflates a fresh row.
        View row = adapter.getView(0, null, new android.widget.ListView(planner));
        assertTrue(Home.texts(row).contains("Central Market"));
        row.findViewById(ViewIds.editView).performClick();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RadioGroup) edit.findViewById(ViewIds.placeNameRadioGroup)).check(ViewIds.workRadioButton);
        edit.findViewById(ViewIds.saveButton).performClick();
        assertEquals("Central Market", DateFormats.getWorkPlace(DateFormats.loadSavedObjects(planner, new com.google.gson.Gson())).getName());
    }
}
