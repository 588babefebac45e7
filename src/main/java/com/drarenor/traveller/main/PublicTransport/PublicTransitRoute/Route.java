package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.drarenor.traveller.main.DateFormats;
import com.drarenor.traveller.main.DrawableIds;
import com.drarenor.traveller.main.RoutePlannerActivity;
import com.drarenor.traveller.main.StringIds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A route for display: map points, per-step segments, summary texts and bounds.
 */
public class Route {

    // The encoded polyline, a string that encodes all points
    private String polyline;

    // The list of map points.
    private final List<LatLng> points = new ArrayList<>();

    private PolylineOptions polyOptions;

    // List of segments that make up the route.
    private List<Segment> segments = new ArrayList<>();
    private String warning;
    private String tariff;
    private LatLngBounds latLgnBounds;
    private int length;
    private String name;
    private String distanceText;
    private int distanceValue;
    private String durationText;
    private int durationValue;
    private String startAddressText;
    private String endAddressText;
    private String arrivalTime;
    private String departureTime;
    private String copyright;
    private String country;

    /**
     * Convert a vector drawable into a bitmap.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorDrawableResourceId) {
        Drawable drawable = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Add a single point to the route
     *
     * @param point the geographic point to add
     */
    public void addPoint(LatLng point) {
        this.points.add(point);
    }

    /**
     * Add a set of points to the route
     *
     * @param points a list of geographic points to add
     */
    public void addPoints(List<LatLng> points) {
        this.points.addAll(points);
    }

    /**
     * Add a segment to the route
     *
     * @param segment the polyline segment to add
     */
    public void addSegment(Segment segment) {
        this.segments.add(segment);
    }

