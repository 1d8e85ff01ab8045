/*
 * Runnable that passes a stream reported to a PeerConnectionObserver on to the listener of the
 * call's current peer session. It delivers nothing when the call has no session or the session has
 * no listener.
 */
package app.call;

import org.webrtc.MediaStream;

public class AddStreamTask implements Runnable {

    public final PeerConnectionObserver observer;
    public final MediaStream stream;

    public AddStreamTask(final PeerConnectionObserver observer, final MediaStream stream) {
        this.observer = observer;
        this.stream = stream;
    }

    @Override
    public void run() {
        CallPeerSession wrapper = observer.call.getPeerWrapper();
        if (wrapper != null) {
            if (wrapper.listener != null) {
                wrapper.listener.onAddStream(stream);
            }
        }
    }
}
