/*
 * Connects one call's CallPeerSession to signaling and to the call's listener. Local SDP and ICE
 * candidates are wrapped in CALL_SDP_CANDIDATE packets carrying the callId, a fresh requestId and
 * a type of "sdp" or "candidate", then queued on the owning task's socket handler. Remote stream
 * arrival and ICE connect or disconnect are forwarded to the MilatroCallListener. The observer
 * holds the callId fixed at creation, so it stays bound to one call.
 */
package app.signal.handlers;

import app.call.CallPeerSession;
import app.call.CandidateSignal;
import app.call.SdpMessage;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;
import com.milatro.call.MilatroCall;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;

public class CallPeerObserver implements CallPeerSession.CallPeerListener {

    /**
     * Kept only to reach owner.client when queueing packets.
     */
    private final CallCreateTask owner;
    private final String callId;
    private final MilatroCall call;

    public CallPeerObserver(CallCreateTask owner, String callId, MilatroCall call) {
        this.owner = owner;
        this.callId = callId;
        this.call = call;
    }

    @Override
    public void onSdp(SdpMessage sdpMessage) {
        try {
            JSONObject data = new JSONObject();
            data.put("sdp", sdpMessage.sdp);
            // An SDP type other than these three leaves "type" out of the data object entirely.
            if (sdpMessage.type == SdpMessage.SdpType.OFFER) {
                data.put("type", "offer");
            } else if (sdpMessage.type == SdpMessage.SdpType.ANSWER) {
                data.put("type", "answer");
            } else if (sdpMessage.type == SdpMessage.SdpType.PRANSWER) {
                data.put("type", "pranswer");
            }

            Packet packet = new Packet(SignalingType.CALL_SDP_CANDIDATE);
            packet.put("callId", callId);
            packet.put("data", data);

            int requestId;
            // The counter is shared with other request senders. Incrementing under
            // RequestCounter.lock keeps concurrent callbacks from reusing an id. With a counter of
            // 41, this packet gets 42.
            synchronized (RequestCounter.lock) {
                requestId = ++RequestCounter.counter;
            }
            packet.put("requestId", requestId);
            packet.put("type", "sdp");
            owner.client.getSocketHandler().enqueue(packet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        call.setRemoteStream(mediaStream);
        MilatroCall.MilatroCallListener listener = call.getCallListener();
        if (listener != null) {
            listener.onRemoteStream(call);
        }
        // The peer wrapper is released in the background only after the listener has seen the
        // remote stream, passing the call's current mute flag.
        call.getPeerWrapper().releaseInBackground(call.isMute());
    }

    @Override
    public void onSignal(CandidateSignal signal) {
        try {
            JSONObject data = new JSONObject();
            data.put("sdpMid", signal.sdpMid);
            data.put("sdpMLineIndex", signal.sdpMLineIndex);
            data.put("candidate", signal.candidate);

            Packet packet = new Packet(SignalingType.CALL_SDP_CANDIDATE);
            packet.put("callId", callId);
            int requestId;
            synchronized (RequestCounter.lock) {
                requestId = ++RequestCounter.counter;
            }
            packet.put("requestId", requestId);
            packet.put("type", "candidate");
            packet.put("data", data);
            owner.client.getSocketHandler().enqueue(packet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancelId argument is not read. ICE states other than CONNECTED and DISCONNECTED produce
     * no callback.
     */
    @Override
    public void onIceStateChanged(String cancelId, CallPeerSession.CallPeerListener.IceState state) {
        if (state == IceState.CONNECTED) {
            // Only status 200 is moved to 1000, and this happens before the listener is told, so
            // the listener already sees 1000. Any other status is left as it is.
            if (call.getCallStatus() == 200) {
                call.setCallStatus(1000);
            }
            MilatroCall.MilatroCallListener listener = call.getCallListener();
            if (listener != null) {
                listener.onMediaStateChange(call, MilatroCall.MediaState.CONNECTED);
            }
        }
        if (state == IceState.DISCONNECTED) {
            MilatroCall.MilatroCallListener listener = call.getCallListener();
            if (listener != null) {
                listener.onMediaStateChange(call, MilatroCall.MediaState.DISCONNECTED);
            }
        }
    }
}
