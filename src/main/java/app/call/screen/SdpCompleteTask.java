/*
 * Finishes a description step for a peer, branching on whether it is local. For a local peer it
 * marks the track's local SDP as set, takes the next id from the shared request counter, and
 * builds a VIDEO_ENDPOINT_SDP packet with the track, peer-connection and room ids plus the SDP
 * text kept in peer.sink, then hands it to the client's socket handler. For a remote peer it marks
 * the remote SDP as set and feeds every queued ICE candidate to the track.
 */
package app.call.screen;

import app.call.CandidateSignal;
import app.call.SdpMessage;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;

import com.milatro.MilatroClient;
import com.milatro.video.MilatroVideoTrack;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class SdpCompleteTask implements Runnable {
    public final LocalSdpObserver peer;

    public SdpCompleteTask(LocalSdpObserver localSdpObserver) {
        this.peer = localSdpObserver;
    }

    @Override
    public void run() {
        if (peer.local) {
            peer.track.setLocalSDPSet(true);

            int requestId;
            // VideoTrackObserver draws from the same counter under the same lock, so SDP and
            // candidate packets share one sequence of distinct ids across threads.
            synchronized (RequestCounter.lock) {
                requestId = ++RequestCounter.counter;
            }
            MilatroClient client = peer.track.getClient();

            MilatroVideoTrack track = peer.track;
            // Filled by LocalDescriptionTask; this task depends on that having run first for the
            // same peer.
            SdpMessage sdp = peer.sink;
            Packet packet = new Packet(SignalingType.VIDEO_ENDPOINT_SDP);
            packet.put("requestId", requestId);
            packet.put("serverTrackId", track.getId());
            packet.put("serverPcId", track.getPcId());
            packet.put("roomId", track.getRoomId());
            packet.put("isLocal", true);

            JSONObject data = new JSONObject();
            try {
                data.put("sdp", sdp.sdp);
                data.put("type", "offer");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            packet.put("data", data);

            // The SDP is sent only when client.getSocketHandler() is non-null; otherwise it is dropped.
            if (client.getSocketHandler() != null) {
                client.getSocketHandler().enqueue(packet);
            }
        } else {
            peer.track.setRemoteSDPSet(true);

            // Apply candidates that arrived before the remote description was set
            LinkedBlockingQueue<CandidateSignal> candidates = peer.track.getCandidatesQueue();
            if (candidates != null) {
                while (!candidates.isEmpty()) {
                    CandidateSignal signal = candidates.poll();

                    peer.track.setIceCandidate(signal);
                }
            }
        }
    }
}
