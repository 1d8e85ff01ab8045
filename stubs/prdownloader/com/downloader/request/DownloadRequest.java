// Stand-in for PRDownloader's DownloadRequest: runs one HTTP download on a worker thread and reports on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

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

public class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DownloadRequestBuilder builder;
    private OnStartOrResumeListener onStartOrResume;
    private OnPauseListener onPause;
    private OnCancelListener onCancel;
    private OnProgressListener onProgress;
    private volatile boolean cancelled;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResume = listener;
        return this;
    }

    /** Kept for the callers; a download here runs until it ends or is cancelled. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPause = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancel = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgress = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(OnDownloadListener listener) {
        // Each start takes the next value of a process-wide counter; PRDownloader instead derives
        // the id from the URL, folder and file name, so one target always gets one id.
        int id = IDS.incrementAndGet();
        MAIN.post(() -> {
            if (onStartOrResume != null && !cancelled) onStartOrResume.onStartOrResume();
        });
        EXECUTOR.execute(() -> run(listener));
        return id;
    }

    /** Stops the download, drops what was written and tells the cancel listener. */
    public void cancel() {
        if (cancelled) return;
        cancelled = true;
        MAIN.post(() -> {
            if (onCancel != null) onCancel.onCancel();
        });
    }

    private void run(OnDownloadListener listener) {
        File target = new File(builder.dirPath, builder.fileName);
        File temp = new File(builder.dirPath, builder.fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(builder.url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            for (Map.Entry<String, String> h : builder.headers.entrySet()) connection.setRequestProperty(h.getKey(), h.getValue());
            int code = connection.getResponseCode();
            if (code >= 400) {
                fail(listener, new Error(true, "HTTP " + code + " " + connection.getResponseMessage()));
                return;
            }
            long total = connection.getContentLengthLong();
            long done = 0, reported = 0;
            byte[] buffer = new byte[8192];
            // The temp file is truncated on open, so every start downloads from the first byte,
            // where PRDownloader can resume from the bytes an earlier run left in the temp file.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) break;
                    out.write(buffer, 0, n);
                    done += n;
                    if (done - reported >= 65536 || done == total) {
                        reported = done;
                        progress(done, total);
                    }
                }
            }
            if (cancelled) {
                temp.delete();
                return;
            }
            if (done != reported) progress(done, total);
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) throw new IOException("cannot move " + temp + " to " + target);
            MAIN.post(() -> {
                if (!cancelled) listener.onDownloadComplete();
            });
        } catch (IOException | RuntimeException e) {
            temp.delete();
            fail(listener, new Error(false, String.valueOf(e.getMessage())));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void progress(long done, long total) {
        Progress p = new Progress(done, total);
        MAIN.post(() -> {
            if (onProgress != null && !cancelled) onProgress.onProgress(p);
        });
    }

    private void fail(OnDownloadListener listener, Error error) {
        MAIN.post(() -> {
            if (!cancelled) listener.onError(error);
        });
    }
}
