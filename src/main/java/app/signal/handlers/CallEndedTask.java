package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall2;

import app.net.packet.Packet;

import org.json.JSONException;

/**
 * Ends a tracked MilatroCall2 when the server signals the call has ended. Unknown callIds are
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
            // "roomId" is read only to require it; if it is missing, the exception leaves the call
            // untouched.
            request.getString("roomId");
            String callId = request.getString("callId");
            MilatroCall2 call2 = (MilatroCall2) client.d().get(callId);
            if (call2 == null) {
                return;
            }
            call2.a(487);
            call2.a(MilatroCall2.SignalingState.ENDED);
            MilatroCall2.MilatroCallListener listener = call2.a();
            if (listener != null) {
                // The listener is told ENDED before call2.g() runs.
                listener.onSignalingStateChange(call2, MilatroCall2.SignalingState.ENDED, "Ended", -1, "");
            }
            call2.g();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
