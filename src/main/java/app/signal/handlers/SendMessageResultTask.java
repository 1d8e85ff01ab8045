/*
 * Reports the outcome of a message send to the status listener stored under the reply's request
 * id. On failure it uses the packet's message text, or a default.
 */
package app.signal.handlers;

import app.network.RequestCounter;
import app.net.packet.Packet;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

public class SendMessageResultTask implements Runnable {
    public final Packet packet;

    public SendMessageResultTask(SendMessageResultHandler handler, Packet packet) {
        this.packet = packet;
    }

    @Override
    public void run() {
        packet.parse();
        try {
            int r = packet.getInt("r");
            int requestId = packet.getInt("requestId");

            // The listener is read but not removed here, so its entry stays in the shared map
            // after the result.
            StatusListener listener = RequestCounter.statusListeners.get(requestId);

            if (r == 0) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (listener != null) {
                // The default text stays when the packet has no JSON or no message key. For
                // example, code 3 without a message gives an error with code 3 and "Failed to send
                // message".
                String message = "Failed to send message";
                if (packet.json != null) {
                    message = packet.json.optString("message", message);
                }
                MilatroError error = new MilatroError(r, message);
                listener.onError(error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
