/*
 * Unpacks a custom-message packet into a fromUser string and a JSON object payload.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.listener.MilatroConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes a custom message and its sender to the listener from client.getConnectionListener(). With no listener set,
 * the message is dropped.
 */
public class CustomMessageTask implements Runnable {

    public final Packet response;
    public final MilatroClient client;

    public CustomMessageTask(CustomMessageHandler handler, Packet response, MilatroClient client) {
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        response.parse();
        try {
            String fromUser = response.getString("fromUser");
            // The message value is cast to JSONObject, so it must be a JSON object; a
            // JSONException from either read is printed and nothing is delivered.
            JSONObject message = (JSONObject) response.get("message");
            MilatroConnectionListener customMessageListener = client.getConnectionListener();
            if (customMessageListener != null) {
                customMessageListener.onCustomMessage(fromUser, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
