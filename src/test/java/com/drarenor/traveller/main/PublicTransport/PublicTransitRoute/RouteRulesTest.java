/*
 * Checks two DateFormats helpers, the one that rounds durations into text and the one that picks a
 * time pattern from a server time string. It then plans a trip end to end. The route URL is built
 * for a local stub server, the reply is fetched as raw JSON, and it is parsed with Gson into
 * DrarenorRoutes. The test then checks the first route's segments, bounds, polyline points and
 * stop counts.
 */
package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarenor.traveller.main.DateFormats;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import testing.Support;

@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest {

    @Test
    public void durationsRoundUpPastHalfAMinute() {
        // 90 seconds is 1.5 minutes and gives "1 mins", while 91 seconds gives "2 mins", so
        // exactly half a minute rounds down and anything past it rounds up.
        assertEquals("1 mins", DateFormats.formatDuration(90));
        assertEquals("2 mins", DateFormats.formatDuration(91));
        assertEquals("1 hr 2 mins", DateFormats.formatDuration(3700));
        // 90000 seconds is 25 hours, so it shows as one day and one hour with no minutes part; the
        // trailing space is part of the expected text.
        assertEquals("1 day 1 hr ", DateFormats.formatDuration(90000));
        // A negative duration yields an empty string rather than a negative figure.
        assertEquals("", DateFormats.formatDuration(-1));
    }

    @Test
    public void serverTimesAreReadIn12Or24HourForm() {
        // Each pattern follows the input's shape: a space before AM/PM, no space before it, or a
        // 24-hour clock with no marker.
        assertEquals("hh:mm a", DateFormats.formatFor("08:15 PM").toPattern());
        assertEquals("hh:mma", DateFormats.formatFor("08:15PM").toPattern());
        assertEquals("HH:mm", DateFormats.formatFor("20:15").toPattern());
    }

    @Test
    public void aPlannedTripParsesIntoRoutesWithSegmentsAndBounds() throws Exception {
        // The stub server must be started before the request, or nothing answers on the port used
        // in the URL.
        Support.startServer();
        String url = DateFormats.buildRouteUrl("http://127.0.0.1:8642/routes?", new LatLng(-34.9296, 138.5974),
                new LatLng(-34.9156, 138.5961), new Date(), 0);
        String json;
        try (InputStream in = new URL(url).openStream()) {
            json = new String(in.readAllBytes());
        }
        // The LatLng adapter is registered so that LatLng values in the JSON are read through
        // LatLngDeserializer when the routes are built.
        DrarenorRoutes parsed = new GsonBuilder().registerTypeAdapter(LatLng.class, new LatLngDeserializer()).create()
                .fromJson(json, DrarenorRoutes.class);
        Route route = parsed.getRoutes().get(0);
        assertEquals("WALKING", route.getSegments().get(0).getTravelMode());
        assertEquals("TRANSIT", route.getSegments().get(1).getTravelMode());
        // The walking segment carries no transit detail, so callers must check for null before
        // reading stops.
        assertNull(route.getSegments().get(0).getTransitDetail());
        assertEquals(-34.9296, route.getLatLgnBounds().southwest.latitude, 1e-6);
        assertTrue(route.getPoints().size() >= 3);
        // The stop list's length must agree with the stop count that was parsed alongside it.
        assertEquals(route.getSegments().get(1).getTransitDetail().getStops().size(),
                route.getSegments().get(1).getTransitDetail().getNumOfStops());
    }
}
