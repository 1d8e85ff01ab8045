/*
 * Runnable that switches the call's current peer session to the camera with the given id and
 * passes the listener on for the result. It does nothing when the call has no peer session.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

public class SwitchCameraIdTask implements Runnable {

    public final MilatroCall call;
    public final StatusListener listener;
    public final int cameraId;

    public SwitchCameraIdTask(final MilatroCall call, final StatusListener listener, int cameraId) {
        this.call = call;
        this.listener = listener;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        // Reads the field directly, unlike AddStreamTask, which goes through getPeerWrapper().
        CallPeerSession wrapper = call.peerWrapper;
        if (wrapper != null) {
            wrapper.switchCameraTo(listener, cameraId);
        }
    }
}
