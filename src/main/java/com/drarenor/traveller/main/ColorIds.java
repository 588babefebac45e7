/*
 * Table of color resource IDs under short names, copied from the generated R class when the class
 * is first loaded. The fields are public and not final, so any code can point a name at another
 * color at runtime. color3 and primary both hold the same primary_teal ID, and each holds its own
 * copy of the int.
 */
package com.drarenor.traveller.main;

public abstract class ColorIds {
    public static int color0 = R.color.calendar_date_default;
    public static int color1 = R.color.calendar_date_off_month;
    public static int color2 = R.color.calendar_date_selected;
    public static int color3 = R.color.primary_teal;
    public static int color4 = R.color.server_error_face_color;
    public static int color5 = R.color.text_text;
    public static int color6 = R.color.text_title;
    public static int INTERMEDIATE_STOP_TEXT = R.color.INTERMEDIATE_STOP_TEXT;
    public static int banner_background = R.color.ad_background;
    public static int group_background = R.color.group_background;
    public static int primary = R.color.primary_teal;
    public static int rating_bar = R.color.ratingbarYellow;
    public static int segment_background = R.color.segment_background;
    public static int segment_background_alt = R.color.segment_background_alt;
}
