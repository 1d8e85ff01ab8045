/*
 * Completes a request by handing its outcome to the CallbackListener that the client stores under
 * requestId. When r is 0, it removes the stored ChatRequest for convId and the current user and
 * announces a DELETE change. If answer is also true, it fetches the conversation from the server
 * and leaves ConversationCallback to finish the callback. Any other r gives the callback a
 * MilatroError carrying r and the packet's message.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.ChatRequest;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;

import app.database.ChatDatabase;
import app.net.packet.Packet;

import org.json.JSONException;

public class ChatAgentResponseTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public ChatAgentResponseTask(ChatAgentResponseHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            int requestId = request.getInt("requestId");
            int r = request.getInt("r");

            CallbackListener callback = client.getCallbacksById().get(requestId);
            // On success the callback may be null and is passed on unchanged, because
            // ConversationCallback checks it. With answer false the callback is never invoked.
            if (r == 0) {
                boolean answer = request.getBoolean("answer");
                ChatDatabase chatDatabase = ChatDatabase.getInstance(client.getContext());
                ChangeEventListenter eventListener = client.getChangeEventListener();
                String convId = request.getString("convId");
                ChatRequest chatRequest = chatDatabase.getChatRequest(convId, client.getUserId());
                // The DELETE change is raised only when a stored request existed, so a repeated or
                // unknown convId deletes nothing and notifies no one.
                if (chatRequest != null) {
                    chatDatabase.deleteChatRequest(convId, client.getUserId());

                    if (eventListener != null) {
                        eventListener.onChangeEvent(new MilatroChange(MilatroChange.Type.DELETE, chatRequest));
                    }
                }

                if (answer) {
                    client.getConversationFromServer(convId, new ConversationCallback(this, callback));
                }
            } else if (callback != null) {
                String message = "";
                // A null json leaves the message empty, and optString also falls back to an empty
                // string when message is absent.
                if (request.json != null) {
                    message = request.json.optString("message", "");
                }
                callback.onError(new MilatroError(r, message));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
