/*
 * Receives peer-connection events for one MilatroVideoTrack and turns them into listener
 * callbacks, track updates and signaling packets. ICE connection changes to CONNECTED or
 * DISCONNECTED reach the track's listener as media states. Each locally gathered ICE candidate is
 * numbered from the shared request counter, wrapped in a VIDEO_ENDPOINT_CANDIDATE packet with the
 * track, peer-connection and room ids, and queued on the client's socket handler. An added remote
 * stream is saved on the track before the listener hears that media is available. The remaining
 * callbacks do nothing.
 */
package app.call.screen;

import app.network.RequestCounter;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.util.text.StringUtils;

import com.milatro.MilatroClient;
import com.milatro.video.MilatroVideoTrack;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

public class VideoTrackObserver implements PeerConnection.Observer {
    public MilatroVideoTrack track;

    public VideoTrackObserver(MilatroVideoTrack track) {
        this.track = track;
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        StringUtils.newBuilder("onSignalingChange: ").append(signalingState.toString()).toString();
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        StringUtils.newBuilder("onIceConnectionChange: ").append(iceConnectionState.toString()).toString();
        MilatroVideoTrack.Listener listener = track.getListener();
        if (listener != null) {
            // Any other state, such as CHECKING, FAILED or CLOSED, produces no listener call.
            if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                listener.onMediaStateChange(MilatroVideoTrack.MediaState.CONNECTED);
            } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                listener.onMediaStateChange(MilatroVideoTrack.MediaState.DISCONNECTED);
            }
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        StringUtils.newBuilder("onIceGatheringChange: ").append(iceGatheringState.toString()).toString();
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        String sdpMid = iceCandidate.sdpMid;
        int sdpMLineIndex = iceCandidate.sdpMLineIndex;
        String sdp = iceCandidate.sdp;

        int requestId;
        // Same counter and lock as SdpCompleteTask, so ids stay unique across both kinds of
        // packet.
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        MilatroClient client = track.getClient();
        MilatroVideoTrack track = this.track;

        Packet packet = new Packet(SignalingType.VIDEO_ENDPOINT_CANDIDATE);
        packet.put("requestId", requestId);
        packet.put("serverTrackId", track.getId());
        packet.put("serverPcId", track.getPcId());
        packet.put("roomId", track.getRoomId());
        // Set to true because onIceCandidate reports candidates gathered on this side of the
        // connection.
        packet.put("isLocal", true);

        JSONObject data = new JSONObject();
        try {
            data.put("sdpMid", sdpMid);
            // The line index goes into the JSON as a number, while sdpMid and the candidate text
            // go in as strings.
            data.put("sdpMLineIndex", sdpMLineIndex);
            data.put("candidate", sdp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        packet.put("data", data);

        // The candidate is sent only when client.getSocketHandler() is non-null; otherwise it is dropped, not
        // queued or retried.
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // Saved first so that a listener reacting to onMediaAvailable can already read the stream
        // from the track.
        track.setMediaStream(mediaStream);
        MilatroVideoTrack.Listener listener = track.getListener();
        if (listener != null) {
            listener.onMediaAvailable();
        }
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {

    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }

    @Override
    public void onRenegotiationNeeded() {

    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

    }
}
