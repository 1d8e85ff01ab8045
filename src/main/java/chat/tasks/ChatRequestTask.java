/*
 * Builds a DELETE_MESSAGES request from the ids of the given messages and sends it on the client's
 * connection. Within run the order is: collect ids, draw a request id from the shared
 * RequestCounter, register the listener under that id, then send. That order puts the listener in
 * place before the packet goes out.
 */
package chat.tasks;

import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;
import app.network.SignalingRequests;

import com.milatro.MilatroClient;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.ChatRequest;
import com.milatro.messaging.Message;

import java.util.List;

import org.json.JSONArray;

/**
 * Asks the server to delete messages of a chat request's conversation by their ids. The reply
 * (MessageDeleteTask) removes them locally and tells the listener.
 */
public class ChatRequestTask implements Runnable {
    public final String convId;
    public final StatusListener listener;
    public final MilatroClient client;
    /**
     * The list is read only when run executes, so changes made to it before then are what gets
     * sent.
     */
    public final List<Message> messages;

    /**
     * Only the chat request's conversation id is used; the other arguments pass straight to the
     * second constructor.
     */
    public ChatRequestTask(ChatRequest chatRequest, StatusListener listener, MilatroClient client, List<Message> messages) {
        this(chatRequest.getConversationId(), listener, client, messages);
    }

    public ChatRequestTask(String convId, StatusListener listener, MilatroClient client, List<Message> messages) {
        this.convId = convId;
        this.listener = listener;
        this.client = client;
        this.messages = messages;
    }

    @Override
    public void run() {
        // Ids keep the order of the list; an empty list sends an empty messageIds array.
        JSONArray ids = new JSONArray();
        for (Message message : messages) {
            ids.put(message.getId());
        }
        int requestId;
        // Each task shown increments the counter only under this lock, so two tasks on different
        // executor threads cannot draw the same id.
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        // With a null listener nothing is registered for this request id.
        if (listener != null) {
            RequestCounter.listeners.put(requestId, listener);
        }
        Packet packet = SignalingRequests.request(SignalingType.DELETE_MESSAGES, requestId);
        packet.put("convId", convId);
        packet.put("messageIds", ids);
        SignalingRequests.send(client, packet);
    }
}
