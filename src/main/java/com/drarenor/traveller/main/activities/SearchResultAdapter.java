/*
 * Shows transit search results in a list and filters them by a case-insensitive substring of the
 * station name. Each row shows the station name, the joined line names rendered as HTML and a
 * distance text. The constructor stores one list as both the visible list and the source list.
 * performFiltering reads only originalItems, and publishResults replaces items with what it built
 * and then refreshes the list.
 */
package com.drarenor.traveller.main.activities;

import android.content.Context;
import android.location.Geocoder;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.drarenor.traveller.main.ViewIds;
import com.drarenor.traveller.main.LayoutIds;

import app.transit.SearchResult;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter over SearchResult items; filtering swaps the visible list while the
 * unfiltered list stays kept for later queries.
 */
class SearchResultAdapter extends BaseAdapter implements Filterable {

    /**
     * Static, so every adapter shares one instance, and each new adapter replaces it with one for
     * the default locale.
     */
    private static Geocoder geocoder;
    /**
     * The list the rows are drawn from; publishResults swaps it, so getCount and getView follow
     * the last published filter.
     */
    ArrayList items;

    /**
     * The full list every filter searches; performFiltering copies items into it only if it is
     * still null.
     */
    private ArrayList originalItems;

    static class ViewHolder
    {
        TextView titleView;
        TextView subtitleView;
        TextView descriptionView;
        TextView extraView;
    }

    SearchResultAdapter(Context context, ArrayList items)
    {
        // Both fields hold the same list object until a filter result is published, so a change
        // made through one is seen through the other.
        this.items = items;
        this.originalItems = items;

        //Get default geocoder
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * One view type per row means convertView is only reused for the same position; a list with
     * zero items reports one type, the fewest a list takes.
     */
    public int getViewTypeCount()
    {
        return Math.max(1, getCount());
    }

    public int getItemViewType(int position)
    {
        // Must stay below getViewTypeCount(); since position < getCount() this holds for every row
        // once there is at least one item.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Items must be SearchResult, or this cast throws.
        SearchResult r = (SearchResult)items.get(position);

        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false takes its layout params without attaching the row; the
            // holder then caches the four lookups in the view tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.searchResultItem, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(ViewIds.titleTextView);
            holder.subtitleView = convertView.findViewById(ViewIds.subtitleView);
            holder.descriptionView = convertView.findViewById(ViewIds.descriptionTextView);
            holder.extraView = convertView.findViewById(ViewIds.extraTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.titleView.setText(r.stationName);
        // The joined names are parsed as HTML, so any markup in them is rendered, not shown as
        // text.
        holder.descriptionView.setText(Html.fromHtml(r.joinLineNames()));
        holder.extraView.setText(r.getDistanceText());

        return convertView;
    }

    public Filter getFilter() {
        return new Filter() {

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // For an empty query this is originalItems itself, so both fields point at the
                // same list again.
                items = (ArrayList) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList results = new ArrayList();
                if (originalItems == null)
                    originalItems = new ArrayList(items);
                // A null or empty query returns the whole source list with its size as the count.
                if (constraint == null || constraint.length() == 0) {
                    oReturn.count = originalItems.size();
                    oReturn.values = originalItems;
                } else {
                    // Both sides are lowercased with the default locale, so "CEN" matches "Central
                    // Park": "central park" contains "cen".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < originalItems.size(); i++) {
                        SearchResult r = (SearchResult)originalItems.get(i);
                        if (r.stationName.toLowerCase().contains(constraint.toString()))
                            results.add(r);
                    }

                    oReturn.count = results.size();
                    oReturn.values = results;

                }
                return oReturn;
            }
        };
    }

}
