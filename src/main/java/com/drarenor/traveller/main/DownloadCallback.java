/*
 * Keeps the list row of one map download in step with that download's status events. Progress goes
 * straight to the row's progress bar. On success it shows a thumbnail from the saved file, marks
 * the entry downloaded, puts it at the front of the adapter's maps list, refreshes the list
 * activity's adapter if there is one, and opens the map. On failure it puts the download icon back
 * and shows a warning dialog.
 */
package com.drarenor.traveller.main;

import android.app.Dialog;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.drarenor.traveller.main.TransitMapAdapter.MapViewHolder;

import java.io.File;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.DownloadRequest;
import app.transit.TransitMapEntry;

class DownloadCallback implements DownloadStatusListenerV1 {
    final MapViewHolder holder;
    final TransitMapEntry entry;

    DownloadCallback(MapViewHolder holder, TransitMapEntry entry) {
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public void onDownloadComplete(DownloadRequest downloadRequest) {
        // The URL is built the same way as the download URI in TransitMapAdapter, so both log
        // calls name the same address.
        Analytics.logMapClosed(this.entry.displayName, TransitMapAdapter.BASE_URL + this.entry.fileName + TransitMapAdapter.getFileSuffix());

        this.holder.thumbnail.setVisibility(View.VISIBLE);
        this.holder.downloadIcon.setVisibility(View.GONE);

        // The file path must match the destination URI set when the request was built, or the
        // thumbnail finds no file.
        Picasso.get().load(new File(this.holder.getAdapter().context.getExternalFilesDir("") + "/" + this.entry.fileName)).resizeDimen(DimenRes.thumbWidth, DimenRes.thumbHeight).centerCrop().into(this.holder.thumbnail);
        this.holder.progressBar.setVisibility(View.GONE);

        // This flag must be set before openMap, because openMap passes isFromAssets as its
        // negation; here that is false, so the viewer reads the downloaded file.
        this.entry.downloaded = true;
        // Index 0 puts the newest download first.
        this.holder.getAdapter().maps.add(0, entry);
        // The static adapter field is checked for null because the list activity may not have set
        // it.
        EntryAdapter adapter = TransitMapListActivity.adapter;
        if (adapter != null) {
            adapter.updateEntries();
        }
        this.holder.getAdapter().openMap(this.entry);
    }

    @Override
    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
        this.holder.progressBar.setProgress(progress);
    }

    @Override
    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
        this.holder.progressBar.setVisibility(View.GONE);
        this.holder.thumbnail.setVisibility(View.GONE);
        this.holder.downloadIcon.setVisibility(View.VISIBLE);
        Dialog alert = new SweetAlertDialog(this.holder.getAdapter().context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(this.holder.getAdapter().context.getString(StringIds.downloadFailedTitle))
                .setContentText(this.holder.getAdapter().context.getString(StringIds.downloadFailedMessage))
                .setConfirmText(this.holder.getAdapter().context.getString(StringIds.confirmLabel))
                .setConfirmClickListener(dialog -> dialog.dismissWithAnimation());

        // If showing the dialog throws, the exception is only printed, so the failure still gets
        // logged below.
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.logMapFailed(this.entry.displayName, TransitMapAdapter.BASE_URL + this.entry.fileName + TransitMapAdapter.getFileSuffix(), errorMessage);
    }
}
