/*
 * Orders conversations by getUpdateAt, newest first. With update times 5 and 3, compare returns
 * -1, so the conversation at 5 sorts ahead, and equal times give 0.
 */
package app.signal.handlers;

import com.milatro.messaging.Conversation;

import java.util.Comparator;

public class ConversationUpdateComparator implements Comparator {

    public ConversationUpdateComparator(ConversationListTask task) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Conversation conv1 = (Conversation) lhs;
        Conversation conv2 = (Conversation) rhs;
        return conv1.getUpdateAt() > conv2.getUpdateAt() ? -1 : (conv1.getUpdateAt() < conv2.getUpdateAt() ? 1 : 0);
    }

}
