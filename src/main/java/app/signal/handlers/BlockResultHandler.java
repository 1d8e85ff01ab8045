/*
 * Reports the result of a block request to the StatusListener stored in RequestCounter under the
 * packet's requestId, working directly inside handle instead of on the client executor. An r of 0
 * means success, and any other r becomes a MilatroError carrying that code.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import app.net.packet.Packet;
import app.network.RequestCounter;

import org.json.JSONException;

public class BlockResultHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        packet.parse();
        try {
            int r = packet.getInt("r");
            int requestId = packet.getInt("requestId");
            StatusListener listener = RequestCounter.listeners.get(requestId);
            if (r == 0) {
                listener.onSuccess();
            } else {
                listener.onError(new MilatroError(r, "Fail to block"));
            }
        } catch (JSONException e) {
            // A JSONException from reading r or requestId is only printed, and no listener is
            // called.
            e.printStackTrace();
        }
    }
}
