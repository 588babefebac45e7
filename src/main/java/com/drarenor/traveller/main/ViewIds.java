/*
 * Gathers view ids in one place as static ints for findViewById and for View tags. Some values are
 * integer literals, and the rest are copied from the generated R.id class when ViewIds is first
 * loaded. In the code shown, thumbnailView, titleTextView, subtitleView and actionButtonView
 * locate EntryAdapter's row views, and titleView, vicinityView and distanceView fill
 * PlaceAutocompleteAdapter rows. expandedTagKey is the tag key that ExpandableAdapterWrapper reads
 * and clears on recycled group views.
 */
package com.drarenor.traveller.main;

public abstract class ViewIds {

    /**
     * Every field is public, static and not final, so any code can reassign it and none is a
     * compile-time constant usable as a switch case label. The literals must equal the ids in the
     * packaged layouts, since nothing links them to R; a value that matches no view in a layout
     * makes findViewById return null.
     */
    public static int view2131362076 = 2131362076;
    public static int view2131362390 = 2131362390;
    public static int view2131362632 = 2131362632;
    public static int view2131362077 = 2131362077;
    public static int view2131362401 = 2131362401;
    public static int view2131362668 = 2131362668;
    public static int view2131362078 = 2131362078;
    public static int view2131362406 = 2131362406;
    public static int view2131362669 = 2131362669;
    public static int view2131362079 = 2131362079;
    public static int view2131362409 = 2131362409;
    public static int view2131362670 = 2131362670;
    public static int view2131362080 = 2131362080;
    public static int view2131362417 = 2131362417;
    /**
     * Looked up by EntryAdapter.EntryViewHolder to show the entry's display name.
     */
    public static int titleTextView = 2131362671;
    public static int view2131362088 = 2131362088;
    public static int view2131362440 = 2131362440;
    public static int view2131362677 = 2131362677;
    public static int view2131362089 = 2131362089;
    public static int view2131362463 = 2131362463;
    public static int view2131362683 = 2131362683;
    public static int view2131362091 = 2131362091;
    public static int view2131362465 = 2131362465;
    public static int view2131362684 = 2131362684;
    public static int view2131362092 = 2131362092;
    public static int view2131362466 = 2131362466;
    public static int view2131362685 = 2131362685;
    public static int view2131362093 = 2131362093;
    public static int view2131362467 = 2131362467;
    public static int view2131362686 = 2131362686;
    public static int view2131362094 = 2131362094;
    public static int view2131362473 = 2131362473;
    public static int view2131362687 = 2131362687;
    public static int view2131362095 = 2131362095;
    public static int view2131362475 = 2131362475;
    public static int view2131362705 = 2131362705;
    public static int view2131362096 = 2131362096;
    public static int view2131362476 = 2131362476;
    public static int view2131362708 = 2131362708;
    public static int view2131362098 = 2131362098;
    public static int view2131362481 = 2131362481;
    public static int view2131362709 = 2131362709;
    public static int view2131362100 = 2131362100;
    public static int view2131362482 = 2131362482;
    public static int view2131362720 = 2131362720;
    public static int view2131362121 = 2131362121;
    public static int view2131362486 = 2131362486;
    public static int view2131362723 = 2131362723;
    /**
     * Set by PlaceAutocompleteAdapter.getView to the place's distance.
     */
    public static int distanceView = 2131362122;
    public static int view2131362489 = 2131362489;
    public static int view2131362726 = 2131362726;
    public static int view2131362123 = 2131362123;
    public static int view2131362501 = 2131362501;
    public static int view2131362727 = 2131362727;
    public static int view2131362125 = 2131362125;
    public static int view2131362503 = 2131362503;
    public static int view2131362733 = 2131362733;
    public static int view2131362137 = 2131362137;
    public static int view2131362505 = 2131362505;
    public static int view2131362138 = 2131362138;
    public static int view2131362506 = 2131362506;
    public static int view2131362139 = 2131362139;
    public static int view2131362507 = 2131362507;
    public static int view2131362148 = 2131362148;
    public static int view2131362508 = 2131362508;
    public static int view2131362154 = 2131362154;
    public static int view2131362514 = 2131362514;
    public static int view2131362155 = 2131362155;
    public static int view2131362515 = 2131362515;
    public static int view2131362156 = 2131362156;
    public static int view2131362518 = 2131362518;
    public static int view2131361807 = 2131361807;
    public static int view2131362172 = 2131362172;
    public static int view2131362519 = 2131362519;
    public static int view2131361867 = 2131361867;
    /**
     * Used with View.setTag(int, Object) and getTag(int), which require a key that is an
     * application resource id; the framework rejects other keys with an IllegalArgumentException.
     */
    public static int expandedTagKey = 2131362173;
    public static int view2131362529 = 2131362529;
    public static int view2131361871 = 2131361871;
    public static int view2131362184 = 2131362184;
    public static int view2131362531 = 2131362531;
    public static int view2131361898 = 2131361898;
    public static int view2131362193 = 2131362193;
    public static int view2131362532 = 2131362532;
    /**
     * Receives the place's vicinity text in an autocomplete row.
     */
    public static int vicinityView = 2131361958;
    public static int view2131362201 = 2131362201;
    public static int view2131362544 = 2131362544;
    /**
     * Receives the place's title text in an autocomplete row.
     */
    public static int titleView = 2131361959;
    public static int view2131362203 = 2131362203;
    public static int view2131362545 = 2131362545;
    public static int view2131361966 = 2131361966;
    public static int view2131362213 = 2131362213;
    public static int view2131362549 = 2131362549;
    public static int view2131361982 = 2131361982;
    public static int view2131362222 = 2131362222;
    public static int view2131362550 = 2131362550;
    public static int view2131362010 = 2131362010;
    public static int view2131362223 = 2131362223;
    public static int view2131362551 = 2131362551;
    public static int view2131362011 = 2131362011;
    public static int view2131362229 = 2131362229;
    public static int view2131362552 = 2131362552;
    public static int view2131362021 = 2131362021;
    public static int view2131362244 = 2131362244;
    public static int view2131362553 = 2131362553;
    public static int view2131362022 = 2131362022;
    public static int view2131362245 = 2131362245;
    public static int view2131362555 = 2131362555;
    public static int view2131362023 = 2131362023;
    public static int view2131362284 = 2131362284;
    public static int view2131362556 = 2131362556;
    public static int view2131362024 = 2131362024;
    public static int view2131362291 = 2131362291;
    public static int view2131362577 = 2131362577;
    public static int view2131362025 = 2131362025;
    public static int view2131362300 = 2131362300;
    public static int view2131362597 = 2131362597;
    public static int view2131362030 = 2131362030;
    public static int view2131362302 = 2131362302;
    public static int view2131362598 = 2131362598;
    public static int view2131362032 = 2131362032;
    public static int view2131362303 = 2131362303;
    public static int view2131362599 = 2131362599;
    public static int view2131362052 = 2131362052;
    public static int view2131362304 = 2131362304;
    public static int view2131362600 = 2131362600;
    public static int view2131362054 = 2131362054;
    public static int view2131362306 = 2131362306;
    public static int view2131362607 = 2131362607;
    public static int view2131362060 = 2131362060;
    public static int view2131362309 = 2131362309;
    public static int view2131362609 = 2131362609;
    public static int view2131362061 = 2131362061;
    public static int view2131362310 = 2131362310;
    public static int view2131362613 = 2131362613;
    public static int view2131362062 = 2131362062;
    public static int view2131362311 = 2131362311;
    public static int view2131362614 = 2131362614;
    /**
     * Found by EntryAdapter.EntryViewHolder; the view is hidden for asset entries and otherwise
     * wired to the long-click listener.
     */
    public static int actionButtonView = 2131362071;
    public static int view2131362313 = 2131362313;
    public static int view2131362616 = 2131362616;
    public static int view2131362073 = 2131362073;
    public static int view2131362314 = 2131362314;
    public static int view2131362619 = 2131362619;
    public static int view2131362074 = 2131362074;
    public static int view2131362315 = 2131362315;
    /**
     * Holds the entry's agency name in EntryAdapter rows.
     */
    public static int subtitleView = 2131362622;
    public static int view2131362075 = 2131362075;
    /**
     * The ImageView that receives rendered PDF pages or Picasso images in EntryAdapter rows.
     */
    public static int thumbnailView = 2131362316;
    public static int view2131362629 = 2131362629;
    /**
     * From here on, each value is copied from R.id during class initialization, so it follows the
     * ids generated for the build.
     */
    public static int LEAVE_HERE_INDICATOR = R.id.LEAVE_HERE_INDICATOR;
    public static int STOP_CIRCLE = R.id.STOP_CIRCLE;
    public static int STOP_INDICATOR_TEXT = R.id.STOP_INDICATOR_TEXT;
    public static int STOP_NAME = R.id.STOP_NAME;
    public static int about_icon = R.id.about_icon;
    public static int action_directions = R.id.action_directions;
    public static int action_search = R.id.action_search;
    public static int ad_container = R.id.ad_container;
    public static int ad_free_icon = R.id.ad_free_icon;
    public static int addButton = R.id.addButton;
    public static int address_label = R.id.address_label;
    public static int applovin_ad_view = R.id.applovin_ad_view;
    public static int arrival_stop = R.id.arrival_stop;
    public static int arrival_time = R.id.arrival_time;
    public static int backButton = R.id.backButton;
    public static int center_map_button = R.id.center_map_button;
    public static int clearButton = R.id.clearButton;
    public static int clearNameImageView = R.id.clearNameImageView;
    public static int clear_button = R.id.clear_button;
    public static int clear_date = R.id.clear_date;
    public static int closeButton = R.id.closeButton;
    public static int closeImageView = R.id.closeImageView;
    public static int close_button = R.id.close_button;
    public static int countdown = R.id.countdown;
    public static int currentLocationButton = R.id.currentLocationButton;
    public static int customNameEditText = R.id.customNameEditText;
    public static int customRadioButton = R.id.customRadioButton;
    public static int customRadioId = R.id.customRadioId;
    public static int date_layout = R.id.date_layout;
    public static int date_title = R.id.date_title;
    public static int deleteButton = R.id.deleteButton;
    public static int depart_station = R.id.depart_station;
    public static int depart_time = R.id.depart_time;
    public static int departureList = R.id.departureList;
    public static int descriptionTextView = R.id.descriptionTextView;
    public static int destinationButton = R.id.destinationButton;
    public static int destinationText = R.id.destinationText;
    public static int detailDestination = R.id.detailDestination;
    public static int detailLineLabel = R.id.detailLineLabel;
    public static int detailNotes = R.id.detailNotes;
    public static int detailNotesLayout = R.id.detailNotesLayout;
    public static int detailPrimaryNote = R.id.detailPrimaryNote;
    public static int detailTime = R.id.detailTime;
    public static int detailTitle = R.id.detailTitle;
    public static int detailWrapper = R.id.detailWrapper;
    public static int dialog_title = R.id.dialog_title;
    public static int discoverNearbyButton = R.id.discoverNearbyButton;
    public static int downloadIconView = R.id.downloadIconView;
    public static int drawer_content = R.id.drawer_content;
    public static int drawer_layout = R.id.drawer_layout;
    public static int drawer_list = R.id.drawer_list;
    public static int editButton = R.id.editButton;
    public static int editTextView = R.id.editTextView;
    public static int editView = R.id.editView;
    public static int emptyText = R.id.emptyText;
    public static int empty_text = R.id.empty_text;
    public static int expandIcon = R.id.expandIcon;
    public static int extraTextView = R.id.extraTextView;
    public static int favorite_button = R.id.favorite_button;
    public static int favoritesBar = R.id.favoritesBar;
    public static int flagView = R.id.flagView;
    public static int fromTextView = R.id.fromTextView;
    public static int header_layout = R.id.header_layout;
    public static int homeRadioButton = R.id.homeRadioButton;
    public static int homeRadioId = R.id.homeRadioId;
    public static int home_icon = R.id.home_icon;
    public static int instruction = R.id.instruction;
    public static int interstitial_focus_view = R.id.interstitial_focus_view;
    public static int lineContainer = R.id.lineContainer;
    public static int lineDivider = R.id.lineDivider;
    public static int lineLabel = R.id.lineLabel;
    public static int lineNames = R.id.lineNames;
    public static int line_icon = R.id.line_icon;
    public static int line_name = R.id.line_name;
    public static int linesContainer = R.id.linesContainer;
    public static int main_layout = R.id.main_layout;
    public static int map = R.id.map;
    public static int map_container = R.id.map_container;
    public static int map_view = R.id.map_view;
    public static int navigate_button = R.id.navigate_button;
    public static int navigate_icon = R.id.navigate_icon;
    public static int noneRadioButton = R.id.noneRadioButton;
    public static int noneRadioId = R.id.noneRadioId;
    public static int noteText = R.id.noteText;
    public static int num_of_stops = R.id.num_of_stops;
    public static int offline_maps_icon = R.id.offline_maps_icon;
    public static int offline_toggle = R.id.offline_toggle;
    public static int ok_button = R.id.ok_button;
    public static int originalTime = R.id.originalTime;
    public static int placeNameRadioGroup = R.id.placeNameRadioGroup;
    public static int placeTypeImageView = R.id.placeTypeImageView;
    public static int placeTypeRadioGroup = R.id.placeTypeRadioGroup;
    public static int place_search_field = R.id.place_search_field;
    public static int platform = R.id.platform;
    public static int progressBarView = R.id.progressBarView;
    public static int progress_bar = R.id.progress_bar;
    public static int refresh_icon = R.id.refresh_icon;
    public static int retry_button = R.id.retry_button;
    public static int routeSubtitleView = R.id.routeSubtitleView;
    public static int routeTitleView = R.id.routeTitleView;
    public static int route_preview_button = R.id.route_preview_button;
    public static int rowDivider = R.id.rowDivider;
    public static int saveButton = R.id.saveButton;
    public static int saveButtonView = R.id.saveButtonView;
    public static int save_button = R.id.save_button;
    public static int savedPlaceIconView = R.id.savedPlaceIconView;
    public static int searchBar = R.id.searchBar;
    public static int search_field = R.id.search_field;
    public static int search_progress = R.id.search_progress;
    public static int segment_arrival_time = R.id.segment_arrival_time;
    public static int segment_container = R.id.segment_container;
    public static int segment_depart_time = R.id.segment_depart_time;
    public static int segment_line_icon = R.id.segment_line_icon;
    public static int segment_line_name = R.id.segment_line_name;
    public static int selected_date = R.id.selected_date;
    public static int separator = R.id.separator;
    public static int serviceInfo = R.id.serviceInfo;
    public static int settingsButton = R.id.settingsButton;
    public static int settings_button = R.id.settings_button;
    public static int stationName = R.id.stationName;
    public static int station_list = R.id.station_list;
    public static int stopName = R.id.stopName;
    public static int stops_icon = R.id.stops_icon;
    public static int stops_recycler_view = R.id.stops_recycler_view;
    public static int stops_title = R.id.stops_title;
    public static int timeText = R.id.timeText;
    public static int title_text = R.id.title_text;
    public static int toSeparatorTextView = R.id.toSeparatorTextView;
    public static int toTextView = R.id.toTextView;
    public static int total_time = R.id.total_time;
    public static int transitMapButton = R.id.transitMapButton;
    public static int transitMapRecycler = R.id.transitMapRecycler;
    public static int transit_line_view = R.id.transit_line_view;
    public static int version_text = R.id.version_text;
    public static int walking_duration = R.id.walking_duration;
    public static int walking_line_view = R.id.walking_line_view;
    public static int workRadioButton = R.id.workRadioButton;
    public static int workRadioId = R.id.workRadioId;
    public static int work_icon = R.id.work_icon;
    public static int station_results = R.id.station_results;
    public static int tariff_list = R.id.tariff_list;
    public static int viewer_title = R.id.viewer_title;
    public static int map_image = R.id.map_image;
    public static int back_button = R.id.back_button;
}
