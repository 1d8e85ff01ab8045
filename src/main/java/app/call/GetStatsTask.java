/*
 * Requests a WebRTC stats report for the call's peer connection and routes it through
 * RtcStatsCallback to the stored listener.
 */
package app.call;

import com.milatro.call.MilatroCall;

import org.webrtc.PeerConnection;

public class GetStatsTask implements Runnable {
    public final MilatroCall call;
    public final MilatroCall.CallStatsListener listener;

    public GetStatsTask(MilatroCall call, MilatroCall.CallStatsListener listener) {
        this.call = call;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        PeerConnection peerConnection;
        // With no session or no peer connection, the listener is never called.
        if (this.call.peerWrapper != null && (peerConnection = this.call.peerWrapper.peerConnection) != null) {
            peerConnection.getStats(new RtcStatsCallback(this));
        }
    }
}
