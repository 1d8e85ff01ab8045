/*
 * Delivers a status reply to the StatusListener stored in RequestCounter under the packet's
 * requestId. The listener gets onSuccess when r is 0, and otherwise onError with a MilatroError
 * holding r and the optional message.
 */
package app.signal.handlers;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import app.net.packet.Packet;
import app.network.RequestCounter;

import org.json.JSONException;

public class StatusTask implements Runnable {

    public final Packet request;

    public StatusTask(StatusTaskHandler handler, Packet request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.parse();
        try {
            int r = request.getInt("r");
            int requestId = request.getInt("requestId");
            StatusListener listener = RequestCounter.listeners.get(requestId);
            if (r == 0) {
                // If no listener is stored for requestId, the reply is dropped in either case.
                if (listener != null) listener.onSuccess();
            } else if (listener != null) {
                listener.onError(new MilatroError(r, request.getOptString("message")));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
