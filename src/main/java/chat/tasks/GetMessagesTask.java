/*
 * Calls the callback synchronously on whatever thread runs the task, with the list read from
 * ChatDatabase.
 */
package chat.tasks;

import app.database.ChatDatabase;

import com.milatro.MilatroClient;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.listeners.CallbackListener;

import java.util.List;

/**
 * Reads the newest messages of a conversation from the local store, oldest first.
 */
public class GetMessagesTask implements Runnable {
    public final Conversation conversation;
    public final MilatroClient client;
    public final int count;
    public final CallbackListener<List<Message>> callback;

    public GetMessagesTask(Conversation conversation, MilatroClient client, int count, CallbackListener<List<Message>> callback) {
        this.conversation = conversation;
        this.client = client;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The query is scoped by the conversation's server id and the current user id, with count
        // passed as given.
        List<Message> messages = ChatDatabase.getInstance(client.getContext()).getMessages(conversation.getId(), client.getUserId(), count);
        // There is no error path: callback must be non-null, and success is reported with whatever
        // list getMessages returns.
        callback.onSuccess(messages);
    }
}
