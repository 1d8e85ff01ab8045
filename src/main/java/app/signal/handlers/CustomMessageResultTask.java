/*
 * Completes the status listener registered under a custom message's request id. Result code 0
 * gives success; any other code gives an error carrying that code and a fixed message.
 */
package app.signal.handlers;

import app.network.RequestCounter;
import app.net.packet.Packet;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

public class CustomMessageResultTask implements Runnable {
    public final Packet packet;

    public CustomMessageResultTask(CustomMessageResultHandler handler, Packet packet) {
        this.packet = packet;
    }

    @Override
    public void run() {
        packet.parse();
        try {
            int r = packet.getInt("r");
            int requestId = packet.getInt("requestId");
            StatusListener listener = RequestCounter.statusListeners.get(requestId);
            if (listener != null) {
                if (r == 0) {
                    listener.onSuccess();
                } else {
                    MilatroError error = new MilatroError(r, "Failed to send a custom message.");
                    listener.onError(error);
                }
                // The entry is removed only after a listener was found and called, so a second
                // result for the same id finds nothing and does nothing.
                RequestCounter.statusListeners.remove(requestId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
