/*
 * Gathers layout resource ids in one place as static ints that other classes pass to
 * LayoutInflater, such as entryLayout for EntryAdapter rows and autocompleteItemLayout for
 * PlaceAutocompleteAdapter rows. Some values are written as integer literals, and the rest are
 * read from the generated R.layout class when LayoutIds is first loaded. The class is abstract and
 * holds only static fields, so it is used without an instance.
 */
package com.drarenor.traveller.main;

public abstract class LayoutIds {

    /**
     * The fields are public, static and not final: any code can reassign them, and they are not
     * compile-time constants, so they cannot serve as switch case labels. The literal values here
     * must equal the ids of the packaged layouts, since nothing ties them to R.
     */
    public static int layout2131558599 = 2131558599;
    public static int layout2131558603 = 2131558603;
    /**
     * Inflated by EntryAdapter.onCreateViewHolder for each row.
     */
    public static int entryLayout = 2131558620;
    public static int layout2131558621 = 2131558621;
    public static int layout2131558622 = 2131558622;
    public static int layout2131558623 = 2131558623;
    public static int layout2131558624 = 2131558624;
    public static int layout2131558625 = 2131558625;
    public static int layout2131558626 = 2131558626;
    public static int layout2131558627 = 2131558627;
    public static int layout2131558628 = 2131558628;
    public static int layout2131558629 = 2131558629;
    public static int layout2131558630 = 2131558630;
    public static int layout2131558428 = 2131558428;
    public static int layout2131558429 = 2131558429;
    public static int layout2131558431 = 2131558431;
    public static int layout2131558432 = 2131558432;
    public static int layout2131558433 = 2131558433;
    public static int layout2131558434 = 2131558434;
    public static int layout2131558435 = 2131558435;
    public static int layout2131558436 = 2131558436;
    public static int layout2131558438 = 2131558438;
    public static int layout2131558439 = 2131558439;
    /**
     * Inflated by PlaceAutocompleteAdapter.getView when no view is being recycled.
     */
    public static int autocompleteItemLayout = 2131558461;
    public static int layout2131558464 = 2131558464;
    public static int layout2131558465 = 2131558465;
    public static int layout2131558466 = 2131558466;
    public static int layout2131558483 = 2131558483;
    public static int layout2131558488 = 2131558488;
    public static int layout2131558490 = 2131558490;
    public static int layout2131558491 = 2131558491;
    public static int layout2131558492 = 2131558492;
    public static int layout2131558539 = 2131558539;
    public static int layout2131558589 = 2131558589;
    public static int layout2131558590 = 2131558590;
    public static int layout2131558591 = 2131558591;
    public static int layout2131558593 = 2131558593;
    public static int layout2131558597 = 2131558597;
    public static int layout2131558598 = 2131558598;
    /**
     * From here on, each value is copied from R.layout during class initialization, so it follows
     * the ids generated for the build.
     */
    public static int STOP_ITEM = R.layout.stop_item;
    public static int activityTransitMapList = R.layout.activity_transit_map_list;
    public static int activity_home = R.layout.activity_home;
    public static int countryItem = R.layout.country_item;
    public static int departureDetailDialog = R.layout.departure_detail_dialog;
    public static int departureDialog = R.layout.departure_dialog;
    public static int departureItem = R.layout.departure_item;
    public static int dialog_route_map = R.layout.dialog_route_map;
    public static int dialog_saved_place = R.layout.dialog_saved_place;
    public static int dialog_search = R.layout.dialog_search;
    public static int dialog_stops = R.layout.dialog_stops;
    public static int editPlaceDialog = R.layout.edit_place_dialog;
    public static int editPlaceLayout = R.layout.edit_place_layout;
    public static int editRouteDialog = R.layout.edit_route_dialog;
    public static int editRouteLayout = R.layout.edit_route_layout;
    public static int item_route_group = R.layout.item_route_group;
    public static int item_route_header = R.layout.item_route_header;
    public static int item_route_segment = R.layout.item_route_segment;
    public static int item_transit_segment = R.layout.item_transit_segment;
    public static int item_walking_segment = R.layout.item_walking_segment;
    public static int lineSection = R.layout.line_section;
    public static int mapItem = R.layout.map_item;
    public static int savedPlaceItem = R.layout.saved_place_item;
    public static int savedPlaceItemLayout = R.layout.saved_place_item_layout;
    public static int savedRouteItem = R.layout.saved_route_item;
    public static int savedRouteItemLayout = R.layout.saved_route_item_layout;
    public static int searchResultItem = R.layout.search_result_item;
    public static int stationItem = R.layout.station_item;
    public static int timesRow = R.layout.times_row;
    public static int activity_station_list = R.layout.activity_station_list;
    public static int activity_tariff_plans = R.layout.activity_tariff_plans;
    public static int activity_map_viewer = R.layout.activity_map_viewer;
}
