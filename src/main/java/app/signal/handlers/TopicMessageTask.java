/*
 * Forwards a topic message to the connection listener, passing the sender taken from
 * message.userId (empty when absent) together with the whole parsed reply. Nothing is delivered
 * when no listener is set, and a reply without a message object is logged and dropped.
 */
package app.signal.handlers;

import app.net.packet.Packet;

import com.milatro.MilatroClient;
import com.milatro.listener.MilatroConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicMessageTask implements Runnable {
    public final MilatroClient client;
    public final Packet response;

    public TopicMessageTask(TopicMessageHandler handler, Packet response, MilatroClient client) {
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        response.parse();

        MilatroConnectionListener connectionListener = client.getConnectionListener();

        if (connectionListener != null) {
            JSONObject message = response.json;
            try {
                String from = message.getJSONObject("message").optString("userId", "");
                connectionListener.onTopicMessage(from, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
