/*
 * Finishes the conversation fetch started by ChatAgentResponseTask. On success the fetched
 * Conversation goes first to the caller's callback, if there is one, and then to the client's
 * change listener as an INSERT. On error only the caller's callback is told. The owner task is
 * used only to reach its client.
 */
package app.signal.handlers;

import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;

public class ConversationCallback extends CallbackListener {

    public final ChatAgentResponseTask owner;
    public final CallbackListener callback;

    public ConversationCallback(ChatAgentResponseTask owner, CallbackListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        Conversation conv = (Conversation) data;
        if (callback != null) {
            callback.onSuccess(conv);
        }

        ChangeEventListenter eventListener = owner.client.getChangeEventListener();
        if (eventListener != null) {
            eventListener.onChangeEvent(new MilatroChange(MilatroChange.Type.INSERT, conv));
        }
    }

    @Override
    public void onError(MilatroError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
