/*
 * Records an incoming chat request from a customer. It stores or renames the customer and makes
 * sure both the customer and the local user are participants of the conversation. It then creates
 * a PENDING chat request or resets an existing one to PENDING. Listeners get an INSERT change for
 * a new request and an UPDATE change for a reused one. No JSONException is caught here, and fields
 * are read through the packet's optional getters.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.messaging.ChatRequest;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.ChangeEventListenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatRequestTask implements Runnable {
    public final MilatroClient client;
    public final Packet packet;

    public ChatRequestTask(ChatRequestHandler handler, Packet packet, MilatroClient client) {
        this.packet = packet;
        this.client = client;
    }

    @Override
    public void run() {
        packet.parse();
        ChatDatabase db = ChatDatabase.getInstance(client.getContext());
        String conversationId = packet.getOptString("convId");
        String userId = packet.getOptString("customerId");
        String customerName = packet.getOptString("customerName");
        ChatRequest.ChannelType type = ChatRequest.ChannelType.getType(packet.getOptInt("channelType"));
        JSONObject requestJSON = packet.json;
        // The transfer fields stay null unless the raw JSON is present and has the key. optString
        // with a null default keeps a missing key as null rather than an empty string.
        String transferFrom = null, transferFromName = null, transferFromAvatar = null;
        if (requestJSON != null) {
            transferFrom = requestJSON.optString("from", null);
            transferFromName = requestJSON.optString("fromUsername", null);
            transferFromAvatar = requestJSON.optString("fromAvatar", null);
        }

        // The customer's name is overwritten with customerName on every request, whether the user
        // is new or already stored.
        User user = db.getUser(userId);
        if (user == null) {
            user = new User(userId);
            user.setName(customerName);
            db.insertUser(user);
        } else {
            user.setName(customerName);
            db.updateUser(user);
        }

        // The customer joins as ADMIN and the local user as MEMBER. The hasParticipant checks skip
        // the insert when the row exists, so a repeated request adds no second row.
        if (!db.hasParticipant(conversationId, userId)) {
            db.insertParticipant(conversationId, userId, 0, 0, User.Role.ADMIN);
        }

        if (!db.hasParticipant(conversationId, client.getUserId())) {
            db.insertParticipant(conversationId, client.getUserId(), 0, 0, User.Role.MEMBER);
        }

        ChangeEventListenter listener = client.getChangeEventListener();
        // The request is looked up by conversation and local user, so a second request for the
        // same conversation reuses the stored record.
        ChatRequest cr = db.getChatRequest(conversationId, client.getUserId());
        if (cr == null) {
            cr = new ChatRequest();
            cr.setConversationId(conversationId);
            cr.setState(ChatRequest.State.PENDING);
            cr.setCreatedAt(System.currentTimeMillis());
            // createdAt and updatedAt share one timestamp on a fresh request.
            cr.setUpdatedAt(cr.getCreatedAt());
            cr.setCustomerId(userId);
            cr.setUserId(client.getUserId());
            cr.setName(customerName);
            cr.setChannelType(type);
            cr.setRequestType(ChatRequest.RequestType.NORMAL);
            cr.setTransferFrom(transferFrom);
            cr.setTransferFromName(transferFromName);
            cr.setTransferFromAvatar(transferFromAvatar);
            // The in-memory participant list holds bare User objects built from ids only, not the
            // stored users with their names.
            List<User> participants = new ArrayList<>();
            participants.add(new User(client.getUserId()));
            participants.add(new User(userId));
            cr.setParticipants(participants);
            db.insertChatRequest(cr);
            if (listener != null) {
                MilatroChange change = new MilatroChange(MilatroChange.Type.INSERT, cr);
                listener.onChangeEvent(change);
            }
        } else {
            // A reused request keeps its customer, channel and transfer fields. Only the timestamp
            // and the state change, so transfer data in this packet is ignored.
            cr.setUpdatedAt(System.currentTimeMillis());
            cr.setState(ChatRequest.State.PENDING);
            db.updateChatRequest(cr);
            if (listener != null) {
                MilatroChange change = new MilatroChange(MilatroChange.Type.UPDATE, cr);
                listener.onChangeEvent(change);
            }
        }
    }
}
