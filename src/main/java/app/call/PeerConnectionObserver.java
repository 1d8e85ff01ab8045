/*
 * Forwards WebRTC peer-connection events to the shared CallPeerSession executor. Each handled
 * event is wrapped in a task that gets this observer, which gives it access to the call. ICE state
 * tasks also receive the call's client, fetched at the moment the event arrives. Every other
 * callback returns without doing anything.
 */
package app.call;

import com.milatro.call.MilatroCall;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * Events of a call's peer connection. Candidates, ICE state and the remote stream are handed to
 * their tasks on the session executor; the other events need nothing.
 */
public class PeerConnectionObserver implements PeerConnection.Observer {
    public final MilatroCall call;

    public PeerConnectionObserver(MilatroCall call) {
        this.call = call;
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        // One task is queued for each candidate as it is reported. Candidates are not collected
        // here.
        CallPeerSession.executor.execute(new IceCandidateTask(this, candidate));
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        // getClient() is read when the callback fires, not when the task runs.
        CallPeerSession.executor.execute(new IceStateChangeTask(this, state, call.getClient()));
    }

    @Override
    public void onAddStream(MediaStream stream) {
        CallPeerSession.executor.execute(new AddStreamTask(this, stream));
    }

    /**
     * Signaling, gathering, receiving, candidate-removal, stream-removal, data-channel and
     * renegotiation events all return without acting.
     */
    @Override
    public void onSignalingChange(PeerConnection.SignalingState state) {
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onRenegotiationNeeded() {
    }
}
