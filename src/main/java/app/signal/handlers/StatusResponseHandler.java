package app.signal.handlers;

import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

/**
 * Parses the reply and calls the listener on the calling thread, without handing work to a task.
 */
public class StatusResponseHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet request) {
        request.parse();
        try {
            int r = request.getInt("r");
            int requestId = request.getInt("requestId");

            StatusListener statusListener = RequestCounter.listeners.get(requestId);
            // Only r 0 counts as success. Any other code is passed to onError together with the
            // server's "message".
            if (r == 0) {
                if (statusListener != null) {
                    statusListener.onSuccess();
                }
            } else {
                if (statusListener != null) {
                    statusListener.onError(new MilatroError(r, request.getString("message")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
