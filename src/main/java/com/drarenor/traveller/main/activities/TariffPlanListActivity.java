/*
 * Reads the tariff plans from the bundled CSV and shows them one row per plan. The rows and the
 * plan list are built in the same order, so a tapped row's position picks its plan, whose
 * tariffUrl then opens in a viewing app.
 */
package com.drarenor.traveller.main.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.csvreader.CsvReader;
import com.drarenor.traveller.main.LayoutIds;
import com.drarenor.traveller.main.ViewIds;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import app.transit.TariffPlan;

/**
 * The tariff plans of the TariffPlans.csv asset; a tap opens the plan's tariff page.
 */
public class TariffPlanListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_tariff_plans);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(ViewIds.back_button).setOnClickListener(v -> finish());
        ArrayList<TariffPlan> plans = loadTariffPlans();
        ArrayList<String> rows = new ArrayList<>();
        for (TariffPlan plan : plans) {
            // Each row shows two lines: the plan name, then its agency and validity range.
            rows.add(plan.displayName + "\n" + plan.agencyName + " · " + plan.validFrom + " – " + plan.validUntil);
        }
        ListView list = findViewById(ViewIds.tariff_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(plans.get(position).tariffUrl))));
    }

    /**
     * The enabled plans, in the order of the file.
     */
    private ArrayList<TariffPlan> loadTariffPlans() {
        ArrayList<TariffPlan> plans = new ArrayList<>();
        try {
            // Columns are read by header name, so the column order in the file does not matter.
            CsvReader reader = new CsvReader(new InputStreamReader(getAssets().open("TariffPlans.csv")));
            reader.readHeaders();
            while (reader.readRecord()) {
                // The country code becomes a localized name; for example "DE" shows as "Germany"
                // on an English device.
                TariffPlan plan = TariffPlan.create(new Locale("", reader.get("country")).getDisplayCountry(),
                        reader.get("file_name"), reader.get("map_url"), reader.get("tariff_url"), reader.get("display_name"),
                        reader.get("agency"), reader.get("valid_from"), reader.get("valid_until"), reader.get("agency_url"),
                        Boolean.parseBoolean(reader.get("enabled")));
                // Boolean.parseBoolean counts only "true", in any letter case; "yes", "1" or an
                // empty cell leaves the plan out.
                if (plan.enabled) {
                    plans.add(plan);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return plans;
    }
}
