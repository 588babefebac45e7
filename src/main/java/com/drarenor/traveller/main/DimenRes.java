/*
 * Table of dimension resource IDs under app-facing names, copied from R when the class loads. The
 * values are IDs to pass to calls such as Resources.getDimensionPixelSize, not sizes in pixels.
 * The fields are public and not final, so they can be reassigned.
 */
package com.drarenor.traveller.main;

public abstract class DimenRes {
    public static int dimen0 = R.dimen.fab_margin;
    public static int dimen1 = R.dimen.nav_header_vertical_spacing;
    public static int dimen2 = R.dimen.notification_big_circle_margin;
    public static int dimen3 = R.dimen.notification_large_icon_width;
    public static int dimen4 = R.dimen.notification_subtext_size;
    public static int dimen5 = R.dimen.v29_system_gestures_bottom_height;
    public static int dimen6 = R.dimen.v29_system_gestures_right_width;
    public static int banner_height = R.dimen.ad_height;
    public static int bottom_panel_height = R.dimen.bottom_panel_height;
    public static int list_item_spacing = R.dimen.item_spacing;
    public static int thumbHeight = R.dimen.thumb_height;
    public static int thumbWidth = R.dimen.thumb_width;
}
