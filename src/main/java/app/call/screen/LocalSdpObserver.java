package app.call.screen;

import app.call.SdpMessage;

import com.milatro.video.MilatroVideoTrack;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Forwards WebRTC SDP callbacks to the client's executor, so the work runs there and not on
 * the callback thread.
 */
public class LocalSdpObserver implements SdpObserver {

    public MilatroVideoTrack track;
    public boolean local;
    public SdpMessage sink;

    public LocalSdpObserver(MilatroVideoTrack track, boolean local) {
        this.track = track;
        this.local = local;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        track.getClient().getExecutor().execute(new LocalDescriptionTask(this, sessionDescription));
    }

    @Override
    public void onSetSuccess() {
        // Runs SdpCompleteTask once a description has been applied.
        track.getClient().getExecutor().execute(new SdpCompleteTask(this));
    }

    @Override
    public void onCreateFailure(String error) {

    }

    @Override
    public void onSetFailure(String error) {

    }
}
