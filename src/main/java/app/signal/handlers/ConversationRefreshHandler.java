/*
 * Answers a conversation-refresh request by telling the StatusListener stored under requestId the
 * outcome. On r = 0 it also fetches the conversation named by convId again, and
 * ConversationRefreshCallback forwards the result as an update.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.network.RequestCounter;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the other handlers, this one parses and calls back inline instead of going through
 * client.getExecutor().
 */
public class ConversationRefreshHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        packet.parse();

        try {
            int r = packet.getInt("r");
            int requestId = packet.getInt("requestId");

            StatusListener statusListener = RequestCounter.statusListeners.get(requestId);

            if (r == 0) {
                if (statusListener != null) {
                    statusListener.onSuccess();
                }
                String convId = packet.getString("convId");
                client.getConversation(convId, new ConversationRefreshCallback(this, client));
            } else {
                // Failures carry r and the reply's message field, falling back to Error. The
                // listener entry is not removed here.
                if (statusListener != null) {
                    JSONObject json = packet.json;
                    statusListener.onError(new MilatroError(r, json != null ? json.optString("message", "Error") : "Error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
