/*
 * Holds one departure entry that Gson fills from the JSON keys named in each field's annotation,
 * and adds display helpers on top of the raw strings. The two color getters turn the stored color
 * strings into ARGB ints, and the time getter prefers the real-time value over the scheduled one.
 */
package com.drarenor.traveller.main.PublicTransport.OnlineTransit.DrarenorNearby;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import schedule.ScheduleStore;

public class DepTime {

    @SerializedName("time")
    @Expose
    private String time;
    /**
     * Real-time value for the departure; getReal falls back to time when this is null or empty.
     */
    @SerializedName("real")
    @Expose
    private String real;
    @SerializedName("platform")
    @Expose
    private String platform;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("dir")
    @Expose
    private String dir;

    @SerializedName("color")
    @Expose
    private String color;

    @SerializedName("textColor")
    @Expose
    private String textColor;

    public DepTime(String time, String real, String platform, String name, String dir, String color, String textColor) {
        this.time = time;
        this.real = real;
        this.platform = platform;
        this.name = name;
        this.dir = dir;
        this.color = color;
        this.textColor = textColor;
    }

    /**
     * A null or empty color gives 0xFFDFDFDF; any other string is parsed by
     * ScheduleStore.parseColor, so that method's format rules and failures apply here.
     */
    public int getColor() {
        if (this.color == null || this.color.isEmpty()) {
            // opaque light gray
            return 0xFFDFDFDF;
        } else {
            return ScheduleStore.parseColor(this.color);
        }
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Returns time when real is null or empty, so callers always get the best known time; if both
     * are missing the result is time's own null or empty value.
     */
    public String getReal() {
        if (real == null || real.isEmpty()) {
            return time;
        } else return real;
    }

    /**
     * A null or empty textColor gives Color.WHITE; any other value goes through
     * ScheduleStore.parseColor just as in getColor.
     */
    public int getTextColor() {
        if (this.textColor == null || this.textColor.isEmpty()) {
            return Color.WHITE;
        } else {
            return ScheduleStore.parseColor(this.textColor);
        }
    }

    public String getTime() {
        return time;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setReal(String real) {
        this.real = real;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
