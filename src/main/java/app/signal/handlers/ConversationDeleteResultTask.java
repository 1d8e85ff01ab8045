/*
 * Completes a server-side conversation delete: on result code 0 it reports success to the
 * StatusListener registered under requestId, then removes the conversation from ChatDatabase for
 * the current user and emits a DELETE change. Any other code reports a MilatroError and leaves the
 * database untouched.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.ChangeEventListenter;

import org.json.JSONException;

public class ConversationDeleteResultTask implements Runnable {

    public final Packet response;
    public final MilatroClient client;

    public ConversationDeleteResultTask(ConversationDeleteResultHandler handler, Packet response, MilatroClient client) {
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        response.parse();
        try {
            int r = response.getInt("r");
            int requestId = response.getInt("requestId");
            StatusListener callback = RequestCounter.statusListeners.get(requestId);
            if (r == 0) {
                if (callback != null) {
                    // Success is reported before convId is read and the database is changed, so
                    // the listener runs even if the later reads fail.
                    callback.onSuccess();
                }
                String convId = response.getString("convId");
                ChatDatabase dao = ChatDatabase.getInstance(client.getContext());
                // The row is loaded before deletion so the DELETE change can carry the removed
                // Conversation; when no row exists nothing is deleted and no change is sent.
                Conversation conversation = dao.getConversation(convId, client.getUserId());
                if (conversation != null) {
                    dao.deleteConversation(convId, client.getUserId());
                    ChangeEventListenter listenter = client.getChangeEventListener();
                    if (listenter != null) {
                        MilatroChange change = new MilatroChange(MilatroChange.Type.DELETE, conversation);
                        listenter.onChangeEvent(change);
                    }
                }
            } else {
                if (callback != null) {
                    // The server's "message" text is used when present, else "Error".
                    String message = response.json != null ? response.json.optString("message", "Error") : "Error";
                    callback.onError(new MilatroError(r, message));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
