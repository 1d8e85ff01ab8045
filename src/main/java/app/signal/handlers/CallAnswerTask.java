/*
 * Handles the server's reply to a call-answer request. A reply with r 0 notifies the
 * StatusListener registered in RequestCounter.listeners under the reply's requestId. A reply with
 * r 1 or 2 looks up the call by callId and reports an error to that call's listener. Any other r
 * value is ignored.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

public class CallAnswerTask implements Runnable {

    private final Packet message;
    private final MilatroClient client;

    public CallAnswerTask(CallAnswerHandler owner, Packet message, MilatroClient client) {
        this.message = message;
        this.client = client;
    }

    @Override
    public void run() {
        // The packet must be parsed before any getInt or getString call reads from it.
        message.parse();
        try {
            int r = message.getInt("r");
            String callId = message.getString("callId");
            if (r == 0) {
                int requestId = message.getInt("requestId");
                // The listener is only read here, not removed, so the same requestId entry stays
                // in RequestCounter.listeners after success.
                StatusListener listener = RequestCounter.listeners.get(requestId);
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (r == 2 || r == 1) {
                // Calls are found by the server callId, so only calls already registered in
                // getCallsByCallId, as CallCreateTask does on success, can receive these errors.
                MilatroCall call = client.getCallsByCallId().get(callId);
                if (call != null) {
                    // This local String shadows the packet field for the rest of the block, so any
                    // packet read added below must use this.message.
                    String message = "";
                    if (r == 1) {
                        message = "This call does not exist on Milatro server.";
                    } else if (r == 2) {
                        message = "This call is answered from another device.";
                    }
                    MilatroCall.MilatroCallListener callListener = call.getCallListener();
                    if (callListener != null) {
                        // The code is negated before delivery. For example, r 2 reaches onError as
                        // -2 with the "answered from another device" text.
                        callListener.onError(call, -r, message);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
