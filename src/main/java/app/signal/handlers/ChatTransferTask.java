/*
 * Records an incoming chat transfer in the local ChatDatabase. Fields are read with optString, so
 * missing ones become null. The customer user is inserted or renamed, and the customer (ADMIN) and
 * current user (MEMBER) are each added as participants if absent. The task then either creates a
 * PENDING TRANSFER ChatRequest or resets an existing one to PENDING, and reports INSERT or UPDATE
 * to the change listener. Every step runs in this order on one executor thread, with no rollback
 * if a later write fails.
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

public class ChatTransferTask implements Runnable {

    private final Packet message;
    private final MilatroClient client;

    public ChatTransferTask(ChatTransferHandler owner, Packet message, MilatroClient client) {
        this.message = message;
        this.client = client;
    }

    @Override
    public void run() {
        message.parse();
        ChatDatabase database = ChatDatabase.getInstance(client.getContext());
        String conversationId = null;
        if (message.json != null) {
            conversationId = message.json.optString("convId", null);
        }
        String customerId = null;
        if (message.json != null) {
            customerId = message.json.optString("customerId", null);
        }
        String customerName = null;
        if (message.json != null) {
            customerName = message.json.optString("customerName", null);
        }
        ChatRequest.ChannelType channelType = ChatRequest.ChannelType.getType(message.getOptInt("channelType"));
        String from = null;
        if (message.json != null) {
            from = message.json.optString("from", null);
        }
        String fromUsername = null;
        if (message.json != null) {
            fromUsername = message.json.optString("fromUsername", null);
        }
        String fromAvatar = null;
        if (message.json != null) {
            fromAvatar = message.json.optString("fromAvatar", null);
        }

        // This is an upsert. An existing user's name is overwritten even when customerName is null
        // because the packet lacked it.
        User customer = database.getUser(customerId);
        if (customer == null) {
            customer = new User(customerId);
            customer.setName(customerName);
            database.insertUser(customer);
        } else {
            customer.setName(customerName);
            database.updateUser(customer);
        }
        // Checking before inserting keeps repeated transfers of the same conversation from adding
        // duplicate participant rows.
        if (!database.hasParticipant(conversationId, customerId)) {
            database.insertParticipant(conversationId, customerId, 0, 0, User.Role.ADMIN);
        }
        if (!database.hasParticipant(conversationId, client.getUserId())) {
            database.insertParticipant(conversationId, client.getUserId(), 0, 0, User.Role.MEMBER);
        }
        ChangeEventListenter listener = client.getChangeEventListener();
        // A chat request is keyed by conversation and the current user, so one transfer per user
        // per conversation is kept.
        ChatRequest chatRequest = database.getChatRequest(conversationId, client.getUserId());
        if (chatRequest == null) {
            chatRequest = new ChatRequest();
            chatRequest.setConversationId(conversationId);
            chatRequest.setState(ChatRequest.State.PENDING);
            chatRequest.setCreatedAt(System.currentTimeMillis());
            // A new request starts with identical created and updated times.
            chatRequest.setUpdatedAt(chatRequest.getCreatedAt());
            chatRequest.setCustomerId(customerId);
            chatRequest.setUserId(client.getUserId());
            chatRequest.setName(customerName);
            chatRequest.setChannelType(channelType);
            chatRequest.setRequestType(ChatRequest.RequestType.TRANSFER);
            chatRequest.setTransferFrom(from);
            chatRequest.setTransferFromName(fromUsername);
            chatRequest.setTransferFromAvatar(fromAvatar);

            List<User> participants = new ArrayList<>();
            participants.add(new User(client.getUserId()));
            participants.add(new User(customerId));
            chatRequest.setParticipants(participants);

            database.insertChatRequest(chatRequest);
            if (listener != null) {
                listener.onChangeEvent(new MilatroChange(MilatroChange.Type.INSERT, chatRequest));
            }
        } else {
            // An existing request keeps its earlier transfer-from, channel and name fields. Only
            // the timestamp and state are refreshed, even if this transfer came from someone else.
            chatRequest.setUpdatedAt(System.currentTimeMillis());
            chatRequest.setState(ChatRequest.State.PENDING);
            database.updateChatRequest(chatRequest);
            if (listener != null) {
                listener.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, chatRequest));
            }
        }
    }
}
