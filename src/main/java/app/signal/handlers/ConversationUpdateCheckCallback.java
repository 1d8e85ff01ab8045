/*
 * Turns a successful conversation result into an UPDATE change event for the listener given at
 * construction. The ChatMessageReceivedTask argument is not stored.
 */
package app.signal.handlers;

import com.milatro.messaging.Conversation;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;

public class ConversationUpdateCheckCallback extends CallbackListener {
    public final ChangeEventListenter listener;

    public ConversationUpdateCheckCallback(ChatMessageReceivedTask chatMessageReceivedTask, ChangeEventListenter changeEventListener) {
        this.listener = changeEventListener;
    }

    @Override
    public void onSuccess(Object objects) {
        // The cast expects a Conversation; any other type throws ClassCastException. A null result
        // or a null listener sends no event.
        Conversation conversation = (Conversation) objects;
        if (conversation != null && listener != null) {
            MilatroChange change = new MilatroChange(MilatroChange.Type.UPDATE, conversation);
            listener.onChangeEvent(change);
        }
    }
}
