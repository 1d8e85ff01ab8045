package com.milatro.messaging;

import app.network.RequestCounter;
import app.network.SignalingRequests;
import chat.tasks.ChatRequestTask;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroException;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.listeners.CallbackListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatRequest implements Serializable, MilatroObject {

    public String id;
    public String conversationId;
    public String userId;
    public ChannelType channelType;
    public State state;
    public RequestType requestType;
    public String transferFrom;
    public String transferFromName;
    public String transferFromAvatar;
    public String name;
    public String customerId;
    public long createdAt;
    public long updatedAt;
    public List<User> participants;

    /**
     * Adds a user to participant list
     *
     * @param user the user to add
     */
    public void addParticipants(User user) {
        // Created lazily, so participants stays null until the first add or setParticipants call.
        if (participants == null) {
            participants = new ArrayList<>();
        }
        participants.add(user);
    }

    /**
     * Adds a list of users to participant list
     *
     * @param participants the users to add
     */
    public void addParticipants(List<User> participants) {
        // A null argument is swapped for an empty list so that addAll adds nothing instead of
        // throwing. Only the parameter is reassigned here; the field is handled next.
        if (participants == null) {
            participants = new ArrayList<>();
        }
        if (this.participants == null) {
            this.participants = new ArrayList<>();
        }
        this.participants.addAll(participants);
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
        // The deletion runs on the client's executor. This method returns before the work
        // finishes, and the outcome is reported only through the listener.
        client.getExecutor().execute(new ChatRequestTask(this, listener, client, messages));
    }

    /**
     * Returns the chat request's channel type
     */
    public ChannelType getChannelType() {
        return channelType;
    }

    /**
     * Returns the chat request's conversation id
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * Returns the chat request's created date
     */
    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns the chat request's customer id
     */
    public String getCustomerId() {
        return customerId;
    }

    /**
     * Returns the chat request's id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the last messages of the chat request's conversation.
     *
     * @param client
     * @param count    number of the returned messages must not exceed this value
     * @param listener
     */
    public void getLastMessages(MilatroClient client, int count, CallbackListener<List<Message>> listener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        }
        int reqId;
        // The shared counter is incremented under RequestCounter.lock, so two threads never get
        // the same request id.
        synchronized (RequestCounter.lock) {
            reqId = ++RequestCounter.counter;
        }
        // The listener is registered before the request goes out, so a reply that arrives at once
        // can still be matched to it by reqId.
        client.getCallbacksById().put(reqId, listener);
        // A lower bound of 0 and an upper bound of Long.MAX_VALUE span every sequence number. DESC
        // puts the newest first, so count caps how many of the latest messages come back. The
        // trailing 0, 0, false are the distinct and official-account flags, all off.
        SignalingRequests.sendChatMessageLoad(reqId, client, conversationId, 0, Long.MAX_VALUE, count, "DESC", 0, 0, false);
    }

    /**
     * Returns the chat request's name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the list of participants of the chat request
     */
    public List<User> getParticipants() {
        return participants;
    }

    /**
     * Returns the chat request's request type
     */
    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Returns the chat request's state
     */
    public State getState() {
        return state;
    }

    /**
     * Returns the chat request's transfer from
     */
    public String getTransferFrom() {
        return transferFrom;
    }

    /**
     * Returns the chat request's transfer from avatar
     */
    public String getTransferFromAvatar() {
        return transferFromAvatar;
    }

    /**
     * Returns the chat request's transfer from name
     */
    public String getTransferFromName() {
        return transferFromName;
    }

    /**
     * Returns the chat request's updated date
     */
    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Returns the chat request's user id
     */
    public String getUserId() {
        return userId;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParticipants(List<User> participants) {
        this.participants = participants;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setTransferFrom(String transferFrom) {
        this.transferFrom = transferFrom;
    }

    public void setTransferFromAvatar(String transferFromAvatar) {
        this.transferFromAvatar = transferFromAvatar;
    }

    public void setTransferFromName(String transferFromName) {
        this.transferFromName = transferFromName;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public enum ChannelType {
        SUPPORT(1),
        FACEBOOK(2),
        ZALO(3);

        public final short value;

        private ChannelType(int value) {
            this.value = (short) value;
        }

        /**
         * Unknown codes fall back to SUPPORT instead of failing, so an unexpected code reads the
         * same as 1. These codes do not line up with Conversation.ChannelType, where 1 is LIVECHAT
         * and 0 is NORMAL. Convert between the two only through getValue and getType, never by
         * ordinal or by name.
         */
        public static ChannelType getType(int value) {
            switch (value) {
                case 1:
                    return SUPPORT;
                case 2:
                    return FACEBOOK;
                case 3:
                    return ZALO;
                default:
                    return SUPPORT;
            }
        }

        public short getValue() {
            return value;
        }
    }

    public enum RequestType {
        NORMAL(0),
        TRANSFER(1);

        public final short value;

        private RequestType(int value) {
            this.value = (short) value;
        }

        /**
         * Any code other than 1 maps to NORMAL.
         */
        public static RequestType getType(int value) {
            switch (value) {
                case 0:
                    return NORMAL;
                case 1:
                    return TRANSFER;
                default:
                    return NORMAL;
            }
        }

        public short getValue() {
            return value;
        }
    }

    public enum State {
        PENDING(1),
        SERVING(2),
        SERVED(3),
        REJECTED(4);

        public final short value;

        private State(int value) {
            this.value = (short) value;
        }

        /**
         * Only 2, 3 and 4 are matched. Both 1 and every unknown code give PENDING.
         */
        public static State getState(int value) {
            switch (value) {
                case 2:
                    return SERVING;
                case 3:
                    return SERVED;
                case 4:
                    return REJECTED;
                default:
                    return PENDING;
            }
        }

        public short getValue() {
            return value;
        }
    }
}
