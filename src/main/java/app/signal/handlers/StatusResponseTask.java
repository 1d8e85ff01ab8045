/*
 * Resolves a generic status reply through the StatusListener registered under requestId in
 * RequestCounter.statusListeners. It calls onSuccess when r is 0; otherwise it calls onError with
 * r and the reply's message field, or Error when that field or the parsed json is missing. The
 * listener is left in the map, and a reply with no listener is ignored.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.network.RequestCounter;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResponseTask implements Runnable {
    public final Packet response;

    public StatusResponseTask(StatusResponseHandler handler, Packet response) {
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
                    JSONObject json = response.json;
                    MilatroError error = new MilatroError(r, json != null ? json.optString("message", "Error") : "Error");
                    statusListener.onError(error);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
