/*
 * Table of drawable resource IDs under short names, copied from the generated R class when the
 * class is first loaded. The values are IDs to pass to calls such as ImageView.setImageResource or
 * View.setBackgroundResource, not drawables. The fields are public and not final, so any code can
 * reassign one at runtime, and each field holds its own copy of the int.
 */
package com.drarenor.traveller.main;

public abstract class DrawableIds {
    public static int drawable0 = R.drawable.background_rect;
    public static int drawable1 = R.drawable.border_accent;
    public static int drawable2 = R.drawable.button_info_dialog;
    public static int drawable3 = R.drawable.googlelogosmall;
    public static int drawable4 = R.drawable.history;
    public static int drawable5 = R.drawable.ic_add;
    public static int drawable6 = R.drawable.ic_arrow_forward;
    public static int drawable7 = R.drawable.ic_bus_indicator;
    public static int drawable8 = R.drawable.ic_error;
    public static int drawable9 = R.drawable.ic_home_selected;
    public static int drawable10 = R.drawable.ic_info_dialog_close;
    public static int drawable11 = R.drawable.ic_key;
    public static int drawable12 = R.drawable.ic_location_pin_foreground_default;
    public static int drawable13 = R.drawable.ic_location_pin_location;
    public static int drawable14 = R.drawable.ic_mail_outline;
    public static int drawable15 = R.drawable.ic_menu_icon;
    public static int drawable16 = R.drawable.ic_source_selected;
    public static int drawable17 = R.drawable.ic_source_unselected;
    public static int drawable18 = R.drawable.ic_title;
    public static int drawable19 = R.drawable.ic_translate;
    public static int drawable20 = R.drawable.ic_work_selected;
    public static int drawable21 = R.drawable.location_entry;
    public static int drawable22 = R.drawable.m_drarenor_iconrgb;
    public static int drawable23 = R.drawable.m_drarenor_rounded_icon;
    public static int drawable24 = R.drawable.tabs_button_bottom;
    public static int drawable25 = R.drawable.tabs_button_top;
    public static int drawable26 = R.drawable.transparent_background_rect_grey;
    public static int drawable27 = R.drawable.transparent_nofocus_rect;
    public static int drawable28 = R.drawable.transparent_rect;
    public static int drawable29 = R.drawable.transparent_rect_translucent_grey;
    public static int drawable30 = R.drawable.tutorials_background;
    public static int drawable31 = R.drawable.tutorials_orange_next;
    public static int drawable32 = R.drawable.tutorials_orange_steps;
    public static int drawable33 = R.drawable.tutorials_white_next;
    public static int drawable34 = R.drawable.tutorials_white_steps;
    public static int drawable35 = R.drawable.white_background_rect;
    public static int drawable36 = R.drawable.widget_background;
    public static int drawable37 = R.drawable.widget_background2;
    public static int drawable38 = R.drawable.widget_home_background;
    public static int drawable39 = R.drawable.widget_work_background;
    /**
     * END, INTERMEDIATE and START stop circles point to three separate drawables, so changing the
     * artwork for one leaves the other two as they are.
     */
    public static int END_STOP_CIRCLE = R.drawable.end_stop_circle;
    public static int INTERMEDIATE_STOP_CIRCLE = R.drawable.intermediate_stop_circle;
    public static int START_STOP_CIRCLE = R.drawable.start_stop_circle;
    /**
     * app_icon holds the same ID as drawable23, m_drarenor_rounded_icon. Reassigning one of these
     * fields does not update the other.
     */
    public static int app_icon = R.drawable.m_drarenor_rounded_icon;
    public static int button_background = R.drawable.button_background;
    public static int customPlaceIcon = R.drawable.custom_place_icon;
    public static int deleteButtonBackground = R.drawable.delete_button_background;
    public static int homeIcon = R.drawable.home_icon;
    /**
     * ic_live_off and ic_live_on take their IDs from btn_offline and btn_live, so their names
     * differ from the resource names.
     */
    public static int ic_live_off = R.drawable.btn_offline;
    public static int ic_live_on = R.drawable.btn_live;
    public static int markerStart = R.drawable.marker_start;
    public static int markerStop = R.drawable.marker_stop;
    public static int placeIcon = R.drawable.place_icon;
    public static int placeholderImage = R.drawable.placeholder_image;
    public static int saveButtonBackground = R.drawable.save_button_background;
    /**
     * station_marker shares its ID with drawable12, ic_location_pin_foreground_default, and like
     * app_icon is an independent copy.
     */
    public static int station_marker = R.drawable.ic_location_pin_foreground_default;
    public static int workIcon = R.drawable.work_icon;
}
