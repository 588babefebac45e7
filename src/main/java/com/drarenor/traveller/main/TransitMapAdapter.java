/*
 * Feeds a RecyclerView a flat list of country headers, each followed by its map entries when that
 * country is expanded. toggleGroup rebuilds the list from a multimap of country code to entries,
 * and getItemViewType picks the row type from each item's class. Tapping a map row opens a map
 * that is downloaded or bundled. Otherwise it starts a download whose DownloadCallback updates the
 * row, adds the entry to maps and opens it. openMap passes the entry to the viewer activity and
 * tells it whether to read from assets.
 */
package com.drarenor.traveller.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Multimap;
import com.squareup.picasso.Picasso;
import com.drarenor.traveller.widgets.TransitMapViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import app.transit.TransitMapEntry;

public class TransitMapAdapter extends RecyclerView.Adapter {
    /**
     * Expanded flag per country code; every key from the constructor's multimap starts false.
     */
    private Map expandedState;
    private List items;
    /**
     * Shared with DownloadCallback, which adds completed downloads at index 0.
     */
    ArrayList maps;
    private OnItemClickListener listener;
    private com.thin.downloadmanager.ThinDownloadManager downloadManager = new com.thin.downloadmanager.ThinDownloadManager(4);
    Context context;
    /**
     * Appended to BASE_URL + fileName only for the remote URI; the saved file is named by fileName
     * alone.
     */
    private static String FILE_SUFFIX = ".swpt?raw=true";
    static String BASE_URL = "https://github.com/example-user/example-maps/blob/master/data/";

    static String getFileSuffix() {
        return FILE_SUFFIX;
    }

    public static class CountryHeader {
        public String countryCode;

        public CountryHeader(String countryCode) {
            this.countryCode = countryCode;
        }
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        ImageView flag;
        TextView countryName;

        public CountryViewHolder(View itemView) {
            super(itemView);
            this.flag = itemView.findViewById(ViewIds.flagView);
            this.countryName = itemView.findViewById(ViewIds.titleTextView);
        }

        public void bind(CountryHeader header) {
            String isoCode = header.countryCode;
            // getIdentifier returns 0 when no drawable has that name, and then the flag is left as
            // it is.
            int flagResource = TransitMapAdapter.this.context.getResources().getIdentifier(isoCode, "drawable", TransitMapAdapter.this.context.getPackageName());
            if (flagResource != 0) {
                this.flag.setBackgroundResource(flagResource);
            }
            // A Locale with only a country gives that country's name in the device language.
            this.countryName.setText(new Locale("", isoCode).getDisplayCountry());
            CountryViewHolder self = this;
            this.itemView.setOnClickListener(view -> {
                if (self.getAdapter().listener != null) {
                    // The position is read at click time, so it reflects where the row is now.
                    self.getAdapter().listener.onItemClick(header, self.getAdapterPosition());
                }
            });
        }

        TransitMapAdapter getAdapter() {
            return TransitMapAdapter.this;
        }
    }

    public class MapViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView downloadIcon;
        ProgressBar progressBar;
        TextView title;
        TextView subtitle;

