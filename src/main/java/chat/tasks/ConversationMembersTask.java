package chat.tasks;

import com.milatro.MilatroClient;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;

import java.util.List;

/**
 * Deletes messages of a conversation, the same way as for a chat request.
 */
public class ConversationMembersTask extends ChatRequestTask {
    public ConversationMembersTask(Conversation conversation, StatusListener listener, MilatroClient client, List<Message> messages) {
        super(conversation.getId(), listener, client, messages);
    }
}
