/*
 * Replacement for ThinDownloadManager, which no registry here serves: downloads a URI over HTTP
 * on worker threads to the destination file and reports progress, completion and failure on the
 * main thread.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class ThinDownloadManager {
    public static final int ERROR_DOWNLOAD_FAILED = 1001;
    public static final int ERROR_FILE_ERROR = 1002;

    private final ExecutorService executor;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /** Queues the download and returns its id. */
    public int add(DownloadRequest request) {
        request.downloadId = ids.incrementAndGet();
        executor.execute(() -> run(request));
        return request.downloadId;
    }

    private void run(DownloadRequest request) {
        // This stub retries at once and sets no timeout on the connection, whereas the library's
        // retry policy also supplies a connection timeout that grows by a back-off multiplier
        // between attempts.
        int attempts = 1 + Math.max(0, request.retryPolicy.getRetryCount());
        String error = null;
        int code = ERROR_DOWNLOAD_FAILED;
        for (int i = 0; i < attempts; i++) {
            try {
                download(request);
                post(request, listener -> listener.onDownloadComplete(request));
                return;
            } catch (HttpError e) {
                code = e.status;
                error = e.getMessage();
            } catch (IOException e) {
                code = ERROR_FILE_ERROR;
                error = String.valueOf(e.getMessage());
            }
        }
        int errorCode = code;
        String errorMessage = error;
        post(request, listener -> listener.onDownloadFailed(request, errorCode, errorMessage));
    }

    private void download(DownloadRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new HttpError(status, "HTTP " + status + " for " + request.uri);
        }
        long total = connection.getContentLengthLong();
        File target = new File(request.destination.getPath());
        File partial = new File(target.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                long downloaded = done;
                int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                post(request, listener -> listener.onProgress(request, total, downloaded, progress));
            }
        } finally {
            connection.disconnect();
        }
        if (!partial.renameTo(target)) {
            throw new IOException("Cannot write " + target);
        }
    }

    private void post(DownloadRequest request, Consumer<DownloadStatusListenerV1> call) {
        mainThread.post(() -> {
            if (request.listener != null) {
                call.accept(request.listener);
            }
        });
    }

    private static final class HttpError extends IOException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
