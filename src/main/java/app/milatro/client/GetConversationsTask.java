/*
 * Returns all stored conversations of one user to the callback, with no call to the server. A null
 * user id yields onError with code -1. An empty result yields onError with code -3 instead of
 * onSuccess with an empty list, so callers must treat -3 as "nothing stored" rather than as a
 * failure to read.
 */
package app.milatro.client;

import app.database.ChatDatabase;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.listeners.CallbackListener;

import java.util.List;

public class GetConversationsTask implements Runnable
{
    public final MilatroClient client;
    public final CallbackListener listener;
    public final String userId;
    
    public GetConversationsTask(final MilatroClient client, final String userId, final CallbackListener listener) {
        this.client = client;
        this.userId = userId;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        if (this.userId == null) {
            this.listener.onError(new MilatroError(-1, "User id is null."));
            return;
        }
        final List<Conversation> conversations = ChatDatabase.getInstance(this.client.getContext()).getConversations(this.userId);
        if (conversations.size() > 0) {
            final CallbackListener listener = this.listener;
            // With a null listener the result is dropped.
            if (listener != null) {
                listener.onSuccess(conversations);
            }
        }
        else {
            final CallbackListener listener = this.listener;
            if (listener != null) {
                listener.onError(new MilatroError(-3, "No conversation found."));
            }
        }
    }
}
