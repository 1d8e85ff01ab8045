/*
 * Sends a CHAT_DELETE_CONVERSATION request that carries the conversation's server id. A fresh
 * request id is drawn from the shared RequestCounter under its lock. The listener is registered
 * under that id before the packet is sent, so the entry exists before any reply can arrive.
 */
package chat.tasks;

import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;
import app.network.SignalingRequests;

import com.milatro.MilatroClient;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;

/**
 * Asks the server to delete a conversation. The reply removes it from the local store
 * (ConversationLocalDeleteTask) and tells the listener.
 */
public class DeleteConversationTask implements Runnable {
    public final Conversation conversation;
    public final MilatroClient client;
    public final StatusListener listener;

    public DeleteConversationTask(Conversation conversation, MilatroClient client, StatusListener listener) {
        this.conversation = conversation;
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        // A null listener leaves no entry for this request id.
        if (listener != null) {
            RequestCounter.listeners.put(requestId, listener);
        }
        Packet packet = SignalingRequests.request(SignalingType.CHAT_DELETE_CONVERSATION, requestId);
        // Only the server id is sent; this task does not touch the local store.
        packet.put("convId", conversation.getId());
        SignalingRequests.send(client, packet);
    }
}
