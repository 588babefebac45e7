/*
 * Holds one step of a route: its start point, instruction text, distances, travel mode and, for
 * transit steps, a TransitDetail. The display helpers choose walking or transit output from the
 * travel mode. Any mode other than WALKING reads from transitDetail, so such segments need one
 * set, and all helpers need a non-null travelMode. The text getters fall back to values formatted
 * from the numbers when the stored text is empty.
 */
package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.drarenor.traveller.main.DateFormats;
import com.drarenor.traveller.main.StringIds;

@SuppressWarnings("unused")
public class Segment {

    private LatLng start;
    private String instruction;
    private int length;
    private double distance;
    private String maneuver;
    private String travelMode;
    private TransitDetail transitDetail;
    private String duration;
    private String distanceText;
    private int durationValue;

    /**
     * Copies field by field; start and transitDetail are shared with the original, so changes to
     * the shared TransitDetail show in both.
     */
    public Segment copy() {
        Segment segment = new Segment();
        segment.start = start;
        segment.instruction = instruction;
        segment.length = length;
        segment.distance = distance;
        segment.maneuver = maneuver;
        segment.travelMode = travelMode;
        segment.transitDetail = transitDetail;
        segment.duration = duration;
        segment.distanceText = distanceText;
        return segment;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * With no stored text, distance is formatted from its number. Values above 1000 are rounded to
     * tenths of a thousand, so 1234 gives round(12.34) = 12 and then "1.2 km". Other values are
     * truncated, so 850.7 gives "850 m".
     */
    public String getDistanceText() {
        if (distanceText == null || distanceText.isEmpty()) {
            if (distance > 1000) {
                return Math.round(distance / 100) / 10.0 + " km";
            } else {
                return (int) distance + " m";
            }
        }
        return distanceText;
    }

    /**
     * When no duration text is stored, the text is built from durationValue by
     * DateFormats.formatDuration.
     */
    public String getDuration() {
        if (duration == null || duration.isEmpty()) {
            return DateFormats.formatDuration(durationValue);
        }
        return duration;
    }

    public int getDurationValue() {
        return durationValue;
    }

    /**
     * A human-readable instruction indicating how to follow this polyline segment.
     * @return An instruction text.
     */
    public String getInstruction() {
        return this.instruction;
    }

    /**
     * The length of the segment.
     * @return the length
     */
    public int getLength() {
        return this.length;
    }

    public String getManeuver() {
        return this.maneuver;
    }

    /**
     * Walking uses the fixed ARGB value 0x59EF6C00. Every other mode asks transitDetail, which
     * throws NullPointerException when no detail was set; a null travelMode also throws at equals.
     */
    public int getSegmentColor() {
        // walking segments use a fixed semi-transparent color
        return getTravelMode().equals("WALKING") ?
                0x59EF6C00 : transitDetail.getColor();
    }

    /**
     * A walking segment is named by its instruction text, and a transit segment by its arrival
     * stop.
     */
    public String getSegmentEndName() {
        return getTravelMode().equals("WALKING") ?
                instruction : transitDetail.getArrivalStop();
    }

    /**
     * For walking, the last segment names endAddressText instead of its own instruction, and the
     * distance text is appended in parentheses. Transit text comes wholly from TransitDetail.
     */
    public String getSegmentInstruction(Context context, boolean isLastSegment, String endAddressText) {
        return getTravelMode().equals("WALKING") ?
                context.getString(StringIds.walkTo,
                        isLastSegment ? endAddressText : instruction) +
                        " (" + getDistanceText() + ")\n" :
                transitDetail.getTransitInstruction(context);
    }

    public TransitDetail getTransitDetail() {
        return this.transitDetail;
    }

    public String getTravelMode() {
        return this.travelMode;
    }

    /**
     * The start point of this segment.
     */
    public LatLng getStart() {
        return this.start;
    }

    public void setDistance(double distanceIn) {
        distance = distanceIn;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationValue(int durationValue) {
        this.durationValue = durationValue;
    }

    public void setInstruction(String instructions) {
        this.instruction = instructions;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setManeuver(String maneuver) {
        this.maneuver = maneuver;
    }

    /**
     * Writes the same start field as setStart; the parser uses this one.
     */
    public void setPoint(LatLng startLatLngIn) {
        this.start = startLatLngIn;
    }

    /**
     * Set the start point for this segment
     *
     * @param startLatLngIn the start point of this segment as a LatLng
     */
    public void setStart(LatLng startLatLngIn) {
        this.start = startLatLngIn;
    }

    public void setTransitDetail(TransitDetail transitDetail) {
        this.transitDetail = transitDetail;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    /**
     * The start point of this segment.
     */
    public LatLng startPoint() {
        // Returns the same start field as getStart.
        return this.start;
    }
}
