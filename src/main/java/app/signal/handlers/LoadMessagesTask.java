/*
 * Handles the server's reply to a message-history request. On success it turns each JSON message
 * into a Message, inserts or updates it in the local chat database, and hands the list to the
 * callback registered under the request id. Each message's state is set by comparing its seq with
 * sequence maxima read once from the participants table for this user and for the others. After
 * sorting, the last received message triggers a delivery report if its seq is above this user's
 * stored received seq. A server error or an empty list goes to onError instead.
 */
package app.signal.handlers;

import android.database.Cursor;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.network.SignalingRequests;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMessagesTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public LoadMessagesTask(LoadMessagesHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            // r is the server result code. 0 means success; any other value is passed on as the
            // error code in onError.
            int r = request.getInt("r");
            int requestId = request.getInt("requestId");
            // The listener is fetched by requestId and may be null when nothing is registered
            // under it, so every notification below is guarded.
            CallbackListener listener = client.getCallbacksById().get(requestId);
            if (r == 0) {
                JSONArray messageArr = (JSONArray) request.get("msgs");
                // A null or empty msgs array is reported as error -3 rather than as success with
                // an empty list.
                if (messageArr != null && messageArr.length() > 0) {
                    ChatDatabase db = ChatDatabase.getInstance(client.getContext());
                    List<Message> messages = new ArrayList<>();

                    String convId = request.getString("convId");
                    long otherDelivered = 0;
                    long otherRead = 0;
                    long myDelivered = 0;
                    long myRead = 0;
                    // The four maxima are read only when the conversation is already stored for
                    // this user. Otherwise they stay 0, so outgoing messages end SENT and incoming
                    // ones DELIVERED unless their seq is 0 or below.
                    if (db.getConversation(convId, client.getUserId()) != null) {
                        // Get sequence max of other participant.
                        String query = "SELECT last_msg_received_seq FROM participants WHERE conversation_id = ? AND user_id <> ? ORDER BY last_msg_received_seq DESC";
                        Cursor c = db.readableDb.rawQuery(query, new String[]{convId, client.getUserId()});
                        // The cursor is checked for null and closed whether or not a row was
                        // found, before the variable is reused for the next query.
                        if (c != null && c.moveToFirst()) {
                            otherDelivered = c.getLong(0);
                        }
                        if (c != null) c.close();
                        query = "SELECT last_msg_seen_seq FROM participants WHERE conversation_id = ? AND user_id <> ? ORDER BY last_msg_seen_seq DESC";
                        c = db.readableDb.rawQuery(query, new String[]{convId, client.getUserId()});
                        if (c != null && c.moveToFirst()) {
                            otherRead = c.getLong(0);
                        }
                        if (c != null) c.close();

                        // Get sequence max of me
                        query = "SELECT last_msg_received_seq FROM participants WHERE conversation_id = ? AND user_id = ? ORDER BY last_msg_received_seq DESC";
                        c = db.readableDb.rawQuery(query, new String[]{convId, client.getUserId()});
                        if (c != null && c.moveToFirst()) {
                            myDelivered = c.getLong(0);
                        }
                        if (c != null) c.close();

                        query = "SELECT last_msg_seen_seq FROM participants WHERE conversation_id = ? AND user_id = ? ORDER BY last_msg_seen_seq DESC";
                        c = db.readableDb.rawQuery(query, new String[]{convId, client.getUserId()});
                        if (c != null && c.moveToFirst()) {
                            myRead = c.getLong(0);
                        }
                        if (c != null) c.close();
                    }

                    for (int i = 0; i < messageArr.length(); i++) {
                        JSONObject messageObj = messageArr.getJSONObject(i);
                        // The opt getters never throw on a missing key. Absent strings become
                        // empty and numbers become 0, so a message without seq gets seq 0.
                        String localId = messageObj.optString("localDbId");
                        String messageId = messageObj.optString("id");
                        long created = messageObj.optLong("created");
                        String user = messageObj.optString("user");
                        long seq = messageObj.optLong("seq");

                        // Defaults for every field the message type does not fill. They are
                        // declared inside the loop, so no value carries over from the previous
                        // message.
                        String content = "";
                        double lat = 0;
                        double lng = 0;
                        float ratio = 0;
                        String filePath = "";
                        String fileName = "";
                        long fileLen = 0;
                        int duration = 0;
                        String thumbnail = "";
                        String sticker = "";
                        String stickerType = "";
                        String contactName = "";
                        List<User> participants = new ArrayList<>();
                        JSONObject dataObj = messageObj.optJSONObject("content");
                        // A message without a content object is skipped entirely: it is neither
                        // stored nor returned.
                        if (dataObj != null) {
                            content = dataObj.optString("content");
                            // Falls back to the text key when content is empty or only whitespace.
                            // If both keys are missing, the text is the empty string.
                            if (content.equals("") || content.trim().length() == 0) {
                                content = dataObj.optString("text");
                            }
                            Message.Type type = Message.Type.getType(messageObj.optInt("type"));
                            // Cases are ordinals of Message.Type.
                            switch (type.ordinal()) {
                                case 1: {
                                    JSONObject pt = dataObj.optJSONObject("photo");
                                    if (pt != null) {
                                        // optDouble yields NaN for a missing key, so a photo
                                        // without ratio gets an image ratio of NaN, not 0.
                                        ratio = (float) pt.optDouble("ratio");
                                        filePath = pt.optString("filePath");
                                        thumbnail = pt.optString("thumbnail");
                                    }
                                    break;
                                }
                                case 2: {
                                    JSONObject video = dataObj.optJSONObject("video");
                                    if (video != null) {
                                        ratio = (float) video.optDouble("ratio");
                                        filePath = video.optString("filePath");
                                        duration = video.optInt("duration");
                                        thumbnail = video.optString("thumbnail");
                                    }
                                    break;
                                }
                                case 8: {
                                    JSONObject location = dataObj.optJSONObject("location");
                                    if (location != null) {
                                        // A missing lat or lon likewise becomes NaN. The longitude
                                        // is read from the lon key.
                                        lat = location.optDouble("lat");
                                        lng = location.optDouble("lon");
                                    }
                                    break;
                                }
                                case 3: {
                                    JSONObject audio = dataObj.optJSONObject("audio");
                                    if (audio != null) {
                                        filePath = audio.optString("filePath");
                                        duration = audio.optInt("duration");
                                    }
                                    break;
                                }
                                case 4: {
                                    JSONObject file = dataObj.optJSONObject("file");
                                    if (file != null) {
                                        filePath = file.optString("filePath");
                                        fileName = file.optString("filename");
                                        // A missing length gives a file length of 0.
                                        fileLen = file.optLong("length");
                                    }
                                    break;
                                }
                                case 10: {
                                    JSONObject sticker_obj = dataObj.optJSONObject("sticker");
                                    if (sticker_obj != null) {
                                        stickerType = sticker_obj.optString("category");
                                        sticker = sticker_obj.optString("name");
                                    }
                                    break;
                                }
                                case 9: {
                                    JSONObject contact = dataObj.optJSONObject("contact");
                                    if (contact != null) {
                                        contactName = contact.optString("vcard");
                                    }
                                    break;
                                }
                                case 11:
                                case 12: {
                                    // For these two types, the whole content object serialized as
                                    // JSON becomes the message text, replacing the content or text
                                    // value read above.
                                    content = dataObj.toString();
                                    break;
                                }

                                case 6:
                                case 7: {
                                    // Each participant id becomes a User; getString throws if an
                                    // entry is not a string. The text then becomes the serialized
                                    // content object, as for types 11 and 12.
                                    JSONArray participantArray = dataObj.optJSONArray("participants");
                                    if (participantArray != null && participantArray.length() > 0) {
                                        for (int j = 0; j < participantArray.length(); j++) {
                                            String participantId = participantArray.getString(j);
                                            participants.add(new User(participantId));

                                        }
                                    }
                                    content = dataObj.toString();
                                    break;
                                }
                                default:
                                    break;
                            }

                            // Any non-zero deletedStatus marks the message deleted. A missing key
                            // reads as 0, so the message is not deleted.
                            boolean deleted = (messageObj.optInt("deletedStatus") != 0);

                            boolean update = false;
                            // An existing row for this conversation and message id turns the write
                            // below into updateMessageState instead of insertMessage. The stored
                            // Message is then overwritten field by field rather than recreated.
                            Message message = db.getMessage(convId, messageId, client.getUserId(), false);
                            if (message == null) {
                                message = new Message();
                            } else {
                                update = true;
                            }
                            message.setConversationId(convId);
                            message.setLocalId(localId);
                            message.setId(messageId);
                            message.setCreatedAt(created);
                            message.setSenderId(user);
                            message.setSequence(seq);
                            message.setText(content);
                            message.setType(type);
                            message.setLatitude(lat);
                            message.setLongitude(lng);
                            message.setFileUrl(filePath);
                            message.setThumbnailUrl(thumbnail);
                            message.setDuration(duration);
                            message.setImageRatio(ratio);
                            message.setContact(contactName);
                            message.setFileName(fileName);
                            message.setFileLength(fileLen);
                            message.setClientId(client.getUserId());
                            message.setStickerCategory(stickerType);
                            message.setStickerName(sticker);
                            // Later checks override earlier ones, so the furthest state reached
                            // wins. With otherDelivered 20 and otherRead 15: seq 14 ends READ, seq
                            // 18 ends DELIVERED, and seq 22 stays SENT.
                            if (user.equals(client.getUserId())) {
                                message.setMsgType(Message.MsgType.SEND);
                                message.setState(Message.State.SENT);
                                if (seq <= otherDelivered) {
                                    message.setState(Message.State.DELIVERED);
                                }
                                if (seq <= otherRead) {
                                    message.setState(Message.State.READ);
                                }
                            } else {
                                // Anything not sent by this user is at least DELIVERED, and
                                // becomes READ once its seq is at or below myRead.
                                message.setMsgType(Message.MsgType.RECEIVE);
                                message.setState(Message.State.DELIVERED);
                                if (seq <= myRead) {
                                    message.setState(Message.State.READ);
                                }
                            }

                            // metadata is optional. Without it setCustomData is not called, so an
                            // updated message keeps the custom data it was loaded with.
                            JSONObject customData = dataObj.optJSONObject("metadata");
                            if (customData != null) {
                                message.setCustomData(customData);
                            }

                            message.setDeleted(deleted);

                            if (update) {
                                db.updateMessageState(message);
                            } else {
                                db.insertMessage(message);
                            }
                            messages.add(message);
                        }
                    }
                    // Sorting happens only after every message has been written. It affects the
                    // returned order and the choice of message below, not the database writes.
                    Collections.sort(messages, new MessageTimeComparator(this));
                    if (messages.size() > 0) {
                        Message lastMessageFromFriend = null;
                        // Scans from the end of the sorted list for the last RECEIVE message; this
                        // user's own messages are passed over.
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            if (messages.get(i).getMsgType() == Message.MsgType.RECEIVE) {
                                lastMessageFromFriend = messages.get(i);
                                break;
                            }
                        }

                        // A report is sent only when that message's seq is above this user's
                        // stored received seq. For example, seq 30 against myDelivered 25 sends
                        // one, while seq 25 or less sends nothing.
                        if (lastMessageFromFriend != null && lastMessageFromFriend.getSequence() > myDelivered) {
                            SignalingRequests.sendChatMessageReport(client, requestId, lastMessageFromFriend, 1);
                        }
                    }

                    // The success list can be empty when every message lacked a content object.
                    if (listener != null) {
                        listener.onSuccess(messages);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new MilatroError(-3, "No message found."));
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError(new MilatroError(r, "Failed to load messages"));
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the loop and reaches no callback. Messages written before the
            // failing entry stay in the database.
            e.printStackTrace();
        }
    }

}
