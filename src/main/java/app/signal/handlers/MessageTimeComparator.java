package app.signal.handlers;

import com.milatro.messaging.Message;

import java.util.Comparator;

public class MessageTimeComparator implements Comparator {
    /**
     * The task argument is not kept.
     */
    public MessageTimeComparator(LoadMessagesTask loadMessagesTask) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        Message message1 = (Message) o1;
        Message message2 = (Message) o2;
        long time1 = message1.getCreatedAt();
        // Orders ascending by creation time. A message whose creation time is 0 is ordered by getTimestamp()
        // instead.
        if (time1 == 0) {
            time1 = message1.getTimestamp();
        }

        long time2 = message2.getCreatedAt();
        if (time2 == 0) {
            time2 = message2.getTimestamp();
        }

        return Long.compare(time1, time2);
    }
}
