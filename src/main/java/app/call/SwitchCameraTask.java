/*
 * Runnable that asks the call's current peer session to switch cameras and passes the listener on
 * for the result. It does nothing when the call has no peer session.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

public class SwitchCameraTask implements Runnable {

    public final MilatroCall call;
    public final StatusListener listener;

    public SwitchCameraTask(final MilatroCall call, final StatusListener listener) {
        this.call = call;
        this.listener = listener;
    }

    @Override
    public void run() {
        CallPeerSession wrapper = call.peerWrapper;
        if (wrapper != null) {
            wrapper.switchCamera(listener);
        }
    }
}
