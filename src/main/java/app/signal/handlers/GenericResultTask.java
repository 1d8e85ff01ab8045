/*
 * Completes and removes the status listener stored under a reply's request id. Result code 0 gives
 * success; any other code gives an error built from the code and the packet's message.
 */
package app.signal.handlers;

import app.network.RequestCounter;
import app.net.packet.Packet;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

public class GenericResultTask implements Runnable {
    public final Packet packet;

    public GenericResultTask(GenericResultHandler handler, Packet packet) {
        this.packet = packet;
    }

    @Override
    public void run() {
        packet.parse();
        try {
            int r = packet.getInt("r");
            int requestId = packet.getInt("requestId");

            StatusListener listener = RequestCounter.statusListeners.get(requestId);
            // The entry is removed before any callback runs, so it is dropped even when no
            // listener is found or the callback throws.
            RequestCounter.statusListeners.remove(requestId);

            if (r == 0) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (listener != null) {
                // The text falls back to "Error" when the packet has no JSON or no message key.
                String message = "Error";
                if (packet.json != null) {
                    message = packet.json.optString("message", "Error");
                }
                MilatroError error = new MilatroError(r, message);
                listener.onError(error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
