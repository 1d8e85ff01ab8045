/*
 * Turns a conversation-create response into a Conversation, stores it and its participants in
 * ChatDatabase, then notifies the request's CallbackListener and the client's change listener.
 * Result codes 0 and 2 are both accepted but carry their data in different places: code 0 takes
 * participants from the packet and metadata from the last message's content, while code 2 takes
 * them from an info object and also derives the last message's delivery state from participant
 * sequence numbers. Any other code only reports an error.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationCreateTask implements Runnable {

    public final Packet response;
    public final MilatroClient client;

    public ConversationCreateTask(ConversationCreateHandler handler, Packet response, MilatroClient client) {
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        response.parse();
        try {
            int r = response.getInt("r");
            int requestId = response.getInt("requestId");
            // The callback is looked up in client.getCallbacksById() by requestId before the code
            // is checked, so the error path and the success path report to the same listener.
            CallbackListener callback = client.getCallbacksById().get(requestId);
            // e.g. r = 5 calls onError(MilatroError(5, "Failed to create a conversation")) and
            // writes nothing to the database.
            if (r != 0 && r != 2) {
                if (callback != null) {
                    callback.onError(new MilatroError(r, "Failed to create a conversation"));
                }
                return;
            }
            ChatDatabase dao = ChatDatabase.getInstance(client.getContext());
            // The id field depends on the code: with r = 0 and {"convId":"c9"} the id is "c9",
            // with r = 2 and {"group":"g7"} it is "g7".
            String convId = r == 0 ? response.getOptString("convId") : response.getOptString("group");
            String localId = response.getOptString("localDbId");
            // An in-memory Conversation found by localDbId is updated in place, so objects already
            // held for that local id see the new values; otherwise a fresh one gets that local id.
            Conversation conversation = client.getConversationsByLocalId().get(localId);
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setLocalId(localId);
            }
            Message.Type lastMsgType = Message.Type.getType(response.getOptInt("lastMsgType"));
            String lastMsgSender = response.getOptString("lastMsgSender");
            List<User> participantList = new ArrayList<>();
            Message.State lastMsgState = Message.State.SENT;
            Conversation.ChannelType channelType = Conversation.ChannelType.getType(response.getOptInt("channelType"));
            // The state becomes DEFAULT only if the current user's id appears among the
            // participants; otherwise, including when lastMsg is absent, the conversation is saved
            // as LEFT.
            Conversation.State state = Conversation.State.LEFT;
            boolean isGroup = response.json != null && response.json.optBoolean("isGroup");
            boolean distinct = response.json != null && response.json.optBoolean("distinct");
            JSONObject lastMsg = response.getOptJsonObject("lastMsg");
            String text = "";
            String lastMsgContent = "";
            String lastMsgId = null;
            String creator = "";
            String name = "";
            long createdAt = 0;
            long updateAt = 0;
            long lastMsgSeq = 0;

            if (lastMsg != null) {
                long seq = 0;
                if (r == 0) {
                    String content = lastMsg.optString("content");
                    // content is read twice: as a string for the conversation text, and as an
                    // object whose JSON form becomes lastMsgContent, or "" when content is not an
                    // object.
                    JSONObject contentJson = lastMsg.optJSONObject("content");
                    lastMsgContent = contentJson != null ? contentJson.toString() : "";
                    seq = lastMsg.optLong("seq");
                    lastMsgId = lastMsg.optString("id");
                    lastMsgType = Message.Type.getType(lastMsg.optInt("type"));
                    JSONArray jsonArray = response.getOptJsonArray("participants");
                    updateAt = response.getOptLong("lastUpdate");

                    // For code 0 the creator and group name come from the last message's content
                    // object.
                    JSONObject contentObject = lastMsg.optJSONObject("content");
                    if (contentObject != null) {
                        creator = contentObject.optString("creator");
                        name = contentObject.optString("groupName");
                    }

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject participantJson = jsonArray.getJSONObject(i);
                            String userId = participantJson.optString("user");
                            if (userId.equals(client.getUserId())) {
                                state = Conversation.State.DEFAULT;
                            }
                            String displayName = participantJson.optString("displayName");
                            String avatarUrl = participantJson.optString("avatarUrl");
                            User user = new User(userId);
                            user.setName(displayName);
                            user.setAvatarUrl(avatarUrl);
                            participantList.add(user);
                            // Each participant is upserted into the user table: inserted when
                            // dao.getUser returns null, updated otherwise.
                            if (dao.getUser(userId) == null) {
                                dao.insertUser(user);
                            } else {
                                dao.updateUser(user);
                            }
                        }
                    }
                    // The whole participants array is handed to insertParticipants after the loop,
                    // even when the packet carried none.
                    dao.insertParticipants(convId, jsonArray);
                    // Code 0 carries no separate creation time, so createdAt copies lastUpdate.
                    createdAt = updateAt;
                    text = content;
                }

                if (r == 2) {
                    lastMsgContent = lastMsg.toString();
                    // For code 2 the message id is a top-level "lastMsgId" (null when absent or
                    // when the packet has no JSON), and the whole lastMsg object is stored as
                    // content.
                    lastMsgId = response.json != null ? response.json.optString("lastMsgId", null) : null;
                    lastMsgSeq = response.getOptLong("seq");
                    // Without an info object, code 2 leaves creator, name, times and participants
                    // empty and lastMsgState at SENT.
                    JSONObject info = response.getOptJsonObject("info");
                    if (info != null) {
                        updateAt = info.optLong("lastUpdate");
                        creator = info.optString("creator");
                        createdAt = info.optLong("created");
                        name = info.optString("name");
                        JSONArray jsonArray = info.optJSONArray("participants");
                        isGroup = info.optBoolean("isGroup");
                        long mySeenSeq = 0;
                        long myReceivedSeq = 0;
                        long othersSeenSeq = 0;
                        long othersReceivedSeq = 0;

                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject participantJson = jsonArray.getJSONObject(i);
                                String userId = participantJson.optString("user");
                                if (userId.equals(client.getUserId())) {
                                    state = Conversation.State.DEFAULT;
                                }
                                String displayName = participantJson.optString("displayName");
                                String avatarUrl = participantJson.optString("avatarUrl");
                                long lsr = participantJson.optLong("lastMsgSeqReceived");
                                long lss = participantJson.optLong("lastMsgSeqSeen");
                                String role = participantJson.optString("role");

                                // Participant rows are matched by conversation and user; an
                                // existing row only gets its received and seen sequences
                                // refreshed, while a new one also records the role.
                                if (dao.hasParticipant(convId, userId)) {
                                    dao.updateParticipantSeq(convId, userId, lsr, lss);
                                } else {
                                    dao.insertParticipant(convId, userId, lsr, lss, User.Role.getRole(role));
                                }

                                User user = new User(userId);
                                user.setName(displayName);
                                user.setAvatarUrl(avatarUrl);
                                participantList.add(user);

                                if (dao.getUser(userId) == null) {
                                    dao.insertUser(user);
                                } else {
                                    dao.updateUser(user);
                                }

                                // The loop keeps the highest received and seen sequence of the
                                // current user and, separately, of all other participants
                                // together, starting from 0.
                                if (userId.equals(client.getUserId())) {
                                    if (lsr > myReceivedSeq) {
                                        myReceivedSeq = lsr;
                                    }
                                    if (lss > mySeenSeq) {
                                        mySeenSeq = lss;
                                    }
                                } else {
                                    if (lsr > othersReceivedSeq) {
                                        othersReceivedSeq = lsr;
                                    }
                                    if (lss > othersSeenSeq) {
                                        othersSeenSeq = lss;
                                    }
                                }
                            }
                        }

                        // own messages are judged by the other participants, others' messages by this user
                        if (lastMsgSender.equals(client.getUserId())) {
                            if (lastMsgSeq <= othersReceivedSeq) {
                                lastMsgState = Message.State.DELIVERED;
                            }
                            if (lastMsgSeq <= othersSeenSeq) {
                                lastMsgState = Message.State.READ;
                            }
                        } else {
                            lastMsgState = Message.State.DELIVERED;
                            if (lastMsgSeq <= mySeenSeq) {
                                lastMsgState = Message.State.READ;
                            }
                        }
                    }
                } else {
                    // For code 0 the sequence comes from the last message itself, not from the top
                    // level.
                    lastMsgSeq = seq;
                }
            }

            conversation.setId(convId);
            conversation.setClientId(client.getUserId());
            conversation.setLastMsgType(lastMsgType);
            conversation.setCreator(creator);
            conversation.setCreateAt(createdAt);
            conversation.setText(text);
            conversation.setUpdateAt(updateAt);
            conversation.setLastMsgSender(lastMsgSender);
            conversation.setName(name);
            conversation.setGroup(isGroup);
            conversation.setDistinct(distinct);
            conversation.setParticipants(participantList);
            // The same sequence is stored as both the last sent and the last received.
            conversation.setLastMsgSeqSent(lastMsgSeq);
            conversation.setLastMsgId(lastMsgId);
            conversation.setLastMsg(lastMsgContent);
            conversation.setLastMsgSeqReceived(lastMsgSeq);
            conversation.setLastMsgState(lastMsgState);
            conversation.setChannelType(channelType);

            // Any channel type other than NORMAL marks the conversation as SUPPORT.
            conversation.setType(channelType != Conversation.ChannelType.NORMAL ? Conversation.Type.SUPPORT : Conversation.Type.DEFAULT);
            conversation.setState(state);

            // The stored row is looked up by conversation id and current user; an existing row
            // keeps its stored participant count and is updated, otherwise the conversation is
            // inserted.
            Conversation conv = dao.getConversation(convId, client.getUserId());
            if (conv == null) {
                long id = dao.insertConversation(conversation);
                conversation.setParticipantCount((int) id);
            } else {
                conversation.setParticipantCount(conv.getParticipantCount());
                dao.updateConversation(conversation);
            }

            // The callback and the change listener both run after the database write, and the
            // change is typed INSERT on both the insert and the update path.
            if (callback != null) {
                callback.onSuccess(conversation);
            }

            ChangeEventListenter listenter = client.getChangeEventListener();
            if (listenter != null) {
                MilatroChange change = new MilatroChange(MilatroChange.Type.INSERT, conversation);
                listenter.onChangeEvent(change);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
