/*
 * Handles the server's reply to a pin or unpin request from this client. The message is found
 * through client.getMessagesById() under the reply's requestId. Its conversation's pinned id is
 * set to that message id or cleared, saved, and sent as an UPDATE event. The StatusListener from
 * RequestCounter hears either success or the error code.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.ChangeEventListenter;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.network.RequestCounter;

import org.json.JSONException;

/**
 * Does its work on the calling thread instead of handing off to client.getExecutor().
 */
public class PinMessageHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet request) {
        request.parse();
        try {
            int r = request.getInt("r");
            int requestId = request.getInt("requestId");
            boolean isPin = request.getBoolean("isPin");
            StatusListener callback = RequestCounter.statusListeners.get(requestId);
            if (r == 0) {
                if (callback != null) {
                    // Success is reported before the conversation is changed or saved.
                    callback.onSuccess();
                }
                // Messages are keyed by requestId, the same key used for the status listener.
                Message message = client.getMessagesById().get(requestId);
                if (message != null) {
                    Conversation conversation = ChatDatabase.getInstance(client.getContext()).getConversation(message.getConversationId(), client.getUserId());
                    if (conversation != null) {
                        if (isPin) {
                            conversation.setPinnedMsgId(message.getId());
                        } else {
                            conversation.setPinnedMsgId("");
                        }
                        ChatDatabase.getInstance(client.getContext()).updateConversation(conversation);
                        ChangeEventListenter changeEventListenter = client.getChangeEventListener();
                        if (changeEventListenter != null) {
                            changeEventListenter.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, conversation));
                        }
                    }
                    // The entry is removed even when the conversation is not stored locally; on a
                    // nonzero r it stays in the map.
                    client.getMessagesById().remove(Integer.valueOf(requestId));
                }
            } else {
                if (callback != null) {
                    // The error text comes from the packet, empty when "message" is missing.
                    callback.onError(new MilatroError(r, request.getOptString("message")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
