/*
 * Replacement for ThinDownloadManager, which no registry here serves: downloads a URI over HTTP
 * on worker threads to the destination file and reports progress, completion and failure on the
 * main thread.
 */
package com.thin.downloadmanager;

public interface RetryPolicy {
    /** How many more attempts follow a failed one. */
    int getRetryCount();
}
