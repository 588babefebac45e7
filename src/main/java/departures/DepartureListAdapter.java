/*
 * Shows one card per station result and opens a full-screen dialog of upcoming departures when a
 * card is tapped. Each card holds a section per line, and each section holds rows of destinations
 * with the waits until their next departures. Binding walks the station's nested sorted map from
 * line to destination to departure list, inflating a section per line and a row per destination,
 * each drawn in the line's colours. The context and the detail adapter sit in static fields so the
 * static showDialog can run, and the most recently built adapter's context is the one used. The
 * static dialogOpen flag is set when the dialog shows and cleared on close or cancel.
 */
package departures;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarenor.traveller.main.Analytics;
import com.drarenor.traveller.main.ViewIds;
import com.drarenor.traveller.main.LayoutIds;
import com.drarenor.traveller.main.StringIds;

import schedule.ScheduleStore;

import app.transit.Departure;
import app.transit.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DepartureListAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every instance shares it and each constructor call replaces it; showDialog and
     * addTimesRow both read it.
     */
    private static Context context;
    private static DepartureDetailAdapter dialogAdapter;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * True only while the dialog from showDialog is showing. It is set after show and cleared by
     * the close button and the cancel listener.
     */
    public static boolean dialogOpen = false;
    static class LineViewHolder extends RecyclerView.ViewHolder {
        TextView stationName;
        ImageView expandIcon;
        LinearLayout linesContainer;

        LineViewHolder(View view) {
            super(view);
            stationName = view.findViewById(ViewIds.stationName);
            expandIcon = view.findViewById(ViewIds.expandIcon);
            linesContainer = view.findViewById(ViewIds.linesContainer);
        }
    }

    public DepartureListAdapter(Context ctx, ArrayList items) {
        context = ctx;
        this.items = items;
        this.inflater = LayoutInflater.from(ctx);

    }

    @NonNull
    @Override
    public LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutIds.stationItem, parent, false);
        return new LineViewHolder(view);
    }

    public void bindStation(@NonNull LineViewHolder holder, int position) {
        SearchResult station = (SearchResult) items.get(position);

        holder.stationName.setText(station.stationName);
        Log.d("PTAdapter", "onBindViewHolder: position=" + position + ", station=" + station.stationName);
        // Set click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the bind-time position before opening the dialog.
                Analytics.logStationSelected(position, "DepartureList");

                // Hands the dialog a copy of the station. The detail adapter then prunes expired
                // departures from the departure list of that object and may fill in its stop name.
                showDialog(station.copy());

            }
        });

        if(station.expandable) {
            holder.expandIcon.setVisibility(View.VISIBLE);
        } else {
            holder.expandIcon.setVisibility(View.GONE);
        }

        // Keys are line names, then destinations, each in sorted order; the values are departure
        // lists.
        TreeMap<String, TreeMap<String, List>> multiLines = station.realTimeDepartures;  // Store in a local variable
        Log.d("PTAdapter", "onBindViewHolder: multiLines size=" + (multiLines != null ? multiLines.size() : "null"));

        try {
            // Recycled holders still carry earlier sections, so the container is emptied before
            // rebuilding.
            holder.linesContainer.removeAllViews();  // Clear old views
            int count = 0;
            // A null map throws here and is caught below, leaving the container empty. count
            // tracks the index so that only the final line section hides its divider; with three
            // lines, only the call with count 2 passes true.
            for (String type : multiLines.keySet()) {
                Log.d("PTAdapter", "onBindViewHolder: adding line=" + type);
                addLineSection(holder.linesContainer, type, multiLines.get(type), count == multiLines.keySet().size() - 1);
                count++;
            }
            Log.d("PTAdapter", "onBindViewHolder: added " + count + " lines");
         }
        catch (Exception ex) {
        Log.e("PTAdapter", "onBindViewHolder: error", ex);
        }
    }
    /**
     * Builds one line section: a header label in the line's colours above a pale-tinted container
     * of destination rows. Any exception, including one from an empty destination map, drops the
     * whole section, because addView comes after the styling and only the message is logged.
     */
    private void addLineSection(ViewGroup parent, String line, TreeMap<String, List> destinations, boolean last) {
        try {
            // Inflate line header
            View lineView  = inflater.inflate(LayoutIds.lineSection, null);
            View lineDivider = lineView.findViewById(ViewIds.lineDivider);

            // Set line label
            TextView lineLabel = lineView.findViewById(ViewIds.lineLabel);
            LinearLayout lineContainer = lineView.findViewById(ViewIds.lineContainer);
            lineContainer.removeAllViews();


            // Styling comes from the first departure of the first destination in sorted order. The
            // loop below replaces a null head with the head of the next destination, so style ends
            // as the first non-null head it reaches.
            Departure style = (Departure) destinations.firstEntry().getValue().get(0);

            int count = 0;
            for (String destination : destinations.keySet()) {
                // Only the last destination row hides its divider.
                addTimesRow(lineContainer, destination, destinations.get(destination), count == destinations.size() - 1);
                count++;
                if(style == null) {
                    style = (Departure) destinations.get(destination).get(0);
                }
            }


            lineLabel.setText(line);
            // Set text and background style
            lineLabel.setTextColor(style.textColor);
            lineLabel.setBackgroundColor(style.color);
            lineContainer.setBackgroundColor(lightenColor(style.color));
            parent.addView(lineView);  // Add to your LinearLayout

            if (last) {
                lineDivider.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Log.d rejects a null message, so a missing one is logged as the text "null".
            Log.d("",String.valueOf(ex.getMessage()));
        }

    }
    /**
     * Builds one destination row with the destination text, the waits to its future departures
     * from buildTimeText, and a note.
     */
    private void addTimesRow(ViewGroup parent, String destination, List departures, boolean hideDivider) {
        // Inflate a row for one destination's times
        View rowView = inflater.inflate(LayoutIds.timesRow, null);

        // Get views from your layout
        TextView destinationView = rowView.findViewById(ViewIds.destinationText);
        TextView timeView = rowView.findViewById(ViewIds.timeText);
        TextView noteView = rowView.findViewById(ViewIds.noteText);
        View divider = rowView.findViewById(ViewIds.rowDivider);

        destinationView.setText(Html.fromHtml(destination));

        // A single clock reading serves both the filtering and the formatting, so the two agree.
        long now = System.currentTimeMillis();  // Current time in millis
        List times = new ArrayList<>();
        String notes ="";
        for (Departure departureInfo : (List<Departure>)departures) {
            // Overwritten on each pass, so the row shows the note of the last departure in the
            // list, whether or not that departure is still ahead.
            notes = departureInfo.note;
            // Keeps only departures whose real-time value lies strictly in the future, in the
            // order given; the first one kept becomes the bold entry.
            if((departureInfo.realtime!=null)&&(now < departureInfo.realtime.getTime()))
                times.add(departureInfo.realtime.getTime());  // Raw time in millis
        }
        // When no departure is left, the result is empty and the time view shows no text.
        String formatted = buildTimeText(times, now);

        timeView.setText(Html.fromHtml(formatted));
        // Set the notes
        if (notes != null && !notes.trim().isEmpty()) {
            noteView.setVisibility(View.VISIBLE);
                String notesFormat = context.getResources().getString(StringIds.notesFormat);
                noteView.setText(String.format(notesFormat, notes));
        } else {
            noteView.setVisibility(View.GONE);
        }

        parent.addView(rowView);

        // Hide the divider on the last row
        if (hideDivider) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the same pale tint as the detail adapter, 5% of each channel plus 242.25 and always
     * opaque; for example, 0xFF000000 becomes 0xFFF2F2F2.
     */
    private int lightenColor(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        // Blend each component 95% toward white
        red = Math.min(255, Math.max(0, (int) (red * 0.05f + 242.25f)));
        green = Math.min(255, Math.max(0, (int) (green * 0.05f + 242.25f)));
        blue = Math.min(255, Math.max(0, (int) (blue * 0.05f + 242.25f)));

        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }
    /**
     * Static, so it relies on the context field set by a constructor, and that context must be an
     * Activity for the finishing check below. The detail adapter must be built first: its
     * constructor prunes expired entries from station.departures, so the empty-text check sees
     * only departures still ahead.
     */
    public static void showDialog(SearchResult station) {
        // Add header and station title
        dialogAdapter = new DepartureDetailAdapter(context, station);

        View dialogView = LayoutInflater.from(context).inflate(LayoutIds.departureDialog, null);
        TextView stationNameView = dialogView.findViewById(ViewIds.stationName);
        TextView stopNameView = dialogView.findViewById(ViewIds.stopName);
        TextView lineNamesView = dialogView.findViewById(ViewIds.lineNames);
        ImageView closeButtonImg = dialogView.findViewById(ViewIds.closeButton);
        ImageView expandIcon = dialogView.findViewById(ViewIds.expandIcon);
        TextView emptyTextView = dialogView.findViewById(ViewIds.emptyText);
        if(!station.departures.isEmpty()) {
            emptyTextView.setVisibility(View.GONE);
        }

        stationNameView.setText(station.stationName);
        // An empty stop name is looked up in the schedule store and written back into the station
        // object, so later reads of the same object skip the lookup.
        if(station.stopName.isEmpty()) {
            station.stopName = ScheduleStore.lookupStopName(context, station.regionCode, station.stationCode );
        }
        stopNameView.setText(station.stopName);
        lineNamesView.setText(Html.fromHtml(station.joinLineNames()));

        // Add a custom adapter to the RecyclerView
        RecyclerView recyclerView = dialogView.findViewById(ViewIds.departureList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(dialogAdapter);

        // The full-screen theme, together with the MATCH_PARENT layout and the fullscreen flag
        // below, makes the dialog cover the whole screen.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        closeButtonImg.setOnClickListener(v -> {
            // cancel also fires the cancel listener, which clears the flag as well; the back key
            // reaches the same listener.
            dialog.cancel();
            dialogOpen = false;
        });
        dialog.setOnCancelListener(s -> {
            dialogOpen = false;
        });
        // The dialog is only shown while the activity is not finishing; otherwise dialogOpen is
        // left unchanged.
        if(!((Activity)context).isFinishing()) {
            dialog.show();
            dialogOpen = true;
        }
    }
    /**
     * Integer division floors the wait. Under an hour it gives minutes with an apostrophe, so
     * 2,730,000 ms is 45'. Otherwise it gives whole hours, so 119 minutes is 1h and 150 minutes is
     * 2h.
     */
    private String formatDuration(long diffMillis) {
        final String text;
        if (diffMillis < 60 * 60000) {
            diffMillis/=60000;
            text = (int) diffMillis + "'";
        } else {
            diffMillis/=60000*60;
            text = (int) diffMillis + "h";
        }
        return text;
    }
    /**
     * Returns an HTML fragment with the first wait in bold, then at most two later waits in small
     * text. The second entry is always added; the third only when the second is within 90 minutes.
     * With waits of 5, 20 and 100 minutes the result is bold 5', then small 20' and 1h, joined by
     * commas.
     */
    protected String buildTimeText(List<Long> times, long now) {
        if (times.size() == 0) {
            return "";
        } else {
            long diffMillis;

            // Math.abs keeps the wait positive even if a time lies before now.
            diffMillis = Math.abs(now - times.get(0));
            String firstTime = formatDuration(diffMillis);
            StringBuilder builder = new StringBuilder();
            ArrayList alternativeTimes = new ArrayList();
            if (times.size() > 1) {
                builder.append(", <small>");
                for (int i = 1; i < times.size(); i++) {
                    diffMillis = Math.abs(now - times.get(i));

                    alternativeTimes.add(formatDuration(diffMillis));
                    // i < 2 allows continuing only past the second entry, and a wait over 90
                    // minutes stops the list there.
                    if(i < 2 && diffMillis <= 90 * 60000) {
                        continue;
                    }
                    break;

                }
                builder.append(TextUtils.join(", ", alternativeTimes));
                builder.append("</small>");
            }
            return new StringBuilder().append("<b>").append(firstTime).append("</b>").append(builder).toString();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates LineViewHolder instances.
        bindStation((LineViewHolder) holder, position);
    }
    /**
     * Replaces the list by reference, so later changes to the passed list show up in counts and
     * binding. notifyDataSetChanged runs once directly, and once more through runOnUiThread when
     * the context is an Activity. runOnUiThread runs the call at once if already on the UI thread
     * and otherwise posts it.
     */
    public void updateItems(ArrayList updatedStations) {
        this.items = updatedStations;
        notifyDataSetChanged();

        // run on UI thread to be safe
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> notifyDataSetChanged());
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

}
