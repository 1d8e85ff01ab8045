/*
 * Handles the result of a message-report request. On result code 0 it notifies the status listener
 * and sets state value 2 in the database for messages of the reported message's type up to its
 * sequence. It then refreshes that conversation from the server. A failure reaches the listener
 * with code -1, whatever code the server sent.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Message;

import org.json.JSONException;

public class MessageReportTask implements Runnable {
    public final MilatroClient client;
    public final Packet packet;

    public MessageReportTask(MessageReportHandler handler, Packet packet, MilatroClient client) {
        this.packet = packet;
        this.client = client;
    }

    @Override
    public void run() {
        packet.parse();
        try {
            int r = packet.getInt("r");
            int requestId = packet.getInt("requestId");
            // Nothing happens when no listener is registered, not even the database update. The
            // status listener is never removed here.
            StatusListener statusListener = RequestCounter.statusListeners.get(requestId);
            if (statusListener != null) {
                if (r == 0) {
                    statusListener.onSuccess();
                    // update message state to read
                    Message message = client.getMessagesById().get(requestId);
                    if (message != null) {
                        ChatDatabase.getInstance(client.getContext()).updateMessageStates(2, message.getSequence(), message.getConversationId(), client.getUserId(), message.getMsgType().getValue());
                        client.getConversationFromServer(message.getConversationId(), new ConversationChangeListener(this));
                        client.getMessagesById().remove(requestId);
                    }
                } else {
                    MilatroError error = new MilatroError(-1, "Failed to send a message report.");
                    statusListener.onError(error);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
