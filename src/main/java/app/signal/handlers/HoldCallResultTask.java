/*
 * Reports a hold or unhold result when the executor runs it: the StatusListener comes from the
 * static RequestCounter.statusListeners map by requestId, not from the client's callback map.
 */
package app.signal.handlers;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

import app.net.packet.Packet;
import app.network.RequestCounter;

public class HoldCallResultTask implements Runnable {

    public final Packet response;

    public HoldCallResultTask(HoldCallHandler holdCallHandler, Packet response) {
        this.response = response;
    }

    @Override
    public void run() {
        response.parse();
        try {
            int result = response.getInt("r");
            int requestId = response.getInt("requestId");
            StatusListener statusListener = RequestCounter.statusListeners.get(requestId);

            // Result 0 means success; any other value is passed on as the error code, and a
            // missing listener drops the result.
            if (result == 0) {
                if (statusListener != null)
                    statusListener.onSuccess();
            } else {
                if (statusListener != null)
                    statusListener.onError(new MilatroError(result, "Failed to hold/unhold the call."));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
