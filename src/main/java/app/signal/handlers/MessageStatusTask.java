/*
 * Applies a delivery or read receipt from another user. It updates the states of sent messages up
 * to the given sequence and records the sender's received or seen sequence in that sender's
 * participant row. If the message at that sequence had a lower state, it also emits an UPDATE
 * change for it. Status 1 maps to DELIVERED and 2 to READ.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.ChangeEventListenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageStatusTask implements Runnable {
    public final MilatroClient client;
    public final Packet packet;

    public MessageStatusTask(MessageStatusHandler handler, Packet packet, MilatroClient client) {
        this.packet = packet;
        this.client = client;
    }

    @Override
    public void run() {
        packet.parse();
        try {
            String conversationId = packet.getString("convId");
            int status = packet.getInt("status");
            // The sequence stays 0 when the packet has no JSON. A JSON object without lastMsgSeq
            // throws, and the whole receipt is dropped.
            long sequence = 0;
            JSONObject json = packet.json;
            if (json != null) {
                sequence = packet.json.getLong("lastMsgSeq");
            }
            ChatDatabase db = ChatDatabase.getInstance(client.getContext());
            // The message is read before updateMessageStates, so it holds the pre-update state
            // used in the comparison below.
            Message message = db.getMessageBySequence(conversationId, client.getUserId(), sequence);
            db.updateMessageStates(status, sequence, conversationId, client.getUserId(), Message.MsgType.SEND.getValue());
            String otherId = packet.getString("from");
            // Participant sequences are written only when the sender is already a participant of
            // the conversation. Other status values change only the message states.
            if (db.hasParticipant(conversationId, otherId)) {
                if (status == 1) {
                    db.updateReceivedSeq(conversationId, otherId, sequence);
                } else if (status == 2) {
                    db.writableDb.execSQL("UPDATE participants SET last_msg_seen_seq = ? WHERE conversation_id = ?  AND user_id =? ", new String[]{String.valueOf(sequence), conversationId, otherId});
                }
            }

            if (message != null) {
                Message.State state = Message.State.INITIALIZE;
                if (status == 1) {
                    state = Message.State.DELIVERED;
                } else if (status == 2) {
                    state = Message.State.READ;
                }

                // An event fires only when the new state's value is greater than the stored one,
                // so a receipt that does not advance the state is silent.
                if (state.getValue() > message.getState().getValue()) {
                    ChangeEventListenter changeEventListenter = client.getChangeEventListener();
                    if (changeEventListenter != null) {
                        // The in-memory state is set only when a listener exists; the database was
                        // already updated above.
                        message.setState(state);
                        MilatroChange change = new MilatroChange(MilatroChange.Type.UPDATE, message);
                        changeEventListenter.onChangeEvent(change);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
