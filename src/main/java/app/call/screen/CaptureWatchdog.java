/*
 * Runs the controller's state check, then, under the controller's lock, removes any pending posts
 * of the controller's watchdog task and posts it again four seconds later. The task keeps
 * repeating only while the controller's handler is set.
 */
package app.call.screen;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

public class CaptureWatchdog implements Runnable {
    public final CaptureController capture;

    public CaptureWatchdog(CaptureController capture) {
        this.capture = capture;
    }

    @Override
    public void run() {
        capture.checkState();
        synchronized (capture.lock) {
            Handler handler = capture.handler;
            if (handler != null) {
                handler.removeCallbacks(capture.watchdog);
                capture.handler.postDelayed(capture.watchdog, TimeUnit.SECONDS.toMillis(4));
            }
        }
    }
}
