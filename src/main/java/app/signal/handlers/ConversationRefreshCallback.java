/*
 * Receives the conversation fetched after a successful refresh reply and forwards it to the
 * client's change event listener as a MilatroChange of type UPDATE. The listener is read at
 * callback time, so one set after the request went out still gets the change; with none set, the
 * result is dropped.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;

public class ConversationRefreshCallback extends CallbackListener<Conversation> {
    public final MilatroClient client;

    public ConversationRefreshCallback(ConversationRefreshHandler handler, MilatroClient client) {
        this.client = client;
    }

    @Override
    public void onSuccess(Conversation object) {
        ChangeEventListenter changeEventListener = client.getChangeEventListener();
        if (changeEventListener != null) {
            changeEventListener.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, object));
        }
    }
}
