/*
 * Applies an end-call signal when the executor runs it: the packet's callId is looked up in the
 * client's call map, and only a known call is changed, with the listener told before
 * call.release(true) runs.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;

import org.json.JSONException;

import app.net.packet.Packet;

/**
 * Handles an end-call signal. It marks the call ENDED, notifies the listener, then finishes with
 * call.release(true).
 */
public class EndCallTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public EndCallTask(EndCallHandler endCallHandler, Packet response, MilatroClient client) {
        this.request = response;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            String callId = request.getString("callId");
            // An unknown callId, or a null from the map, leaves every call untouched.
            MilatroCall call = client.getCallsByCallId().get(callId);
            if (call != null) {
                call.setSignalingState(MilatroCall.SignalingState.ENDED);
                // Status 487 is set before the listener runs, so the callback can already read it.
                call.setCallStatus(487);
                MilatroCall.MilatroCallListener callListener = call.getCallListener();
                if (callListener != null) {
                    // Only app-to-phone calls carry the reason "Bye"; other calls get an empty
                    // reason, with code -1 in both.
                    if (call.isAppToPhoneCall()) {
                        callListener.onSignalingStateChange(call, MilatroCall.SignalingState.ENDED, "Ended", -1, "Bye");
                    } else {
                        callListener.onSignalingStateChange(call, MilatroCall.SignalingState.ENDED, "Ended", -1, "");
                    }
                }
                call.release(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
