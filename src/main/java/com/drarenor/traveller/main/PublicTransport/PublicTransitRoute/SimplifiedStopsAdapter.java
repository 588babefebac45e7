/*
 * Shows a list of stops in a RecyclerView, one row per SimplifiedStopItem. onCreateViewHolder
 * inflates each row, and the holder looks up its four views once. onBindViewHolder then writes the
 * stop name and, depending on the item's type, sets the circle background, the indicator text and
 * its colour, and whether the leave-here label is shown.
 */
package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drarenor.traveller.main.ColorIds;
import com.drarenor.traveller.main.DrawableIds;
import com.drarenor.traveller.main.ViewIds;
import com.drarenor.traveller.main.LayoutIds;

import java.util.List;

public class SimplifiedStopsAdapter extends RecyclerView.Adapter<SimplifiedStopsAdapter.SimplifiedStopViewHolder> {
    /**
     * Held as passed in, not copied, so getItemCount and onBindViewHolder read the caller's list
     * directly; a null list would make both throw.
     */
    private final List<SimplifiedStopItem> stops;
    private final Context context;

    public SimplifiedStopsAdapter(Context context, List<SimplifiedStopItem> stops) {
        this.context = context;
        this.stops = stops;
    }

    @Override
    public int getItemCount() {
        return stops.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SimplifiedStopViewHolder holder, int position) {
        SimplifiedStopItem item = stops.get(position);
        holder.stopName.setText(item.getName());
        // Each branch sets every view that differs by type, because recycled holders keep the
        // previous row's state; a null type makes the switch throw a NullPointerException.
        switch (item.getType()) {
            case START:
                setupStartStop(holder, item);
                break;
            case INTERMEDIATE:
                setupIntermediateStop(holder, item);
                break;
            case END:
                setupEndStop(holder, item);
                break;
        }
    }

    private void setupStartStop(SimplifiedStopViewHolder holder, SimplifiedStopItem item) {
        holder.stopCircle.setBackgroundResource(DrawableIds.START_STOP_CIRCLE);
        holder.stopIndicatorText.setText("▶");
        holder.stopIndicatorText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        holder.leaveHereIndicator.setVisibility(View.GONE);
    }

    private void setupIntermediateStop(SimplifiedStopViewHolder holder, SimplifiedStopItem item) {
        holder.stopCircle.setBackgroundResource(DrawableIds.INTERMEDIATE_STOP_CIRCLE);
        // Intermediate stops show their position number, e.g. an item whose getPosition returns 3
        // shows "3".
        holder.stopIndicatorText.setText(String.valueOf(item.getPosition()));
        holder.stopIndicatorText.setTextColor(ContextCompat.getColor(context, ColorIds.INTERMEDIATE_STOP_TEXT));
        holder.leaveHereIndicator.setVisibility(View.GONE);
    }

    private void setupEndStop(SimplifiedStopViewHolder holder, SimplifiedStopItem item) {
        holder.stopCircle.setBackgroundResource(DrawableIds.END_STOP_CIRCLE);
        holder.stopIndicatorText.setText("■");
        holder.stopIndicatorText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        // Only the end stop shows the leave-here label; the other two setups hide it again so that
        // a recycled row does not keep it.
        holder.leaveHereIndicator.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public SimplifiedStopsAdapter.SimplifiedStopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to RecyclerView to attach.
        View view = LayoutInflater.from(context).inflate(LayoutIds.STOP_ITEM, parent, false);
        return new SimplifiedStopViewHolder(view);
    }

    /**
     * Caches the row's views so that binding does not repeat findViewById for each row.
     */
    static class SimplifiedStopViewHolder extends RecyclerView.ViewHolder {
        View stopCircle;
        TextView stopIndicatorText;
        TextView stopName;
        TextView leaveHereIndicator;

        SimplifiedStopViewHolder(View itemView) {
            super(itemView);
            stopCircle = itemView.findViewById(ViewIds.STOP_CIRCLE);
            stopIndicatorText = itemView.findViewById(ViewIds.STOP_INDICATOR_TEXT);
            stopName = itemView.findViewById(ViewIds.STOP_NAME);
            leaveHereIndicator = itemView.findViewById(ViewIds.LEAVE_HERE_INDICATOR);
        }
    }
}
