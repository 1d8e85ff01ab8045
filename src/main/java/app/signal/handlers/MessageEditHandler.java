/*
 * Applies a server-pushed message edit directly inside handle, without an executor. The newContent
 * field is itself a JSON string, and its "content" value replaces the stored message text. The
 * change is saved through updateMessageState and reported as an UPDATE. An edit for a message not
 * in the local database is ignored. Invalid JSON in newContent throws before anything is written.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.ChangeEventListenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEditHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet message) {
        message.parse();
        try {
            String conversationId = message.getString("convId");
            String messageId = message.getString("msgId");
            String newContent = message.getString("newContent");
            JSONObject dataJson = new JSONObject(newContent);
            String editedContent = dataJson.getString("content");
            ChatDatabase database = ChatDatabase.getInstance(client.getContext());
            // The lookup is scoped to the current user, so an edit for another local user's copy
            // of the message is not found.
            Message msg = database.getMessage(conversationId, messageId, client.getUserId(), false);
            if (msg != null) {
                msg.setText(editedContent);
                ChatDatabase.getInstance(client.getContext()).updateMessageState(msg);
                ChangeEventListenter changeEventListenter = client.getChangeEventListener();
                if (changeEventListenter != null) {
                    changeEventListenter.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, msg));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
