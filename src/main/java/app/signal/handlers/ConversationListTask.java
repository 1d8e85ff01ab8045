/*
 * Handles the server's reply to a conversation list request. On success, every listed
 * conversation, its participants and their received/seen sequence numbers are merged into
 * ChatDatabase. The sorted list then goes to the CallbackListener stored under the reply's
 * requestId. For each entry the code builds a Conversation and inserts or updates its users and
 * participant rows. It raises the current user's sent-message states from the other participants'
 * highest sequences, then inserts the conversation row, or replaces it if the stored copy is not
 * newer. The callback entry is looked up here but never removed.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationListTask implements Runnable {
    public final Packet request;
    public final MilatroClient client;

    public ConversationListTask(ConversationListHandler conversationListHandler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            int r = request.getInt("r");
            int requestId = request.getInt("requestId");
            // The callback may be null; every use below checks for that before calling it.
            CallbackListener callback = client.getCallbacksById().get(requestId);
            List<Conversation> conversations = new ArrayList<>();
            // Any nonzero r is a server failure. The code is passed on unchanged as the
            // MilatroError code, and nothing is written locally.
            if (r != 0) {
                if (callback != null) {
                    callback.onError(new MilatroError(r, "Failed to load conversations"));
                }
                return;
            }

            // This handle serves the users, participants and message states; the conversation rows
            // further down fetch the instance again through getInstance.
            ChatDatabase db = ChatDatabase.getInstance(client.getContext());

            JSONArray listConvs = request.getOptJsonArray("listConvs");
            // A missing or empty listConvs is reported as error -3 rather than as an empty success
            // list.
            if (listConvs != null && listConvs.length() > 0) {
                for (int i = 0; i < listConvs.length(); i++) {
                    JSONObject conversationJson = listConvs.getJSONObject(i);
                    String convId = conversationJson.optString("convId");
                    String localId = conversationJson.optString("localDbId");
                    long updateAt = conversationJson.optLong("lastTimeNewMsg");
                    Message.Type lastMsgType = Message.Type.getType(conversationJson.optInt("lastMsgType"));
                    int totalUnread = conversationJson.optInt("unread");
                    long lastTimeReadMsg = conversationJson.optLong("lastUpdate");
                    long createAt = conversationJson.optLong("created");
                    JSONObject lastMsg = conversationJson.optJSONObject("lastMsg");
                    String lastMsgStr = "";
                    String creator = "";
                    if (lastMsg != null) {
                        // Without a lastMsg object both creator and preview text stay empty;
                        // creator is read from the conversation object, not from lastMsg.
                        creator = conversationJson.optString("creator");
                        lastMsgStr = lastMsg.optString("content", "");
                        // For NOTIFICATION messages the whole lastMsg JSON is kept as the preview
                        // text instead of its content field.
                        if (lastMsgType == Message.Type.NOTIFICATION) {
                            lastMsgStr = lastMsg.toString();
                        }
                    }
                    boolean isGroup = conversationJson.optBoolean("isGroup");
                    // A non-group conversation is always distinct; a group is distinct unless
                    // isDistinct is false, and a missing key counts as true.
                    boolean isDistinct = !isGroup || conversationJson.optBoolean("isDistinct", true);
                    String lastMsgSender = conversationJson.optString("lastMsgSender");
                    String convName = conversationJson.optString("convName");
                    JSONArray participantsJson = conversationJson.optJSONArray("participants");
                    long convLastSeq = conversationJson.optLong("convLastSeq");
                    String lastMsgId = conversationJson.optString("lastMsgId");
                    long msgReceivedSeq = conversationJson.optLong("lastMsgSeqReceived");
                    // Starts as SENT and is only raised to DELIVERED or READ by the ack step after
                    // the participant loop.
                    Message.State lastMsgState = Message.State.SENT;
                    String lastPinnedMsgId = conversationJson.optString("pinMsgId", "");
                    int channelType = conversationJson.optInt("channelType");
                    boolean isEnded = conversationJson.optBoolean("ended");

                    Conversation conversation = new Conversation();
                    conversation.setId(convId);
                    conversation.setLocalId(localId);
                    conversation.setLastTimeNewMsg(updateAt);
                    conversation.setLastMsgType(lastMsgType);
                    conversation.setTotalUnread(totalUnread);
                    // updateAt takes the lastUpdate value, and this is the value compared below to
                    // decide whether the stored copy is replaced.
                    conversation.setUpdateAt(lastTimeReadMsg);
                    conversation.setText(lastMsgStr);
                    conversation.setGroup(isGroup);
                    conversation.setDistinct(isDistinct);
                    conversation.setLastMsgSender(lastMsgSender);
                    conversation.setName(convName);
                    conversation.setLastMsgSeqSent(convLastSeq);
                    conversation.setLastMsgId(lastMsgId);
                    conversation.setLastMsgSeqReceived(msgReceivedSeq);
                    conversation.setPinnedMsgId(lastPinnedMsgId);
                    conversation.setChannelType(Conversation.ChannelType.getType(channelType));
                    // Any nonzero channelType marks a SUPPORT conversation; zero stays DEFAULT.
                    conversation.setType(channelType != 0 ? Conversation.Type.SUPPORT : Conversation.Type.DEFAULT);
                    conversation.setEnded(isEnded);

                    List<User> participants = new ArrayList<>();
                    // State stays LEFT unless the current user appears among the participants.
                    Conversation.State state = Conversation.State.LEFT;
                    // The receiver maxima are taken over every other participant and the my maxima
                    // over the current user's entries. All start at 0, so a missing key (optLong
                    // gives 0) never raises them.
                    long receiverLastMsgSeqSeen = 0;
                    long receiverLastMsgSeqReceived = 0;
                    long myLastMsgSeqReceived = 0;
                    long myLastMsgSeqSeen = 0;
                    if (participantsJson != null && participantsJson.length() > 0) {
                        for (int j = 0; j < participantsJson.length(); j++) {
                            JSONObject participantJson = participantsJson.getJSONObject(j);
                            String userId = participantJson.optString("user");

                            if (userId.equals(client.getUserId())) {
                                state = Conversation.State.DEFAULT;
                            }

                            long lastMsgSeqReceived = participantJson.optLong("lastMsgSeqReceived");
                            long lastMsgSeqSeen = participantJson.optLong("lastMsgSeqSeen");
                            String role = participantJson.optString("role");
                            // set last received, seen seq to conversation
                            if (!userId.equals(client.getUserId())) {
                                if (lastMsgSeqReceived > receiverLastMsgSeqReceived) {
                                    receiverLastMsgSeqReceived = lastMsgSeqReceived;
                                }
                                if (lastMsgSeqSeen > receiverLastMsgSeqSeen) {
                                    receiverLastMsgSeqSeen = lastMsgSeqSeen;
                                }
                            } else {
                                if (lastMsgSeqReceived > myLastMsgSeqReceived) {
                                    myLastMsgSeqReceived = lastMsgSeqReceived;
                                }
                                if (lastMsgSeqSeen > myLastMsgSeqSeen) {
                                    myLastMsgSeqSeen = lastMsgSeqSeen;
                                }
                            }
                            String userDisplayName = participantJson.optString("displayName", "");
                            String userAvatarUrl = participantJson.optString("avatarUrl", "");

                            boolean hasUser = true;
                            // A stored user is reused when found; otherwise a new User is built
                            // and inserted after its fields are set.
                            User user = db.getUser(userId);
                            if (user == null) {
                                hasUser = false;
                                user = new User(userId);
                            }
                            // Name and avatar always take the packet's values, overwriting stored
                            // ones with empty strings when the keys are missing.
                            user.setName(userDisplayName);
                            user.setAvatarUrl(userAvatarUrl);
                            user.setRole(User.Role.getRole(role));
                            if (hasUser) {
                                db.updateUser(user);
                            } else {
                                db.insertUser(user);
                            }

                            // An existing participant row keeps its stored role; only its two
                            // sequence numbers are updated.
                            boolean hasParticipant = db.hasParticipant(convId, userId);
                            if (!hasParticipant) {
                                db.insertParticipant(convId, userId, lastMsgSeqReceived, lastMsgSeqSeen, User.Role.getRole(role));
                            } else {
                                db.updateParticipantSeq(convId, userId, lastMsgSeqReceived, lastMsgSeqSeen);
                            }
                            participants.add(user);
                        }
                    }
                    // update message ack --------------------------------------------------------------------
                    if (!lastMsgSender.equals(client.getUserId())) {
                        lastMsgState = convLastSeq <= myLastMsgSeqSeen ? Message.State.READ : Message.State.DELIVERED;
                    } else {
                        if (convLastSeq <= receiverLastMsgSeqReceived) {
                            lastMsgState = Message.State.DELIVERED;
                        }
                        if (convLastSeq <= receiverLastMsgSeqSeen) {
                            lastMsgState = Message.State.READ;
                        }
                    }
                    // Codes 1 and then 2 are applied with the receivers' highest received and
                    // highest seen seq, to this user's SEND messages in the conversation.
                    db.updateMessageStates(1, receiverLastMsgSeqReceived, convId, client.getUserId(), Message.MsgType.SEND.getValue());
                    db.updateMessageStates(2, receiverLastMsgSeqSeen, convId, client.getUserId(), Message.MsgType.SEND.getValue());
                    conversation.setParticipants(participants);
                    conversation.setCreator(creator);
                    conversation.setCreateAt(createAt);
                    conversation.setClientId(client.getUserId());
                    conversation.setLastMsg(lastMsg != null ? lastMsg.toString() : "");
                    conversation.setLastMsgState(lastMsgState);
                    conversation.setState(state);
                    // insert/update conversation
                    Conversation currentConversation = ChatDatabase.getInstance(client.getContext()).getConversation(convId, client.getUserId());
                    if (currentConversation == null) {
                        long conversationRowId = ChatDatabase.getInstance(client.getContext()).insertConversation(conversation);
                        conversation.setParticipantCount((int) conversationRowId);
                        conversations.add(conversation);
                    } else {
                        // An existing conversation keeps its stored participant count.
                        conversation.setParticipantCount(currentConversation.getParticipantCount());
                        // The packet copy wins when its updateAt is equal or newer. With stored
                        // 100 and packet 100 the row is updated. With stored 120 and packet 100
                        // the stored copy is returned unchanged.
                        if (currentConversation.getUpdateAt() <= conversation.getUpdateAt()) {
                            ChatDatabase.getInstance(client.getContext()).updateConversation(conversation);
                            conversations.add(conversation);
                        } else {
                            conversations.add(currentConversation);
                        }
                        // The stored localId is replaced by the packet's localDbId when they
                        // differ; a null stored localId skips this.
                        String currentLocalId = currentConversation.getLocalId();
                        if (currentLocalId != null) {
                            if (!localId.equals(currentLocalId)) {
                                ChatDatabase.getInstance(client.getContext()).updateConvLocalId(currentLocalId, localId);
                            }
                        }
                    }
                }

                // The list is sorted with ConversationUpdateComparator before the callback sees
                // it.
                Collections.sort(conversations, new ConversationUpdateComparator(this));

                if (callback != null) {
                    callback.onSuccess(conversations);
                }
            } else {
                if (callback != null) {
                    callback.onError(new MilatroError(-3, "No conversation found."));
                }
            }
        } catch (JSONException e) {
            // A JSONException, such as a non-object entry in listConvs, is only printed. The
            // callback is never told, and rows written before the error stay in the database.
            e.getMessage();
            e.printStackTrace();
        }
    }
}
