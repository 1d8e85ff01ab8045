/*
 * Finishes an outgoing room call once the server answers the make-call request, finding the
 * pending call by requestId in getCall2ById. On r = 0 it stores the server's call ID, room ID and
 * roomToken on the call, joins it, indexes it by call ID and tells the listener the call is
 * CALLING. Otherwise it passes r and the server's message to the listener's onError. In both cases
 * the pending entry is then removed.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroVideo;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRoomMakeCallResultTask implements Runnable {
    public final Packet packet;
    public final MilatroClient client;

    public VideoRoomMakeCallResultTask(VideoRoomMakeCallHandler videoRoomMakeCallHandler, Packet pk, MilatroClient milatroClient) {
        this.packet = pk;
        this.client = milatroClient;
    }

    @Override
    public void run() {
        MilatroCall.MilatroCallListener callListener;
        int r;
        this.packet.parse();
        try {
            r = this.packet.getInt("r");
            int requestId = this.packet.getInt("requestId");
            MilatroCall call = this.client.getCall2ById().get(requestId);
            // A reply whose requestId has no pending call is ignored, and both maps stay as they
            // were.
            if (call == null) return;
            callListener = call.getCallListener();
            if (r == 0) {
                String callId = this.packet.getString("callId");
                String sessionId = this.packet.getString("roomId");
                // roomToken is stored on the call through setUserId.
                String userId = this.packet.getString("roomToken");
                call.setCallId(callId);
                call.setRoomId(sessionId);
                call.setUserId(userId);

                // joinCall runs before the call is indexed by callId.
                MilatroVideo.joinCall(client, call);

                this.client.getCall2sByCallId().put(callId, call);
                if (callListener != null) {
                    callListener.onSignalingStateChange(call, MilatroCall.SignalingState.CALLING, "Calling", -1, "");
                }
            } else if (callListener != null) {
                JSONObject jSONObject = this.packet.json;
                callListener.onError(call, r, jSONObject != null ? jSONObject.optString("message", "") : "");
            }
            // Removal is skipped when a missing field throws JSONException first; r = 0 without
            // callId leaves the pending entry in place.
            this.client.getCall2ById().remove(Integer.valueOf(requestId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
