package app.call;

import com.milatro.call.MilatroCall;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Told when a description has been applied to the peer connection: the local one (remote true,
 * then it goes to the other peer) or the other peer's (then an answer follows when needsOffer).
 */
public class CallNegotiation implements SdpObserver {
    public final boolean remote;
    public final boolean needsOffer;
    public final MilatroCall call;

    public CallNegotiation(boolean remote, boolean needsOffer, MilatroCall call) {
        this.remote = remote;
        this.needsOffer = needsOffer;
        this.call = call;
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
    }

    @Override
    public void onSetSuccess() {
        CallPeerSession.executor.execute(new SdpNegotiationTask(this, call.getClient()));
    }

    @Override
    public void onCreateFailure(String error) {
    }

    @Override
    public void onSetFailure(String error) {
        System.err.println("Applying a session description failed: " + error);
    }
}
