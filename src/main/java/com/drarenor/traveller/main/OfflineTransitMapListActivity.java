/*
 * Lists only the transit maps that ship inside the app, taken from the same country catalogue the
 * map catalogue uses. Each tap starts TransitMapViewerActivity with the extras that viewer reads.
 */
package com.drarenor.traveller.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarenor.traveller.widgets.TransitMapViewerActivity;

import java.util.ArrayList;

import app.transit.TransitMapEntry;

/**
 * The transit maps bundled with the app, readable without a connection; a tap opens one in the
 * map viewer.
 */
public class OfflineTransitMapListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTransitMapList);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The add button is hidden because this list is fixed to the bundled maps.
        findViewById(ViewIds.addButton).setVisibility(View.GONE);
        findViewById(ViewIds.backButton).setOnClickListener(v -> finish());
        ArrayList<TransitMapEntry> bundled = new ArrayList<>();
        for (Object entry : DateFormats.loadTransitMapsByCountry(this).values()) {
            // An entry counts as bundled only when its fileUrl is exactly "assets"; any
            // downloadable map is left out.
            if ("assets".equals(((TransitMapEntry) entry).fileUrl)) {
                bundled.add((TransitMapEntry) entry);
            }
        }
        EntryAdapter adapter = new EntryAdapter(this, bundled, true);
        adapter.setOnItemClickListener((entry, position) -> startActivity(new Intent(this, TransitMapViewerActivity.class)
                .putExtra("displayName", entry.displayName)
                .putExtra("agencyUrl", entry.agencyUrl)
                .putExtra("fileName", entry.fileName)
                .putExtra("isFromAssets", true)));
        RecyclerView recycler = findViewById(ViewIds.transitMapRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
    }
}
