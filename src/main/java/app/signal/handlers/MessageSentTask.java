/*
 * Handles the server's reply to a sent chat message. When r is 0, it reports success to the
 * StatusListener kept in RequestCounter under requestId and records the current user as a
 * participant at the returned seq. It then updates the local message with its server id, creation
 * time and seq as SENT, fires an UPDATE event, and refetches the conversation so a second UPDATE
 * event carries it. Any other r goes to onError.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.ChangeEventListenter;

import app.network.RequestCounter;

import org.json.JSONException;

public class MessageSentTask implements Runnable {
    public final Packet request;
    public final MilatroClient client;

    public MessageSentTask(SendMessageHandler sendMessageHandler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            int r = request.getInt("r");
            int requestId = request.getInt("requestId");
            // The listener is looked up but not removed, so the entry stays in
            // RequestCounter.statusListeners.
            StatusListener statusListener = RequestCounter.statusListeners.get(requestId);
            if (r == 0) {
                ChatDatabase db = ChatDatabase.getInstance(client.getContext());
                if (statusListener != null) {
                    // Success is reported before the local database is touched, so the listener
                    // can run before the message row is marked SENT.
                    statusListener.onSuccess();
                }
                String convId = request.getString("convId");
                String localDbId = request.getString("localDbId");
                String msgId = request.getString("msgId");
                int seq = request.getInt("seq");
                // created is 0 when request.json is null.
                long created = request.json != null ? request.json.getLong("created") : 0;
                boolean hasParticipant = db.hasParticipant(convId, client.getUserId());
                if (!hasParticipant) {
                    // The current user's received and seen seq both become this message's seq; a
                    // new participant row gets the MEMBER role.
                    db.insertParticipant(convId, client.getUserId(), seq, seq, User.Role.MEMBER);
                } else {
                    db.updateParticipantSeq(convId, client.getUserId(), seq, seq);
                }
                Message message = db.getMessage(convId, localDbId, client.getUserId(), true);
                if (message == null) {
                    // A message not found by convId and localDbId stops the task here, after the
                    // participant row has already been written.
                    return;
                }
                message.setConversationId(convId);
                message.setLocalId(localDbId);
                message.setId(msgId);
                message.setCreatedAt(created);
                message.setCreatedAt(created);
                message.setSequence(seq);
                message.setState(Message.State.SENT);
                db.updateMessage(message);
                // The same listener goes to ConversationUpdateCallback, so the refreshed
                // conversation reaches it too; when it is null, neither event is sent.
                ChangeEventListenter changeEventListener = client.getChangeEventListener();
                if (changeEventListener != null) {
                    changeEventListener.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, message));
                }
                client.getConversationFromServer(convId, new ConversationUpdateCallback(this, changeEventListener));
            } else {
                if (statusListener != null) {
                    statusListener.onError(new MilatroError(r, "Failed to send a message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
