/*
 * An offer whose callId is already in getCallsByCallId is dropped. Otherwise the call is built as
 * not ready, and the raw packet is stored in getSessionsByKey under the callId before the listener
 * sees the call. This task does not itself add the call to getCallsByCallId, so the duplicate
 * check depends on other code registering it. The optional fields peerToPeerCall, video, aliases
 * and custom data default to false or an empty string. callId, fromNumber, toNumber and
 * fromInternal are read with the packet's own getters, and if any of those reads throws a
 * JSONException the offer is not announced.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.listener.MilatroConnectionListener;

import org.json.JSONException;

/**
 * Builds a MilatroCall for an incoming call offer and announces it to the connection listener.
 */
public class IncomingCallStartTask implements Runnable {

    private final Packet message;
    private final MilatroClient client;

    public IncomingCallStartTask(IncomingCallStartHandler owner, Packet message, MilatroClient client) {
        this.message = message;
        this.client = client;
    }

    @Override
    public void run() {
        message.parse();
        try {
            String callId = message.getString("callId");
            MilatroCall sameCall = client.getCallsByCallId().get(callId);
            if (sameCall != null) return;
            boolean isP2P = message.json != null && message.json.optBoolean("peerToPeerCall", false);
            String from = message.getString("fromNumber");
            String to = message.getString("toNumber");
            // fromInternal decides the call direction. True leaves the phone-to-app flag false,
            // and false sets it.
            boolean isAppToApp = message.getBoolean("fromInternal");
            boolean isVideoCall = message.json != null && message.json.optBoolean("video", false);
            String fromAlias = message.json != null ? message.json.optString("fromAlias", "") : "";
            String toAlias = message.json != null ? message.json.optString("toAlias", "") : "";
            String customData = message.json != null ? message.json.optString("customDataFromYourServer", "") : "";
            boolean isPhoneToApp = !isAppToApp;
            MilatroCall incomingCall = new MilatroCall(client, callId, from, to);
            incomingCall.setPhoneToAppCall(isPhoneToApp);
            incomingCall.setVideoCall(isVideoCall);
            incomingCall.setFromAlias(fromAlias);
            incomingCall.setToAlias(toAlias);
            incomingCall.setReady(false);
            incomingCall.setCustomDataFromYourServer(customData);
            incomingCall.setP2P(isP2P);
            // The whole packet is stored, not just the parsed fields, and it is keyed by the
            // server callId.
            client.getSessionsByKey().put(callId, message);
            MilatroConnectionListener connectionListener = client.getConnectionListener();
            if (connectionListener != null) {
                connectionListener.onIncomingCall(incomingCall);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
