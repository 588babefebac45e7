/*
 * Holds one transit leg, filled through setters, and turns it into display values. The time
 * getters parse the stored string with a format chosen by DateFormats.formatFor and reformat it
 * with RoutePlannerActivity's time format, writing the result back into the field.
 * getTransitInstruction uses those getters and the platform helpers to build a three-line text:
 * the line and headsign, then the departure, then the arrival. The colour getters parse stored
 * colour strings through ScheduleStore.parseColor and fall back to fixed defaults when a string is
 * unset.
 */
package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

import android.content.Context;

import com.drarenor.traveller.main.DateFormats;
import com.drarenor.traveller.main.RoutePlannerActivity;
import com.drarenor.traveller.main.StringIds;

import schedule.ScheduleStore;

import java.util.Date;
import java.util.List;

/**
 * Stores the public transit route details such as
 * the name of the transit, name of the departure stop and arrival stop,
 * departure and arrival time and a list containing the stops in between.
 */
public class TransitDetail {

    private List<String> stops;
    private String arrivalPlatform;
    private String arrivalStop;
    private String arrivalTime;
    private String departurePlatform;
    private String departureStop;
    private String departureTime;
    private String headsign;
    private String lineIconUrl;
    private String lineName;

    /**
     * The below two strings store the line color and the text color of the transit.
     */

    private String color;
    private String textColor;
    private int numOfStops = 0;

    /**
     * Returns an empty string when the arrival platform is null or empty. Otherwise it returns a
     * leading space plus the PLATFORM_FORMAT text, filled with the platform and wrapped in
     * parentheses, so getTransitInstruction can append the result unconditionally.
     */
    private String getArrivalPlatformString(Context context) {
        String arrivalPlatformString = "";

        if (arrivalPlatform != null && !arrivalPlatform.isEmpty()) {
            arrivalPlatformString = " (" + String.format(context.getResources()
                    .getString(StringIds.PLATFORM_FORMAT), arrivalPlatform)
                    + ")";
        }

        return arrivalPlatformString;
    }

    /**
     * Works like the arrival helper above, using the departure platform.
     */
    private String getDeparturePlatformString(Context context) {
        String departurePlatformString = "";

        if (departurePlatform != null && !departurePlatform.isEmpty()) {
            departurePlatformString = " (" + String.format(context.getResources()
                    .getString(StringIds.PLATFORM_FORMAT), departurePlatform)
                    + ")";
        }

        return departurePlatformString;
    }

    public String getArrivalPlatform() {
        return arrivalPlatform;
    }

    public String getArrivalStop() {
        return arrivalStop;
    }

    public String getArrivalTime() {
        // Overwrites arrivalTime with the reformatted value, so a later call parses the already
        // formatted string. If parsing fails, the exception is printed and the stored value is
        // returned as it stands.
        try {
            Date arrivalTimeDate = DateFormats.formatFor(arrivalTime).parse(arrivalTime);
            arrivalTime = RoutePlannerActivity.getTimeFormat().format(arrivalTimeDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrivalTime;
    }

    public int getColor() {
        // Defaults to the fixed ARGB value 0xFF5B5B5B when no colour string is set.
        int color = 0xFF5B5B5B;
        if (this.color != null && !this.color.isEmpty())
            color = ScheduleStore.parseColor(this.color);
        return color;
    }

    public String getDeparturePlatform() {
        return departurePlatform;
    }

    public String getDepartureStop() {
        return departureStop;
    }

    public String getDepartureTime() {
        try {
            Date departureTimeDate = DateFormats.formatFor(departureTime).parse(departureTime);
            // As in getArrivalTime, the formatted result replaces the stored departure time.
            departureTime = RoutePlannerActivity.getTimeFormat().format(departureTimeDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return departureTime;
    }

    public String getHeadsign() {
        return headsign;
    }

    public String getLineIconUrl() {
        return lineIconUrl;
    }

    public String getLineName() {
        return lineName;
    }

    /**
     * Returns the stored stop count reduced by one.
     */
    public int getNumOfStops() {
        // For example, a stored count of 5 returns 4; with the default of 0, the result is -1.
        return numOfStops - 1;
    }

    public List<String> getStops() {
        return stops;
    }

    public int getTextColor() {
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, which is returned when no text colour is
        // set.
        int textColor = -1;
        if (this.textColor != null && !this.textColor.isEmpty()) {
            textColor = ScheduleStore.parseColor(this.textColor);
        }
        return textColor;
    }

    public String getTransitInstruction(Context context) {
        // A null line name or headsign appears as the text "null" through string concatenation.
        String headerString = lineName + " → " + headsign;
        String departureString = context.getString(StringIds.DEPARTURE_LABEL) + ": " + getDepartureTime()
                + " " + departureStop + getDeparturePlatformString(context);
        String arrivalString = context.getString(StringIds.ARRIVAL_LABEL) + ": " + getArrivalTime()
                + " " + arrivalStop + getArrivalPlatformString(context);

        // Each of the three lines, including the last, ends with a newline.
        return headerString + "\n" + departureString + "\n" + arrivalString + "\n";
    }

    public void setArrivalPlatform(String arrivalPlatform) {
        this.arrivalPlatform = arrivalPlatform;
    }

    public void setArrivalStop(String arrivalStop) {
        this.arrivalStop = arrivalStop;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDeparturePlatform(String departurePlatform) {
        this.departurePlatform = departurePlatform;
    }

    public void setDepartureStop(String departureStop) {
        this.departureStop = departureStop;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setHeadsign(String headsign) {
        this.headsign = headsign;
    }

    public void setLineIconUrl(String lineIconUrl) {
        this.lineIconUrl = lineIconUrl;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    /**
     * Stored as given; getNumOfStops subtracts one when the value is read.
     */
    public void setNumOfStops(int numOfStops) {
        this.numOfStops = numOfStops;
    }

    public void setStops(List<String> stops) {
        this.stops = stops;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
