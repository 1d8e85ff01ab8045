/*
 * Draws a fresh request id and registers the listener under it. It then remembers the message
 * under the same id in client.getMessagesById() and sends the report. Storing the message before
 * sending means the entry exists by the time a reply for that id can arrive.
 */
package chat.tasks;

import app.network.RequestCounter;
import app.network.SignalingRequests;

import com.milatro.MilatroClient;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Message;

/**
 * Reports a message and those before it as read. The reply (MessageReportTask) marks them READ
 * locally and tells the listener.
 */
public class MessageStatusTask implements Runnable {
    public final Message message;
    public final StatusListener listener;
    public final MilatroClient client;

    public MessageStatusTask(Message message, StatusListener listener, MilatroClient client) {
        this.message = message;
        this.listener = listener;
        this.client = client;
    }

    @Override
    public void run() {
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        if (listener != null) {
            RequestCounter.listeners.put(requestId, listener);
        }
        // The key is the request id, not the message id, so the reply's requestId is what maps
        // back to this message.
        client.getMessagesById().put(requestId, message);
        SignalingRequests.sendChatMessageReport(client, requestId, message, 2);
    }
}
