/*
 * Turns a pushed chat-message packet into local database rows and a change event, running on the
 * client's executor. It first inserts or updates the sender as a user. It then makes sure the
 * sender and the local user are both participants of the conversation, and moves the local user's
 * received sequence forward for messages from others. If the packet carries a message object, it
 * builds a Message from the sub-object that matches the type. For messages from others it sends a
 * receipt report, then it stores the message, asks the server for the conversation and notifies
 * the change listener. The packet must be parsed before any field is read.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.network.RequestCounter;
import app.network.SignalingRequests;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.ChangeEventListenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageReceivedTask implements Runnable {
    public final MilatroClient client;
    public final Packet packet;

    /**
     * The handler argument is not kept; run needs only the packet and the client.
     */
    public ChatMessageReceivedTask(ChatMessageReceivedHandler chatMessageReceivedHandler, Packet pk, MilatroClient milatroClient) {
        this.packet = pk;
        this.client = milatroClient;
    }

    @Override
    public void run() {
        // Parsing must come before every getOpt call below, since all fields are read from the
        // parsed packet.
        this.packet.parse();
        try {
            ChatDatabase chatDatabase = ChatDatabase.getInstance(this.client.getContext());
            String from = this.packet.getOptString("from");
            String displayName = this.packet.getOptString("displayName");
            String avatarUrl = this.packet.getOptString("avatarUrl");
            User user = chatDatabase.getUser(from);
            // Record whether the user row existed before a placeholder User replaces null, because
            // this decides between update and insert below.
            boolean hasUser = user != null;
            if (user == null) {
                user = new User(from);
            }
            // Name and avatar are set even when blank, so a new user row is inserted with whatever
            // the packet sent.
            user.setName(displayName);
            user.setAvatarUrl(avatarUrl);
            if (hasUser) {
                // An existing user is rewritten only when the name or the avatar URL has
                // non-whitespace text; a packet with displayName " " and avatarUrl "" leaves the
                // stored row as it was.
                if (displayName.trim().length() > 0 || avatarUrl.trim().length() > 0) {
                    chatDatabase.updateUser(user);
                }
            } else {
                chatDatabase.insertUser(user);
            }
            String convId = this.packet.getOptString("convId");
            String msgId = this.packet.getOptString("msgId");
            long createdTime = this.packet.getOptLong("createdTime");
            long seq = this.packet.getOptLong("seq");
            JSONObject msgData = this.packet.getOptJsonObject("message");
            // The direction is found by comparing the sender with the client's own user ID; it
            // later chooses the state, the receipt report and the sequence update.
            Message.MsgType msgType = Message.MsgType.RECEIVE;
            if (from.equals(this.client.getUserId())) {
                msgType = Message.MsgType.SEND;
            }

            // The first time a sender is seen in this conversation, it is added as a member with
            // this message's seq passed as both sequence values.
            if (!chatDatabase.hasParticipant(convId, from)) {
                chatDatabase.insertParticipant(convId, from, seq, seq, User.Role.MEMBER);
            }

            // A missing local user is added with seq and 0. An existing one has its received
            // sequence set to seq only for received messages. If the sender is the local user, the
            // insert just above already added it, so nothing is updated here.
            if (!chatDatabase.hasParticipant(convId, this.client.getUserId())) {
                chatDatabase.insertParticipant(convId, this.client.getUserId(), seq, 0L, User.Role.MEMBER);
            } else if (msgType == Message.MsgType.RECEIVE) {
                chatDatabase.updateReceivedSeq(convId, this.client.getUserId(), seq);
            }

            // Without a message object the task ends here, after the user and participant changes
            // are already saved; no Message is stored and no event fires.
            if (msgData == null) return;

            String convName = this.packet.getOptString("convName");
            double lat = 0.0;
            double lon = 0.0;
            String filename = "";
            String filePath = "";
            String thumbnailUrl = "";
            String contact = "";
            String stickerCategory = "";
            String stickerName = "";
            // These defaults stay in the Message for every field the type branch does not set; a
            // text message, for example, keeps latitude 0.0 and an empty file path.
            long length = 0;
            float width = 0.0f;
            int duration = 0;
            List participants = new ArrayList();
            String content = msgData.optString("content", "");
            // The type comes from the packet's top-level type field, not from inside the message
            // object.
            Message.Type type = Message.Type.getType(this.packet.getOptInt("type"));
            JSONObject metaData;
            // Cases follow the ordinals of Message.Type
            switch (type.ordinal()) {
                case 1:
                    // The ratio is cast to float and stored as the image ratio; org.json's
                    // optDouble gives NaN when ratio is absent.
                    metaData = msgData.optJSONObject("photo");
                    if (metaData != null) {
                        width = (float) metaData.optDouble("ratio");
                        filePath = metaData.optString("filePath");
                        thumbnailUrl = metaData.optString("thumbnail");
                    }
                    break;
                case 2:
                    metaData = msgData.optJSONObject("video");
                    if (metaData != null) {
                        width = (float) metaData.optDouble("ratio");
                        filePath = metaData.optString("filePath");
                        duration = metaData.optInt("duration");
                        thumbnailUrl = metaData.optString("thumbnail");
                    }
                    break;
                case 3:
                    metaData = msgData.optJSONObject("audio");
                    if (metaData != null) {
                        filePath = metaData.optString("filePath");
                        duration = metaData.optInt("duration");
                    }
                    break;
                case 4:
                    metaData = msgData.optJSONObject("file");
                    if (metaData != null) {
                        filePath = metaData.optString("filePath");
                        filename = metaData.optString("filename");
                        length = metaData.optLong("length");
                    }
                    break;
                case 6:
                case 7:
                    // Each entry is read with getString, which throws JSONException for a
                    // non-string entry and so ends the whole task through the catch below.
                    JSONArray participantsArr = msgData.optJSONArray("participants");
                    if (participantsArr != null && participantsArr.length() > 0) {
                        int i = 0;
                        while (true) {
                            if (i >= participantsArr.length()) {
                                break;
                            }
                            participants.add(new User(participantsArr.getString(i)));
                            i = i + 1;
                        }
                    }
                    // For these types the stored text is the whole message object serialized as
                    // JSON, not its content field.
                    content = msgData.toString();
                    break;
                case 8:
                    metaData = msgData.optJSONObject("location");
                    if (metaData != null) {
                        lat = metaData.optDouble("lat");
                        lon = metaData.optDouble("lon");
                    }
                    break;
                case 9:
                    metaData = msgData.optJSONObject("contact");
                    if (metaData != null) {
                        contact = metaData.optString("vcard");
                    }
                    break;
                case 10:
                    metaData = msgData.optJSONObject("sticker");
                    if (metaData != null) {
                        stickerCategory = metaData.optString("category");
                        stickerName = metaData.optString("name");
                    }
                    break;
                case 11:
                case 12:
                    // As in cases 6 and 7, the text becomes the serialized message object, but no
                    // participant list is read.
                    content = msgData.toString();
                    break;
                default:
                    break;
            }
            Message message = new Message();
            message.setConversationId(convId);
            message.setId(msgId);
            message.setCreatedAt(createdTime);
            message.setSenderId(from);
            message.setSequence(seq);
            message.setText(content);
            message.setType(type);
            message.setMsgType(msgType);
            // Received messages are stored as DELIVERED and the local user's own messages as SENT.
            if (msgType == Message.MsgType.RECEIVE) {
                message.setState(Message.State.DELIVERED);
            } else {
                message.setState(Message.State.SENT);
            }

            message.setLatitude(lat);
            message.setLongitude(lon);
            message.setFileUrl(filePath);
            message.setThumbnailUrl(thumbnailUrl);
            message.setDuration(duration);
            message.setImageRatio(width);
            message.setContact(contact);
            message.setFileName(filename);
            message.setFileLength(length);
            // The client ID is always the local user's ID, whichever side sent the message.
            message.setClientId(this.client.getUserId());
            message.setStickerCategory(stickerCategory);
            message.setStickerName(stickerName);

            // Custom data is set only when metadata is a JSON object.
            JSONObject dataObject = msgData.optJSONObject("metadata");
            if (dataObject != null) {
                message.setCustomData(dataObject);
            }

            if (msgType == Message.MsgType.RECEIVE) {
                int requestId;
                // The shared counter is bumped under RequestCounter.lock so that tasks running at
                // the same time get distinct IDs; two tasks that both see counter 41 get 42 and
                // 43.
                synchronized (RequestCounter.lock) {
                    requestId = ++RequestCounter.counter;
                }
                // The receipt report is sent before the message is stored, and only for received
                // messages.
                SignalingRequests.sendChatMessageReport(this.client, requestId, message, 1);
            }

            ChatDatabase.getInstance(this.client.getContext()).insertMessage(message);
            ChangeEventListenter changeEventListenter = this.client.getChangeEventListener();
            // The callback depends on whether this user already has the conversation stored; both
            // callbacks get the change listener, which may be null.
            if (chatDatabase.getConversation(convId, this.client.getUserId()) != null) {
                this.client.getConversationFromServer(convId, new ConversationUpdateCheckCallback(this, changeEventListenter));
            } else {
                this.client.getConversationFromServer(convId, new ConversationInsertCallback(this, changeEventListenter));
            }
            // The INSERT event is raised after getConversationFromServer returns, not from inside
            // either callback.
            if (changeEventListenter != null) {
                changeEventListenter.onChangeEvent(new MilatroChange(MilatroChange.Type.INSERT, message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
