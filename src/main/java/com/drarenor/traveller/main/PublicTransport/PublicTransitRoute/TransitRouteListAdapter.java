/*
 * Backs an expandable list of alternative routes, with all data read from the shared routes list
 * by group position. Each group row sums up one route as a strip of equal-width walking and
 * transit chips, plus departure, arrival and total time. Its children are a header row at position
 * 0 and then one row per segment, so segment index is always childPosition - 1. The header can
 * share the route's instructions or open a full-screen map preview. Transit rows that carry a stop
 * list open a sized dialog listing those stops, and upDateEntries swaps the list and triggers a
 * redraw.
 */
package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;
import com.drarenor.traveller.main.DateFormats;
import com.drarenor.traveller.main.ColorIds;
import com.drarenor.traveller.main.ViewIds;
import com.drarenor.traveller.main.LayoutIds;
import com.drarenor.traveller.main.StringIds;
import com.drarenor.traveller.widgets.DividerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Group and child positions index straight into routes, so getChild and the ids return
 * placeholders and each row is built from the Route itself.
 */
public class TransitRouteListAdapter extends BaseExpandableListAdapter {
    /**
     * Indexed by group position, and each Route's segments by childPosition - 1. The list is
     * replaced as a whole by upDateEntries, never edited here.
     */
    private List<Route> routes;
    /**
     * The hosting Activity, used for inflating, resources, colours, strings, dialogs and the
     * location-permission check in the map callback.
     */
    private Activity context;

    public TransitRouteListAdapter(Activity context, List<Route> routes) {
        this.context = context;
        this.routes = routes;
    }

    /**
     * Builds and shows the full-screen route preview: the same chip strip as the group row, the
     * route times, a share button and a MapView with the route drawn on it. The context parameter
     * hides the field; inflation uses the field, while the Dialog and MapsInitializer use the
     * parameter. The only caller passes the field, so both are the same Activity.
     */
    private void mapPreviewDialog(Activity context, final Route selectedRoute){

        View layoutView = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_route_map, null);
        LinearLayout segmentLinearLayout = layoutView.findViewById(ViewIds.segment_container);
        TextView tvDepartTime = layoutView.findViewById(ViewIds.depart_time);
        TextView tvArrivalTime = layoutView.findViewById(ViewIds.arrival_time);
        TextView tvTotalTime = layoutView.findViewById(ViewIds.total_time);
        final ImageView imvCloseLabel = layoutView.findViewById(ViewIds.close_button);
        ImageView imvNavigate = layoutView.findViewById(ViewIds.navigate_icon);
        ImageView imvFullScreen = layoutView.findViewById(ViewIds.center_map_button);

        // Clears the container so it holds only this route's chips, in segment order.
        segmentLinearLayout.removeAllViews();
        TransitDetail transitDetail;
        ImageView imvLineIcon;
        TextView tvLineName;
        View segmentLayout;
        int totalSegments = selectedRoute.getSegments().size();

        for (int i = 0; i < totalSegments; i++){
            Segment segment = selectedRoute.getSegments().get(i);
            // Each chip gets weight 1/n of the segment count, so with 4 segments every chip has
            // weight 0.25 and they share the strip width equally. Segments with any other travel
            // mode add no chip.
            android.widget.LinearLayout.LayoutParams segmentPram = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f / selectedRoute.getSegments().size());

