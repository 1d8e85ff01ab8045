/*
 * Applies a pin or unpin pushed by the server, on the calling thread. The stored conversation's
 * pinned message id is set or cleared, written back to ChatDatabase, and announced as an UPDATE
 * change event.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.ChangeEventListenter;

import app.database.ChatDatabase;
import app.net.packet.Packet;

import org.json.JSONException;

public class PinConversationHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet request) {
        request.parse();
        try {
            String msgId = request.getString("msgId");
            String conversationId = request.getString("convId");
            boolean isPin = request.getBoolean("isPin");
            Conversation conversation = ChatDatabase.getInstance(client.getContext()).getConversation(conversationId, client.getUserId());
            // A conversation not stored locally is ignored, and nothing is created for it.
            if (conversation == null) {
                return;
            }
            if (isPin) {
                conversation.setPinnedMsgId(msgId);
            } else {
                // Unpin clears to an empty string, the same value ConversationListTask stores when
                // pinMsgId is absent. The packet's msgId is not compared with the current pin.
                conversation.setPinnedMsgId("");
            }
            ChatDatabase.getInstance(client.getContext()).updateConversation(conversation);
            ChangeEventListenter changeEventListenter = client.getChangeEventListener();
            if (changeEventListenter != null) {
                changeEventListenter.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, conversation));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
