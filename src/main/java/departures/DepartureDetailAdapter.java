/*
 * Lists the upcoming departures of one station result in a RecyclerView and opens a detail dialog
 * for a single departure. The constructor prunes departures whose real-time moment has passed,
 * working directly on the station's own list, and the adapter then reads that list for counts and
 * binding. Each row is tinted with a very light version of the line colour. Tapping the line label
 * builds a dialog that repeats the line styling and says whether the time changed. Both the row
 * and the dialog compare scheduled and real-time through their formatted strings.
 */
package departures;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarenor.traveller.main.ViewIds;
import com.drarenor.traveller.main.LayoutIds;
import com.drarenor.traveller.main.StringIds;

import app.transit.Departure;
import app.transit.SearchResult;

import java.util.Iterator;
import java.util.List;

public class DepartureDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Same list object as station.departures, not a copy, so pruning here also changes the station
     * passed in.
     */
    private List departures;
    private SearchResult station;

    static class DepartureViewHolder extends RecyclerView.ViewHolder {
        TextView destinationText;
        TextView lineText;
        TextView noteText;
        TextView departureTimeText;
        TextView originalTimeText;
        TextView countdownText;

        DepartureViewHolder(View itemView) {
            super(itemView);
            // destinationText is looked up from the lineLabel ID and lineText from the
            // destinationText ID; bindItem writes the line name into the first and the direction
            // into the second, which matches the IDs rather than the field names.
            destinationText = itemView.findViewById(ViewIds.lineLabel);
            lineText = itemView.findViewById(ViewIds.destinationText);
            noteText = itemView.findViewById(ViewIds.noteText);
            departureTimeText = itemView.findViewById(ViewIds.timeText);
            originalTimeText = itemView.findViewById(ViewIds.originalTime);
            countdownText = itemView.findViewById(ViewIds.countdown);
        }
    }

    public DepartureDetailAdapter(Context context, SearchResult station) {
        this.context = context;
        this.station = station;
        this.departures = station.departures;
        // Must run before any binding, because getItemCount and bindItem index the pruned list.
        // Pruning happens only here, so departures that pass while the adapter is shown stay
        // listed.
        removeExpiredDepartures();

        this.inflater = LayoutInflater.from(context);

    }
    /**
     * Keeps 5% of each RGB channel and adds 242.25 (95% of 255), giving a pale tint; alpha is
     * dropped and the result is always opaque. Example: 0xFF1565C0 gives red
     * 21*0.05+242.25=243.3→243, green 101→247.3→247, blue 192→251.85→251, so 0xFFF3F7FB.
     */
    private int lightenColor(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        float percentage = 0.05f;
        // Blend each component 95% toward white
        red = Math.min(255, Math.max(0, (int) (red * percentage + 242.25f)));
        green = Math.min(255, Math.max(0, (int) (green * percentage + 242.25f)));
        blue = Math.min(255, Math.max(0, (int) (blue * percentage + 242.25f)));

        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }
    /**
     * Removes each departure whose real-time timestamp is earlier than now, going through the
     * iterator so the loop stays valid. A departure at exactly the current millisecond stays. The
     * list must support removal.
     */
    private void removeExpiredDepartures() {
        Iterator it = departures.iterator();
        while(it.hasNext()) {
            Departure departure = (Departure)it.next();
            if(departure.realtime.getTime() < System.currentTimeMillis()) it.remove();
        }
    }
    /**
     * Builds a fresh title-less dialog on each call; nothing is cached, so every tap inflates and
     * styles the layout again.
     */
    private void showDepartureDialog(Departure departure) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.departureDetailDialog);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Request a specific width
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            float density  = metrics.density;
            // Clamps 85% of the screen width into 320–450dp. Example at density 2 on a 1080px
            // screen: 85% is 918, capped to 900 (450dp), and the 640 floor leaves 900.
            layoutParams.width =  Math.max((int)(320 * density), Math.min((int)(450 * density), (int)(screenWidth * 0.85f))); // 85% of screen width
            // This can undercut the 320dp floor on narrow screens. At density 2 and width 700, the
            // line above gives 640, then min(640, 700−64=636) = 636.
            layoutParams.width =  Math.min(layoutParams.width, screenWidth - (int)(16*density)*2); // keep a 16dp margin on each side
            dialog.getWindow().setAttributes(layoutParams);
        }

        LinearLayout wrapper = dialog.findViewById(ViewIds.detailWrapper);
        TextView lineLabelTxt = dialog.findViewById(ViewIds.detailLineLabel);
        TextView stationTxt = dialog.findViewById(ViewIds.detailTitle);
        TextView primaryNoteTxt = dialog.findViewById(ViewIds.detailPrimaryNote);
        TextView destinationTxt = dialog.findViewById(ViewIds.detailDestination);
        // Notes Section
        TextView notesTxt = dialog.findViewById(ViewIds.detailNotes);
        LinearLayout notesLayout = dialog.findViewById(ViewIds.detailNotesLayout);

        // Times
        TextView timeTxt = dialog.findViewById(ViewIds.detailTime);
        Button exitBtn = dialog.findViewById(ViewIds.closeButton);
        GradientDrawable wrapperBackground = new GradientDrawable();
        wrapperBackground.setShape(GradientDrawable.RECTANGLE);
        wrapperBackground.setColor(departure.color);
        // Radii are x/y pairs in pixels for top-left, top-right, bottom-right and bottom-left, so
        // only the top two corners are rounded.
        wrapperBackground.setCornerRadii(new float[] {24,24, 24,24,0,0, 0,0}); // Top corners only
        wrapper.setBackground(wrapperBackground);
        lineLabelTxt.setText(departure.line);
        lineLabelTxt.setTextColor(departure.textColor);
        lineLabelTxt.setBackgroundColor(departure.color);
        stationTxt.setText( context.getString(StringIds.detailTitleFormat, departure.line) );

        // The primary-note view is always hidden here; notes appear only in the notes section
        // below.
        primaryNoteTxt.setVisibility(View.GONE);
        // The direction string is parsed as HTML, so markup in it is rendered rather than shown
        // literally.
        destinationTxt.setText(Html.fromHtml(departure.direction));

        String tripNotes = departure.note;
        // Whitespace-only notes count as empty and hide the whole notes section.
        if (tripNotes != null && !tripNotes.trim().isEmpty()) {
            notesLayout.setVisibility(View.VISIBLE);
            notesTxt.setText(departure.note);
        } else {
            notesLayout.setVisibility(View.GONE);
        }

        String departureTimesTitle = departure.formatRealtime();
        int timeColor;
        // Mark whether the departure time changed
        if (departure.formatScheduled().equals(departure.formatRealtime())) {
            departureTimesTitle += " (" + context.getString(StringIds.onTime) + ")";
            timeColor = 0xFF2E7D32;
        } else {
            // departure time has changed (delayed or rescheduled)
            departureTimesTitle += " (" + context.getString(StringIds.changedTimeFormat, departure.formatScheduled()) + ")";
            timeColor = 0xFFD32F2F;
        }
        timeTxt.setTextColor(timeColor);
        timeTxt.setText(departureTimesTitle);

        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.RECTANGLE);
        buttonBackground.setColor(departure.color);
        buttonBackground.setCornerRadius(12); // Set corner radius in pixels
        exitBtn.setBackground(buttonBackground);

        // Only this dialog is dismissed; the listing behind it stays open.
        exitBtn.setOnClickListener(v -> {
        dialog.dismiss();
        });

        dialog.show();
    }
    // Binding method
    public void bindItem(@NonNull DepartureViewHolder holder, int position) {
        // Indexes the pruned list; the raw List needs a cast for each item.
        Departure departure = (Departure) this.departures.get(position);

        // Bind text data
        holder.destinationText.setText(departure.line);
        holder.destinationText.setTextColor(departure.textColor);
        holder.destinationText.setBackgroundColor(departure.color);
        // The card takes the pale tint while the label keeps the full line colour; a root that is
        // not a CardView keeps its layout background.
        int trainColor = lightenColor(departure.color);
        // Set the background color
        if(holder.itemView instanceof CardView) {
            CardView cardView = (CardView) holder.itemView;
            cardView.setCardBackgroundColor(trainColor);
        }

        // Only the line label opens the detail dialog, not the whole card. The listener captures
        // this row's departure and is replaced on every rebind.
        holder.destinationText.setOnClickListener(v -> {
            showDepartureDialog(departure);
        });

        // Set line
        holder.lineText.setText(Html.fromHtml(departure.direction));

        // Set the notes
        if (departure.note != null && !departure.note.trim().isEmpty()) {
            holder.noteText.setVisibility(View.VISIBLE);
            String notesFormat = context.getResources().getString(StringIds.notesFormat);
            // notesFormat must hold one string placeholder for the note.
            holder.noteText.setText( String.format(notesFormat, departure.note));
        } else {
            holder.noteText.setVisibility(View.GONE);
        }

        holder.departureTimeText.setText(departure.formatRealtime());

        // Set the countdown text
        String countdownText = departure.getCountdownText();
        holder.countdownText.setText(countdownText);

        // Show the scheduled time only when it differs
        if (departure.formatScheduled().equals(departure.formatRealtime())) {
            holder.originalTimeText.setVisibility(View.GONE);
        } else {
            holder.originalTimeText.setVisibility(View.VISIBLE);
            holder.originalTimeText.setText(departure.formatScheduled());
            // Strike through the original time
            holder.originalTimeText.setPaintFlags(holder.originalTimeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalTimeText.setTextColor(0xFFD32F2F);
        }
    }

    @Override
    public int getItemCount() {
        return departures.size();
    }

    @Override
    public DepartureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutIds.departureItem, parent, false);
        return new DepartureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates DepartureViewHolder instances.
        bindItem((DepartureViewHolder) holder, position);
    }
}
