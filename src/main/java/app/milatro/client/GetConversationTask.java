/*
 * Looks up the conversation between the current user and another user. It answers from the local
 * database when possible and otherwise asks the server. A fresh request id is taken from the
 * shared counter and the callback is filed under it, so a server reply can later find its listener
 * by that id.
 */
package app.milatro.client;

import app.network.RequestCounter;
import app.network.SignalingRequests;
import app.database.ChatDatabase;

import com.milatro.MilatroClient;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.listeners.CallbackListener;

public class GetConversationTask implements Runnable
{
    public final MilatroClient client;
    public final CallbackListener listener;
    public final String userId;
    
    public GetConversationTask(final MilatroClient client, final CallbackListener listener, final String userId) {
        this.client = client;
        this.listener = listener;
        this.userId = userId;
    }
    
    @Override
    public void run() {
        int requestId;
        // The lock makes the read and the increment one step across tasks, so two requests never
        // get the same id.
        synchronized (RequestCounter.requestIdLock) {
            requestId = RequestCounter.counter + 1;
            RequestCounter.counter = requestId;
        }
        // The listener is registered before the lookup and is removed again when the local
        // copy is returned.
        this.client.getCallbacksById().put(requestId, this.listener);
        Conversation conversation;
        if (this.client.getUserId() != null) {
            conversation = ChatDatabase.getInstance(this.client.getContext()).getConversation(this.userId, this.client.getUserId());
        }
        else {
            // Without a logged-in user id, the local lookup is skipped and the request always goes
            // to the server.
            conversation = null;
        }
        if (conversation != null) {
            this.client.getCallbacksById().remove(requestId);
            this.listener.onSuccess(conversation);
        }
        else {
            SignalingRequests.sendGetConversation(requestId, this.client, this.userId);
        }
    }
}
