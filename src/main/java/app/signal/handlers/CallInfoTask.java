/*
 * Reads a callId and an info object from a packet and hands the info to the listener of the call
 * with that id, if there is one.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers call info to the listener of the matching call. It looks in client.getCallsByCallId() first and only
 * falls back to client.getCall2sByCallId().
 */
public class CallInfoTask implements Runnable {

    public final Packet response;
    public final MilatroClient client;

    public CallInfoTask(CallInfoHandler handler, Packet response, MilatroClient client) {
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        response.parse();
        try {
            String callId = response.getString("callId");
            // The info value is cast straight to JSONObject, so the packet must carry an object
            // there, not a string or an array.
            JSONObject info = (JSONObject) response.get("info");
            MilatroCall call = client.getCallsByCallId().get(callId);
            if (call != null) {
                MilatroCall.MilatroCallListener callListener = call.getCallListener();
                if (callListener != null) {
                    // A call found without a listener ends the task; the second map is consulted
                    // only when the first has no entry for callId at all.
                    callListener.onCallInfo(call, info);
                }
            } else {
                MilatroCall call2 = client.getCall2sByCallId().get(callId);
                if (call2 != null) {
                    MilatroCall.MilatroCallListener callListener = call2.getCallListener();
                    if (callListener != null) {
                        callListener.onCallInfo(call2, info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
