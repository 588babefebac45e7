/*
 * Installs a finished timetable download and cleans up after a failed one. The archive's first
 * entry is written to a side file and fixed up with the city key. Only then is the open timetable
 * closed and the side file renamed over the live database, and a new reader is opened on it. The
 * shared HomeActivity.gtfsModel is left null when any step fails, and the downloaded zip is
 * deleted in every outcome.
 */
package com.drarenor.traveller.main;

import com.drarenor.traveller.main.PublicTransport.GtfsModel.GtfsReader;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs a downloaded offline timetable: unpacks the zip as files/.gtfs.db, restores its
 * scrambled head, records the update time and reloads the timetable.
 */
public class OfflineDbUpdateListener implements DownloadStatusListenerV1 {
    private final HomeActivity activity;
    private final File zipFile;

    public OfflineDbUpdateListener(HomeActivity activity, File zipFile) {
        this.activity = activity;
        this.zipFile = zipFile;
    }

    @Override
    public void onDownloadComplete(DownloadRequest request) {
        File database = Log2.getFile(activity, ".gtfs.db");
        File unpacked = Log2.getFile(activity, ".gtfs.db.new");
        try {
            // Unpacking goes to a separate file first, so a broken archive or an unpacking error
            // never touches the installed database.
            unzip(zipFile, unpacked);
            Log2.scrambleFile(HomeActivity.cityKey, unpacked);
            // The open reader is closed before its file is replaced, and the new reader is built
            // only after the rename, so that it opens the newly installed file.
            if (HomeActivity.gtfsModel != null) {
                HomeActivity.gtfsModel.close();
            }
            if (!unpacked.renameTo(database)) {
                throw new IOException("Cannot install " + database);
            }
            Log2.setLastDbUpdateTime(activity, System.currentTimeMillis());
            HomeActivity.gtfsModel = new GtfsReader(activity);
        } catch (Exception e) {
            Log2.logMessage("OfflineDbUpdate", "Offline data not installed: " + e.getMessage());
            // The old reader may already be closed at this point, so it is dropped; with no model,
            // TransitStationsListActivity.offlineStations shows an empty list.
            HomeActivity.gtfsModel = null;
        } finally {
            // After a successful rename the side file no longer exists, so this only removes what
            // a failed install left behind.
            unpacked.delete();
            zipFile.delete();
        }
    }

    @Override
    public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
        Log2.logMessage("OfflineDbUpdate", "Download failed: " + errorCode + " " + errorMessage);
        // The installed database stays as it was; only the partial download is removed.
        zipFile.delete();
    }

    @Override
    public void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress) {
    }

    /**
     * Only the archive's first entry is copied; any entries after it are ignored, and an archive
     * with no entries fails.
     */
    private static void unzip(File zip, File target) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            if (entry == null) {
                throw new IOException("Empty archive");
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // ZipInputStream returns -1 at the end of the current entry, so the loop stops
                // after the first entry's bytes rather than at the end of the file.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
