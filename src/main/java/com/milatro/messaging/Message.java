/*
 * Holds one chat message's data (ids, sequence, content type, text, media, location, sticker and
 * contact fields, delivery state and timestamps) and sends pin, edit and mark-read requests for
 * it. pinOrUnpin and edit draw a request id from the shared RequestCounter under its lock,
 * register the listener and this message under that id, then queue a signaling packet on the
 * client's socket handler when one exists. markAsRead instead hands the work to a
 * MessageStatusTask on the client's executor. The nested enums turn integer codes into direction,
 * delivery state and content type, and each falls back to a default for unknown codes.
 */
package com.milatro.messaging;

import chat.tasks.MessageStatusTask;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.exception.MilatroException;
import com.milatro.listener.StatusListener;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Serializable, MilatroObject {
    public long timestamp;
    public String conversationId;
    public String conversationLocalId;
    public String id;
    public String localId;
    public String clientId;
    public String senderId;
    /**
     * markAsRead treats a sequence of 0 as undefined and refuses to run until a nonzero value is
     * set.
     */
    public long sequence;
    public Message.Type type;
    public MsgType msgType;
    public String text;
    public String address;
    public String contact;
    /**
     * Custom data is kept as JSON text, not as a JSONObject, and setCustomData and getCustomData
     * convert between the two forms.
     */
    public String customData;
    public String filePath;
    public String fileName;
    public int duration;
    public long fileLength;
    public float imageRatio;
    public String fileUrl;
    public String thumbnail;
    public String thumbnailUrl;
    public double latitude;
    public double longitude;
    public String stickerCategory;
    public String stickerName;
    public Message.State state;
    public long createdAt;
    public long updateAt;
    public boolean deleted;

    /**
     * Leaves timestamp at 0 and type null; only Message(Type) stamps the creation time and sets a
     * content type.
     */
    public Message() {
        this.state = Message.State.INITIALIZE;
        this.msgType = MsgType.SEND;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public String getId() {
        return this.id;
    }

    public String getLocalId() {
        return this.localId;
    }

    public String getConversationLocalId() {
        return this.conversationLocalId;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public long getSequence() {
        return this.sequence;
    }

    public MsgType getMsgType() {
        return this.msgType;
    }

    public State getState() {
        return this.state;
    }

    public Message(Type type) {
        this.state = Message.State.INITIALIZE;
        this.msgType = MsgType.SEND;
        this.timestamp = System.currentTimeMillis();
        this.type = type;
    }

    public Message(String text) {
        this(Message.Type.TEXT);
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public Message.Type getType() {
        return this.type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return this.address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return this.contact;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    /**
     * A null argument is ignored, so any earlier custom data is kept and cannot be cleared through
     * this method.
     */
    public void setCustomData(JSONObject customData) {
        if (customData != null) {
            this.customData = customData.toString();
        }
    }

    /**
     * Parses the stored text again on each call, so edits to the returned object do not change the
     * message. Text that fails to parse prints a stack trace and yields null, the same result as
     * having no custom data.
     */
    public JSONObject getCustomData() {
        try {
            return this.customData == null ? null : new JSONObject(this.customData);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    public long getFileLength() {
        return this.fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setImageRatio(float imageRatio) {
        this.imageRatio = imageRatio;
    }

    public float getImageRatio() {
        return this.imageRatio;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setStickerCategory(String stickerCategory) {
        this.stickerCategory = stickerCategory;
    }

    public String getStickerCategory() {
        return this.stickerCategory;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public String getStickerName() {
        return this.stickerName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public long getUpdateAt() {
        return this.updateAt;
    }

    public void setType(Message.Type type) {
        this.type = type;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public void doNothing(int count) {
    }

    /**
     * Sends a pin request when pin is true and an unpin request otherwise, with the conversation
     * id and server message id as they stand. The result arrives later through the listener
     * registered under the request id.
     */
    public void pinOrUnpin(MilatroClient client, boolean pin, StatusListener listener) {
        int requestId;
        // The increment happens under the shared lock so concurrent requests from messages and
        // rooms each get a distinct id.
        synchronized(RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }

        // The listener and this message are stored under the id before the packet is queued, so a
        // reply can be matched to them. If no socket handler exists, nothing is sent and both
        // entries stay registered.
        RequestCounter.listeners.put(requestId, listener);
        client.getMessagesById().put(requestId, this);
        Packet packet = new Packet(SignalingType.CHAT_PIN_MESSAGE);
        packet.put("requestId", requestId);
        packet.put("convId", this.getConversationId());
        packet.put("msgId", this.getId());
        packet.put("isPin", pin);
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    /**
     * A null client throws at once. Otherwise the message needs a conversation id and a nonzero
     * sequence before the status task is queued on the client's executor.
     */
    public void markAsRead(MilatroClient client, StatusListener listener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is not initialized");
        } else if (this.conversationId != null && this.sequence != 0L) {
            client.getExecutor().execute(new MessageStatusTask(this, listener, client));
        } else {
            listener.onError(new MilatroError(-1, "Conversation's id is null or message sequence is undefined."));
        }
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return this.clientId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setConversationLocalId(String conversationLocalId) {
        this.conversationLocalId = conversationLocalId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A null newContent only reports error -1 to the listener, if one is given, and leaves the
     * message unchanged. Any other content is sent as a CHAT_EDIT_MESSAGE packet, and the reply is
     * matched through the registered request id.
     */
    public void edit(MilatroClient client, String newContent, StatusListener listener) {
        if (newContent == null) {
            if (listener != null) {
                listener.onError(new MilatroError(-1, "Content can not be null."));
            }

        } else {
            // The local text changes before the request is queued, so it holds the new content
            // even if the server never receives or accepts the edit.
            this.text = newContent;
            int requestId;
            synchronized(RequestCounter.lock) {
                requestId = ++RequestCounter.counter;
            }

            RequestCounter.listeners.put(requestId, listener);
            client.getMessagesById().put(requestId, this);
            Packet packet = new Packet(SignalingType.CHAT_EDIT_MESSAGE);
            packet.put("requestId", requestId);
            packet.put("convId", this.getConversationId());
            packet.put("msgId", this.getId());
            // The new text goes out wrapped as an object with a single "content" key, not as a
            // bare string.
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("content", newContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            packet.put("newContent", jsonObject);
            if (client.getSocketHandler() != null) {
                client.getSocketHandler().enqueue(packet);
            }

        }
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Message direction; getType maps 1 to RECEIVE and every other code, including unknown ones,
     * to SEND.
     */
    public static enum MsgType {
        SEND(0),
        RECEIVE(1);

        public final short value;

        private MsgType(int value) {
            this.value = (short)value;
        }

        public short getValue() {
            return this.value;
        }

        public static Message.MsgType getType(int value) {
            switch(value) {
                case 1:
                    return RECEIVE;
                default:
                    return SEND;
            }
        }
    }

    /**
     * Delivery progress, ordered from INITIALIZE (0) to READ (4), and both constructors start a
     * message at INITIALIZE.
     */
    public static enum State {
        INITIALIZE(0),
        SENDING(1),
        SENT(2),
        DELIVERED(3),
        READ(4);

        public final short value;

        private State(int value) {
            this.value = (short)value;
        }

        public short getValue() {
            return this.value;
        }

        /**
         * Codes 1 to 4 map to their states; 0 and any other value give INITIALIZE, so getState(7)
         * returns INITIALIZE.
         */
        public static Message.State getState(int value) {
            switch(value) {
                case 1:
                    return SENDING;
                case 2:
                    return SENT;
                case 3:
                    return DELIVERED;
                case 4:
                    return READ;
                default:
                    return INITIALIZE;
            }
        }
    }

    /**
     * Content type codes are not contiguous: 12 and 13 are absent, then come 14, 100 and 1000.
     */
    public static enum Type {
        TEXT(1),
        PHOTO(2),
        VIDEO(3),
        AUDIO(4),
        FILE(5),
        LINK(6),
        CREATE_CONVERSATION(7),
        RENAME_CONVERSATION(8),
        LOCATION(9),
        CONTACT(10),
        STICKER(11),
        RATING(14),
        NOTIFICATION(100),
        TEMP_DATE(1000);

        public final short value;

        private Type(int value) {
            this.value = (short)value;
        }

        public short getValue() {
            return this.value;
        }

        /**
         * Code 1 and every unlisted code fall to TEXT, so getType(12) and getType(-5) both return
         * TEXT.
         */
        public static Message.Type getType(int value) {
            switch(value) {
                case 2:
                    return PHOTO;
                case 3:
                    return VIDEO;
                case 4:
                    return AUDIO;
                case 5:
                    return FILE;
                case 6:
                    return LINK;
                case 7:
                    return CREATE_CONVERSATION;
                case 8:
                    return RENAME_CONVERSATION;
                case 9:
                    return LOCATION;
                case 10:
                    return CONTACT;
                case 11:
                    return STICKER;
                case 14:
                    return RATING;
                case 100:
                    return NOTIFICATION;
                case 1000:
                    return TEMP_DATE;
                default:
                    return TEXT;
            }
        }
    }
}
