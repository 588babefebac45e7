package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

import openTariffPlans.ApiResponse;
import openTariffPlans.JSONArray;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Turns a directions API response into Route objects, one per entry in "routes", with one Segment
 * per step of the first leg.
 */
public class CustomRouteParser {


    /**
     * Static, so the running total carries over between routes and between calls; segment
     * distances keep growing unless it is reset.
     */
    private static int distance;

    private static final String DISTANCE = "distance";
    private static final String VALUE = "value";
    private static final String OK = "OK";

    /**
     * Returns an empty list when status is anything but OK; throws RouteException for a null
     * result or any JSONException.
     */
    public static List<Route> parseRoutes(ApiResponse result) throws RouteException {
        List<Route> allRoutes = new ArrayList<Route>();
        if (result == null)
            throw new RouteException("Result is null");

        try {
            if (result.getString("status").equals(OK)) {

                JSONArray ja = result.getArray("routes");
                for (int i = 0; i < ja.length(); i++) {
                    // One Segment is reused across all steps and copied when added, so values set
                    // by an earlier step stay unless the current step overwrites them.
                    Route route = new Route();
                    Segment segment = new Segment();
                    ApiResponse routeRes = ja.getObject(i);
                    ApiResponse bounds = routeRes.getObject("bounds");

                    ApiResponse northeast = bounds.getObject("northeast");
                    ApiResponse southwest = bounds.getObject("southwest");
                    LatLng ne = new LatLng(northeast.getDouble("lat"), northeast.getDouble("lng"));
                    LatLng sw = new LatLng(southwest.getDouble("lat"), southwest.getDouble("lng"));
                    route.setLatLgnBounds(ne, sw);

                    // Only the first leg is read; routes with waypoints lose every later leg.
                    ApiResponse legsRes = routeRes.getArray("legs").getObject(0);
                    JSONArray stepsArray = legsRes.getArray("steps");
                    int stepsLength = stepsArray.length();
                    // Start and end addresses are required; a missing key raises JSONException and
                    // aborts the whole parse.
                    route.setName(legsRes.getString("start_address") + " to " + legsRes.getString("end_address"));
                    route.setStartAddressText(legsRes.getString("start_address"));
                    route.setCopyright(routeRes.getString("copyrights"));
                    if (legsRes.has("duration")) {
                        route.setDurationText(legsRes.getObject("duration").getString("text"));
                        route.setDurationValue(legsRes.getObject("duration").getInt("value"));
                    }
                    // Length and distance value both come from the same meters field.
                    if (legsRes.has(DISTANCE)) {
                        route.setLength(legsRes.getObject(DISTANCE).getInt(VALUE));
                        route.setDistanceText(legsRes.getObject(DISTANCE).getString("text"));
                        route.setDistanceValue(legsRes.getObject(DISTANCE).getInt(VALUE));
                    }
                    route.setEndAddressText(legsRes.getString("end_address"));
                    if (legsRes.has("departure_time")) {
                        route.setDepartureTime(legsRes.getObject("departure_time").getString("text"));
                    }
                    if (legsRes.has("arrival_time")) {
                        route.setArrivalTime(legsRes.getObject("arrival_time").getString("text"));
                    }
                    if (!routeRes.getArray("warnings").has(0)) {
                        route.setWarning(routeRes.getArray("warnings").getString(0));
                    }
                    for (int j = 0; j < stepsLength; j++) {
                        ApiResponse stepResponse = stepsArray.getObject(j);
                        ApiResponse locFrom = stepResponse.getObject("start_location");
                        LatLng loc = new LatLng(locFrom.getDouble("lat"), locFrom.getDouble("lng"));
                        segment.setPoint(loc);
                        // Step distance is required, unlike duration or maneuver.
                        int length = stepResponse.getObject(DISTANCE).getInt(VALUE);
                        distance += length;
                        segment.setLength(length);
                        // Cumulative meters converted to kilometers, e.g. steps of 400 and 1100
                        // give 0.4 then 1.5.
                        segment.setDistance((double) distance / 1000);
                        segment.setDistanceText(stepResponse.getObject(DISTANCE).getString("text"));
                        // Strips tags from the HTML instruction to leave plain text.
                        segment.setInstruction(stepResponse.getString("html_instructions").replaceAll("<(.*?)*>", ""));
                        if (stepResponse.has("duration")) {
                            segment.setDuration(stepResponse.getObject("duration").getString("text"));
                        }
                        if (stepResponse.has("maneuver")) {
                            segment.setManeuver(stepResponse.getString("maneuver"));
                        }
                        if (stepResponse.has("travel_mode")) {
                            segment.setTravelMode(stepResponse.getString("travel_mode"));
                        }
                        // Transit detail is set only for transit steps, but the shared segment
                        // keeps the previous step's detail for later steps that lack it.
                        if (stepResponse.has("transit_details")) {
                            TransitDetail transitDetail = new TransitDetail();
                            ApiResponse transitDetails = stepResponse.getObject("transit_details");

                            if (transitDetails.has("line")) {
                                // Short name is preferred over the full line name.
                                if (transitDetails.getObject("line").has("short_name")) {
                                    transitDetail.setLineName(transitDetails.getObject("line").getString("short_name"));
                                } else if (transitDetails.getObject("line").has("name")) {
                                    transitDetail.setLineName(transitDetails.getObject("line").getString("name"));
                                }

                                if (transitDetails.getObject("line").has("vehicle")) {
                                    if (transitDetails.getObject("line").getObject("vehicle").has("local_icon")) {
                                        transitDetail.setLineIconUrl(transitDetails.getObject("line").getObject("vehicle").getString("local_icon"));
                                    }
                                    // The remote icon is used only when no local icon was set.
                                    if (transitDetail.getLineIconUrl() == null && transitDetails.getObject("line").getObject("vehicle").has("icon")) {
                                        transitDetail.setLineIconUrl(transitDetails.getObject("line").getObject("vehicle").getString("icon"));
                                    }
                                }
                            }

                            if (transitDetails.has("departure_stop")) {
                                transitDetail.setDepartureStop(transitDetails.getObject("departure_stop").getString("name"));
                            }
                            if (transitDetails.has("departure_time")) {
                                transitDetail.setDepartureTime(transitDetails.getObject("departure_time").getString("text"));
                            }
                            if (transitDetails.has("arrival_stop")) {
                                transitDetail.setArrivalStop(transitDetails.getObject("arrival_stop").getString("name"));
                            }
                            if (transitDetails.has("arrival_time")) {
                                transitDetail.setArrivalTime(transitDetails.getObject("arrival_time").getString("text"));
                            }
                            if (transitDetails.has("headsign")) {
                                transitDetail.setHeadsign(transitDetails.getString("headsign"));
                            }
                            if (transitDetails.has("num_stops")) {
                                transitDetail.setNumOfStops(transitDetails.getInt("num_stops"));
                            }
                            segment.setTransitDetail(transitDetail);
                        }
                        // The copy keeps segments independent of the reused builder, though the
                        // TransitDetail reference is shared.
                        route.addSegment(segment.copy());
                    }
                    allRoutes.add(route);
                }
            }
        } catch (JSONException e) {
            // Wraps the JSON failure so callers handle a single exception type.
            throw new RouteException("JSONException. Msg: " + e.getMessage());
        }
        return allRoutes;
    }
}
