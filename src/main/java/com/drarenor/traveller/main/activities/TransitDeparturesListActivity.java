package com.drarenor.traveller.main.activities;

import com.drarenor.traveller.main.HomeActivity;
import com.drarenor.traveller.main.PublicTransport.GtfsModel.GtfsUtils;
import com.drarenor.traveller.main.PublicTransport.GtfsModel.ServiceCalendar;
import com.drarenor.traveller.main.StringIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The stations around the city centre that have departures coming up, to pick a station by its
 * departures; the result is that of the stations list.
 */
public class TransitDeparturesListActivity extends TransitStationsListActivity {

    /**
     * Only the offline source changes. Coordinates go longitude first, as floats. transit_types is
     * a comma-separated resource, e.g. "bus,tram" gives two types.
     */
    @Override
    protected ArrayList offlineStations() {
        return HomeActivity.gtfsModel == null ? new ArrayList()
                : GtfsUtils.buildStopSchedules(HomeActivity.gtfsModel, (float) longitude, (float) latitude,
                ServiceCalendar.dateToDay(new Date()), Arrays.asList(getString(StringIds.transit_types).split(",")));
    }
}
