/*
 * Opens the stations, departures and tariff screens from the home screen's drawer and checks their
 * lists. A station pick finishes its screen with RESULT_OK and an "address" extra. The home screen
 * receives that result, which moves the map or fills the address label. One test cuts the network
 * after the timetable model has loaded, so the station list must be filled from that model. Search
 * results are read from the adapter items' station names.
 */
package com.drarenor.traveller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.drarenor.traveller.main.activities.TariffPlanListActivity;
import com.drarenor.traveller.main.activities.TransitDeparturesListActivity;
import com.drarenor.traveller.main.activities.TransitStationsListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.transit.SearchResult;
import testing.Home;
import testing.Support;

@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    static <T extends Activity> T opened(HomeActivity home, NavMenu entry, Class<T> screen) {
        // The drawer entry only starts an intent; the screen is built from that captured intent so
        // it gets the same extras.
        Home.drawerEntry(home, entry);
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to SearchResult, so the helper suits only lists that hold
            // station search results.
            names.add(((SearchResult) list.getAdapter().getItem(i)).stationName);
        }
        return names;
    }

    @Test
    public void theStationsListFiltersByNameAndAPickMovesTheHomeMap() {
        HomeActivity home = Home.start().get();
        TransitStationsListActivity stations = opened(home, NavMenu.MENU_STATIONS, TransitStationsListActivity.class);
        ListView list = stations.findViewById(ViewIds.station_results);
        Support.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("Victoria Square", names(list).get(0));
        ((EditText) stations.findViewById(ViewIds.search_field)).setText("SQUARE");
        Support.until(() -> names(list).equals(List.of("Victoria Square", "Hindmarsh Square")));
        ((EditText) stations.findViewById(ViewIds.search_field)).setText("");
        // Clearing the search must bring back more than the two filtered rows.
        Support.until(() -> names(list).size() > 2);
        ((EditText) stations.findViewById(ViewIds.search_field)).setText("hindmarsh");
        Support.until(() -> names(list).equals(List.of("Hindmarsh Square")));
        list.performItemClick(list, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(stations).getResultCode());
        Intent result = shadowOf(stations).getResultIntent();
        assertEquals("Hindmarsh Square", result.getStringExtra("address"));
        // The station's result is handed to the home screen as if that screen had returned it; the
        // map camera must then centre on the station, within 0.0001 degrees.
        shadowOf(home).receiveResult(new Intent(home, TransitStationsListActivity.class), Activity.RESULT_OK, result);
        assertEquals(-34.9245, HomeActivityTest.map(home).getCameraPosition().target.latitude, 0.0001);
    }

    @Test
    public void withNoStopNearTheStationsListSaysSo() {
        Home.device(true);
        // The screen is started directly with coordinates from an intent, at a point where this
        // test expects no stop, so the empty view and its text must appear.
        TransitStationsListActivity stations = Robolectric.buildActivity(TransitStationsListActivity.class,
                new Intent().putExtra("lat", -35.2).putExtra("lng", 138.4)).setup().get();
        Support.until(() -> stations.findViewById(ViewIds.empty_text).getVisibility() == android.view.View.VISIBLE);
        assertTrue(Home.texts(stations.getWindow().getDecorView()).contains(stations.getString(R.string.no_stations)));
    }

    @Test
    public void offlineTheStationsComeFromTheTimetableAndAPickShowsItsDepartures() {
        HomeActivity home = Home.start().get();
        // The timetable model must be loaded before the network is cut, because the offline list
        // is built from it.
        Support.until(() -> HomeActivity.gtfsModel != null);
        // A null active network means the device reports no connection.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TransitStationsListActivity stations = opened(home, NavMenu.MENU_STATIONS, TransitStationsListActivity.class);
        ListView list = stations.findViewById(ViewIds.station_results);
        // The offline count is checked at once, without polling, so the list is filled during the
        // screen's setup.
        assertEquals(11, list.getAdapter().getCount());
        // The first row shows a route label, which comes from the timetable data.
        assertTrue(Home.texts(list.getAdapter().getView(0, null, list)).stream().anyMatch(t -> t.contains("T1")));
        list.performItemClick(list, 0, 0);
        shadowOf(home).receiveResult(new Intent(home, TransitStationsListActivity.class), Activity.RESULT_OK, shadowOf(stations).getResultIntent());
        assertEquals("Victoria Square", Home.text(home, ViewIds.address_label));
        // The title gains an "(offline)" suffix once departures are shown without a network.
        Support.until(() -> Home.title(home).endsWith("(offline)"));
    }

    @Test
    public void theDeparturesListReturnsAStationWithDepartures() {
        HomeActivity home = Home.start().get();
        TransitDeparturesListActivity departures = opened(home, NavMenu.MENU_DEPARTURES, TransitDeparturesListActivity.class);
        ListView list = departures.findViewById(ViewIds.station_results);
        Support.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(departures).getResultCode());
        // The returned address must be the name of the first row, the one that was clicked.
        assertEquals(names(list).get(0), shadowOf(departures).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void theTariffPlansListTheEnabledPlansAndOpenTheirPage() {
        HomeActivity home = Home.start().get();
        TariffPlanListActivity tariffs = opened(home, NavMenu.MENU_TARIFF, TariffPlanListActivity.class);
        ListView list = tariffs.findViewById(ViewIds.tariff_list);
        // Two tariff plans are expected, with the first one titled as Metrocard fares.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Metrocard fares"));
        list.performItemClick(list, 1, 1);
        // Clicking the second plan opens its web page through an intent whose data is that page's
        // address.
        assertEquals("https://www.adelaidemetro.com.au/tickets/daytrip", shadowOf(tariffs).getNextStartedActivity().getDataString());
    }
}
