/*
 * Turns peer session events into signaling and call updates. Local descriptions and ICE candidates
 * become CALL_SDP_CANDIDATE packets queued on the client's socket handler. Each packet carries the
 * call id, a fresh request id, a type of "sdp" or "candidate" and a data object. A new remote
 * stream is stored on the call and reported to the listener, and the stored muted value is
 * reapplied to it. ICE state changes map to media state callbacks, and the first CONNECTED after
 * answering moves the status from 200 to 1000.
 */
package app.call;

import com.milatro.call.MilatroCall;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;

import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;

public class PeerEventListener implements CallPeerSession.CallPeerListener {
    public final MilatroCall call;

    public PeerEventListener(MilatroCall call) {
        this.call = call;
    }

    @Override
    public void onSdp(SdpMessage message) {
        try {
            JSONObject data = new JSONObject();
            data.put("sdp", message.sdp);
            if (message.type == SdpMessage.SdpType.OFFER) {
                data.put("type", "offer");
            } else if (message.type == SdpMessage.SdpType.ANSWER) {
                data.put("type", "answer");
            } else if (message.type == SdpMessage.SdpType.PRANSWER) {
                data.put("type", "pranswer");
            }
            Packet packet = new Packet(SignalingType.CALL_SDP_CANDIDATE);
            packet.put("callId", this.call.callId);
            packet.put("data", data);
            // Each packet takes its own id from the shared counter under its lock, and the id is
            // not stored on the call.
            synchronized (RequestCounter.lock) {
                packet.put("requestId", Integer.valueOf(++RequestCounter.counter));
            }
            packet.put("type", "sdp");
            this.call.client.getSocketHandler().enqueue(packet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddStream(MediaStream stream) {
        // The stream is stored first, so the call already holds it when onRemoteStream fires.
        this.call.remoteStream = stream;
        if (this.call.callListener != null) {
            this.call.callListener.onRemoteStream(this.call);
        }
        // Reapplies the value SetFlagTask stored in muted. SetFlagTask cannot reach a session that did
        // not exist yet.
        this.call.peerWrapper.releaseInBackground(this.call.muted);
    }

    @Override
    public void onSignal(CandidateSignal candidateSignal) {
        try {
            JSONObject data = new JSONObject();
            data.put("sdpMid", candidateSignal.sdpMid);
            data.put("sdpMLineIndex", candidateSignal.sdpMLineIndex);
            data.put("candidate", candidateSignal.candidate);
            Packet packet = new Packet(SignalingType.CALL_SDP_CANDIDATE);
            packet.put("callId", this.call.callId);
            synchronized (RequestCounter.lock) {
                packet.put("requestId", Integer.valueOf(++RequestCounter.counter));
            }
            packet.put("type", "candidate");
            packet.put("data", data);
            // At status 1000 or above, a candidate is sent only while the client is connected;
            // below that, it is queued without that check.
            if (this.call.callStatus >= 1000) {
                if (this.call.client.isConnected()) {
                    this.call.client.getSocketHandler().enqueue(packet);
                }
            } else {
                this.call.client.getSocketHandler().enqueue(packet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIceStateChanged(String info, CallPeerSession.CallPeerListener.IceState state) {
        // Only status 200 moves to 1000, so a repeated CONNECTED leaves the status as it is.
        if (state == CallPeerSession.CallPeerListener.IceState.CONNECTED) {
            if (this.call.callStatus == 200) {
                this.call.setCallStatus(1000);
            }
            if (this.call.callListener != null) {
                this.call.callListener.onMediaStateChange(this.call, MilatroCall.MediaState.CONNECTED);
            }
        }
        // ICE states other than CONNECTED and DISCONNECTED produce no callback.
        if (state == CallPeerSession.CallPeerListener.IceState.DISCONNECTED) {
            if (this.call.callListener != null) {
                this.call.callListener.onMediaStateChange(this.call, MilatroCall.MediaState.DISCONNECTED);
            }
        }
    }
}
