/*
 * Turns a successful conversation fetch into an UPDATE change event; MessageSentTask passes one to
 * client.getConversationFromServer. The MessageSentTask argument is not stored.
 */
package app.signal.handlers;

import com.milatro.messaging.Conversation;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;

public class ConversationUpdateCallback extends CallbackListener {
    public final ChangeEventListenter listener;

    public ConversationUpdateCallback(MessageSentTask messageSentTask, ChangeEventListenter changeEventListener) {
        this.listener = changeEventListener;
    }

    @Override
    public void onSuccess(Object objects) {
        Conversation conversation = (Conversation) objects;
        // Unlike the insert and check callbacks, a null conversation still produces an UPDATE
        // event; only a null listener stops it.
        if (listener != null) {
            MilatroChange change = new MilatroChange(MilatroChange.Type.UPDATE, conversation);
            listener.onChangeEvent(change);
        }
    }
}
