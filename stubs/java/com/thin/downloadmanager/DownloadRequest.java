/*
 * Replacement for ThinDownloadManager, which no registry here serves: downloads a URI over HTTP
 * on worker threads to the destination file and reports progress, completion and failure on the
 * main thread.
 */
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    final Uri uri;
    final Map<String, String> headers = new HashMap<>();
    Uri destination;
    RetryPolicy retryPolicy = new DefaultRetryPolicy();
    Priority priority = Priority.NORMAL;
    Object downloadContext;
    DownloadStatusListenerV1 listener;
    int downloadId;

    public DownloadRequest(Uri uri) {
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.uri = uri;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDestinationURI() {
        return destination;
    }

    public Object getDownloadContext() {
        return downloadContext;
    }

    public int getDownloadId() {
        return downloadId;
    }
}
