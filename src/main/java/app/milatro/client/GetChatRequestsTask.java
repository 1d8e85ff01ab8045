/*
 * Reads the stored chat requests for one user, marks stale pending ones as rejected, and hands the
 * list to the callback if one was given.
 */
package app.milatro.client;

import app.database.ChatDatabase;

import com.milatro.MilatroClient;
import com.milatro.messaging.ChatRequest;
import com.milatro.messaging.listeners.CallbackListener;

import java.util.List;

public class GetChatRequestsTask implements Runnable
{
    public final MilatroClient client;
    public final CallbackListener listener;
    public final String userId;
    
    public GetChatRequestsTask(final MilatroClient client, final String userId, final CallbackListener listener) {
        this.client = client;
        this.userId = userId;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        final List<ChatRequest> chatRequests = ChatDatabase.getInstance(this.client.getContext()).getChatRequests(this.userId);
        // Pending requests older than 15 seconds are reported as rejected
        for (int i = 0; i < chatRequests.size(); ++i) {
            // Example: a PENDING request updated 20000 ms ago becomes REJECTED, while one updated
            // 10000 ms ago stays PENDING. The change is made only on the returned objects; nothing
            // here writes it back to the database.
            if (System.currentTimeMillis() - chatRequests.get(i).getUpdatedAt() > 15000L && chatRequests.get(i).getState() == ChatRequest.State.PENDING) {
                chatRequests.get(i).setState(ChatRequest.State.REJECTED);
            }
        }
        final CallbackListener listener = this.listener;
        if (listener != null) {
            listener.onSuccess(chatRequests);
        }
    }
}
