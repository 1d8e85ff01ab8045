/*
 * Runs on the client's executor for each incoming-call packet. It parses the packet, drops callIds
 * that are already tracked, reads the caller, callee, room and optional fields, and builds a
 * MilatroCall.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.listener.MilatroConnectionListener;

import app.net.packet.Packet;

import org.json.JSONException;

/**
 * Builds a MilatroCall for an incoming call and passes it to the connection listener.
 */
public class IncomingCallTask implements Runnable {
    public final Packet request;
    public final MilatroClient client;

    public IncomingCallTask(IncomingCallHandler incomingCallHandler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            String callId = request.getString("callId");
            MilatroCall call2 = client.getCall2sByCallId().get(callId);
            // A callId already held in client.getCall2sByCallId() returns here, so the listener is not called
            // twice for it.
            if (call2 != null) {
                return;
            }
            // fromNumber, toNumber, roomId and roomToken are read with getString; a JSONException
            // from any of them ends the task in the catch block, and no call is built.
            String from = request.getString("fromNumber");
            String to = request.getString("toNumber");
            boolean isVideoCall = false;
            String fromAlias = "";
            String toAlias = "";
            String customDataFromYourServer = "";
            // The optional fields are read straight from request.json with defaults, so a null
            // json or a missing key gives a voice call and empty strings.
            if (request.json != null) {
                isVideoCall = request.json.optBoolean("video", false);
                fromAlias = request.json.optString("fromAlias", "");
                toAlias = request.json.optString("toAlias", "");
                customDataFromYourServer = request.json.optString("customDataFromYourServer", "");
            }
            String roomId = request.getString("roomId");
            String roomToken = request.getString("roomToken");
            // This task does not add the new call to client.getCall2sByCallId().
            MilatroCall call = new MilatroCall(client, callId, from, to);
            call.setVideoCall(isVideoCall);
            call.setFromAlias(fromAlias);
            call.setToAlias(toAlias);
            call.setRoomId(roomId);
            // The roomToken value is stored with setUserId.
            call.setUserId(roomToken);
            call.setCustomDataFromYourServer(customDataFromYourServer);
            MilatroConnectionListener listener = client.getConnectionListener();
            // With no connection listener the built call is dropped.
            if (listener != null) {
                listener.onIncomingCall2(call);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
