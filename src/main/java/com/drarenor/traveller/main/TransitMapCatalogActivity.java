/*
 * Shows the country catalogue of transit maps in one list, together with the maps already in
 * HomeActivity.transitMaps. A tap on a country header toggles that country's group.
 */
package com.drarenor.traveller.main;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Multimap;

/**
 * The catalogue of transit maps by country: a country opens its maps, a map not yet here is
 * downloaded and added to the library.
 */
public class TransitMapCatalogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTransitMapList);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(ViewIds.addButton).setVisibility(View.GONE);
        findViewById(ViewIds.backButton).setOnClickListener(v -> finish());
        Multimap maps = DateFormats.loadTransitMapsByCountry(this);
        // The adapter gets both the whole catalogue and the shared library of maps already
        // present.
        TransitMapAdapter adapter = new TransitMapAdapter(this, maps, HomeActivity.transitMaps);
        adapter.setListener((item, position) -> {
            // This listener acts only on country headers; a tap on any other item does nothing
            // here.
            if (item instanceof TransitMapAdapter.CountryHeader) {
                // The full catalogue is passed again so the adapter can find the maps of that
                // country code.
                adapter.toggleGroup(((TransitMapAdapter.CountryHeader) item).countryCode, maps);
            }
        });
        RecyclerView recycler = findViewById(ViewIds.transitMapRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
    }
}
