/*
 * Removes the stored ChatRequest for the packet's convId and the current user, then raises a
 * TIME_OUT change event carrying the removed request. The work runs directly in handle, not on the
 * client executor.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.messaging.ChatRequest;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.ChangeEventListenter;

import app.database.ChatDatabase;
import app.net.packet.Packet;

import org.json.JSONException;

public class ConversationTimeoutHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        packet.parse();
        try {
            String convId = packet.getString("convId");
            ChatDatabase chatDatabase = ChatDatabase.getInstance(client.getContext());
            ChatRequest chatRequest = chatDatabase.getChatRequest(convId, client.getUserId());
            // Nothing is deleted or announced when no request is stored, so a second timeout for
            // the same convId does nothing.
            if (chatRequest != null) {
                chatDatabase.deleteChatRequest(convId, client.getUserId());

                ChangeEventListenter eventListener = client.getChangeEventListener();
                if (eventListener != null) {
                    eventListener.onChangeEvent(new MilatroChange(MilatroChange.Type.TIME_OUT, chatRequest));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
