/*
 * Processes the server's reply to an outgoing call request. The pending call is looked up in
 * getCallsById by the reply's requestId. On r 0 the call gets its server callId and ICE servers,
 * is registered in getCallsByCallId, and starts a CallPeerSession whose CallPeerObserver sends
 * local SDP and candidates back through the socket. Any other r is turned into an error text for
 * the call's listener. Both branches normally finish by dropping the requestId entry; a
 * JSONException instead reports code -1 to the listener.
 */
package app.signal.handlers;

import app.call.CallPeerSession;
import app.call.IceServerInfo;
import app.net.packet.Packet;
import app.network.RequestCounter;
import app.network.SignalingRequests;
import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallCreateTask implements Runnable {

    private final Packet message;
    /**
     * This field is package-private because CallPeerObserver reaches the socket through
     * owner.client. Making it private would break that observer.
     */
    final MilatroClient client;

    public CallCreateTask(CallCreateHandler owner, Packet message, MilatroClient client) {
        this.message = message;
        this.client = client;
    }

    @Override
    public void run() {
        message.parse();
        MilatroCall call = null;
        try {
            int r = message.getInt("r");
            int requestId = message.getInt("requestId");
            // A missing field or an unparsed json both yield an empty string, so the setter never
            // receives null.
            String customData = message.json != null
                    ? message.json.optString("customDataFromYourServer", "")
                    : "";
            // The call can be null, for example when nothing is registered under this requestId.
            // In that case the success path creates no peer and the error path notifies no one,
            // but the entry cleanup still runs.
            call = client.getCallsById().get(requestId);
            if (r == 0) {
                String callId = message.getString("callId");
                // A call already at status 487 gets a stop request for the new server callId and
                // no peer session. The early return also skips the getCallsById removal at the
                // end.
                if (call != null && call.getCallStatus() == 487) {
                    SignalingRequests.sendCallStop(client, callId);
                    return;
                }
                boolean isP2P = message.json != null && message.json.optBoolean("peerToPeerCall", false);
                String toType = message.getString("toType");
                // "external" matches in any letter case and marks the call as app-to-phone. Any
                // other value, including "internal", does not.
                boolean isToExternal = toType.equalsIgnoreCase("external");
                JSONArray iceServerArr = (JSONArray) (message.get("iceServers"));
                LinkedList<IceServerInfo> iceServers = new LinkedList<>();
                // Each ICE entry must carry string urls, username and credential fields. One
                // malformed entry throws, aborts the whole reply, and reaches the listener as
                // error -1.
                for (int i = 0; i < iceServerArr.length(); i++) {
                    JSONObject iceServer = iceServerArr.getJSONObject(i);
                    iceServers.add(new IceServerInfo(
                            iceServer.getString("urls"),
                            iceServer.getString("username"),
                            iceServer.getString("credential")));
                }
                if (call != null) {
                    call.setP2P(isP2P);
                    call.setSignalingState(MilatroCall.SignalingState.CALLING);
                    call.setCallId(callId);
                    call.setAppToPhoneCall(isToExternal);
                    call.setCustomDataFromYourServer(customData);
                    // Registering under the server callId lets later replies keyed by callId, such
                    // as call-answer errors, find this call.
                    client.getCallsByCallId().put(callId, call);

                    CallPeerSession peer = new CallPeerSession(
                            call,
                            iceServers,
                            new CallPeerObserver(this, callId, call));
                    // The wrapper is stored before start so observer callbacks such as onAddStream
                    // can already reach it through call.getPeerWrapper().
                    call.setPeerWrapper(peer);
                    peer.start(true);
                    // The status listener for this request is dropped only on this successful path
                    // with a known call.
                    RequestCounter.listeners.remove(requestId);

                    MilatroCall.MilatroCallListener listener = call.getCallListener();
                    if (listener != null) {
                        // App-to-phone calls report code 100 with "Trying". Other calls report -1
                        // with an empty reason.
                        listener.onSignalingStateChange(
                                call,
                                MilatroCall.SignalingState.CALLING,
                                "Calling",
                                call.isAppToPhoneCall() ? 100 : -1,
                                call.isAppToPhoneCall() ? "Trying" : "");
                    }
                }
            } else {
                String error = "Can not make a call.";
                // An r outside 1 to 11 keeps the generic text. The code is passed to onError
                // unchanged, unlike the negated codes in CallAnswerTask.
                switch (r) {
                    case 1:
                        error = "answer_url is empty.";
                        break;
                    case 2:
                        error = "answer_url SCCO format is incorrect.";
                        break;
                    case 3:
                        error = "To type is not internal or external.";
                        break;
                    case 4:
                        error = "From number not found.";
                        break;
                    case 5:
                        error = "From number is not your account's answer.";
                        break;
                    case 6:
                        error = "Sip trunk not found.";
                        break;
                    case 7:
                        error = "Sip trunk is not linked to your account.";
                        break;
                    case 8:
                        error = "Your balance is not enough to make a call.";
                        break;
                    case 9:
                        error = "Can not connect to charging server.";
                        break;
                    case 10:
                        error = "Pricing table is not configured.";
                        break;
                    case 11:
                        error = "This call is blocked.";
                        break;
                }
                if (call != null) {
                    call.setCustomDataFromYourServer(customData);
                    MilatroCall.MilatroCallListener listener = call.getCallListener();
                    if (listener != null) {
                        listener.onError(call, r, error);
                    }
                }
            }
            // Removing the requestId entry keeps a repeated or late reply from finding the call
            // again through getCallsById.
            client.getCallsById().remove(requestId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Here call is still null if parsing failed before the lookup, for example on a
            // missing r or requestId, so no listener hears about it.
            if (call != null && call.getCallListener() != null) {
                call.getCallListener().onError(call, -1, e.getMessage());
            }
        }
    }
}