    /**
     * Reformats the stored text into the planner's time format and overwrites the field, so later
     * calls parse the already reformatted value; on failure the stored text is returned as is.
     */
    public String getArrivalTime() {
        try {
            Date date = DateFormats.formatFor(arrivalTime).parse(arrivalTime);
            arrivalTime = RoutePlannerActivity.getTimeFormat().format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrivalTime;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Same as getArrivalTime: reformats in place and falls back to the raw text when parsing
     * fails.
     */
    public String getDepartureTime() {
        try {
            Date date = DateFormats.formatFor(departureTime).parse(departureTime);
            departureTime = RoutePlannerActivity.getTimeFormat().format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return departureTime;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public int getDistanceValue() {
        return distanceValue;
    }

    /**
     * Falls back to a duration built from seconds when no text was supplied.
     */
    public String getDurationText() {
        if (durationText == null || durationText.isEmpty()) {
            return DateFormats.formatDuration(durationValue);
        }
        return durationText;
    }

    public int getDurationValue() {
        return durationValue;
    }

    public String getEndAddressText() {
        return endAddressText;
    }

    /**
     * Getter for the route's bounds.
     *
     * @return the bounds
     */
    public LatLngBounds getLatLgnBounds() {
        return latLgnBounds;
    }

    public int getLength() {
        return length;
    }

    /**
     * Builds bounds from the points themselves; LatLngBounds.Builder fails on build when there are
     * no points.
     */
    public LatLngBounds getMapBounds() {
        // Calculate the bounds that include all route points
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }

    /**
     * Needs at least one point. Marker i (1 to size-2) takes its title from segment i-1, so
     * segments must line up with points, one fewer segment than points.
     */
    public ArrayList<MarkerOptions> getMarkersToDisplay(Context context) {
        ArrayList<MarkerOptions> markers = new ArrayList<>();

        MarkerOptions markerO = new MarkerOptions();
        markerO.icon(bitmapDescriptorFromVector(context, DrawableIds.markerStart));
        markerO.anchor(0.5f, 0.5f);
        markerO.position(points.get(0));
        markerO.title(startAddressText);
        markers.add(markerO);

        BitmapDescriptor stopMarkerIcon = bitmapDescriptorFromVector(context, DrawableIds.markerStop);
        // Only inner points get stop markers; the first and last get the start and end markers.
        for (int i = 1; i < points.size() - 1; i++) {
            MarkerOptions marker = new MarkerOptions();
            marker.icon(stopMarkerIcon);
            marker.anchor(0.5f, 0.5f);
            marker.position(points.get(i));
            marker.title(segments.get(i - 1).getSegmentEndName());
            markers.add(marker);
        }

        markerO = new MarkerOptions();
        // 120 is the hue in degrees for green.
        markerO.icon(BitmapDescriptorFactory.defaultMarker(120)); // set green marker
        markerO.title(getEndAddressText());
        markerO.position(points.get(points.size() - 1));
        markers.add(markerO);

        return markers;
    }

    public String getName() {
        return name;
    }

    /**
     * Get the route point's geographic LatLng object
     *
     * @return route points
     */
    public List<LatLng> getPoints() {
        return this.points;
    }

    /**
     * Getter for the route polyOptions.
     *
     * @return the polyline as a polyOptions object
     */
    public PolylineOptions getPolyOptions() {
        return polyOptions;
    }

    /**
     * Getter for the encoded polyline
     *
     * @return the encoded polyline
     */
    public String getPolyline() {
        return this.polyline;
    }

    /**
     * One two-point polyline per pair of consecutive points, so n points give n-1 lines, each
     * colored by its segment.
     */
    public ArrayList<PolylineOptions> getPolylinesToDisplay() {
        ArrayList<PolylineOptions> polylines = new ArrayList<>();
        if (this.points.size() > 1) {
            for (int i = 0; i < this.points.size() - 1; i++) {
                PolylineOptions polylineOptionsToAdd = new PolylineOptions();
                // segments without a matching entry are drawn in opaque light gray
                polylines.add(polylineOptionsToAdd.add(this.points.get(i), this.points.get(i + 1)).width(15).color(segments.size() > i ? segments.get(i).getSegmentColor() : -2105377));
            }
        }
        return polylines;
    }

    private String getRouteFooter() {
        return "https://play.google.com/store/apps/details?id=com.example.transitapp";
    }

    private String getRouteHeader(Context context) {
        return context.getString(StringIds.routeFromTo, startAddressText, endAddressText) + ":\n"
                + context.getString(StringIds.durationLabel) + ": " + getDurationText() + "\n"
                + getTariffInstruction(context) + "\n";
    }

    /**
     * Header, then one bullet per segment, then the footer; only the last segment gets the end
     * address as its walking target.
     */
    public String getRouteInstruction(Context context) {
        String instruction = getRouteHeader(context);

        for (int i = 0; i < segments.size(); i++) {
            instruction += ("\n\u25CF " + segments.get(i).getSegmentInstruction(context, (i == segments.size() - 1), endAddressText));
        }

        return instruction + "\n" + getRouteFooter();
    }

    /**
     * Get the segments that make up this polyline
     *
     * @return list of segments
     */
    public List<Segment> getSegments() {
        return this.segments;
    }

    public String getStartAddressText() {
        return startAddressText;
    }

    private String getTariffInstruction(Context context) {
        // A tariff is shown only for trips of at most 7200 seconds, i.e. two hours.
        if (durationValue <= 2 * 60 * 60 && tariff != null && !tariff.isEmpty()) {
            return context.getString(StringIds.tariffLabel) + ": " + tariff + "\n";
        } else {
            return "";
        }
    }

    /**
     * Same two-hour limit as the instruction text; returns "" so it can be appended to a label
     * directly.
     */
    public String getTariff() {
        if (durationValue <= 2 * 60 * 60 && tariff != null && !tariff.isEmpty()) {
            return " (" + tariff + ")";
        } else {
            return "";
        }
    }

    public String getWarning() {
        return warning;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public void setDistanceValue(int distanceValue) {
        this.distanceValue = distanceValue;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setDurationValue(int durationValue) {
        this.durationValue = durationValue;
    }

    public void setEndAddressText(String endAddressText) {
        this.endAddressText = endAddressText;
    }

    /**
     * Set the route bounds
     *
     * @param ne one corner of the bounds
     * @param sw the opposite corner of the bounds
     */
    public void setLatLgnBounds(LatLng ne, LatLng sw) {
        // Building from both corners keeps the bounds valid whichever order the corners come in.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(ne);
        builder.include(sw);
        this.latLgnBounds = builder.build();
    }

    /**
     * Set the bounds for this route
     *
     * @param latLngBounds boundaries represented as LatLngBounds
     */
    public void setLatLgnBounds(LatLngBounds latLngBounds) {
        this.latLgnBounds = latLngBounds;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the polyOptions for this route
     *
     * @param po The PolylineOptions to set the route polyOptions to
     */
    public void setPolyOptions(PolylineOptions po) {
        this.polyOptions = po;
    }

    /**
     * Set the encoded polyline
     *
     * @param polylineIn encoded polyline as string
     */
    public void setPolyline(String polylineIn) {
        this.polyline = polylineIn;
    }

    /**
     * Set the segments of the route.
     *
     * @param segments the list of polyline segments
     */
    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public void setStartAddressText(String startAddressText) {
        this.startAddressText = startAddressText;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    @Override
    public String toString() {
        return "Route from " + startAddressText + " to " + endAddressText + ":\n"
                + "Approx duration: " + getDurationText() + "\n"
                + "Approx fare: " + getTariff() + "\n\n"
                + segments.toString();
    }
}
