/*
 * Callback that turns a successful result into an UPDATE change event for the client's change
 * listener. It reaches the client through the MessageReportTask it was built with, and does
 * nothing when no change listener is set.
 */
package app.signal.handlers;

import com.milatro.messaging.Conversation;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;

public class ConversationChangeListener extends CallbackListener {

    public final MessageReportTask parent;

    public ConversationChangeListener(MessageReportTask messageReportTask) {
        parent = messageReportTask;
    }

    @Override
    public void onSuccess(Object objects) {
        // onSuccess expects a Conversation; any other object fails this cast with a
        // ClassCastException.
        Conversation conversation = (Conversation) objects;

        ChangeEventListenter changeEventListener = parent.client.getChangeEventListener();
        if (changeEventListener != null) {
            changeEventListener.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, conversation));
        }
    }

}
