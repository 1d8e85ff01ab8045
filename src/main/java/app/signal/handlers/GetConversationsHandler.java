/*
 * Answers a get-conversations request: after parsing, the CallbackListener registered under
 * requestId is found and, on result 0, the first non-group entry of "conversations" is built into
 * a Conversation. While building it, each participant is upserted into ChatDatabase as a user and
 * as a participant row with its sequences, and those sequences decide the last message state and
 * the delivered and seen marks on the client's sent messages. The conversation is then inserted or
 * merged with the stored copy and passed to onSuccess. A nonzero result or an empty array is
 * reported to the callback as an error, and a JSONException only prints its stack trace.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;

import java.util.ArrayList;
import java.util.List;

import app.net.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does all its work inside handle rather than through an executor task, so the database writes
 * happen on the thread that calls handle.
 */
public class GetConversationsHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        response.parse();
        try {
            int requestId = response.getInt("requestId");
            int resultCode = response.getInt("r");
            // The callback may be null; each use below checks it, so a response with no registered
            // callback is still written to the database.
            CallbackListener callback = client.getCallbacksById().get(requestId);
            if (resultCode == 0) {
                ChatDatabase db = ChatDatabase.getInstance(client.getContext());
                // A null array and an empty one both end in error -3.
                JSONArray jsonArray = response.getOptJsonArray("conversations");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optBoolean gives false when isGroup is absent, so such an entry is
                        // treated as one-to-one.
                        boolean isConvGroup = jsonObject.optBoolean("isGroup");
                        // Bỏ qua không xử lý hội thoại nhóm
                        if (isConvGroup) {
                            continue;
                        }

                        // The opt reads give an empty string or 0 for absent keys, so a sparse
                        // entry is still stored with blank values.
                        String convId = jsonObject.optString("convId");
                        String localDbId = jsonObject.optString("localDbId");
                        long convLastTimeNewMsg = jsonObject.optLong("lastTimeNewMsg");
                        Message.Type lastType = Message.Type.getType(jsonObject.optInt("lastMsgType"));
                        int total = jsonObject.optInt("unread");
                        long updateAt = jsonObject.optLong("lastUpdate");
                        // Only the content string of lastMsg becomes the preview text; the whole
                        // object is saved as the last message further down.
                        JSONObject textObject = jsonObject.optJSONObject("lastMsg");
                        String text = "";
                        if (textObject != null) {
                            text = textObject.optString("content");
                        }
                        String creator = jsonObject.optString("creator");
                        long createdAt = jsonObject.optLong("created");
                        String jsonLastMsgSender = jsonObject.optString("lastMsgSender");
                        String convName = jsonObject.optString("convName");
                        JSONArray jsonParticipants = jsonObject.optJSONArray("participants");
                        long convLastSeq = jsonObject.optLong("convLastSeq");
                        String lastMsgId = jsonObject.optString("lastMsgId");
                        long lastMsgSeqReceived = jsonObject.optLong("lastMsgSeqReceived");

                        // Khởi tạo last msg state
                        Message.State lastMsgState = Message.State.SENT;

                        Conversation.ChannelType channelType = Conversation.ChannelType.getType(jsonObject.optInt("channelType"));

                        // Khởi tạo trạng thái tham gia hội thoại là Left
                        Conversation.State convState = Conversation.State.LEFT;

                        // Khởi tạo hội thoại
                        Conversation conversation = new Conversation();
                        conversation.setId(convId);
                        conversation.setLocalId(localDbId);
                        conversation.setLastTimeNewMsg(convLastTimeNewMsg);
                        conversation.setLastMsgType(lastType);
                        conversation.setTotalUnread(total);
                        conversation.setUpdateAt(updateAt);
                        conversation.setText(text);
                        conversation.setGroup(isConvGroup);
                        // Every conversation built here is distinct and non-group, since group
                        // entries were skipped above.
                        conversation.setDistinct(true);
                        conversation.setLastMsgSender(jsonLastMsgSender);
                        conversation.setName(convName);
                        conversation.setLastMsgSeqSent(convLastSeq);
                        conversation.setLastMsgId(lastMsgId);
                        conversation.setLastMsgSeqReceived(lastMsgSeqReceived);

                        // Tạo participants
                        long maxSeqReceived = 0L;
                        // Four running maxima, all starting at 0: highest received and seen
                        // sequence among other participants, and the same two for the client's own
                        // entries; an empty participant list leaves all four at 0.
                        long maxSeqSeen = 0L;
                        long selfMaxSeqReceived = 0L;
                        long selfMaxSeqSeen = 0L;
                        List<User> participants = new ArrayList<>();
                        if (jsonParticipants != null && jsonParticipants.length() > 0) {
                            for (int j = 0; j < jsonParticipants.length(); j++) {
                                JSONObject jsonParticipant = jsonParticipants.getJSONObject(j);
                                String participantId = jsonParticipant.optString("user");

                                // Nếu client tồn tại trong danh sách tham gia -> hội thoại còn tại trong hội thoại
                                if (participantId.equals(client.getUserId())) {
                                    convState = Conversation.State.DEFAULT;
                                }

                                // Unlike the opt reads, getLong throws when a participant lacks
                                // either sequence, which ends the whole handling with no callback.
                                long lastMsgSeqReceivedParticipant = jsonParticipant.getLong("lastMsgSeqReceived");
                                long lastMsgSeqSeenParticipant = jsonParticipant.getLong("lastMsgSeqSeen");

                                // Example: others at received 9 and 7 and seen 5 and 6 give
                                // maxSeqReceived 9 and maxSeqSeen 6; the client's own entry feeds
                                // only the self maxima.
                                if (!participantId.equals(client.getUserId())) {
                                    // Cập nhật sequence last seen và last received cho participant
                                    if (lastMsgSeqReceivedParticipant > maxSeqReceived) {
                                        maxSeqReceived = lastMsgSeqReceivedParticipant;
                                    }
                                    if (lastMsgSeqSeenParticipant > maxSeqSeen) {
                                        maxSeqSeen = lastMsgSeqSeenParticipant;
                                    }
                                } else {
                                    if (lastMsgSeqReceivedParticipant > selfMaxSeqReceived) {
                                        selfMaxSeqReceived = lastMsgSeqReceivedParticipant;
                                    }
                                    if (lastMsgSeqSeenParticipant > selfMaxSeqSeen) {
                                        selfMaxSeqSeen = lastMsgSeqSeenParticipant;
                                    }
                                }

                                String participantDisplayName = jsonParticipant.optString("displayName", "");
                                String participantAvatarUrl = jsonParticipant.optString("avatarUrl", "");
                                String participantRole = jsonParticipant.optString("role");

                                User user;
                                // Users are upserted: an existing row is updated, otherwise a new
                                // User is inserted; name and avatar are always overwritten, with
                                // absent keys becoming empty strings.
                                user = db.getUser(participantId);
                                boolean userExist = true;
                                if (user == null) {
                                    user = new User(participantId);
                                    userExist = false;
                                }
                                user.setName(participantDisplayName);
                                user.setAvatarUrl(participantAvatarUrl);
                                if (userExist) {
                                    db.updateUser(user);
                                } else {
                                    db.insertUser(user);
                                }
                                // An existing participant row gets only its two sequences
                                // refreshed; the role is written only when the row is inserted.
                                boolean participantExist = db.hasParticipant(convId, participantId);
                                if (participantExist) {
                                    db.updateParticipantSeq(convId, participantId, lastMsgSeqReceivedParticipant, lastMsgSeqSeenParticipant);
                                } else {
                                    db.insertParticipant(convId, participantId, lastMsgSeqReceivedParticipant, lastMsgSeqSeenParticipant, User.Role.getRole(participantRole));
                                }
                                participants.add(user);
                            }
                        }

                        // Xác định last msg state
                        if (!jsonLastMsgSender.equals(client.getUserId())) {
                            // A message from someone else is at least delivered, and read once the
                            // client's own seen sequence reaches it: convLastSeq 10 with
                            // selfMaxSeqSeen 12 gives READ, with 9 it stays DELIVERED.
                            lastMsgState = Message.State.DELIVERED;
                            if (convLastSeq <= selfMaxSeqSeen) {
                                lastMsgState = Message.State.READ;
                            }
                        } else {
                            // Với các tin nhắn mà ta là người gửi, có thể chưa có trạng thái delivered và seen
                            if (convLastSeq <= maxSeqReceived) {
                                // The client's own message stays SENT unless the others' maxima
                                // reach it, and read is tested last so it wins: convLastSeq 10,
                                // maxSeqReceived 11 and maxSeqSeen 8 give DELIVERED.
                                lastMsgState = Message.State.DELIVERED;
                            }
                            if (convLastSeq <= maxSeqSeen) {
                                lastMsgState = Message.State.READ;
                            }
                        }

                        // Tạo trạng thái Delivered và Seen cho danh sách tin nhắn
                        db.updateMessageStates(1, maxSeqReceived, convId, client.getUserId(), Message.MsgType.SEND.getValue());
                        // Both calls apply the others' maxima to the client's sent messages in
                        // this conversation, the first with maxSeqReceived and this one with
                        // maxSeqSeen; with no other participants both pass 0.
                        db.updateMessageStates(2, maxSeqSeen, convId, client.getUserId(), Message.MsgType.SEND.getValue());

                        conversation.setParticipants(participants);
                        conversation.setCreator(creator);
                        conversation.setCreateAt(createdAt);
                        conversation.setClientId(client.getUserId());
                        // The stored last message is the whole lastMsg object as JSON text, or an
                        // empty string when it is absent.
                        conversation.setLastMsg(textObject != null ? textObject.toString() : "");
                        conversation.setLastMsgState(lastMsgState);
                        conversation.setChannelType(channelType);
                        // Any channel type other than NORMAL marks the conversation as SUPPORT.
                        conversation.setType(channelType != Conversation.ChannelType.NORMAL ? Conversation.Type.SUPPORT : Conversation.Type.DEFAULT);
                        conversation.setState(convState);

                        // The stored copy is looked up by both the conversation id and the
                        // client's user id.
                        Conversation c = ChatDatabase.getInstance(client.getContext())
                                .getConversation(convId, client.getUserId());
                        if (c == null) {
                            // A new conversation takes its participant count from the value
                            // insertConversation returns, cast to int.
                            long participantCount = ChatDatabase.getInstance(client.getContext()).insertConversation(conversation);
                            conversation.setParticipantCount((int) participantCount);
                        } else {
                            conversation.setParticipantCount(c.getParticipantCount());
                            // If the stored copy was updated later, its updateAt, last message
                            // type and last new-message time win, while every other field comes
                            // from the server; stored 500 against server 400 keeps 500.
                            if (c.getUpdateAt() > conversation.getUpdateAt()) {
                                conversation.setUpdateAt(c.getUpdateAt());
                                conversation.setLastMsgType(c.getLastMsgType());
                                conversation.setLastTimeNewMsg(c.getLastTimeNewMsg());
                            }
                            ChatDatabase.getInstance(client.getContext()).updateConversation(conversation);

                            // When the server's localDbId differs from a non-null stored local id,
                            // the stored one is rewritten to the server's value after the update.
                            String oldId = c.getLocalId();
                            if (oldId != null && !localDbId.equals(oldId)) {
                                ChatDatabase.getInstance(client.getContext()).updateConvLocalId(oldId, localDbId);
                            }
                        }
                        // Only this first non-group entry is handled: the loop breaks after the
                        // callback, so later entries are not stored, and if every entry is a group
                        // no callback fires.
                        if (callback != null) callback.onSuccess(conversation);
                        break;
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new MilatroError(-3, "No conversation found."));
                    }
                }
            } else {
                if (callback != null) {
                    // The server's result code is passed on as the error code.
                    callback.onError(new MilatroError(resultCode, "Failed to get conversations."));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
