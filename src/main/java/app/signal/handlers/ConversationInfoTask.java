/*
 * Handles the server's reply to a conversation info request. It finds the caller's
 * CallbackListener by requestId, builds a Conversation from the first entry of listConvs, and
 * stores its participants as users and participant rows. It then updates sent-message states,
 * inserts or updates the conversation, and reports it through onSuccess. A nonzero result code or
 * an empty list reaches onError instead.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationInfoTask implements Runnable {

   public final Packet response;
   public final MilatroClient client;

   public ConversationInfoTask(ConversationInfoHandler owner, Packet response, MilatroClient client) {
      this.response = response;
      this.client = client;
   }

   @Override
   public void run() {
      response.parse();
      try {
         int code = response.getInt("r");
         int requestId = response.getInt("requestId");
         // Unchecked cast of the callback stored under requestId; when it is null the database is
         // still updated but nobody is told.
         CallbackListener<Conversation> listener = (CallbackListener<Conversation>) client.getCallbacksById().get(requestId);
         if (code == 0) {
            ChatDatabase db = ChatDatabase.getInstance(client.getContext());
            JSONArray convArray = response.getOptJsonArray("listConvs");
            // A missing or empty listConvs gives error -3 instead of a conversation.
            if (convArray != null && convArray.length() > 0) {
               // Only the first conversation in the array is read; any others are ignored.
               JSONObject convJson = convArray.getJSONObject(0);
               String convId = convJson.optString("convId");
               String localDbId = convJson.optString("localDbId");
               long lastTimeNewMsg = convJson.optLong("lastTimeNewMsg");
               Message.Type lastMsgType = Message.Type.getType(convJson.optInt("lastMsgType"));
               int unread = convJson.optInt("unread");
               long lastUpdate = convJson.optLong("lastUpdate");
               JSONObject lastMsg = convJson.optJSONObject("lastMsg");
               String lastMsgStr = lastMsg != null ? lastMsg.optString("content") : "";
               String creator = convJson.optString("creator");
               long created = convJson.optLong("created");
               boolean isGroup = convJson.optBoolean("isGroup");
               // A non-group is always distinct, and a group without the flag counts as distinct,
               // so only a group sending false is non-distinct.
               boolean isDistinct = !isGroup || convJson.optBoolean("isDistinct", true);
               String lastMsgSender = convJson.optString("lastMsgSender");
               String convName = convJson.optString("convName");
               JSONArray participants = convJson.optJSONArray("participants");
               long convLastSeq = convJson.optLong("convLastSeq");
               String lastMsgId = convJson.optString("lastMsgId");
               long lastMsgSeqReceived = convJson.optLong("lastMsgSeqReceived");
               // Starting value, replaced below by comparing convLastSeq with the participants'
               // sequences.
               Message.State lastMsgState = Message.State.SENT;
               String pinMsgId = convJson.optString("pinMsgId", "");
               int channelTypeInt = convJson.optInt("channelType");
               boolean isEnded = convJson.optBoolean("ended");

               Conversation conversation = new Conversation();
               conversation.setId(convId);
               conversation.setLocalId(localDbId);
               conversation.setLastTimeNewMsg(lastTimeNewMsg);
               conversation.setLastMsgType(lastMsgType);
               conversation.setTotalUnread(unread);
               conversation.setUpdateAt(lastUpdate);
               conversation.setText(lastMsgStr);
               conversation.setGroup(isGroup);
               conversation.setDistinct(isDistinct);
               conversation.setLastMsgSender(lastMsgSender);
               conversation.setName(convName);
               conversation.setLastMsgSeqSent(convLastSeq);
               conversation.setLastMsgId(lastMsgId);
               conversation.setLastMsgSeqReceived(lastMsgSeqReceived);
               conversation.setPinnedMsgId(pinMsgId);
               conversation.setChannelType(Conversation.ChannelType.getType(channelTypeInt));
               // Any nonzero channelType marks the conversation as SUPPORT.
               conversation.setType(channelTypeInt != 0 ? Conversation.Type.SUPPORT : Conversation.Type.DEFAULT);
               conversation.setEnded(isEnded);
               List<User> participantsUser = new ArrayList<>();
               // Stays LEFT unless the current user's id appears among the participants.
               Conversation.State state = Conversation.State.LEFT;

               // highest sequences reached by the other participants and by the current user
               long myLastMsgSeqSeen = 0L;
               // All start at 0, so with no participants only a convLastSeq of 0 or less can reach
               // DELIVERED or READ.
               long lastMsgSeqReceivedAll = 0L;
               long lastMsgSeqSeenAll = 0L;
               long myLastMsgSeqReceived = 0L;

               if (participants != null && participants.length() > 0) {
                  for (int i = 0; i < participants.length(); i++) {
                     JSONObject participantJson = participants.getJSONObject(i);
                     String participantUserId = participantJson.optString("user");
                     if (participantUserId.equals(client.getUserId())) {
                        state = Conversation.State.DEFAULT;
                     }
                     long participantLastMsgSeqReceived = participantJson.optLong("lastMsgSeqReceived");
                     long participantLastMsgSeqSeen = participantJson.optLong("lastMsgSeqSeen");

                     // Other members' highest values decide the state of messages the current user
                     // sent; the user's own entries decide what they have seen.
                     if (!participantUserId.equals(client.getUserId())) {
                        if (participantLastMsgSeqReceived > lastMsgSeqReceivedAll) {
                           lastMsgSeqReceivedAll = participantLastMsgSeqReceived;
                        }
                        if (participantLastMsgSeqSeen > lastMsgSeqSeenAll) {
                           lastMsgSeqSeenAll = participantLastMsgSeqSeen;
                        }
                     } else {
                        if (participantLastMsgSeqReceived > myLastMsgSeqReceived) {
                           myLastMsgSeqReceived = participantLastMsgSeqReceived;
                        }
                        if (participantLastMsgSeqSeen > myLastMsgSeqSeen) {
                           myLastMsgSeqSeen = participantLastMsgSeqSeen;
                        }
                     }

                     String participantDisplayName = participantJson.optString("displayName", "");
                     String participantAvatarUrl = participantJson.optString("avatarUrl", "");
                     String participantRole = participantJson.optString("role");

                     // Unknown users are inserted and known ones updated, and both get the name
                     // and avatar from this reply, empty strings included when the fields are
                     // absent.
                     User participantUser = db.getUser(participantUserId);
                     boolean isUserExists;
                     if (participantUser == null) {
                        isUserExists = false;
                        participantUser = new User(participantUserId);
                     } else {
                        isUserExists = true;
                     }
                     participantUser.setName(participantDisplayName);
                     participantUser.setAvatarUrl(participantAvatarUrl);
                     if (isUserExists) {
                        db.updateUser(participantUser);
                     } else {
                        db.insertUser(participantUser);
                     }

                     // Existing participant rows only get new sequences; the role is written only
                     // when the row is first inserted.
                     if (db.hasParticipant(convId, participantUserId)) {
                        db.updateParticipantSeq(convId, participantUserId, participantLastMsgSeqReceived, participantLastMsgSeqSeen);
                     } else {
                        db.insertParticipant(convId, participantUserId, participantLastMsgSeqReceived, participantLastMsgSeqSeen, User.Role.getRole(participantRole));
                     }
                     participantsUser.add(participantUser);
                  }
               }

               // Example: another user sent the last message with convLastSeq 10; myLastMsgSeqSeen
               // 10 gives READ, 9 gives DELIVERED. If the current user sent it, received-all 12
               // and seen-all 8 give DELIVERED.
               if (!lastMsgSender.equals(client.getUserId())) {
                  lastMsgState = Message.State.DELIVERED;
                  if (convLastSeq <= myLastMsgSeqSeen) {
                     lastMsgState = Message.State.READ;
                  }
               } else {
                  if (convLastSeq <= lastMsgSeqReceivedAll) {
                     lastMsgState = Message.State.DELIVERED;
                  }
                  if (convLastSeq <= lastMsgSeqSeenAll) {
                     lastMsgState = Message.State.READ;
                  }
               }

               // update message status
               db.updateMessageStates(1, lastMsgSeqReceivedAll, convId, client.getUserId(), Message.MsgType.SEND.getValue());
               // Runs after the call with 1 and lastMsgSeqReceivedAll, applying 2 up to
               // lastMsgSeqSeenAll to the user's SEND messages in this conversation.
               db.updateMessageStates(2, lastMsgSeqSeenAll, convId, client.getUserId(), Message.MsgType.SEND.getValue());
               conversation.setParticipants(participantsUser);
               conversation.setCreator(creator);
               conversation.setCreateAt(created);
               conversation.setClientId(client.getUserId());
               // Keeps the whole lastMsg JSON as text, while setText above holds only its content
               // field.
               conversation.setLastMsg(lastMsg != null ? lastMsg.toString() : "");
               conversation.setLastMsgState(lastMsgState);
               conversation.setState(state);

               Conversation existConversation = ChatDatabase.getInstance(client.getContext()).getConversation(convId, client.getUserId());
               if (existConversation == null) {
                  int row = (int) ChatDatabase.getInstance(client.getContext()).insertConversation(conversation);
                  conversation.setParticipantCount(row);
               } else {
                  // An existing row keeps its own participant count, and the server's values
                  // overwrite its other fields.
                  conversation.setParticipantCount(existConversation.getParticipantCount());
                  // if the stored data is newer, keep its update time and last message info
                  if (existConversation.getUpdateAt() > conversation.getUpdateAt()) {
                     // Example: stored updateAt 500 and server 400 keep 500 along with the stored
                     // type and time of the last message.
                     conversation.setUpdateAt(existConversation.getUpdateAt());
                     conversation.setLastMsgType(existConversation.getLastMsgType());
                     conversation.setLastTimeNewMsg(existConversation.getLastTimeNewMsg());
                  }
                  ChatDatabase.getInstance(client.getContext()).updateConversation(conversation);
                  String oldLocalDbId = existConversation.getLocalId();
                  // Skipped when the stored row has no local id or already has the same one.
                  if (oldLocalDbId != null && !localDbId.equals(oldLocalDbId)) {
                     // replace the old local id
                     ChatDatabase.getInstance(client.getContext()).updateConvLocalId(oldLocalDbId, localDbId);
                  }
               }

               if (listener != null) {
                  listener.onSuccess(conversation);
               }
            } else {
               if (listener != null) {
                  listener.onError(new MilatroError(-3, "No conversation found."));
               }
            }
         } else {
            // error
            if (listener != null) {
               listener.onError(new MilatroError(code, "Fail to get the conversation info."));
            }
         }
      } catch (JSONException e) {
         // A JSON failure is only printed; the listener gets no callback, and database writes
         // already made stay.
         e.printStackTrace();
      }
   }
}
