/*
 * Finds stations around a point given by the "lat" and "lng" extras, or around the default city
 * centre from string resources. When online, it asks the nearby server; when offline, or when the
 * request fails, it falls back to offlineStations, which subclasses override. show then fills the
 * list and links the search field to the adapter's filter. A pick returns "lat", "lon" and
 * "address" to the caller and finishes.
 */
package com.drarenor.traveller.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarenor.traveller.main.HomeActivity;
import com.drarenor.traveller.main.LayoutIds;
import com.drarenor.traveller.main.PublicTransport.GtfsModel.GtfsUtils;
import com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby.NearbyStops;
import com.drarenor.traveller.main.StringIds;
import com.drarenor.traveller.main.ViewIds;
import com.eltaria.apputils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

import app.transit.SearchResult;
import schedule.ScheduleStore;

/**
 * The stations near a point, live from the departures server or, without a connection, from the
 * offline timetable; the search field filters them by name, and a pick returns its lat, lon and
 * address to the caller.
 */
public class TransitStationsListActivity extends AppCompatActivity {
    /**
     * These fields are protected so that subclasses can search around the same point.
     */
    protected double latitude;
    protected double longitude;
    private ListView list;
    private TextView emptyText;
    private EditText searchField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_station_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Bundle extras = getIntent().getExtras();
        // Each coordinate falls back on its own; a caller that passes only "lat" still gets the
        // default longitude.
        latitude = extras != null && extras.containsKey("lat") ? extras.getDouble("lat") : Double.parseDouble(getString(StringIds.default_latitude));
        longitude = extras != null && extras.containsKey("lng") ? extras.getDouble("lng") : Double.parseDouble(getString(StringIds.default_longitude));
        list = findViewById(ViewIds.station_results);
        emptyText = findViewById(ViewIds.empty_text);
        searchField = findViewById(ViewIds.search_field);
        findViewById(ViewIds.back_button).setOnClickListener(v -> finish());
        // The item is taken from the adapter, not from the unfiltered list, so a position in a
        // filtered list still maps to the station shown.
        list.setOnItemClickListener((parent, view, position, id) -> pick((SearchResult) parent.getItemAtPosition(position)));
        loadStations();
    }

    protected void loadStations() {
        if (AppUtils.isOnline(this)) {
            // The request carries the point and the current time, and the parsed stations are
            // dated with a fresh Date as well.
            String url = ScheduleStore.buildNearbyUrl(getString(StringIds.nearby_stations_url), latitude, longitude, new Date());
            // Volley delivers both callbacks on the main thread, so show can update the views
            // directly; any request error falls back to the offline timetable.
            Volley.newRequestQueue(this).add(new JsonObjectRequest(url, null,
                    response -> show(ScheduleStore.parseStations(new Gson().fromJson(response.toString(), NearbyStops.class), new Date())),
                    error -> show(offlineStations())));
        } else {
            show(offlineStations());
        }
    }

    /**
     * All stations of the offline timetable, nearest first; none without one.
     */
    protected ArrayList offlineStations() {
        // The arguments go longitude first, cast to float.
        return HomeActivity.gtfsModel == null ? new ArrayList()
                : GtfsUtils.getNearbyStops(HomeActivity.gtfsModel, (float) longitude, (float) latitude);
    }

    protected void show(ArrayList stations) {
        // Whether the empty text shows is decided from the full result, before any filter text is
        // applied.
        emptyText.setVisibility(stations.isEmpty() ? View.VISIBLE : View.GONE);
        SearchResultAdapter adapter = new SearchResultAdapter(this, stations);
        list.setAdapter(adapter);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs through the adapter's own Filter on every change, including when
                // the field is cleared.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void pick(SearchResult station) {
        Intent result = new Intent();
        // The result's keys are "lat" and "lon", while the input takes "lng", so callers must read
        // "lon".
        result.putExtra("lat", station.latitude);
        result.putExtra("lon", station.longitude);
        result.putExtra("address", station.stationName);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
