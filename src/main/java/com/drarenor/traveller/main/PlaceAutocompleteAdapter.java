/*
 * Feeds an autocomplete field with place suggestions fetched over HTTP. Typed text goes to a
 * Filter whose performFiltering queues a Volley GET, with the URL built by
 * DateFormats.buildSearchUrl from the API key, the text and the fixed location. The JSON reply is
 * parsed with Gson into DrarenorPlaces and replaces the places list, and notifyDataSetChanged then
 * redraws. getCount, getItem and getView all read that shared list, which stays null until the
 * first successful reply.
 */
package com.drarenor.traveller.main;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.drarenor.traveller.main.savedData.DrarenorPlaces.DrarenorPlace;
import com.drarenor.traveller.main.savedData.DrarenorPlaces.DrarenorPlaces;

import java.util.List;

public class PlaceAutocompleteAdapter extends ArrayAdapter implements Filterable {
    private LatLng location;
    private RequestQueue requestQueue;
    /**
     * Replaced as a whole by each response; it is null before the first one, and getCount then
     * reports 0.
     */
    private List places;
    private String apiKey;

    public PlaceAutocompleteAdapter(Context context, int resId, LatLng location, RequestQueue requestQueue) {
        super(context, resId);
        // The key is read once from a string resource at construction and reused for every
        // request.
        apiKey = context.getString(StringIds.apiKeyString);
        this.location = location;
        this.requestQueue = requestQueue;
    }

    /**
     * The request is asynchronous, so this always returns null; results arrive only through the
     * response listener.
     */
    private List queryPlaces(CharSequence constraint) {
        Log.i("DrarenorPlaceAutocomplete", "Starting autocomplete query for: " + constraint);
        Request request = new JsonObjectRequest(Request.Method.GET, DateFormats.buildSearchUrl(apiKey, constraint, location), null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Log2.logMessage("getPlaces", response.toString());
                // The list is replaced before the notify call, so the redraw reads the new
                // results.
                places = new Gson().fromJson(response.toString(), DrarenorPlaces.class).getDrarenorPlaces();
                notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log2.logMessage("getPlaces", "Failed to get result from server: " + error);
                // On failure the previous list is kept and only the views are invalidated.
                notifyDataSetInvalidated();
            }
        });
        // 5000 ms timeout, zero retries and a backoff multiplier of 0: one attempt, which fails
        // after 5 seconds without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));
        requestQueue.add(request);
        return null;
    }

    @Override
    public DrarenorPlace getItem(int position) {
        // Returns null when the list is empty or not yet loaded; otherwise position must still be
        // below places.size().
        if (places != null && places.size() > 0) {
            return (DrarenorPlace) places.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        if (places != null) {
            return places.size();
        } else return 0;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. A null constraint sends no request, and the returned
        // results are empty either way.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterresults = new FilterResults();
                if (constraint != null) {
                    // The list stays as it is until the response replaces it on the main thread.
                    queryPlaces(constraint);
                }
                return filterresults;
            }

            // Left empty because the list is filled by the Volley callback, not by the filter
            // results.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.autocompleteItemLayout
                    , viewGroup, false);
        }
        // Any exception while filling the row, including one caused by a null item, is caught, and
        // the view is returned with whatever text it already had.
        try {
            ((TextView) convertView.findViewById(ViewIds.titleView)).setText(getItem(position).getTitle());
            ((TextView) convertView.findViewById(ViewIds.vicinityView)).setText(getItem(position).getVicinity());
            ((TextView) convertView.findViewById(ViewIds.distanceView)).setText(getItem(position).getDistance());
        } catch (Exception e) {
        }
        return convertView;
    }
}
