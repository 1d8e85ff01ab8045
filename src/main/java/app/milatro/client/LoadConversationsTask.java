/*
 * Fetches a user's conversations through the database's ended-conversation query, passing the
 * forceRefresh flag straight through, and hands the list to the callback. Unlike the
 * stored-conversations lookup, which treats an empty list as an error, this task passes an empty
 * list to onSuccess.
 */
package app.milatro.client;

import app.database.ChatDatabase;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.listeners.CallbackListener;

import java.util.List;

public class LoadConversationsTask implements Runnable
{
    public final MilatroClient client;
    public final boolean forceRefresh;
    public final CallbackListener listener;
    public final String userId;
    
    public LoadConversationsTask(final MilatroClient client, final String userId, final CallbackListener listener, final boolean forceRefresh) {
        this.client = client;
        this.userId = userId;
        this.listener = listener;
        this.forceRefresh = forceRefresh;
    }
    
    @Override
    public void run() {
        if (this.userId == null) {
            // A null user id is reported with code -1 before the database is touched.
            this.listener.onError(new MilatroError(-1, "User id is null."));
            return;
        }
        final List<Conversation> conversationsByEnded = ChatDatabase.getInstance(this.client.getContext()).getConversationsByEnded(this.userId, this.forceRefresh);
        final CallbackListener listener = this.listener;
        if (listener != null) {
            listener.onSuccess(conversationsByEnded);
        }
    }
}
