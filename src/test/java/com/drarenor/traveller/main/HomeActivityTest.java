package com.drarenor.traveller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AddressGeocoder;
import testing.Home;
import testing.Support;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    static GoogleMap map(HomeActivity home) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentByTag("map")).getMapAsync(map::set);
        Support.until(() -> map.get() != null);
        return map.get();
    }

    static RecyclerView stations(HomeActivity home) {
        RecyclerView list = home.findViewById(ViewIds.station_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void liveDeparturesShowOnTheMapAndInTheStationCards() {
        HomeActivity home = Home.start().get();
        assertEquals("Departures", Home.title(home));
        assertEquals(Home.stationCount(home), map(home).getMarkers().size());
        assertTrue(Home.texts(stations(home)).contains("Victoria Square"));
    }

    @Test
    public void theToggleSwitchesToTheOfflineTimetable() {
        HomeActivity home = Home.start().get();
        Support.until(() -> HomeActivity.gtfsModel != null);
        home.findViewById(ViewIds.offline_toggle).performClick();
        Support.until(() -> Home.title(home).endsWith("(offline)"));
        Support.until(() -> Home.texts(stations(home)).contains("Victoria Square"));
        assertTrue(!Log2.isOnlineMode(home));
    }

    @Test
    public void withoutANetworkTheOfflineTimetableIsShown() {
        HomeActivity home = Home.start().get();
        Support.until(() -> HomeActivity.gtfsModel != null);
        shadowOf((ConnectivityManager) home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(ViewIds.refresh_icon).performClick();
        Support.until(() -> Home.title(home).endsWith("(offline)"));
    }

    @Test
    public void theRefreshButtonReloadsTheStations() {
        HomeActivity home = Home.start().get();
        Object before = stations(home).getAdapter();
        home.findViewById(ViewIds.refresh_icon).performClick();
        Support.until(() -> stations(home).getAdapter() != before);
    }

    @Test
    public void theStationsRefreshEveryMinute() {
        HomeActivity home = Home.start().get();
        Support.until(() -> HomeActivity.gtfsModel != null);
        home.findViewById(ViewIds.offline_toggle).performClick();
        Support.until(() -> Home.title(home).endsWith("(offline)"));
        Support.until(() -> stations(home).getAdapter() != null);
        Object before = stations(home).getAdapter();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Support.until(() -> stations(home).getAdapter() != before);
    }

    @Test
    public void theOfflineTimetableIsDownloadedOnStartWhenTooOld() {
        HomeActivity home = Home.start().get();
        Support.until(() -> HomeActivity.gtfsModel != null);
        long installed = Log2.getLastDbUpdateTime(home);
        assertTrue(installed > System.currentTimeMillis() - 60000);
        assertEquals("adelaide", HomeActivity.gtfsModel.getCityName());
    }

    @Test
    public void theDeparturePickerReloadsForThePickedTimeAndNow() {
        HomeActivity home = Home.start().get();
        home.findViewById(ViewIds.date_layout).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePicker date = Home.find(picker.getWindow().getDecorView(), DatePicker.class);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        TimePicker time = Home.find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(8);
        time.setMinute(7);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 5);
        assertEquals(HomeActivity.getTimeFormatter().format(tomorrow.getTime()), Home.text(home, ViewIds.date_title));
        assertEquals(View.VISIBLE, home.findViewById(ViewIds.selected_date).getVisibility());

        home.findViewById(ViewIds.date_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Now", Home.text(home, ViewIds.date_title));
        assertEquals(View.GONE, home.findViewById(ViewIds.selected_date).getVisibility());
    }

    @Test
    public void aStationCardOpensItsDeparturesAndALineItsDetail() {
        HomeActivity home = Home.start().get();
        stations(home).getChildAt(0).performClick();
        Dialog departures = ShadowDialog.getLatestDialog();
        assertTrue(Home.texts(departures.getWindow().getDecorView()).contains("Victoria Square"));
        RecyclerView list = departures.findViewById(ViewIds.departureList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(0).findViewById(ViewIds.lineLabel).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertNotSame(departures, detail);
        assertTrue(Home.texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Line ")));
    }

    @Test
    public void aMarkerOpensItsStation() {
        HomeActivity home = Home.start().get();
        GoogleMap map = map(home);
        map.clickMarker(map.getMarkers().get(0));
        Dialog departures = ShadowDialog.getLatestDialog();
        assertTrue(Home.texts(departures.getWindow().getDecorView()).contains(map.getMarkers().get(0).getTitle()));
    }

    @Test
    public void theAddressLabelShowsTheMapCentre() {
        HomeActivity home = Home.start().get();
        Support.until(() -> Home.text(home, ViewIds.address_label).startsWith("King William Street"));
    }

    @Test
    public void withLocationOffOkOpensTheLocationSettings() {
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
        Support.until(() -> Home.stationCount(home) > 0);
        assertEquals(Home.LAT, map(home).getCameraPosition().target.latitude, 0.01);
    }
}
