/*
 * Runs on the client's executor after CallEndedHandler hands it a packet. It parses the packet,
 * finds the call by callId in client.getCall2sByCallId(), and moves that call to ENDED before
 * resetting it.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;

import app.net.packet.Packet;

import org.json.JSONException;

/**
 * Ends a tracked MilatroCall when the server signals the call has ended. Unknown callIds are
 * ignored.
 */
public class CallEndedTask implements Runnable {
    public final MilatroClient client;
    public final Packet request;

    public CallEndedTask(CallEndedHandler callEndedHandler, Packet request, MilatroClient client) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void run() {
        request.parse();
        try {
            request.getString("roomId");
            String callId = request.getString("callId");
            MilatroCall call2 = client.getCall2sByCallId().get(callId);
            if (call2 == null) {
                return;
            }
            // The status and the ENDED state are both set on the call before the listener runs, so
            // the listener sees them.
            call2.setCallStatus(487);
            call2.setSignalingState(MilatroCall.SignalingState.ENDED);
            MilatroCall.MilatroCallListener listener = call2.getCallListener();
            if (listener != null) {
                // The listener is told ENDED before call2.initCall() runs.
                listener.onSignalingStateChange(call2, MilatroCall.SignalingState.ENDED, "Ended", -1, "");
            }
            call2.initCall();
        } catch (JSONException e) {
            // A JSON error is printed and swallowed, and the task then just ends.
            e.printStackTrace();
        }
    }
}
