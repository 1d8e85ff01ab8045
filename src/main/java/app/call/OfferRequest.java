package app.call;

import com.milatro.call.MilatroCall;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Receives a local offer or answer that the peer connection created and hands it to LocalSdpTask,
 * which rewrites and applies it. direction 1 makes the media send-only (hold), 2 send-receive.
 */
public class OfferRequest implements SdpObserver {
    public final boolean isOffer;
    public final MilatroCall call;
    public int direction;

    public OfferRequest(boolean isOffer, MilatroCall call) {
        this.isOffer = isOffer;
        this.call = call;
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        CallPeerSession.executor.execute(new LocalSdpTask(this, sdp));
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String error) {
        System.err.println("Creating a session description failed: " + error);
    }

    @Override
    public void onSetFailure(String error) {
    }
}
