/*
 * Copies the response body of url into the file at path on a new background thread, then posts the
 * outcome to the listener through a main-looper Handler, so the listener's callbacks run on the UI
 * thread.
 */
package com.cyretro.c.amis.screen.chat.util;

import android.os.Handler;
import android.os.Looper;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads for the chat screens.
 */
public class Utils {

    /**
     * Saves url to the file at path on a worker thread, then reports on the main thread.
     */
    public static void downloadAttachment(final String url, final String path, final StatusListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(path)) {
                        // The copy moves 8 KB chunks until read returns -1 at the end of the
                        // stream, and both streams are closed before disconnect runs in the
                        // finally.
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // This is reached only after the streams are closed, so the file is complete
                    // when onSuccess runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, including an HTTP error status thrown by getInputStream, is
                    // reported as code -1 with the exception's message.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new MilatroError(-1, e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
