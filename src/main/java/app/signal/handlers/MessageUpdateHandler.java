/*
 * Handles the server's reply to a message-update request directly inside handle. On r 0 the
 * StatusListener for the requestId is told first. Then the pending Message stored in
 * getMessagesById under that requestId gets the current time as its update time, is saved, and is
 * reported as an UPDATE. Any other r reaches the listener as an error carrying the server's
 * message.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.ChangeEventListenter;

import org.json.JSONException;

public class MessageUpdateHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet message) {
        message.parse();
        try {
            int r = message.getInt("r");
            int requestId = message.getInt("requestId");
            StatusListener listener = RequestCounter.listeners.get(requestId);
            if (r == 0) {
                if (listener != null) {
                    // Success is signalled before the database write, so a listener that reads the
                    // message right away still sees the old update time.
                    listener.onSuccess();
                }
                // The requestId doubles as the key for the pending message. If no message was
                // stored under it, only the status listener is notified.
                Message msg = client.getMessagesById().get(requestId);
                if (msg != null) {
                    msg.setUpdateAt(System.currentTimeMillis());
                    ChatDatabase database = ChatDatabase.getInstance(client.getContext());
                    database.updateMessageState(msg);
                    ChangeEventListenter changeEventListenter = client.getChangeEventListener();
                    if (changeEventListenter != null) {
                        changeEventListenter.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, msg));
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError(new MilatroError(r, message.getOptString("message")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