        public MapViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(ViewIds.thumbnailView);
            this.downloadIcon = itemView.findViewById(ViewIds.downloadIconView);
            this.progressBar = itemView.findViewById(ViewIds.progressBarView);
            this.title = itemView.findViewById(ViewIds.titleTextView);
            this.subtitle = itemView.findViewById(ViewIds.subtitleView);
        }

        public void bind(TransitMapEntry entry, int position) {
            this.title.setText(entry.displayName);
            this.subtitle.setText(entry.agencyName);
            // Download contexts are spaced by 1000 per row: row 3 gets 3000.
            int requestIdentifier = position * 1000;
            MapViewHolder self = this;
            // A map bundled with the app is not offered for download: it opens from the assets.
            boolean bundled = "assets".equals(entry.fileUrl);
            if (entry.downloaded) {
                this.thumbnail.setVisibility(View.VISIBLE);
                this.downloadIcon.setVisibility(View.GONE);
                Picasso.get().load(new File(TransitMapAdapter.this.context.getExternalFilesDir("") + "/" + entry.fileName)).resizeDimen(DimenRes.thumbWidth, DimenRes.thumbHeight).centerCrop().into(this.thumbnail);
            } else {
                this.thumbnail.setVisibility(View.GONE);
                this.downloadIcon.setVisibility(bundled ? View.GONE : View.VISIBLE);
            }
            this.itemView.setOnClickListener(view -> {
                if (!entry.downloaded && !bundled) {

                    Analytics.logMapOpened(entry.displayName, BASE_URL + entry.fileName + getFileSuffix());
                    // The bar is shown at once and hidden again if the network check fails.
                    self.progressBar.setVisibility(View.VISIBLE);
                    if (!self.getAdapter().isNetworkAvailable()) {
                        Dialog alert = new SweetAlertDialog(self.getAdapter().context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(self.getAdapter().context.getString(StringIds.noConnectionTitle))
                                .setContentText(self.getAdapter().context.getString(StringIds.noConnectionMessage))
                                .setConfirmText(self.getAdapter().context.getString(StringIds.confirmLabel))
                                .setConfirmClickListener(dialog -> {
                                    dialog.dismissWithAnimation();
                                    // Confirming the no-connection dialog sends the user to the
                                    // wireless settings screen.
                                    Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                                    self.getAdapter().context.startActivity(intent);
                                }).setCancelText(self.getAdapter().context.getString(StringIds.cancelLabel))
                                .setCancelClickListener(dialog -> dialog.dismissWithAnimation());
                        self.progressBar.setVisibility(View.GONE);
                        alert.show();
                        return;
                    }
                    Uri downloadUri = Uri.parse(BASE_URL + entry.fileName + getFileSuffix());
                    // Must match the path that Picasso and DownloadCallback read the file from.
                    Uri destinationUri = Uri.parse(self.getAdapter().context.getExternalFilesDir("") + "/" + entry.fileName);
                    DownloadRequest downloadRequest = (new DownloadRequest(downloadUri))
                            .addCustomHeader("Auth-Token", "YourTokenApiKey")
                            .setRetryPolicy(new DefaultRetryPolicy())
                            .setDestinationURI(destinationUri)
                            .setPriority(DownloadRequest.Priority.HIGH)
                            .setDownloadContext(requestIdentifier)
                            .setStatusListener(new DownloadCallback(self, entry));
                    // The manager's request id is kept on the entry.
                    entry.downloadId = self.getAdapter().downloadManager.add(downloadRequest);

                } else {
                    self.thumbnail.setVisibility(View.VISIBLE);
                    self.downloadIcon.setVisibility(View.GONE);
                    self.getAdapter().openMap(entry);
                }
            });
        }

        TransitMapAdapter getAdapter() {
            return TransitMapAdapter.this;
        }
    }

    void openMap(TransitMapEntry entry) {
        Bundle bundle = new Bundle();
        bundle.putString("displayName", entry.displayName);
        bundle.putString("agencyUrl", entry.agencyUrl);
        bundle.putString("fileName", entry.fileName);
        // Entries opened here are either downloaded or bundled, so the negation tells the viewer
        // to read from assets exactly for bundled ones.
        bundle.putBoolean("isFromAssets", !entry.downloaded);
        Intent intent = new Intent(TransitMapAdapter.this.context, TransitMapViewerActivity.class);
        intent.putExtras(bundle);
        TransitMapAdapter.this.context.startActivity(intent);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public TransitMapAdapter(Context context, Multimap availableMaps, ArrayList maps) {
        this.context = context;
        this.maps = maps;
        this.expandedState = new HashMap();
        this.items = new ArrayList();

        // Every country starts collapsed, so the list first shows only headers.
        for (String countryCode : (Set<String>) availableMaps.keySet()) {
            this.items.add(new CountryHeader(countryCode));
            this.expandedState.put(countryCode, false);
        }
    }


    public void toggleGroup(String countryCode, Multimap availableMaps) {
        // Both this code and every key of availableMaps must already be in expandedState, since
        // each flag is unboxed; it should be the same multimap that was given to the constructor.
        boolean isExpanded = (boolean) this.expandedState.get(countryCode);
        this.expandedState.put(countryCode, !isExpanded);
        // The whole list is rebuilt and fully redrawn instead of inserting or removing only the
        // toggled rows.
        this.items.clear();
        for (String code : (Set<String>) availableMaps.keySet()) {
            this.items.add(new CountryHeader(code));
            if ((boolean) this.expandedState.get(code)) {
                this.items.addAll(availableMaps.get(code));
            }
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Object item, int position);
    }


    // 0 for country headers, 1 for map entries
    @Override
    public int getItemViewType(int position) {
        return this.items.get(position) instanceof CountryHeader ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == 0) {
            // View type 0 gets the country layout, and anything else gets a map row.
            v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.countryItem, parent, false);
            return new CountryViewHolder(v);
        }
        v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.mapItem, parent, false);
        return new MapViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CountryViewHolder) {
            CountryHeader header = (CountryHeader) this.items.get(position);
            ((CountryViewHolder) holder).bind(header);
            return;
        }

        if (holder instanceof MapViewHolder) {
            TransitMapEntry entry = (TransitMapEntry) this.items.get(position);
            ((MapViewHolder) holder).bind(entry, position);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
