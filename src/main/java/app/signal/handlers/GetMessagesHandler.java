/*
 * Answers a get-messages request: after parsing, the callback registered under requestId receives
 * either a list of Message objects or a MilatroError. On result 0, each entry of "listMsgs" that
 * has a content object is decoded; common fields come straight from the entry, type-specific
 * fields are chosen by the type's ordinal, and direction and starting state follow from whether
 * the sender is the client. Entries without content are dropped, so a non-empty array can still
 * yield an empty list on success. A JSONException prints its stack trace and no callback fires.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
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
 * Runs its work inside handle rather than through an executor task.
 */
public class GetMessagesHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        response.parse();
        try {
            int result = response.getInt("r");
            int requestId = response.getInt("requestId");
            // A null callback is tolerated; the messages are still decoded but nobody receives
            // them.
            CallbackListener messagesCallback = client.getCallbacksById().get(requestId);
            if (result == 0) {
                // A null or empty listMsgs array is reported as error -100.
                JSONArray jsonArray = response.getOptJsonArray("listMsgs");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<Message> messages = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonMessage = jsonArray.getJSONObject(i);

                        // The opt reads give an empty string or 0 for absent keys, so a sparse
                        // entry still yields a Message.
                        String conversationId = jsonMessage.optString("convId");
                        String localDbId = jsonMessage.optString("localDbId");
                        String messageId = jsonMessage.optString("id");
                        long createdAt = jsonMessage.optLong("created");
                        String senderId = jsonMessage.optString("user");
                        long sequence = jsonMessage.optLong("seq");

                        // Defaults for every type-specific field; a case that reads none of them,
                        // or whose sub-object is missing, keeps these values.
                        String text = "";
                        double latitude = 0;
                        double longitude = 0;
                        String fileUrl = "";
                        String thumbnailUrl = "";
                        int duration = 0;
                        float imageRatio = 0;
                        String contact = "";
                        String fileName = "";
                        long fileLength = 0;
                        String stickerCategory = "";
                        String stickerName = "";
                        // getType maps the numeric type; the switch below then branches on that
                        // enum's ordinal, not on the raw number.
                        Message.Type type = Message.Type.getType(jsonMessage.optInt("type"));

                        ArrayList<User> participants = new ArrayList<>();
                        JSONObject jsonContent = jsonMessage.optJSONObject("content");
                        // Messages without content are skipped
                        if (jsonContent != null) {
                            // text starts as the content string and is replaced by the whole
                            // content JSON for ordinals 6, 7, 11 and 12.
                            text = jsonContent.optString("content", "");
                            // Message types are matched by ordinal
                            switch (type.ordinal()) {
                                // Each case reads one named sub-object such as file, photo, video
                                // or audio; when it is absent the defaults above stay.
                                case 4: {
                                    JSONObject strFile = jsonContent.optJSONObject("file");
                                    if (strFile != null) {
                                        fileUrl = strFile.optString("filePath");
                                        fileName = strFile.optString("filename");
                                        fileLength = strFile.optLong("length");
                                    }
                                    break;
                                }
                                case 1: {
                                    JSONObject strImage = jsonContent.optJSONObject("photo");
                                    if (strImage != null) {
                                        // optDouble gives NaN for an absent ratio, and the cast
                                        // keeps it as a float NaN.
                                        imageRatio = (float) strImage.optDouble("ratio");
                                        fileUrl = strImage.optString("filePath");
                                        thumbnailUrl = strImage.optString("thumbnail");
                                    }
                                    break;
                                }
                                case 6:
                                case 7: {
                                    JSONArray participantIds = jsonContent.optJSONArray("participants");
                                    if (participantIds != null && participantIds.length() > 0) {
                                        for (int h = 0; h < participantIds.length(); h++) {
                                            String participantId = participantIds.getString(h);
                                            User user = new User(participantId);
                                            participants.add(user);
                                        }
                                    }
                                    // For ordinals 6 and 7 the whole content object, participants
                                    // included, is kept as the text.
                                    text = jsonContent.toString();
                                    break;
                                }
                                case 8: {
                                    JSONObject strLocation = jsonContent.optJSONObject("location");
                                    if (strLocation != null) {
                                        // An absent lat or lon becomes NaN through optDouble
                                        // rather than 0.
                                        latitude = strLocation.optDouble("lat");
                                        longitude = strLocation.optDouble("lon");
                                    }
                                    break;
                                }
                                case 9: {
                                    JSONObject strContact = jsonContent.optJSONObject("contact");
                                    if (strContact != null) {
                                        contact = strContact.optString("vcard");
                                    }
                                    break;
                                }
                                case 2: {
                                    JSONObject strVideo = jsonContent.optJSONObject("video");
                                    if (strVideo != null) {
                                        imageRatio = (float) strVideo.optDouble("ratio");
                                        fileUrl = strVideo.optString("filePath");
                                        // optInt gives 0 when duration is absent.
                                        duration = strVideo.optInt("duration");
                                        thumbnailUrl = strVideo.optString("thumbnail");
                                    }
                                    break;
                                }
                                case 3: {
                                    JSONObject strAudio = jsonContent.optJSONObject("audio");
                                    if (strAudio != null) {
                                        fileUrl = strAudio.optString("filePath");
                                        duration = strAudio.optInt("duration");
                                    }
                                    break;
                                }
                                case 10: {
                                    JSONObject strSticker = jsonContent.optJSONObject("sticker");
                                    if (strSticker != null) {
                                        stickerCategory = strSticker.optString("category");
                                        stickerName = strSticker.optString("name");
                                    }
                                    break;
                                }
                                case 11:
                                case 12: {
                                    text = jsonContent.toString();
                                    break;
                                }
                                default:
                                    break;
                            }

                            boolean isDeleted = false;
                            JSONObject jsonObject = jsonMessage;
                            int deletedStatus = 0;
                            if (jsonObject != null) {
                                deletedStatus = jsonObject.optInt("deletedStatus", 0);
                            }
                            // Any nonzero deletedStatus on the message marks it deleted. A missing
                            // value counts as 0.
                            isDeleted = deletedStatus != 0;

                            Message message = new Message();
                            message.setConversationId(conversationId);
                            message.setLocalId(localDbId);
                            message.setId(messageId);
                            message.setCreatedAt(createdAt);
                            message.setSenderId(senderId);
                            message.setSequence(sequence);
                            message.setText(text);
                            message.setType(type);
                            message.setLatitude(latitude);
                            message.setLongitude(longitude);
                            message.setFileUrl(fileUrl);
                            message.setThumbnailUrl(thumbnailUrl);
                            message.setDuration(duration);
                            message.setImageRatio(imageRatio);
                            message.setContact(contact);
                            message.setFileName(fileName);
                            message.setFileLength(fileLength);
                            message.setClientId(client.getUserId());
                            message.setStickerCategory(stickerCategory);
                            message.setStickerName(stickerName);
                            // The client's own messages become SEND with state SENT and all others
                            // RECEIVE with state DELIVERED; these are starting states, not read
                            // from the packet.
                            if (senderId.equals(client.getUserId())) {
                                message.setMsgType(Message.MsgType.SEND);
                                message.setState(Message.State.SENT);
                            } else {
                                message.setMsgType(Message.MsgType.RECEIVE);
                                message.setState(Message.State.DELIVERED);
                            }
                            // metadata is taken from the content object, not from the message
                            // entry, and is set only when present.
                            JSONObject customData = jsonContent.optJSONObject("metadata");
                            if (customData != null) {
                                message.setCustomData(customData);
                            }
                            message.setDeleted(isDeleted);
                            messages.add(message);
                        }
                    }
                    // The whole list goes to onSuccess once, after every entry has been processed.
                    if (messagesCallback != null) {
                        messagesCallback.onSuccess(messages);
                    }
                } else {
                    if (messagesCallback != null) {
                        messagesCallback.onError(new MilatroError(-100, "No message found."));
                    }
                }
            } else {
                if (messagesCallback != null) {
                    // The server result code becomes the error code, and the text comes from the
                    // packet's message field when its JSON is present, else "Error".
                    messagesCallback.onError(new MilatroError(result, response.json != null ? response.json.optString("message", "Error") : "Error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