            // Travel mode is compared as a literal on the segment's value, so a segment with a
            // null mode throws here.
            if (segment.getTravelMode().equals("WALKING")){
                segmentLayout = View.inflate(this.context, LayoutIds.item_walking_segment, null);
                segmentLayout.setLayoutParams(segmentPram);
                TextView duration = segmentLayout.findViewById(ViewIds.walking_duration);
                // Walking durations show only for up to 5 segments. A 6-segment route hides them
                // so the narrower chips keep just their icon.
                if(totalSegments <= 5) {
                    duration.setText(segment.getDuration());
                }else{
                    duration.setVisibility(View.GONE);
                }
                segmentLinearLayout.addView(segmentLayout);
            }
            else if (segment.getTravelMode().equals("TRANSIT")){
                segmentLayout = View.inflate(this.context, LayoutIds.item_transit_segment, null);
                segmentLayout.setLayoutParams(segmentPram);
                imvLineIcon = segmentLayout.findViewById(ViewIds.line_icon);
                tvLineName = segmentLayout.findViewById(ViewIds.line_name);
                transitDetail = segment.getTransitDetail();
                // A non-empty icon URL is loaded by Picasso after prefixing "http:". Otherwise the
                // line name is drawn in the line's own text and background colours.
                if ((transitDetail.getLineIconUrl() != null) && (!transitDetail.getLineIconUrl().isEmpty())){
                    imvLineIcon.setVisibility(View.VISIBLE);
                    Picasso.get().load("http:" + transitDetail.getLineIconUrl()).into(imvLineIcon);
                } else{
                    imvLineIcon.setVisibility(View.GONE);
                    tvLineName.setTextColor(transitDetail.getTextColor());
                    tvLineName.setBackgroundColor(transitDetail.getColor());
                }
                tvLineName.setText(segment.getTransitDetail().getLineName());
                segmentLinearLayout.addView(segmentLayout);
            }
        }

        tvDepartTime.setText(selectedRoute.getDepartureTime());
        // Duration text and tariff are joined with no separator, so any spacing must come from the
        // tariff string itself.
        tvTotalTime.setText(selectedRoute.getDurationText() + selectedRoute.getTariff());
        tvArrivalTime.setText(selectedRoute.getArrivalTime());

        // Uses a full-screen, no-title theme so the map fills the display.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(layoutView);
        imvCloseLabel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Shares the same route instructions as the header's navigate button.
        imvNavigate.setOnClickListener(v ->
                DateFormats.shareText(this.context, selectedRoute.getRouteInstruction(this.context)));

        // Looked up through the dialog, which only works because setContentView has already
        // attached layoutView.
        MapView mapView = dialog.findViewById(ViewIds.map_view);
        MapsInitializer.initialize(context);
        // A MapView inside a dialog gets no lifecycle calls on its own. onCreate and onResume are
        // forwarded here before getMapAsync, and the dismiss listener forwards onPause and
        // onDestroy.
        mapView.onCreate(dialog.onSaveInstanceState());
        mapView.onResume();
        // The map's lifecycle ends with the dialog's.
        dialog.setOnDismissListener(d -> {
            mapView.onPause();
            mapView.onDestroy();
        });
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.getUiSettings().setMapToolbarEnabled(false);
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setCompassEnabled(true);

                // setMyLocationEnabled throws a SecurityException without a location permission,
                // so either fine or coarse permission must be granted before it is called.
                if (ContextCompat.checkSelfPermission(TransitRouteListAdapter.this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(TransitRouteListAdapter.this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Show the current location in Google Map
                    mMap.setMyLocationEnabled(true);
                }

                LatLngBounds bounds = selectedRoute.getMapBounds();
                // Fits the camera to the route bounds with 100 px of padding on each side.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

                //Draw route polyline on map
                for (PolylineOptions polylineOptions : selectedRoute.getPolylinesToDisplay()) {
                    mMap.addPolyline(polylineOptions);
                }

                //Add markers to map
                for (MarkerOptions markerOptions : selectedRoute.getMarkersToDisplay(TransitRouteListAdapter.this.context)){
                    mMap.addMarker(markerOptions);
                }

                // The recenter button is only wired once the map is ready, so taps before then do
                // nothing. It animates back to the same bounds and padding used for the first
                // view.
                imvFullScreen.setOnClickListener(view -> {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(selectedRoute.getMapBounds(), 100);
                    mMap.animateCamera(cameraUpdate);
                });
            }
        });
        dialog.show();
    }

    /**
     * Shows a popup with a RecyclerView listing all stops of the transit leg.
     */
    private void showModernStopsDialog(Activity context, TransitDetail transitDetail) {
        // requestWindowFeature must run before setContentView, which is why the title is removed
        // first.
        Dialog modernStopsDialog = new Dialog(context);
        modernStopsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modernStopsDialog.setContentView(LayoutIds.dialog_stops);

        // Window styling
        if (modernStopsDialog.getWindow() != null) {
            modernStopsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = modernStopsDialog.getWindow().getAttributes();

            // Calculate dialog size
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            // The width is 90% of the screen, capped at 500dp and raised to at least 320dp. At
            // 1080 px and density 3 that gives min(1500, 972) = 972, then max(960, 972) = 972. At
            // 480 px and density 1.5 the 432 px result is raised to 480, the full width.
            int maxWidth = (int)(screenWidth * 0.90f); // 90% of screen width

            // Set maximum reasonable width
            int maxReasonableWidth = (int)(500 * displayMetrics.density); // 500dp max
            int minWidth = (int)(320 * displayMetrics.density); // 320dp minimum

            params.width = Math.max(minWidth, Math.min(maxReasonableWidth, maxWidth));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT; // Auto height
            modernStopsDialog.getWindow().setAttributes(params);
        }

        // Setup UI components
        TextView title = modernStopsDialog.findViewById(ViewIds.stops_title);
        ImageView closeButton = modernStopsDialog.findViewById(ViewIds.close_button);
        Button okButton = modernStopsDialog.findViewById(ViewIds.ok_button);

        // Set title with count
        title.setText(context.getString(StringIds.stops_dialog_title, transitDetail.getNumOfStops()));

        RecyclerView stopsRecyclerView = modernStopsDialog.findViewById(ViewIds.stops_recycler_view);

        // Setup RecyclerView with simple stops list
        stopsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Built in travel order: departure stop at index 0, the listed stops except the last, then
        // the arrival stop. With 4 listed stops the indexes are 0, 1, 2, 3 and then 4 for the
        // arrival. getStops must not be null here; the only caller checks it is non-null and
        // non-empty.
        List<SimplifiedStopItem> allStops = new ArrayList<>();

        // Add departure stop
        allStops.add(new SimplifiedStopItem(
            transitDetail.getDepartureStop(), 0, SimplifiedStopItem.StopType.START
        ));

        // Add intermediate stops (the last entry of the list is skipped)
        for (int i = 0; i < transitDetail.getStops().size() - 1; i++) {
            // The position shown is one past the loop index because index 0 belongs to the
            // departure stop.
            allStops.add(new SimplifiedStopItem(
                transitDetail.getStops().get(i), i + 1, SimplifiedStopItem.StopType.INTERMEDIATE
            ));
        }

        // Add arrival stop
        allStops.add(new SimplifiedStopItem(
            transitDetail.getArrivalStop(), transitDetail.getStops().size(), SimplifiedStopItem.StopType.END
        ));

        // The row index and StopType travel with each item, so SimplifiedStopsAdapter gets all it
        // needs to draw each row.
        SimplifiedStopsAdapter simplifiedAdapter = new SimplifiedStopsAdapter(context, allStops);
        stopsRecyclerView.setAdapter(simplifiedAdapter);

        // Close handlers
        closeButton.setOnClickListener(v -> modernStopsDialog.dismiss());
        // Both the close icon and the OK button only dismiss; neither has any other effect.
        okButton.setOnClickListener(v -> modernStopsDialog.dismiss());

        modernStopsDialog.show();
    }

    /**
     * Inflates a fresh row on every call instead of reusing the recycled view. Visibility and
     * listeners set for one segment therefore never leak into another row.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        TextView tvDepartTime;
        ImageView imvLineIcon;
        TextView tvLineNameOrBackground;
        View circleStationView;
        TextView tvArrivalTime;
        TextView tvDepartStation;
        TextView tvPlatform;
        TextView tvInstruction;
        TextView tvNumOfStop;
        ImageView imvStops;
        TextView tvArrivalStop;
        View transitLineView;
        View walkingLineView;
        DividerView separator;

        final Segment segment;

        // Child 0 is the route header, and it returns early, so the checks further down only ever
        // see segment rows.
        if (childPosition == 0){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.item_route_header, viewGroup, false);

            ImageView navigateBtn = view.findViewById(ViewIds.navigate_button);
            navigateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // groupPosition is captured as final, so the listener always acts on the route
                    // this header was built for.
                    DateFormats.shareText(context, routes.get(groupPosition).getRouteInstruction(context));
                }
            });

            ImageView routePreviewBtn = view.findViewById(ViewIds.route_preview_button);
            routePreviewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while building the preview dialog turns into a toast. Errors
                    // raised later inside onMapReady run on their own callback and are not caught
                    // here.
                    try{
                        mapPreviewDialog(context, routes.get(groupPosition));
                    }
                    catch (Exception e){
                        Toast.makeText(context, context.getString(StringIds.route_preview_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            view.setBackgroundColor(context.getResources().getColor(ColorIds.segment_background));
            // Padding values are raw pixels, not dp.
            view.setPadding(24,0,0,0);
            return view;
        }

        else{
            // Offsets past the header: child 1 is segment 0.
            segment = routes.get(groupPosition).getSegments().get(childPosition - 1);

            view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.item_route_segment, viewGroup, false);

            // Backgrounds alternate by segment index. Segment 0 uses the normal colour, segment 1
            // the alternate, segment 2 the normal again.
            if ((childPosition - 1) % 2 == 0){
                view.setBackgroundColor(context.getResources().getColor(ColorIds.segment_background));
            }
            else {
                view.setBackgroundColor(context.getResources().getColor(ColorIds.segment_background_alt));
            }
            view.setPadding(24,0,0,0);
            // Segments after the first get 2 px of top padding, leaving a thin gap between rows.
            if ((childPosition - 1) > 0){
                view.setPadding(24,2,0,0);
            }

            //Initialize views
            tvDepartTime = view.findViewById(ViewIds.segment_depart_time);
            imvLineIcon = view.findViewById(ViewIds.segment_line_icon);
            tvLineNameOrBackground = view.findViewById(ViewIds.segment_line_name);
            transitLineView = view.findViewById(ViewIds.transit_line_view);
            tvArrivalTime = view.findViewById(ViewIds.segment_arrival_time);
            tvDepartStation = view.findViewById(ViewIds.depart_station);
            tvPlatform = view.findViewById(ViewIds.platform);
            tvInstruction = view.findViewById(ViewIds.instruction);
            tvNumOfStop = view.findViewById(ViewIds.num_of_stops);
            imvStops = view.findViewById(ViewIds.stops_icon);
            tvArrivalStop = view.findViewById(ViewIds.arrival_stop);
            walkingLineView = view.findViewById(ViewIds.walking_line_view);
            separator = view.findViewById(ViewIds.separator);

            // Only the first segment shows the route's departure time and start address. Other
            // rows hide those fields, and the transit branch below shows them again for its own
            // departure.
            if ((childPosition - 1) == 0){
                tvDepartTime.setText(routes.get(groupPosition).getDepartureTime());
                tvDepartStation.setText(routes.get(groupPosition).getStartAddressText());
                tvArrivalStop.setVisibility(View.GONE);
                tvArrivalTime.setVisibility(View.GONE);
            }
            else{
                tvDepartTime.setVisibility(View.GONE);
                tvDepartStation.setVisibility(View.GONE);
            }

            final TransitDetail transitDetail;

            // Transit rows show all their time and stop fields whatever their position, overriding
            // the first-row visibility set above.
            if (segment.getTravelMode().equals("TRANSIT")){
                transitDetail = segment.getTransitDetail();

                tvDepartTime.setVisibility(View.VISIBLE);
                tvDepartStation.setVisibility(View.VISIBLE);
                tvArrivalStop.setVisibility(View.VISIBLE);
                tvArrivalTime.setVisibility(View.VISIBLE);
                walkingLineView.setVisibility(View.VISIBLE);
                separator.setVisibility(View.GONE);
                
                tvDepartTime.setText(transitDetail.getDepartureTime());

                // The line icon, when present, stands in for the coloured name badge and the
                // transit line strip.
                if((transitDetail.getLineIconUrl() != null) && (!transitDetail.getLineIconUrl().isEmpty())){
                    imvLineIcon.setVisibility(View.VISIBLE);
                    tvLineNameOrBackground.setVisibility(View.GONE);
                    transitLineView.setVisibility(View.GONE);
                    Picasso.get().load("http:" + transitDetail.getLineIconUrl()).into(imvLineIcon);
                }
                else{
                    imvLineIcon.setVisibility(View.GONE);
                    tvLineNameOrBackground.setVisibility(View.VISIBLE);
                    transitLineView.setVisibility(View.VISIBLE);
                    tvLineNameOrBackground.setText(transitDetail.getLineName());
                    tvLineNameOrBackground.setTextColor(transitDetail.getTextColor());
                    tvLineNameOrBackground.setBackgroundColor(transitDetail.getColor());
                }

                tvArrivalTime.setText(transitDetail.getArrivalTime());
                tvDepartStation.setText(transitDetail.getDepartureStop());
                // The platform line appears only when a non-empty departure platform exists.
                // platform_format receives that value as its single argument.
                if((transitDetail.getDeparturePlatform() != null) &&
                        (!transitDetail.getDeparturePlatform().isEmpty())){
                    tvPlatform.setText(String.format(context.getResources().getString(StringIds.platform_format),
                            transitDetail.getDeparturePlatform()));
                    tvPlatform.setVisibility(View.VISIBLE);
                }
                else{
                    tvPlatform.setVisibility(View.GONE);
                }
                // The instruction reads as the line name, a colon and the headsign.
                tvInstruction.setText(transitDetail.getLineName() + ": " + transitDetail.getHeadsign());
                // With 3 stops and a duration of "12 min" this becomes the formatted stop count
                // followed by " (12 min)". With zero stops only " (12 min)" is shown, leading
                // space included.
                if(transitDetail.getNumOfStops() > 0){
                    tvNumOfStop.setText(context.getString(StringIds.num_of_stops_format, transitDetail.getNumOfStops()) + " (" + segment.getDuration() + ")");
                }
                else{
                    tvNumOfStop.setText(" ("+ segment.getDuration() + ")");
                }
                tvArrivalStop.setText(transitDetail.getArrivalStop());

                // A row with a stop list gets the stops icon and a click listener. transitDetail
                // is final so the listener can capture it.
                if((transitDetail.getStops() != null) && (transitDetail.getStops().size() > 0)){
                    imvStops.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Show all stops of this leg in a dialog
                            showModernStopsDialog(context, transitDetail);
                        }
                    });
                }
                else{
                    imvStops.setVisibility(View.GONE);
                }
            }

            else if (segment.getTravelMode().equals("WALKING")){
                // Walking rows hide the arrival fields and the transit strip and show the
                // separator instead. The last row gets its arrival fields back further down.
                tvArrivalStop.setVisibility(View.GONE);
                tvArrivalTime.setVisibility(View.GONE);
                walkingLineView.setVisibility(View.GONE);
                separator.setVisibility(View.VISIBLE);
                // A null instruction becomes an empty string, so the format below never receives
                // null.
                String instruction = segment.getInstruction() != null ? segment.getInstruction() : "";
                // Both branches give the same text on the last segment. With a null route name the
                // end address is wrapped by walk_to_format on the next statement; otherwise it is
                // wrapped here and used as is. Earlier segments are wrapped only when the route
                // name is null.
                if ((childPosition - 1) == routes.get(groupPosition).getSegments().size() - 1){
                    instruction = routes.get(groupPosition).getName() == null ? routes.get(groupPosition).getEndAddressText() :
                    context.getString(StringIds.walk_to_format, routes.get(groupPosition).getEndAddressText());
                }

                tvInstruction.setText(routes.get(groupPosition).getName() == null ? context.getString(StringIds.walk_to_format, instruction) : instruction);

                // For walking, the stop-count field shows the segment's distance instead.
                tvNumOfStop.setText(segment.getDistanceText());
            }
        }

        // Only segment rows reach this point. The last segment of any mode shows the route's end
        // address and arrival time, replacing the transit leg's own arrival stop.
        if ((childPosition - 1) == routes.get(groupPosition).getSegments().size() - 1){
            tvArrivalStop.setVisibility(View.VISIBLE);
            tvArrivalTime.setVisibility(View.VISIBLE);
            tvArrivalStop.setText(routes.get(groupPosition).getEndAddressText());
            tvArrivalTime.setText(routes.get(groupPosition).getArrivalTime());
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One extra child for the header, so a route with 3 segments has 4 children.
        return this.routes.get(groupPosition).getSegments().size() + 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns no object; rows are built from routes by position.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child shares id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public int getGroupCount() {
        // One group per route.
        return this.routes.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group shares id 0, just like the children.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final Route route = routes.get(groupPosition);
        if(view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.item_route_group, viewGroup,false);
        }
        // Background and elevation are set again on every bind, so recycled and new views look the
        // same.
        view.setBackgroundColor(this.context.getResources().getColor(ColorIds.group_background));
        view.setElevation(4);

        android.widget.LinearLayout.LayoutParams segmentPram;

        LinearLayout segmentLinearLayout = view.findViewById(ViewIds.segment_container);
        TextView tvDepartTime = view.findViewById(ViewIds.depart_time);
        TextView tvArrivalTime = view.findViewById(ViewIds.arrival_time);
        TextView tvTotalTime = view.findViewById(ViewIds.total_time);

        // A recycled view still holds the chips of the route it last showed, so the strip is
        // cleared before rebuilding.
        segmentLinearLayout.removeAllViews();
        TransitDetail transitDetail;
        ImageView imvLineIcon;
        TextView tvLineName;
        View segmentLayout;
        int totalSegments = route.getSegments().size();
        for ( int j = 0; j < totalSegments; j++){
            Segment segment = route.getSegments().get(j);
            // Same equal 1/n weighting as the preview dialog's strip.
            segmentPram = new android.widget.LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f / route.getSegments().size());

            if (segment.getTravelMode().equals("WALKING")){
                segmentLayout = View.inflate(this.context, LayoutIds.item_walking_segment, null);
                segmentLayout.setLayoutParams(segmentPram);
                TextView duration = segmentLayout.findViewById(ViewIds.walking_duration);
                // Same 5-segment limit as the preview for showing walking durations.
                if(totalSegments <= 5) {
                    duration.setText(segment.getDuration());
                }else{
                    duration.setVisibility(View.GONE);
                }
                segmentLinearLayout.addView(segmentLayout);
            }
            else if (segment.getTravelMode().equals("TRANSIT")){
                segmentLayout = View.inflate(this.context, LayoutIds.item_transit_segment, null);
                segmentLayout.setLayoutParams(segmentPram);

                imvLineIcon = segmentLayout.findViewById(ViewIds.line_icon);
                tvLineName = segmentLayout.findViewById(ViewIds.line_name);

                transitDetail = segment.getTransitDetail();
                if ((transitDetail.getLineIconUrl() != null) && (!transitDetail.getLineIconUrl().isEmpty())){
                    imvLineIcon.setVisibility(View.VISIBLE);
                    Picasso.get().load("http:" + transitDetail.getLineIconUrl()).into(imvLineIcon);
                }
                else {
                    imvLineIcon.setVisibility(View.GONE);
                    tvLineName.setTextColor(transitDetail.getTextColor());
                    tvLineName.setBackgroundColor(transitDetail.getColor());
                }
                // Reads the same segment again through the list; it is the segment held in
                // segment.
                tvLineName.setText(route.getSegments().get(j).getTransitDetail().getLineName());
                segmentLinearLayout.addView(segmentLayout);
            }
        }

        tvDepartTime.setText(route.getDepartureTime());
        // Duration and tariff are joined directly, just as in the preview dialog.
        tvTotalTime.setText(route.getDurationText() + route.getTariff());
        tvArrivalTime.setText(route.getArrivalTime());

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable. The transit rows' own click listeners are
        // set directly on their views.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Replaces the list reference rather than copying it. notifyDataSetChanged makes the list ask
     * for groups and children again from the new routes.
     */
    public void upDateEntries(List<Route> routes){
        this.routes = routes;

        notifyDataSetChanged();
    }
}
