/*
 * Handles a message-deletion packet inline, without the executor. For each listed id it loads the
 * stored message and, when a change listener is set, emits a DELETE change with it. It then
 * deletes all listed ids in one database call. The lookups come before the delete, so the messages
 * are still stored when they are reported.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.ChangeEventListenter;

import org.json.JSONArray;
import org.json.JSONException;

public class DeleteMessageHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        packet.parse();
        try {
            String conversationId = packet.getString("convId");
            JSONArray jsonArray = (JSONArray) packet.get("msgIds");
            String[] messageIds = null;
            ChangeEventListenter listener = client.getChangeEventListener();
            // A missing or empty msgIds array skips both the events and the delete.
            if (jsonArray != null && jsonArray.length() > 0) {
                messageIds = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    String deletedMsgId = jsonArray.getString(i);
                    messageIds[i] = deletedMsgId;
                    // Without a listener no message is loaded, but every id is still collected for
                    // the delete.
                    if (listener != null) {
                        ChatDatabase db = ChatDatabase.getInstance(client.getContext());
                        Message message = db.getMessage(conversationId, deletedMsgId, client.getUserId(), false);
                        if (message != null) {
                            MilatroChange change = new MilatroChange(MilatroChange.Type.DELETE, message);
                            listener.onChangeEvent(change);
                        }
                    }
                }
                ChatDatabase.getInstance(client.getContext()).deleteMessages(conversationId, client.getUserId(), messageIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
