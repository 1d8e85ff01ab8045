/*
 * On result code 0, removes a conversation and its local data for the current user, then reports
 * success to the StatusListener under requestId; any other code only reports an error. No change
 * event is emitted here.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

public class ConversationLocalDeleteTask implements Runnable {

    public final Packet response;
    public final MilatroClient client;

    public ConversationLocalDeleteTask(ConversationLocalDeleteHandler handler, Packet response, MilatroClient client) {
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
                String convId = response.getString("convId");
                ChatDatabase dao = ChatDatabase.getInstance(client.getContext());
                dao.deleteConversation(convId, client.getUserId());
                String[] messageArgs = {convId, client.getUserId()};
                // Messages are deleted only for this conversation and the current user, while
                // participants are deleted for the conversation regardless of user. The ?
                // placeholders take their values from the argument arrays in order.
                dao.db.execSQL("DELETE FROM messages WHERE conversation_id = ? AND user_id = ?", messageArgs);
                String[] participantArgs = {convId};
                dao.db.execSQL("DELETE FROM participants WHERE conversation_id = ?", participantArgs);
                // Success is reported only after all three deletes have run.
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onError(new MilatroError(r, "Failed to delete the conversation"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
