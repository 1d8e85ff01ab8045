/*
 * Sets the controller's handler to null under its lock, so CaptureWatchdog stops reposting its
 * check.
 */
package app.call.screen;

public class ClearHandlerTask implements Runnable {
    public final CaptureController owner;

    public ClearHandlerTask(CaptureController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            owner.handler = null;
        }
    }
}
