/*
 * Reports the server's answer to a call-info send to the StatusListener stored under the reply's
 * requestId in RequestCounter.statusListeners. It calls onSuccess when r is 0; otherwise it calls
 * onError with r and a fixed message. When no listener is registered, nothing is reported, and the
 * entry stays in the map afterwards.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.network.RequestCounter;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

public class CallInfoResponseTask implements Runnable {
    public final Packet response;

    public CallInfoResponseTask(CallInfoResponseHandler handler, Packet response) {
        this.response = response;
    }

    @Override
    public void run() {
        response.parse();

        try {
            int r = response.getInt("r");
            int requestId = response.getInt("requestId");
            StatusListener statusListener = RequestCounter.statusListeners.get(requestId);

            if (r == 0) {
                if (statusListener != null) {
                    statusListener.onSuccess();
                }
            } else {
                if (statusListener != null) {
                    MilatroError error = new MilatroError(r, "Failed to send call info.");
                    statusListener.onError(error);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
