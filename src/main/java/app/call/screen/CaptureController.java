package app.call.screen;

import android.os.Handler;

/**
 * Keeps a capture under watch: CaptureWatchdog runs checkState on handler every 4 seconds until
 * ClearHandlerTask clears handler.
 */
public class CaptureController {
    public final Object lock = new Object();
    public Handler handler;
    public final CaptureWatchdog watchdog = new CaptureWatchdog(this);
    public final Runnable stateCheck;

    public CaptureController(Handler handler, Runnable stateCheck) {
        this.handler = handler;
        this.stateCheck = stateCheck;
    }

    public void checkState() {
        stateCheck.run();
    }
}
