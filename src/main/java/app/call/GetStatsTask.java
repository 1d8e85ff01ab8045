package app.call;

import com.milatro.call.MilatroCall2;

import org.webrtc.PeerConnection;

public class GetStatsTask implements Runnable {
    public final MilatroCall2 call;
    public final MilatroCall2.CallStatsListener listener;

    public GetStatsTask(MilatroCall2 call, MilatroCall2.CallStatsListener listener) {
        this.call = call;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        PeerConnection peerConnection;
        // Nothing is requested, and the listener never fires, until t and its peer connection both
        // exist.
        if (this.call.t != null && (peerConnection = this.call.t.getPeerConnection()) != null) {
            peerConnection.getStats(new RtcStatsCallback(this));
        }
    }
}
