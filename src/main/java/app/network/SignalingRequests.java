/*
 * Builds the client's chat, push and call signaling packets and hands them to the client's socket
 * handler, and uploads call stats over HTTP. Most builders start from request(), which stamps the
 * caller's requestId so the reply can be matched to it. AUTHEN, CALL_STOP and VIDEO_ROOM_END_CALL
 * are built bare, with no requestId. Every socket packet goes through send(), and the one HTTP
 * upload goes through a Volley queue that is created lazily and shared.
 */
package app.network;

import app.net.packet.Packet;
import app.net.packet.SignalingType;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.milatro.MilatroClient;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the client's request packets and queues them on the client's sender. Replies come back
 * with the same requestId and are matched by the handlers.
 */
public class SignalingRequests {

    /**
     * When the client has no socket handler the packet is dropped without an error, and nothing
     * keeps it to send later.
     */
    public static void send(MilatroClient client, Packet packet) {
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    /**
     * The id is not generated here: the caller must supply a unique one, and the same number must
     * be used to register whatever waits for the reply.
     */
    public static Packet request(SignalingType type, int requestId) {
        Packet packet = new Packet(type);
        packet.put("requestId", requestId);
        return packet;
    }

    /** First packet on a new socket: the access token and this device. */
    public static void sendAuthen(MilatroClient client) {
        // The packet carries no requestId, so its reply cannot be matched to a waiting listener by
        // id.
        Packet packet = new Packet(SignalingType.AUTHEN);
        packet.put("token", client.getAccessToken());
        packet.put("deviceId", client.getDeviceId());
        packet.put("platform", "android");
        send(client, packet);
    }

    /**
     * from and to are sent as lower and upper bounds on a conversation's last update time; for
     * example from 0, to 1000 and count 20 asks for at most 20 conversations updated between those
     * two times.
     */
    public static void sendChatConversationLoad(int requestId, MilatroClient client, long from, long to, int count, boolean ended, boolean unread) {
        Packet packet = request(SignalingType.CHAT_CONVERSATION_LOAD, requestId);
        packet.put("lastUpdateGreater", from);
        packet.put("lastUpdateSmaller", to);
        packet.put("count", count);
        packet.put("ended", ended);
        packet.put("unread", unread);
        send(client, packet);
    }

    /**
     * The order argument goes out under the key "sort", and the two distinct flags are sent as
     * ints, not booleans.
     */
    public static void sendChatMessageLoad(int requestId, MilatroClient client, String convId, long seqGreater, long seqSmaller, int count, String order, int isDistinctCM, int isDistinctCMUnread, boolean isOfficialAccount) {
        Packet packet = request(SignalingType.CHAT_MESSAGE_LOAD, requestId);
        packet.put("convId", convId);
        packet.put("seqGreater", seqGreater);
        packet.put("seqSmaller", seqSmaller);
        packet.put("count", count);
        packet.put("sort", order);
        packet.put("isDistinctCM", isDistinctCM);
        packet.put("isDistinctCMUnread", isDistinctCMUnread);
        packet.put("isOfficialAccount", isOfficialAccount);
        send(client, packet);
    }

    public static void sendGetConversation(int requestId, MilatroClient client, String convId) {
        Packet packet = request(SignalingType.GET_CONVERSATION, requestId);
        packet.put("convId", convId);
        send(client, packet);
    }

    /** Tells the server up to which message of a conversation this user has a receipt (1 delivered, 2 read). */
    public static void sendChatMessageReport(MilatroClient client, int requestId, Message message, int status) {
        Packet packet = request(SignalingType.CHAT_MESSAGE_REPORT, requestId);
        packet.put("convId", message.getConversationId());
        // The message's sequence number marks the point in the conversation up to which the
        // receipt applies.
        packet.put("seq", message.getSequence());
        packet.put("status", status);
        send(client, packet);
    }

    public static void sendChatRevokeMessage(MilatroClient client, int requestId, String convId, JSONArray msgIds, int forEveryone) {
        Packet packet = request(SignalingType.CHAT_REVOKE_MESSAGE, requestId);
        packet.put("convId", convId);
        packet.put("msgIds", msgIds);
        // forEveryone is passed through unchanged as an int under "revokeForEveryone".
        packet.put("revokeForEveryone", forEveryone);
        send(client, packet);
    }

    public static void sendChatSetRole(MilatroClient client, int requestId, String convId, String userId, User.Role role) {
        Packet packet = request(SignalingType.CHAT_SET_ROLE, requestId);
        packet.put("convId", convId);
        packet.put("userId", userId);
        packet.put("role", role.getValue());
        send(client, packet);
    }

    public static void sendEndChat(MilatroClient client, int requestId, String convId) {
        Packet packet = request(SignalingType.END_CHAT, requestId);
        packet.put("convId", convId);
        send(client, packet);
    }

    public static void sendChatAgentResponse(MilatroClient client, int requestId, String chatRequestId, boolean answer, int channelType) {
        Packet packet = request(SignalingType.CHAT_AGENT_RESPONSE, requestId);
        // The chat request id is sent under the key "convId", so the server reads it as a
        // conversation id.
        packet.put("convId", chatRequestId);
        packet.put("answer", answer);
        packet.put("channelType", channelType);
        send(client, packet);
    }

    public static void sendChatTransferResponse(MilatroClient client, int requestId, String convId, boolean answer) {
        Packet packet = request(SignalingType.CHAT_TRANSFER_RESPONSE, requestId);
        packet.put("convId", convId);
        packet.put("answer", answer);
        send(client, packet);
    }

    /** A user id blocks that user; a conversation id keeps this user from being added to it. */
    public static void sendChatBlockUser(MilatroClient client, int requestId, String userId, String convId) {
        Packet packet = request(SignalingType.CHAT_BLOCK_USER, requestId);
        packet.put("userId", userId);
        // Both keys are always put, so a caller that means only one of them passes whatever it has
        // for the other.
        packet.put("convId", convId);
        send(client, packet);
    }

    public static void sendPushDeviceTokenRegister(MilatroClient client, String token, String packageName, int requestId) {
        Packet packet = request(SignalingType.PUSH_DEVICE_TOKEN_REGISTER, requestId);
        packet.put("deviceToken", token);
        packet.put("packageName", packageName);
        // The device type is a fixed 2 here; the unregister packet sends no device type but adds
        // userId and projectId.
        packet.put("deviceType", 2);
        send(client, packet);
    }

    public static void sendPushDeviceTokenUnregister(MilatroClient client, String token, String packageName, String userId, int projectId, int requestId) {
        Packet packet = request(SignalingType.PUSH_DEVICE_TOKEN_UNREGISTER, requestId);
        packet.put("deviceToken", token);
        packet.put("packageName", packageName);
        packet.put("userId", userId);
        packet.put("projectId", projectId);
        send(client, packet);
    }

    /** A call's answer state: 180 ringing, 200 answered, 486 busy or rejected. */
    public static void sendCallState(MilatroClient client, int requestId, String callId, int code) {
        Packet packet = request(SignalingType.CALL_STATE, requestId);
        packet.put("callId", callId);
        packet.put("code", code);
        send(client, packet);
    }

    public static void sendCallStop(MilatroClient client, String callId) {
        // Stopping a call expects no matched reply, so no requestId is attached.
        Packet packet = new Packet(SignalingType.CALL_STOP);
        packet.put("callId", callId);
        send(client, packet);
    }

    public static void sendCallInfo(int requestId, MilatroClient client, JSONObject info, String callId) {
        Packet packet = request(SignalingType.CALL_INFO, requestId);
        packet.put("callId", callId);
        packet.put("info", info);
        send(client, packet);
    }

    public static void sendHold(MilatroClient client, int requestId, String callId, boolean hold) {
        Packet packet = request(SignalingType.HOLD, requestId);
        packet.put("callId", callId);
        packet.put("hold", hold);
        send(client, packet);
    }

    /**
     * The code argument is sent as given, and the same ids and fields are used as in
     * sendCallState, only under the video room type.
     */
    public static void sendVideoRoomCallState(MilatroClient client, int requestId, String callId, int code) {
        Packet packet = request(SignalingType.VIDEO_ROOM_CALL_STATE, requestId);
        packet.put("callId", callId);
        packet.put("code", code);
        send(client, packet);
    }

    public static void sendVideoRoomEndCall(MilatroClient client, String callId) {
        // Like sendCallStop, this packet has no requestId.
        Packet packet = new Packet(SignalingType.VIDEO_ROOM_END_CALL);
        packet.put("callId", callId);
        send(client, packet);
    }

    /**
     * Uploads a call's stats samples over HTTP. Once the server takes them, the stored copy under
     * "stats" is dropped, so they are not sent again on the next connect.
     */
    public static void sendCallTraceLog(final Context context, String accessToken, String callId, String deviceId, JSONArray samples) {
        JSONObject body = new JSONObject();
        try {
            body.put("token", accessToken);
            body.put("callId", callId);
            body.put("deviceId", deviceId);
            body.put("data", samples);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The URL is read from the ChatEndpoints singleton at call time, so a change to apiHost
        // applies to the next upload.
        String url = ChatEndpoints.getInstance().apiHost + "/v1/call/tracelog";
        // The stored stats are removed only on a successful response; on an error the failure is
        // printed and the stats are kept, so they can be uploaded again.
        getRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST, url, body,
                response -> PreferenceStore.getInstance(context).remove("stats"), Throwable::printStackTrace));
    }

    /**
     * One queue is shared by every upload and is created on first use.
     */
    private static RequestQueue requestQueue;

    /**
     * The method is synchronized so that two threads making the first call cannot both create a
     * queue. The application context is used so the queue does not keep the caller's Context
     * alive.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
