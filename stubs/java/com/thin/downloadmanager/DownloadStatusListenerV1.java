/*
 * Replacement for ThinDownloadManager, which no registry here serves: downloads a URI over HTTP
 * on worker threads to the destination file and reports progress, completion and failure on the
 * main thread.
 */
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest request);

    void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage);

    void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress);
}
