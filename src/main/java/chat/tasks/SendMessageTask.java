/*
 * Fills in the message's ownership and state fields, builds its JSON body, stores it locally, then
 * sends a CHAT_MESSAGE request. If the body cannot be built, the listener gets an error with code
 * -1 and nothing is stored or sent. The public static body method builds the same JSON on its own,
 * with no side effects.
 */
package chat.tasks;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;
import app.network.SignalingRequests;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a message to a conversation. The message is stored first under a local id, SENDING; the
 * server's acknowledgement (MessageSentTask) finds it by that id, marks it SENT and tells the
 * listener. The body has the shape the receiving side reads (ChatMessageReceivedTask).
 */
public class SendMessageTask implements Runnable {
    public final Conversation conversation;
    public final Message message;
    public final MilatroClient client;
    public final StatusListener listener;

    public SendMessageTask(Conversation conversation, Message message, MilatroClient client, StatusListener listener) {
        this.conversation = conversation;
        this.message = message;
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A local id set by the caller is kept; otherwise one is built from the device id and
        // System.nanoTime(), e.g. device "d1" at 1234 gives "d1-message-1234".
        if (message.getLocalId() == null) {
            message.setLocalId(client.getDeviceId() + "-message-" + System.nanoTime());
        }
        message.setConversationId(conversation.getId());
        message.setConversationLocalId(conversation.getLocalId());
        // Client id and sender id are both set to the current user's id.
        message.setClientId(client.getUserId());
        message.setSenderId(client.getUserId());
        message.setMsgType(Message.MsgType.SEND);
        // SENDING marks the stored row as not yet acknowledged.
        message.setState(Message.State.SENDING);
        JSONObject messageBody;
        // The body is built before the database insert, so a JSONException leaves no stored
        // message and no registered listener behind.
        try {
            messageBody = body(message);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(new MilatroError(-1, e.getMessage()));
            }
            return;
        }
        // The row is inserted before the request is sent, so it already exists under its local id
        // when the acknowledgement arrives.
        ChatDatabase.getInstance(client.getContext()).insertMessage(message);

        int requestId;
        // The request id comes from the shared counter under its lock, as in the other tasks.
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        if (listener != null) {
            RequestCounter.listeners.put(requestId, listener);
        }
        Packet packet = SignalingRequests.request(SignalingType.CHAT_MESSAGE, requestId);
        packet.put("convId", conversation.getId());
        // The local id travels as localDbId, which is what links the acknowledgement back to the
        // stored row.
        packet.put("localDbId", message.getLocalId());
        packet.put("type", message.getType().getValue());
        packet.put("message", messageBody);
        SignalingRequests.send(client, packet);
    }

    /** content, plus the part its type carries: photo, video, audio, file, location, contact or sticker. */
    public static JSONObject body(Message m) throws JSONException {
        JSONObject body = new JSONObject();
        // A null text becomes an empty string, so content is always present in the body.
        body.put("content", m.getText() != null ? m.getText() : "");
        // A nonempty remote URL wins; a null or empty URL falls back to getFilePath(), which may
        // itself be null.
        String file = m.getFileUrl() != null && m.getFileUrl().length() > 0 ? m.getFileUrl() : m.getFilePath();
        JSONObject part = new JSONObject();
        // A null type would throw here, before any part is built.
        switch (m.getType()) {
            // Photo and video share one part shape and differ only in the key they are stored
            // under.
            case PHOTO:
            case VIDEO:
                part.put("filePath", file).put("thumbnail", m.getThumbnailUrl()).put("ratio", m.getImageRatio())
                        .put("duration", m.getDuration());
                body.put(m.getType() == Message.Type.PHOTO ? "photo" : "video", part);
                break;
            case AUDIO:
                body.put("audio", part.put("filePath", file).put("duration", m.getDuration()));
                break;
            case FILE:
                body.put("file", part.put("filePath", file).put("filename", m.getFileName()).put("length", m.getFileLength()));
                break;
            case LOCATION:
                body.put("location", part.put("lat", m.getLatitude()).put("lon", m.getLongitude()));
                break;
            case CONTACT:
                body.put("contact", part.put("vcard", m.getContact()));
                break;
            case STICKER:
                body.put("sticker", part.put("category", m.getStickerCategory()).put("name", m.getStickerName()));
                break;
            // Any other type, such as plain text, carries only content and, if set, metadata.
            default:
                break;
        }
        // metadata is left out entirely rather than written as null.
        if (m.getCustomData() != null) {
            body.put("metadata", m.getCustomData());
        }
        return body;
    }
}
