/*
 * Replacement for ThinDownloadManager, which no registry here serves: downloads a URI over HTTP
 * on worker threads to the destination file and reports progress, completion and failure on the
 * main thread.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
    @Override
    public int getRetryCount() {
        return 1;
    }
}
