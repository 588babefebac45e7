/*
 * Converts a directions response in JSON into Route objects, with one Segment for each step and a
 * TransitDetail for each step that has transit details. parseRoutes checks the top-level status,
 * then walks each entry of routes. For each route it reads the bounds and only the first leg's
 * addresses, times, duration and distance, then walks that leg's steps. Step distances add up per
 * route, so each Segment keeps both its own length and the running total up to its end. A missing
 * required key raises JSONException, which becomes RouteException and discards every route parsed
 * so far.
 */
package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

import org.json.JSONObject;
import org.json.JSONArray;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Keeps no state; the constants are the JSON keys and status value shared by the leg and step
 * code.
 */
public class CustomRouteParser {


    private static final String DISTANCE = "distance";
    private static final String VALUE = "value";
    private static final String OK = "OK";

    /**
     * Returns an empty list when status is anything other than OK; only a null result or a JSON
     * error throws RouteException.
     */
    public static List<Route> parseRoutes(JSONObject result) throws RouteException {
        List<Route> allRoutes = new ArrayList<Route>();
        if (result == null)
            throw new RouteException("Result is null");

        try {
            // getString throws when status is absent, which the catch below turns into
            // RouteException.
            if (result.getString("status").equals(OK)) {

                JSONArray ja = result.getJSONArray("routes");
                for (int i = 0; i < ja.length(); i++) {
                    // Each route keeps its own running total of the step distances.
                    Route route = new Route();
                    int distance = 0;
                    JSONObject routeRes = ja.getJSONObject(i);
                    JSONObject bounds = routeRes.getJSONObject("bounds");

                    JSONObject northeast = bounds.getJSONObject("northeast");
                    JSONObject southwest = bounds.getJSONObject("southwest");
                    LatLng ne = new LatLng(northeast.getDouble("lat"), northeast.getDouble("lng"));
                    LatLng sw = new LatLng(southwest.getDouble("lat"), southwest.getDouble("lng"));
                    // Both corners go through a builder, so the stored bounds span exactly these
                    // two points.
                    route.setLatLgnBounds(ne, sw);

                    // Only index 0 of legs is read, so an empty legs array throws JSONException,
                    // and any further legs add no segments, distance or addresses.
                    JSONObject legsRes = routeRes.getJSONArray("legs").getJSONObject(0);
                    JSONArray stepsArray = legsRes.getJSONArray("steps");
                    int stepsLength = stepsArray.length();
                    // For start "A" and end "B" the name becomes "A to B"; both addresses are
                    // required keys.
                    route.setName(legsRes.getString("start_address") + " to " + legsRes.getString("end_address"));
                    route.setStartAddressText(legsRes.getString("start_address"));
                    route.setCopyright(routeRes.getString("copyrights"));
                    // Optional keys are checked with has, so when one is absent the Route field
                    // keeps its default of null or 0 and no exception is raised.
                    if (legsRes.has("duration")) {
                        route.setDurationText(legsRes.getJSONObject("duration").getString("text"));
                        route.setDurationValue(legsRes.getJSONObject("duration").getInt("value"));
                    }
                    // length and distanceValue both get the same numeric leg distance, while
                    // distanceText keeps the response's display text.
                    if (legsRes.has(DISTANCE)) {
                        route.setLength(legsRes.getJSONObject(DISTANCE).getInt(VALUE));
                        route.setDistanceText(legsRes.getJSONObject(DISTANCE).getString("text"));
                        route.setDistanceValue(legsRes.getJSONObject(DISTANCE).getInt(VALUE));
                    }
                    route.setEndAddressText(legsRes.getString("end_address"));
                    // Departure and arrival times are kept as their text form; Route's getters
                    // later try to reformat them.
                    if (legsRes.has("departure_time")) {
                        route.setDepartureTime(legsRes.getJSONObject("departure_time").getString("text"));
                    }
                    if (legsRes.has("arrival_time")) {
                        route.setArrivalTime(legsRes.getJSONObject("arrival_time").getString("text"));
                    }
                    // isNull(0) is true both for an empty array and for a JSON null at index 0, so
                    // only a real first warning is stored; the warnings key itself must exist.
                    if (!routeRes.getJSONArray("warnings").isNull(0)) {
                        route.setWarning(routeRes.getJSONArray("warnings").getString(0));
                    }
                    for (int j = 0; j < stepsLength; j++) {
                        JSONObject stepResponse = stepsArray.getJSONObject(j);
                        // Each step fills a new Segment, so no value carries over from an earlier step.
                        Segment segment = new Segment();
                        JSONObject locFrom = stepResponse.getJSONObject("start_location");
                        LatLng loc = new LatLng(locFrom.getDouble("lat"), locFrom.getDouble("lng"));
                        segment.setPoint(loc);
                        int length = stepResponse.getJSONObject(DISTANCE).getInt(VALUE);
                        // Example: steps of 400 and 1300 give segment lengths 400 and 1300 and
                        // distances 0.4 and 1.7; the double cast keeps the fraction that integer
                        // division by 1000 would drop.
                        distance += length;
                        segment.setLength(length);
                        segment.setDistance((double) distance / 1000);
                        segment.setDistanceText(stepResponse.getJSONObject(DISTANCE).getString("text"));
                        segment.setInstruction(stepResponse.getString("html_instructions").replaceAll("<(.*?)*>", ""));
                        if (stepResponse.has("duration")) {
                            segment.setDuration(stepResponse.getJSONObject("duration").getString("text"));
                        }
                        if (stepResponse.has("maneuver")) {
                            segment.setManeuver(stepResponse.getString("maneuver"));
                        }
                        if (stepResponse.has("travel_mode")) {
                            segment.setTravelMode(stepResponse.getString("travel_mode"));
                        }
                        // Transit detail is set only for transit steps.
                        if (stepResponse.has("transit_details")) {
                            TransitDetail transitDetail = new TransitDetail();
                            JSONObject transitDetails = stepResponse.getJSONObject("transit_details");

                            // The line name prefers short_name and falls back to name; with
                            // neither key, lineName stays unset.
                            if (transitDetails.has("line")) {
                                if (transitDetails.getJSONObject("line").has("short_name")) {
                                    transitDetail.setLineName(transitDetails.getJSONObject("line").getString("short_name"));
                                } else if (transitDetails.getJSONObject("line").has("name")) {
                                    transitDetail.setLineName(transitDetails.getJSONObject("line").getString("name"));
                                }

                                if (transitDetails.getJSONObject("line").has("vehicle")) {
                                    if (transitDetails.getJSONObject("line").getJSONObject("vehicle").has("local_icon")) {
                                        transitDetail.setLineIconUrl(transitDetails.getJSONObject("line").getJSONObject("vehicle").getString("local_icon"));
                                    }
                                    // icon is read only when local_icon did not already set the
                                    // URL, so a local icon wins whenever both keys are present.
                                    if (transitDetail.getLineIconUrl() == null && transitDetails.getJSONObject("line").getJSONObject("vehicle").has("icon")) {
                                        transitDetail.setLineIconUrl(transitDetails.getJSONObject("line").getJSONObject("vehicle").getString("icon"));
                                    }
                                }
                            }

                            // Stops, times, headsign and stop count are each optional and are read
                            // on their own, so one missing key does not block the others.
                            if (transitDetails.has("departure_stop")) {
                                transitDetail.setDepartureStop(transitDetails.getJSONObject("departure_stop").getString("name"));
                            }
                            if (transitDetails.has("departure_time")) {
                                transitDetail.setDepartureTime(transitDetails.getJSONObject("departure_time").getString("text"));
                            }
                            if (transitDetails.has("arrival_stop")) {
                                transitDetail.setArrivalStop(transitDetails.getJSONObject("arrival_stop").getString("name"));
                            }
                            if (transitDetails.has("arrival_time")) {
                                transitDetail.setArrivalTime(transitDetails.getJSONObject("arrival_time").getString("text"));
                            }
                            if (transitDetails.has("headsign")) {
                                transitDetail.setHeadsign(transitDetails.getString("headsign"));
                            }
                            if (transitDetails.has("num_stops")) {
                                transitDetail.setNumOfStops(transitDetails.getInt("num_stops"));
                            }
                            // The detail is attached only inside this branch, so non-transit steps
                            // keep a null transitDetail.
                            segment.setTransitDetail(transitDetail);
                        }
                        // The copy shares the TransitDetail reference.
                        route.addSegment(segment.copy());
                    }
                    // A route is added only after all of its steps parse; an error partway through
                    // skips the add and ends the whole parse.
                    allRoutes.add(route);
                }
            }
        } catch (JSONException e) {
            // Callers see a single exception type, and the JSON message is kept for diagnosis.
            throw new RouteException("JSONException. Msg: " + e.getMessage());
        }
        return allRoutes;
    }
}
