package com.milatro.messaging;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;
import app.network.SignalingRequests;
import app.util.text.StringUtils;
import chat.tasks.ConversationMembersTask;
import chat.tasks.DeleteConversationTask;
import chat.tasks.GetMessagesTask;
import chat.tasks.SendMessageTask;

import android.content.Context;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.exception.MilatroException;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.listeners.CallbackListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Conversation implements Serializable, MilatroObject {
    public int totalUnread;
    public String id;
    public State state;
    public Type type;
    public String name;
    public int participantCount;
    public String lastMsg;
    public Message.Type lastMsgType;
    public String lastMsgSender;
    public Message.State lastMsgState;
    public long lastTimeNewMsg;
    public String creator;
    public boolean group;
    public long createAt;
    public long updateAt;
    public String pinnedMsgId;
    public List<User> participants;
    public String clientId;
    public String text;
    public String lastMsgId;
    public long lastMsgSeqReceived;
    public long lastMsgSeqSent;
    public boolean ended;
    public String localId;
    public ChannelType channelType;
    public boolean distinct;

    /**
     * Unknown codes decode as DEFAULT.
     */
    public enum State {
        DEFAULT(0),
        LEFT(1);

        public final short value;

        private State(int value) {
            this.value = (short) value;
        }

        public static Conversation.State getState(int value) {
            switch (value) {
                case 0:
                    return DEFAULT;
                case 1:
                    return LEFT;
                default:
                    return DEFAULT;
            }
        }

        public short getValue() {
            return value;
        }
    }

    /**
     * Unknown codes decode as DEFAULT.
     */
    public enum Type {
        DEFAULT(0),
        SUPPORT(1);

        public final short value;

        private Type(int value) {
            this.value = (short) value;
        }

        public static Conversation.Type getType(int value) {
            switch (value) {
                case 0:
                    return DEFAULT;
                case 1:
                    return SUPPORT;
                default:
                    return DEFAULT;
            }
        }

        public short getValue() {
            return value;
        }
    }

    /**
     * Codes 2 and 3 match ChatRequest.ChannelType, but 1 here means LIVECHAT whereas there it
     * means SUPPORT, and 0 exists only here. Unknown codes decode as NORMAL.
     */
    public enum ChannelType {
        NORMAL(0),
        LIVECHAT(1),
        FACEBOOK(2),
        ZALO(3);

        public final short value;

        private ChannelType(int value) {
            this.value = (short) value;
        }

        public static ChannelType getType(int value) {
            switch (value) {
                case 0:
                    return NORMAL;
                case 1:
                    return LIVECHAT;
                case 2:
                    return FACEBOOK;
                case 3:
                    return ZALO;
                default:
                    return NORMAL;
            }
        }

        public short getValue() {
            return value;
        }
    }

    public int getParticipantCount() {
        return participantCount;
    }

    /**
     * Adds a list of users to the current conversation.
     *
     * @param client     the milatro client
     * @param users       the list of users to add
     * @param callback The callback that will run
     */
    public void addParticipants(MilatroClient client, List<User> users, CallbackListener<List<User>> callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }

        //add callback to map
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        // Registered before the packet is built and sent, so a quick reply can find the callback
        // by reqId.
        client.getCallbacksById().put(reqId, callback);

        String convId = getId();
        Packet packet = new Packet(SignalingType.ADD_PARTICIPANTS);
        packet.put("requestId", reqId);
        packet.put("convId", convId);

        JSONArray jsonArray = new JSONArray();
        // Only each user's id is sent; the other User fields are ignored. An empty list sends an
        // empty userIds array.
        for (int i = 0; i < users.size(); i++) {
            jsonArray.put(users.get(i).getUserId());
        }
        packet.put("userIds", jsonArray);

        // When there is no socket handler, nothing is sent and no error is raised. The callback
        // stays registered under reqId.
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void setTotalUnread(int totalUnread) {
        this.totalUnread = totalUnread;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setLastTimeNewMsg(long lastTimeNewMsg) {
        this.lastTimeNewMsg = lastTimeNewMsg;
    }

    /**
     * Deletes this conversation.
     *
     * @param client     the milatro client
     * @param listener The status listener that will run on success or error
     */
    public void delete(MilatroClient client, StatusListener listener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }
        // Runs on the client's executor, so this returns before the deletion happens. The outcome
        // reaches only the listener.
        client.getExecutor().execute(new DeleteConversationTask(this, client, listener));
    }

    /**
     * Deletes a list of messages.
     *
     * @param client
     * @param messages the list of messages to delete
     * @param listener
     */
    public void deleteMessages(MilatroClient client, List<Message> messages, StatusListener listener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }
        // Runs on the client's executor, and the result is reported only through the listener.
        client.getExecutor().execute(new ConversationMembersTask(this, listener, client, messages));
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void endChat(MilatroClient client, StatusListener statusListener) {
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        // Requests that report through a StatusListener keep it in the static
        // RequestCounter.statusListeners map. Requests that return data use the client's callback
        // map instead, so the two must not be mixed up.
        RequestCounter.statusListeners.put(reqId, statusListener);
        SignalingRequests.sendEndChat(client, reqId, id);
    }

    public void setLastMsgSender(String lastMsgSender) {
        this.lastMsgSender = lastMsgSender;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    /**
     * Returns this conversation's channel type
     */
    public ChannelType getChannelType() {
        return channelType;
    }

    /**
     * Returns this conversation's clientId.
     *
     * @return the conversation's client id
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Return this conversation create at
     */
    public long getCreateAt() {
        return createAt;
    }

    /**
     * Returns this conversation's creator
     *
     * @return the conversation's creator
     */
    public String getCreator() {
        return creator;
    }

    /**
     * Returns this conversation's id.
     *
     * @return the conversation's id
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the last message of the current conversation.
     *
     * @param context the current context
     * @return the last message
     */
    public Message getLastMessage(Context context) {
        // Reads only the local database, matched on both id and clientId. A message the server has
        // but the local store lacks is not returned.
        return ChatDatabase.getInstance(context).getLastMessage(id, clientId);
    }

    /**
     * Gets the last messages of this conversation.
     *
     * @param client   the milatro client
     * @param count    number of the returned messages must not exceed this value
     * @param callback
     */
    public void getLastMessages(MilatroClient client, int count, CallbackListener<List<Message>> callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        client.getCallbacksById().put(reqId, callback);
        // Bounds of 0 and Long.MAX_VALUE cover all sequence numbers, and DESC returns the newest
        // first. The trailing 0, 0, false send the distinct and official-account flags as off, the
        // same as the overload with explicit flags when all are false.
        SignalingRequests.sendChatMessageLoad(reqId, client, id, 0, Long.MAX_VALUE, count, "DESC", 0, 0, false);
    }

    /**
     * Returns this conversation's last message.
     *
     * @return the conversation's last message
     */
    public String getLastMsg() {
        return lastMsg;
    }

    /**
     * Returns this conversation's last message's id.
     *
     * @return the conversation's last message's id
     */
    public String getLastMsgId() {
        return lastMsgId;
    }

    /**
     * Returns this conversation's last message's sender
     */
    public String getLastMsgSender() {
        return lastMsgSender;
    }

    /**
     * Returns this conversation's last received message sequence number
     */
    public long getLastMsgSeqReceived() {
        return lastMsgSeqReceived;
    }

    /**
     * Returns this conversation's last message's state.
     *
     * @return the conversation's last message's state
     */
    public Message.State getLastMsgState() {
        return lastMsgState;
    }

    /**
     * Returns this conversation's last message's type.
     *
     * @return the conversation's last message's type
     */
    public Message.Type getLastMsgType() {
        return lastMsgType;
    }

    /**
     * Returns the time of the last new message.
     *
     * @return the time of the last new message
     */
    public long getLastTimeNewMsg() {
        return lastTimeNewMsg;
    }

    /**
     * Returns this conversation's localId
     */
    public String getLocalId() {
        return localId;
    }

    /**
     * Returns messages of the current conversation that are in the local database.
     *
     * @param client   the milatro client
     * @param count    number of the returned messages must not exceed this value
     * @param callback The callback that will run
     */
    public void getLocalMessages(MilatroClient client, int count, CallbackListener<List<Message>> callback) {
        // Runs on the client's executor against local data, and the result is delivered only
        // through the callback.
        client.getExecutor().execute(new GetMessagesTask(this, client, count, callback));
    }

    /**
     * Gets a list of messages by the given list of ids.
     * see also {@link #getLastMessages(MilatroClient, int, CallbackListener) getLastMessages(MilatroClient client, int, CallbackListener)}
     * and {@link #getLocalMessages(MilatroClient, int, CallbackListener) getLocalMessages(MilatroClient client, int, CallbackListener)}
     *
     * @param client    the milatro client
     * @param listMsgId list message ID
     * @param callback  the callback that will run
     */
    public void getMessages(MilatroClient client, String[] listMsgId, CallbackListener<List<Message>> callback) {
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        // The callback is stored under reqId before the packet is sent, so a reply can be matched
        // to it.
        client.getCallbacksById().put(reqId, callback);

        String convId = getId();

        Packet getMessagesInfoPacket = new Packet(SignalingType.GET_MESSAGES_INFO);
        getMessagesInfoPacket.put("requestId", reqId);
        getMessagesInfoPacket.put("convId", convId);
        String msgIds = "";
        for (int i = 0; i < listMsgId.length; i++) {
            msgIds = StringUtils.appendBoth(StringUtils.newBuilder(msgIds), listMsgId[i], ",");
        }
        // The final character of the joined string is dropped, so no separator follows the last
        // id. An empty id array sends an empty string.
        getMessagesInfoPacket.put("msgIds", msgIds.length() > 0 ? msgIds.substring(0, msgIds.length() - 1) : msgIds);

        // When there is no socket handler the request is not sent, and the callback stays
        // registered.
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(getMessagesInfoPacket);
        }
    }

    /**
     * Gets the messages that posted after a message of this conversation.
     * see also {@link #getLastMessages(MilatroClient, int, CallbackListener) getLastMessages(MilatroClient client, int, CallbackListener)}
     * and {@link #getLocalMessages(MilatroClient, int, CallbackListener) getLocalMessages(MilatroClient client, int, CallbackListener)}
     *
     * @param client   the milatro client
     * @param seq      the seq of the message
     * @param count    the number of returned messages
     * @param callback The callback that will run
     */
    public void getMessagesAfter(MilatroClient client, long seq, int count, CallbackListener<List<Message>> callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }

        //add callback to map
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        client.getCallbacksById().put(reqId, callback);
        // seq is passed as the lower bound with Long.MAX_VALUE as the upper bound, in ascending
        // order. The earliest messages after seq come first, and count caps how many are returned.
        SignalingRequests.sendChatMessageLoad(reqId, client, id, seq, Long.MAX_VALUE, count, "ASC", 0, 0, false);
    }

    /**
     * Gets the messages that posted before a message of this conversation.
     * see also {@link #getLastMessages(MilatroClient, int, CallbackListener) getLastMessages(MilatroClient client, int, CallbackListener)}
     * and {@link #getLocalMessages(MilatroClient, int, CallbackListener) getLocalMessages(MilatroClient client, int, CallbackListener)}
     *
     * @param client   the milatro client
     * @param seq      the seq of the message
     * @param count    the number of returned messages
     * @param callback The callback that will run
     */
    public void getMessagesBefore(MilatroClient client, long seq, int count, CallbackListener<List<Message>> callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }

        //add callback to map
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        client.getCallbacksById().put(reqId, callback);
        // The range runs from 0 up to seq in descending order, so the messages closest before seq
        // come first, capped by count.
        SignalingRequests.sendChatMessageLoad(reqId, client, id, 0, seq, count, "DESC", 0, 0, false);
    }

    /**
     * Returns this conversation's name.
     *
     * @return the conversation's name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the list of user participant in the current conversation.
     *
     * @return a list of user participant
     */
    public List<User> getParticipants() {
        // Never returns null. When no list has been set, a fresh empty list is returned, and
        // anything added to that list is lost. Use addParticipant or setParticipants to keep
        // changes.
        return participants == null ? new ArrayList<>() : participants;
    }

    /**
     * Returns this conversation's pinned message id
     */
    public String getPinnedMsgId() {
        return pinnedMsgId;
    }

    /**
     * Returns this conversation's state
     */
    public State getState() {
        return state;
    }

    /**
     * Returns this conversation's text
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the total number of unread messages of the current conversation.
     *
     * @return the number of unread messages
     */
    public int getTotalUnread() {
        return totalUnread;
    }

    /**
     * Returns this conversation's type
     */
    public Type getType() {
        return type;
    }

    public long getUpdateAt() {
        return this.updateAt;
    }

    public void setPinnedMsgId(String pinnedMsgId) {
        this.pinnedMsgId = pinnedMsgId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * Returns true if the current conversation is a group conversation, otherwise false.
     *
     * @return true if the current conversation is a group conversation, otherwise false
     */
    public boolean isGroup() {
        return group;
    }

    /**
     * Removes a list of users from the current conversation.
     *
     * @param client   the milatro client
     * @param users    the list of users to remove
     * @param callback The callback that will run
     */
    public void removeParticipants(MilatroClient client, List<User> users, CallbackListener<List<User>> callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }

        //add callback to map
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        client.getCallbacksById().put(reqId, callback);

        String convId = getId();
        Packet packet = new Packet(SignalingType.REMOVE_PARTICIPANTS);
        packet.put("requestId", reqId);
        packet.put("convId", convId);

        JSONArray jsonArray = new JSONArray();
        // Only user ids are sent. An empty list sends an empty userIds array.
        for (int i = 0; i < users.size(); i++) {
            jsonArray.put(users.get(i).getUserId());
        }
        packet.put("userIds", jsonArray);

        // With no socket handler nothing is sent and no error is raised.
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    /**
     * Sends a message to this conversation.
     *
     * @param client         the milatro client
     * @param message        the message to be sent
     * @param statusListener The status listener that will run on success or error
     */
    public void sendMessage(MilatroClient client, Message message, StatusListener statusListener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }
        // The send runs on the client's executor, so this returns at once. Success or failure
        // arrives through statusListener.
        client.getExecutor().execute(new SendMessageTask(this, message, client, statusListener));
    }

    /**
     * Sets a participant in this conversation as admin.
     *
     * @param client         the milatro client
     * @param userId         the id of the user you want to set as admin
     * @param statusListener the status listener
     */
    public void setAsAdmin(MilatroClient client, String userId, StatusListener statusListener) {
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        RequestCounter.statusListeners.put(reqId, statusListener);
        // The role argument is the only difference from setAsMember.
        SignalingRequests.sendChatSetRole(client, reqId, id, userId, User.Role.ADMIN);
    }

    /**
     * Sets a participant in this conversation as member.
     *
     * @param client         the milatro client
     * @param userId         the id of the user you want to set as member
     * @param statusListener the status listener
     */
    public void setAsMember(MilatroClient client, String userId, StatusListener statusListener) {
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        RequestCounter.statusListeners.put(reqId, statusListener);
        // The role argument is the only difference from setAsAdmin.
        SignalingRequests.sendChatSetRole(client, reqId, id, userId, User.Role.MEMBER);
    }

    /**
     * Sets the name of this conversation.
     *
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Transfers this conversation to another user; not possible for normal conversations.
     */
    public void transferTo(MilatroClient client, String newAdminId, String customerId, String customerName, StatusListener statusListener) {
        // Only channels other than NORMAL can be transferred. For NORMAL, the listener gets error
        // -1 immediately on the calling thread and no request id is taken. An unknown channel code
        // decodes to NORMAL, so it lands here too.
        if (channelType != ChannelType.NORMAL) {
            int reqId;
            synchronized (RequestCounter.lock) {
                reqId = ++RequestCounter.counter;
            }
            RequestCounter.statusListeners.put(reqId, statusListener);
            // This local shadows the field but holds the same value, taken from getId.
            String id = getId();
            Packet transferChatPacket = new Packet(SignalingType.CHAT_TRANSFER);
            transferChatPacket.put("requestId", reqId);
            transferChatPacket.put("convId", id);
            transferChatPacket.put("toUserId", newAdminId);
            transferChatPacket.put("customerId", customerId);
            transferChatPacket.put("customerName", customerName);
            // With no socket handler the transfer is not sent, and the listener stays in
            // RequestCounter.statusListeners.
            if (client.getSocketHandler() != null) {
                client.getSocketHandler().enqueue(transferChatPacket);
            }
        } else {
            statusListener.onError(new MilatroError(-1, "This conversation cannot transfer"));
        }
    }

    /**
     * Updates the name and avatar of this conversation.
     *
     * @param client         the milatro client
     * @param name           the name to update
     * @param imageUrl       the avatar url to update
     * @param statusListener the status listener
     */
    public void updateConversation(MilatroClient client, String name, String imageUrl, StatusListener statusListener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        RequestCounter.statusListeners.put(reqId, statusListener);
        // The local name changes before the server answers. It changes even when name is null or
        // no packet is sent, and this method never restores it.
        this.setName(name);
        RequestCounter.conversations.put(reqId, this); // map conversation theo reqId

        String convId = this.getId();
        Packet packet = new Packet(SignalingType.UPDATE_CONVERSATION);
        packet.put("requestId", reqId);
        packet.put("convId", convId);

        // A null name or a null imageUrl leaves that key out of the packet entirely rather than
        // sending null.
        if (name != null) {
            packet.put("groupName", name);
        }

        if (imageUrl != null) {
            packet.put("imageUrl", imageUrl);
        }

        // With no socket handler the packet is dropped. The listener and the conversation stay in
        // their maps under reqId.
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setParticipants(List<User> participants) {
        this.participants = participants;
    }

    /**
     * Returns this conversation's last sent message sequence number.
     */
    public long getLastMsgSeqSent() {
        return lastMsgSeqSent;
    }

    public void setLastMsgSeqSent(long lastMsgSeqSent) {
        this.lastMsgSeqSent = lastMsgSeqSent;
    }

    /**
     * Adds a user to the list
     *
     * @param user the user to add
     */
    public void addParticipant(User user) {
        // Created lazily. There is no duplicate check, so adding the same user twice lists that
        // user twice.
        if (participants == null) {
            participants = new ArrayList<>();
        }
        participants.add(user);
    }

    public void setLastMsgSeqReceived(long lastMsgSeqReceived) {
        this.lastMsgSeqReceived = lastMsgSeqReceived;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    /**
     * Gets the last messages of this conversation.
     *
     * @param client             the milatro client
     * @param count              number of the returned messages must not exceed this value
     * @param isDistinctCM       sent to the server as a 0/1 flag
     * @param isDistinctCMUnread sent to the server as a 0/1 flag
     * @param isOfficialAccount  sent to the server as is
     * @param callback           the callback that will run
     */
    public void getLastMessages(MilatroClient client, int count, boolean isDistinctCM, boolean isDistinctCMUnread, boolean isOfficialAccount, CallbackListener<List<Message>> callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        client.getCallbacksById().put(reqId, callback);
        // The two distinct flags are turned into 1 or 0 integers, while isOfficialAccount is
        // passed through as a boolean. The range and order are the same as in the overload without
        // flags.
        SignalingRequests.sendChatMessageLoad(reqId, client, id, 0, Long.MAX_VALUE, count, "DESC", isDistinctCM
                                                                                                   ? 1 : 0, isDistinctCMUnread ? 1 : 0,
                                              isOfficialAccount);
    }

    /**
     * Gets the messages that posted after a message of this conversation.
     *
     * @param client             the milatro client
     * @param seq                the seq of the message
     * @param count              the number of returned messages
     * @param isDistinctCM       sent to the server as a 0/1 flag
     * @param isDistinctCMUnread sent to the server as a 0/1 flag
     * @param isOfficialAccount  sent to the server as is
     * @param callback           the callback that will run
     */
    public void getMessagesAfter(MilatroClient client, long seq, int count, boolean isDistinctCM, boolean isDistinctCMUnread, boolean isOfficialAccount, CallbackListener<List<Message>> callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }

        //add callback to map
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        client.getCallbacksById().put(reqId, callback);
        // Same range and ascending order as the overload without flags. Only the three flags
        // differ.
        SignalingRequests.sendChatMessageLoad(reqId, client, id, seq, Long.MAX_VALUE, count, "ASC", isDistinctCM
                                                                                                   ? 1 : 0, isDistinctCMUnread ? 1 : 0,
                                              isOfficialAccount);
    }

    /**
     * Gets the messages that posted before a message of this conversation.
     * see also {@link #getLastMessages(MilatroClient, int, CallbackListener) getLastMessages(MilatroClient client, int, CallbackListener)}
     * and {@link #getLocalMessages(MilatroClient, int, CallbackListener) getLocalMessages(MilatroClient client, int, CallbackListener)}
     *
     * @param client             the milatro client
     * @param seq                the seq of the message
     * @param count              the number of returned messages
     * @param isDistinctCM       sent to the server as a 0/1 flag
     * @param isDistinctCMUnread sent to the server as a 0/1 flag
     * @param isOfficialAccount  sent to the server as is
     * @param callback           the callback that will run
     */
    public void getMessagesBefore(MilatroClient client, long seq, int count, boolean isDistinctCM, boolean isDistinctCMUnread, boolean isOfficialAccount, CallbackListener<List<Message>> callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }

        //add callback to map
        int reqId;
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        client.getCallbacksById().put(reqId, callback);
        // Same range and descending order as the overload without flags. Only the three flags
        // differ.
        SignalingRequests.sendChatMessageLoad(reqId, client, id, 0, seq, count, "DESC", isDistinctCM
                                                                                           ? 1 : 0, isDistinctCMUnread ? 1 : 0,
                                              isOfficialAccount);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setLastMsgType(Message.Type lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public void setLastMsgState(Message.State lastMsgState) {
        this.lastMsgState = lastMsgState;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }
}
