/*
 * Handles the server's reply to a message-delete request. On r 0 the task reads the deleted
 * message ids, gets their created time and the newest server timestamp in the conversation, then
 * deletes the rows. If the two times are equal, it rebuilds the conversation preview and emits an
 * UPDATE change. The StatusListener for the requestId then gets onSuccess. On any other r it gets
 * onError with the server's message.
 */
package app.signal.handlers;

import android.database.Cursor;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.ChangeEventListenter;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageDeleteTask implements Runnable {

    private final Packet message;
    private final MilatroClient client;

    public MessageDeleteTask(MessageDeleteHandler owner, Packet message, MilatroClient client) {
        this.message = message;
        this.client = client;
    }

    @Override
    public void run() {
        message.parse();
        try {
            int r = message.getInt("r");
            int requestId = message.getInt("requestId");
            // The listener is fetched once, used by both branches, and left in the map.
            StatusListener listener = RequestCounter.listeners.get(requestId);
            if (r == 0) {
                ChatDatabase database = ChatDatabase.getInstance(client.getContext());
                String conversationId = message.getString("convId");
                JSONArray messageIdArr = (JSONArray) message.get("messageIds");
                // An empty messageIds array gives a zero-length array, which is still passed to
                // the database calls.
                String[] messageIds = new String[messageIdArr.length()];
                for (int i = 0; i < messageIdArr.length(); i++) {
                    messageIds[i] = messageIdArr.getString(i);
                }
                long createdAt = database.getMessageCreatedAt(conversationId, client.getUserId(), messageIds);
                String[] lastMessageCreatedAtArgs = {conversationId, client.getUserId()};

                // newest server timestamp among the conversation's messages, read before deleting
                Cursor cursor = database.db.rawQuery("SELECT server_created_at FROM messages WHERE conversation_id = ? AND user_id = ? ORDER BY server_created_at DESC LIMIT 1",
                        lastMessageCreatedAtArgs);
                // With no matching rows this stays 0.
                long lastMessageCreatedAt = 0;
                if (cursor != null && cursor.moveToFirst()) {
                    lastMessageCreatedAt = cursor.getLong(0);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The order matters. Deleting first would make the newest timestamp belong to a
                // surviving message, so the check below would not detect that the last message was
                // removed.
                database.deleteMessages(conversationId, client.getUserId(), messageIds);
                // update the conversation if its last message was deleted
                if (createdAt == lastMessageCreatedAt) {
                    Message lastMessage = database.getLastMessage(conversationId, client.getUserId());
                    Conversation conversation = database.getConversation(conversationId, client.getUserId());
                    if (conversation != null) {
                        if (lastMessage != null) {
                            conversation.setLastMsgType(lastMessage.getType());
                            conversation.setText(lastMessage.getText());
                            database.updateConversation(conversation);
                        } else {
                            // When no message is left, the preview falls back to an empty
                            // NOTIFICATION entry.
                            conversation.setLastMsgType(Message.Type.NOTIFICATION);
                            conversation.setText("");
                            database.updateConversation(conversation);
                        }
                        ChangeEventListenter changeEventListenter = client.getChangeEventListener();
                        if (changeEventListenter != null) {
                            changeEventListenter.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, conversation));
                        }
                    }
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                String error = message.getOptString("message");
                if (listener != null) {
                    listener.onError(new MilatroError(r, error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
