/*
 * Central client of an Android chat and calling library. It holds the connection flags and
 * identifiers, the registries that map request ids, call ids, conversation ids and room names to
 * pending callbacks, calls, rooms and messages, and the public API methods. Most request methods
 * take a fresh id from the shared RequestCounter under its lock, store the caller's callback or
 * listener under that id, and then send a signaling packet through the PacketSender, so a reply
 * can be matched back by id. Connecting, resetting, clearing the database and loading
 * conversations are handed to a single-thread executor, which runs them one at a time in
 * submission order. Live chat tokens, tickets and chat profiles are fetched over HTTP through one
 * lazily created Volley queue.
 */
package com.milatro;

import app.milatro.client.AccessTokenErrorListener;
import app.milatro.client.AccessTokenResponseListener;
import app.milatro.client.ChatProfileErrorListener;
import app.milatro.client.ChatProfileResponseListener;
import app.milatro.client.ClearDatabaseTask;
import app.milatro.client.ConnectTask;
import app.milatro.client.ConnectionListenerTask;
import app.milatro.client.GetChatRequestsTask;
import app.milatro.client.GetConversationTask;
import app.milatro.client.GetConversationsTask;
import app.milatro.client.LoadConversationsTask;
import app.milatro.client.ResetTask;
import app.milatro.client.SendRequestTask;
import app.milatro.client.StatusErrorListener;
import app.milatro.client.StatusResponseListener;
import app.call.PendingMessage;
import app.database.ChatDatabase;
import app.net.socket.HeartbeatThread;
import app.net.socket.PacketSender;
import app.net.socket.SocketThread;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.ChatEndpoints;
import app.network.PreferenceStore;
import app.network.RequestCounter;
import app.network.ServerAddresses;
import app.network.SignalingRequests;
import app.util.text.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.milatro.call.MilatroCall;
import com.milatro.common.SocketAddress;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.listener.MilatroConnectionListener;
import com.milatro.messaging.ChatProfile;
import com.milatro.messaging.ChatRequest;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.ConversationOptions;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MilatroClient {
    /**
     * Static, so one room registry keyed by integer id is shared by every client instance in the
     * process, unlike roomsByName, which belongs to each instance.
     */
    public static final ConcurrentHashMap<Integer, MilatroRoom> roomsById = new ConcurrentHashMap<>();
    public String accessToken;
    /**
     * Per call id, the non-SDP signals that are waiting, kept in arrival order; filled by
     * addPendingMessage.
     */
    public final ConcurrentHashMap<String, LinkedBlockingQueue<PendingMessage>> pendingSignals = new ConcurrentHashMap<>();
    /**
     * Holds at most one SDP message per call id; a newer message for the same call replaces the
     * older one.
     */
    public final ConcurrentHashMap<String, PendingMessage> sdpByCallId = new ConcurrentHashMap<>();
    /**
     * Conversations made by createConversation, keyed by the local id built from the device id and
     * a timestamp, so they can be found before any server id is known.
     */
    public final ConcurrentHashMap<String, Conversation> conversationsByLocalId = new ConcurrentHashMap<>();
    /**
     * Raw-typed map from request id to the caller's typed callback. Methods that expect a result
     * object register here, while methods that only report success or failure register a
     * StatusListener in RequestCounter.listeners instead.
     */
    public final ConcurrentHashMap<Integer, CallbackListener> callbacksById = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Message> messagesById = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, MilatroVideoTrack> videoTracksById = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, MilatroRoom> roomsByName = new ConcurrentHashMap<>();
    /**
     * Single-thread executor, so the tasks from connect, disconnect, clearDb and the load methods
     * never overlap and run in the order they were queued.
     */
    public final ScheduledExecutorService executor;
    public final ConcurrentHashMap<Integer, MilatroCall> callsById = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, MilatroCall> call2ById = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, MilatroCall> callsByCallId = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, MilatroCall> call2ByCallId = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Packet> sessionsByKey = new ConcurrentHashMap<>();
    /**
     * Set by other classes through setConnected; registerPushToken and unregisterPushToken read it
     * to refuse work while it is false.
     */
    public boolean connected;
    public ChangeEventListenter changeEventListener;
    public int projectId;
    public int retryCount;
    public Context context;
    public int reconnectDelay;
    public String deviceId;
    /**
     * Null until setUserId is called; createConversation and getConversationByUserId treat null as
     * not yet connected and report an error instead of sending.
     */
    public String userId;
    public boolean reconnecting;
    public PacketSender socketHandler;
    public HeartbeatThread heartbeatThread;
    public SocketThread clientSession;
    public String sessionToken;
    public MilatroConnectionListener connectionListener;
    public boolean ready;
    /**
     * Created on first use by getRequestQueue and reused for every later HTTP request made by this
     * client.
     */
    private RequestQueue requestQueue;

    /**
     * Creates the Volley queue on the first HTTP call and returns the same queue afterwards;
     * synchronized so that two threads arriving together cannot each build and start their own
     * queue.
     */
    private synchronized RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context);
        }
        return this.requestQueue;
    }

    /**
     * Reads the device id from the private preference file (mode 0 is MODE_PRIVATE). On first run
     * none is stored, so a new id of "android-" followed by a random 36-character UUID string is
     * made and saved, and every later instance on the device reuses it.
     */
    public MilatroClient(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadScheduledExecutor();
        SharedPreferences preferences = context.getSharedPreferences("com.milatro.android.sdk", 0);
        this.deviceId = preferences.getString("device_id", null);
        if (this.deviceId == null) {
            this.deviceId = StringUtils.newBuilder("android-").append(UUID.randomUUID().toString()).toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("device_id", this.deviceId);
            // commit writes synchronously, so the new id is on disk before the constructor
            // returns.
            editor.commit();
        }

        // The sender is given this client so it can reach the client's state; it and the heartbeat
        // thread exist from construction, before any connect.
        this.socketHandler = new PacketSender(this);
        this.heartbeatThread = new HeartbeatThread();
        // The returned database is not kept; other methods fetch it again through getInstance with
        // the stored context.
        ChatDatabase.getInstance(context);
    }

    // SDP messages are kept one per call; other signals are queued in arrival order.
    public void addPendingMessage(String callId, PendingMessage message) {
        // channelId is compared with equals on the message, so it must not be null.
        if (message.channelId.equals("sdp")) {
            this.sdpByCallId.put(callId, message);
        } else {
            // A queue is created only for the first non-SDP message of a call; each later one is
            // appended to that queue.
            LinkedBlockingQueue<PendingMessage> queue = this.pendingSignals.get(callId);
            if (queue == null) {
                LinkedBlockingQueue<PendingMessage> newQueue = new LinkedBlockingQueue<>();
                newQueue.add(message);
                this.pendingSignals.put(callId, newQueue);
            } else {
                queue.add(message);
            }
        }
    }

    /**
     * Sends an agent response with true; rejectChatRequest sends the same request with false. The
     * callback is kept under the request id to receive the resulting conversation.
     */
    public void acceptChatRequest(String chatRequestId, ChatRequest.ChannelType channelType, CallbackListener<Conversation> callback) {
        int id;
        // The counter is static and incremented under its lock, so ids are unique across all
        // request types and all client instances; a counter at 41 yields id 42.
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        // Registered before the request goes out, so the callback is already mapped by the time a
        // reply carrying this id can be handled.
        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatAgentResponse(this, id, chatRequestId, true, channelType.getValue());
    }

    /**
     * Same request as rejectChatTransfer, differing only in the true flag.
     */
    public void acceptChatTransfer(String convId, StatusListener listener) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        SignalingRequests.sendChatTransferResponse(this, id, convId, true);
    }

    /**
     * Sends a block request with a user id and a null conversation id; preventAddingToGroup sends
     * the same request with the two swapped.
     */
    public void blockUser(String userId, StatusListener listener) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        SignalingRequests.sendChatBlockUser(this, id, userId, null);
    }

    /**
     * The packet is built here rather than through SignalingRequests, and is enqueued only when a
     * socket handler is set.
     */
    public void changeAttribute(String key, String value, StatusListener listener) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        Packet changeAttr = new Packet(SignalingType.CHANGE_ATTRIBUTE);
        StringUtils.putIntAndObject(id, changeAttr, "requestId", "attribute", key);
        changeAttr.put("value", value);
        if (this.getSocketHandler() != null) {
            this.getSocketHandler().enqueue(changeAttr);
        }
    }

    /**
     * Runs on the executor, so it is ordered after any connect or load task submitted earlier.
     */
    public void clearDb() {
        this.executor.execute(new ClearDatabaseTask(this));
    }

    /**
     * Queued rather than run inline, so a disconnect called right after connect runs only once the
     * connect task has finished.
     */
    public void connect(String accessToken) {
        this.executor.execute(new ConnectTask(this, accessToken));
    }

    /**
     * Delegates with null options, which gives an unnamed, non-group, non-distinct conversation.
     */
    public void createConversation(List<User> participants, CallbackListener<Conversation> callback) {
        this.createConversation(participants, (ConversationOptions)null, callback);
    }

    /**
     * Issues a GET with every field in the query string; projectId is appended as given, while the
     * other user-supplied values are encoded. The variable named ticketId holds this full URL.
     */
    public void createLiveChatTicket(String projectId, String userName, String email, String ticketContent, final StatusListener listener) {
        // Each call sends a new random userId, so two tickets from one device never share one.
        // Values are URL-encoded into the query.
        final String ticketId = ChatEndpoints.getInstance().getTicketUrl() + projectId + "&username=" + Uri.encode(userName) + "&email=" + Uri.encode(email) + "&userId=" + UUID.randomUUID().toString() + "&note=" + Uri.encode(ticketContent);
        // Requests share one Volley queue per client.
        RequestQueue queue = this.getRequestQueue();
        // Success is handled by StatusResponseListener; a failure goes first to this shared error
        // listener and then, when one was given, to the caller as a MilatroError with code -1 and
        // the error's string form.
        final StatusErrorListener errorListener = new StatusErrorListener(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, ticketId, (JSONObject)null, new StatusResponseListener(this, listener), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
                if (listener != null) {
                    listener.onError(new MilatroError(-1, String.valueOf(error)));
                }
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * msgIds is sent as given; unlike revokeMessages, this method does not check for a null or
     * empty array.
     */
    public void deleteMessages(String convId, JSONArray msgIds, StatusListener listener) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        Packet deleteMessages = new Packet(SignalingType.DELETE_MESSAGES);
        StringUtils.putIntAndObject(id, deleteMessages, "requestId", "convId", convId);
        deleteMessages.put("messageIds", msgIds);
        if (this.getSocketHandler() != null) {
            this.getSocketHandler().enqueue(deleteMessages);
        }

    }

    /**
     * Queued behind any earlier connect or load task on the same single-thread executor.
     */
    public void disconnect() {
        this.executor.execute(new ResetTask(this));
    }

    /**
     * Sends an end request through SignalingRequests; the listener is keyed by the request id.
     */
    public void endChat(String convId, StatusListener listener) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        SignalingRequests.sendEndChat(this, id, convId);
    }

    /**
     * The key is appended to the settings URL without encoding. A failure reaches the shared error
     * listener first and then the callback, when present, with code -1.
     */
    public void getChatProfile(String key, final CallbackListener<ChatProfile> callback) {
        String url = ChatEndpoints.getInstance().getSettingsAndQueuesUrl() + key;
        RequestQueue queue = this.getRequestQueue();
        final ChatProfileErrorListener errorListener = new ChatProfileErrorListener(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, (JSONObject)null, new ChatProfileResponseListener(this, callback), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
                if (callback != null) {
                    callback.onError(new MilatroError(-1, String.valueOf(error)));
                }
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Work runs on the executor thread, so the callback is invoked from there rather than from the
     * caller's thread.
     */
    public void getChatRequests(String userId, CallbackListener<List<ChatRequest>> callback) {
        this.executor.execute(new GetChatRequestsTask(this, userId, callback));
    }

    /**
     * Lookup is delegated to a task on the executor; getConversationFromServer uses a different
     * task for the same arguments.
     */
    public void getConversation(String convId, CallbackListener<Conversation> callback) {
        this.executor.execute(new GetConversationTask(this, callback, convId));
    }

    /**
     * A null userId stands for not yet connected; in that path the callback is used directly, so
     * it must not be null. The participants array lists the client's own id first and then the
     * given id, so passing the client's own id yields that id twice.
     */
    public void getConversationByUserId(String userId, CallbackListener<Conversation> callback) {
        if (this.userId == null) {
            callback.onError(new MilatroError(-1, "MilatroClient is not connected yet."));
        } else {
            int id;
            synchronized(RequestCounter.lock) {
                id = ++RequestCounter.counter;
            }

            this.callbacksById.put(id, callback);
            JSONArray arr = new JSONArray();
            arr.put(this.userId);
            arr.put(userId);
            Packet packet = new Packet(SignalingType.CHAT_CONVERSATION_FOR_USERS);
            packet.put("requestId", id);
            packet.put("participants", arr);
            if (this.getSocketHandler() != null) {
                this.getSocketHandler().enqueue(packet);
            }
        }

    }

    public void getConversationFromServer(String convId, CallbackListener<Conversation> callback) {
        this.executor.execute(new SendRequestTask(this, callback, convId));
    }

    /**
     * Requests conversations from datetime upward; 9223372036854775807L is Long.MAX_VALUE, used as
     * an open upper bound. The sixth flag is the ended filter, false here, and the last flag is
     * true only in the Unread methods.
     */
    public void getConversationsAfter(long datetime, int count, CallbackListener<List<Conversation>> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatConversationLoad(id, this, datetime, 9223372036854775807L, count, false, false);
    }

    /**
     * Uses 0 as the lower bound and datetime as the upper one; with datetime 5000 the window runs
     * from 0 to 5000.
     */
    public void getConversationsBefore(long datetime, int count, CallbackListener<List<Conversation>> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatConversationLoad(id, this, 0L, datetime, count, false, false);
    }

    /**
     * Both bounds are open, from 0 to Long.MAX_VALUE, so only count limits the result.
     */
    public void getLastConversations(int count, CallbackListener<List<Conversation>> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatConversationLoad(id, this, 0L, 9223372036854775807L, count, false, false);
    }

    /**
     * Same window as getLastConversations, with the last flag set to true as in every Unread
     * method.
     */
    public void getLastUnreadConversations(int count, CallbackListener<List<Conversation>> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatConversationLoad(id, this, 0L, 9223372036854775807L, count, false, true);
    }

    public void getLiveChat(String accessToken, boolean isGroup, CallbackListener<List<Conversation>> callback) {
        this.executor.execute(new LoadConversationsTask(this, accessToken, callback, isGroup));
    }

    /**
     * Fetches a live chat token with the same URL scheme as createLiveChatTicket but without the
     * note; a fresh random userId is sent on every call, and the token is delivered through
     * AccessTokenResponseListener.
     */
    public void getLiveChatToken(String projectId, String userName, String email, final CallbackListener<String> callback) {
        String url = ChatEndpoints.getInstance().getChatCustomerUrl() + projectId + "&username=" + Uri.encode(userName) + "&email=" + Uri.encode(email) + "&userId=" + UUID.randomUUID().toString();
        RequestQueue queue = this.getRequestQueue();
        final AccessTokenErrorListener errorListener = new AccessTokenErrorListener(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, (JSONObject)null, new AccessTokenResponseListener(this, callback), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
                if (callback != null) {
                    callback.onError(new MilatroError(-1, String.valueOf(error)));
                }
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Runs on the executor with the given access token rather than the stored one.
     */
    public void getLocalConversations(String accessToken, CallbackListener<List<Conversation>> callback) {
        this.executor.execute(new GetConversationsTask(this, accessToken, callback));
    }

    public int getProjectId() {
        return this.projectId;
    }

    /**
     * The callback is typed Integer; it is registered under the id and the count request is
     * enqueued only when a socket handler is set.
     */
    public void getTotalUnread(CallbackListener<Integer> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        Packet packet = new Packet(SignalingType.CHAT_UNREAD_CONVERSATION_COUNT);
        packet.put("requestId", id);
        if (this.getSocketHandler() != null) {
            this.getSocketHandler().enqueue(packet);
        }

    }

    /**
     * Unread counterpart of getConversationsAfter: datetime to Long.MAX_VALUE with the last flag
     * true.
     */
    public void getUnreadConversationsAfter(long datetime, int count, CallbackListener<List<Conversation>> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatConversationLoad(id, this, datetime, 9223372036854775807L, count, false, true);
    }

    /**
     * Unread counterpart of getConversationsBefore: 0 to datetime with the last flag true.
     */
    public void getUnreadConversationsBefore(long datetime, int count, CallbackListener<List<Conversation>> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatConversationLoad(id, this, 0L, datetime, count, false, true);
    }

    /**
     * Reads the local database synchronously on the calling thread; nothing is requested from the
     * server.
     */
    public User getUser(String userId) {
        return ChatDatabase.getInstance(this.context).getUser(userId);
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Returns the live map, not a copy, so callers see and make changes that the client itself
     * uses.
     */
    public ConcurrentHashMap<String, Conversation> getConversationsByLocalId() {
        return this.conversationsByLocalId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public ScheduledExecutorService getExecutor() {
        return this.executor;
    }

    /**
     * Block request with a null user id and the conversation id set; blockUser fills the two the
     * other way round.
     */
    public void preventAddingToGroup(String convId, StatusListener listener) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        SignalingRequests.sendChatBlockUser(this, id, null, convId);
    }

    public ConcurrentHashMap<Integer, MilatroVideoTrack> getVideoTracksById() {
        return this.videoTracksById;
    }

    public ConcurrentHashMap<Integer, Message> getMessagesById() {
        return this.messagesById;
    }

    /**
     * Refuses with an error while not connected, calling the listener only if it is non-null, and
     * uses no request id in that case.
     */
    public void registerPushToken(String token, StatusListener listener) {
        if (!this.connected) {
            if (listener != null) {
                listener.onError(new MilatroError(-1, "MilatroClient not connected."));
            }
            return;
        }

        String packageName = this.context.getPackageName();
        // With package "com.example.app" the key is "push_register_com.example.app"; the token is
        // marked "registering" under it before the request is sent.
        String key = StringUtils.concat("push_register_", packageName);
        PreferenceStore.getInstance(this.context).putTokenStatus(key, token, "registering");
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        SignalingRequests.sendPushDeviceTokenRegister(this, token, packageName, id);
    }

    /**
     * The callback is typed ChatRequest, not Conversation as in acceptChatRequest, though both
     * share the same request with only the flag changed.
     */
    public void rejectChatRequest(String chatRequestId, ChatRequest.ChannelType channelType, CallbackListener<ChatRequest> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatAgentResponse(this, id, chatRequestId, false, channelType.getValue());
    }

    public void rejectChatTransfer(String chatRequestId, StatusListener listener) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        SignalingRequests.sendChatTransferResponse(this, id, chatRequestId, false);
    }

    /**
     * A null or empty msgIds is rejected before any id is taken, and the listener is called
     * directly there, so it must not be null in that case. The last argument is 1 when
     * isForEveryone is true and 0 otherwise.
     */
    public void revokeMessages(String convId, JSONArray msgIds, boolean isForEveryone, StatusListener listener) {
        if (msgIds != null && msgIds.length() != 0) {
            int id;
            synchronized(RequestCounter.lock) {
                id = ++RequestCounter.counter;
            }

            RequestCounter.listeners.put(id, listener);
            if (isForEveryone) {
                SignalingRequests.sendChatRevokeMessage(this, id, convId, msgIds, 1);
            } else {
                SignalingRequests.sendChatRevokeMessage(this, id, convId, msgIds, 0);
            }
        } else {
            listener.onError(new MilatroError(-1, "No message id found."));
        }
    }

    public PacketSender getSocketHandler() {
        return this.socketHandler;
    }

    /**
     * The subject argument is sent under the "domain" key of the packet.
     */
    public void sendChatTranscript(String convId, String email, String subject, StatusListener listener) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        Packet packet = new Packet(SignalingType.CHAT_SEND_TRANSCRIPT);
        StringUtils.putIntAndObject(id, packet, "requestId", "convId", convId);
        packet.put("email", email);
        packet.put("domain", subject);
        if (this.getSocketHandler() != null) {
            this.getSocketHandler().enqueue(packet);
        }

    }

    /**
     * Sends an arbitrary JSON object to the given user, whose id travels under the "toUser" key.
     */
    public void sendCustomMessage(String userId, JSONObject msg, StatusListener listener) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        Packet packet = new Packet(SignalingType.CUSTOM_MESSAGE);
        StringUtils.putIntAndObject(id, packet, "requestId", "toUser", userId);
        packet.put("message", msg);
        if (this.getSocketHandler() != null) {
            this.getSocketHandler().enqueue(packet);
        }

    }

    /**
     * Writes into the ChatEndpoints singleton, so the new host applies to every client in the
     * process and to every URL built afterwards.
     */
    public void setBaseAPIUrl(String baseAPIUrl) {
        ChatEndpoints.getInstance().apiHost = baseAPIUrl;
    }

    public void setChangeEventListenter(ChangeEventListenter listener) {
        this.changeEventListener = listener;
    }

    /**
     * The listener is passed to a ConnectionListenerTask on the executor instead of being stored
     * here, so that task runs after any connect or disconnect queued before it.
     */
    public void setConnectionListener(MilatroConnectionListener connectionListener) {
        this.executor.execute(new ConnectionListenerTask(this, connectionListener));
    }

    /**
     * Replaces the contents of the static address list shared by all clients; the isEmpty check
     * only skips a clear that would do nothing. An empty hosts list leaves it empty.
     */
    public void setHost(List<SocketAddress> hosts) {
        if (!ServerAddresses.addresses.isEmpty()) {
            ServerAddresses.addresses.clear();
        }

        ServerAddresses.addresses.addAll(hosts);
    }

    /**
     * Creates a group, non-distinct conversation named by objectId with an empty participant list.
     * Unlike createConversation, it does not check userId and stores nothing in
     * conversationsByLocalId.
     */
    public void startLiveChat(String objectId, CallbackListener<Conversation> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        // With deviceId "android-x" at 12345 ms this yields "android-x-conversation-12345".
        String localDbId = this.deviceId + "-conversation-" + System.currentTimeMillis();
        Packet packet = new Packet(SignalingType.CHAT_CREATE_CONVERSATION);
        packet.put("requestId", id);
        packet.put("localDbId", localDbId);
        packet.put("distinct", false);
        packet.put("isGroup", true);
        packet.put("name", objectId);
        packet.put("participants", new JSONArray());
        if (this.getSocketHandler() != null) {
            this.getSocketHandler().enqueue(packet);
        }

    }

    public ConcurrentHashMap<String, MilatroRoom> getRoomsByName() {
        return this.roomsByName;
    }

    public ConcurrentHashMap<String, PendingMessage> getSdpByCallId() {
        return this.sdpByCallId;
    }

    /**
     * Refuses with an error while not connected; otherwise saves the pending unregister locally
     * before sending the request.
     */
    public void unregisterPushToken(String token, StatusListener listener) {
        if (!this.connected) {
            if (listener != null) {
                listener.onError(new MilatroError(-1, "MilatroClient not connected."));
            }

        } else {
            String packageName = this.context.getPackageName();
            // With package "com.example.app", projectId 7 and userId "u1" the key is
            // "com.example.app.7.u1", a different form from the key registerPushToken uses.
            String registerKey = packageName + "." + this.projectId + "." + this.userId;
            PreferenceStore.getInstance(this.context).savePushUnregister(registerKey, token, this.userId, this.projectId);
            int id;
            synchronized(RequestCounter.lock) {
                id = ++RequestCounter.counter;
            }

            RequestCounter.listeners.put(id, listener);
            SignalingRequests.sendPushDeviceTokenUnregister(this, token, packageName, this.userId, this.projectId, id);
        }
    }

    /**
     * Writes the message's file data to the local database first, then tells the change listener,
     * if one is set, with an UPDATE change; both happen on the calling thread.
     */
    public void updateAttachment(Message message) {
        ChatDatabase.getInstance(this.context).updateMessageFiles(message);
        if (this.changeEventListener != null) {
            MilatroChange change = new MilatroChange(MilatroChange.Type.UPDATE, message);
            this.changeEventListener.onChangeEvent(change);
        }

    }

    /**
     * Fields go under "display_name", "email" and "avatar_url"; null values are put as given.
     */
    public void updateUser(String userName, String email, String photoUrl, StatusListener listener) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        RequestCounter.listeners.put(id, listener);
        Packet packet = new Packet(SignalingType.CHAT_USER_UPDATE_INFO);
        StringUtils.putIntAndObject(id, packet, "requestId", "display_name", userName);
        packet.put("email", email);
        packet.put("avatar_url", photoUrl);
        if (this.getSocketHandler() != null) {
            this.getSocketHandler().enqueue(packet);
        }

    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public SocketThread getClientSession() {
        return this.clientSession;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    /**
     * With no connected user the callback is told so and nothing is sent, so callback must not be
     * null. Otherwise missing options and a null name fall back to "", false and false.
     */
    public void createConversation(List<User> participants, ConversationOptions options, CallbackListener<Conversation> callback) {
        if (this.userId == null) {
            callback.onError(new MilatroError(-1, "MilatroClient has not connected yet."));
        } else {
            String name = "";
            boolean isGroup = false;
            boolean isDistinct = false;
            if (options != null) {
                name = options.getName();
                isGroup = options.isGroup();
                isDistinct = options.isDistinct();
            }

            if (name == null) {
                name = "";
            }

            boolean containClientId = false;

            // id serves first as the loop index and is then reused for the request id.
            int id;
            for(id = 0; id < participants.size(); ++id) {
                String pId = participants.get(id).getUserId();
                if (pId != null && pId.equals(this.userId)) {
                    containClientId = true;
                    break;
                }
            }

            if (!containClientId) {
                // Adds the client's own user to the caller's list in place, so the list must be
                // modifiable; an unmodifiable list makes add throw UnsupportedOperationException.
                participants.add(new User(this.userId));
            }

            // Two calls in the same millisecond produce the same key, and the later conversation
            // replaces the earlier one in conversationsByLocalId.
            String localDbId = this.deviceId + "-conversation-" + System.currentTimeMillis();
            Conversation conversation = new Conversation();
            conversation.setClientId(this.userId);
            conversation.setName(name);
            conversation.setGroup(isGroup);
            conversation.setDistinct(isDistinct);
            conversation.setParticipants(participants);
            conversation.setLocalId(localDbId);
            // The conversation is stored before the packet is sent, so it can be found by local id
            // while the request is in flight.
            this.conversationsByLocalId.put(localDbId, conversation);
            synchronized(RequestCounter.lock) {
                id = ++RequestCounter.counter;
            }

            this.callbacksById.put(id, callback);
            Packet packet = new Packet(SignalingType.CHAT_CREATE_CONVERSATION);
            packet.put("requestId", id);
            packet.put("localDbId", conversation.getLocalId());
            packet.put("distinct", conversation.isDistinct());
            packet.put("isGroup", conversation.isGroup());
            name = conversation.getName();
            if (name == null) {
                name = "";
            }

            packet.put("name", name);
            // participantsInfo gets an entry for every participant, the client included, while
            // participants omits the client. For [A] and client U the list becomes [A, U],
            // participants is ["A"] and participantsInfo has entries for A and U.
            JSONArray partiesInfo = new JSONArray();
            JSONArray parties = new JSONArray();
            String clientId = conversation.getClientId();

            for (User participant : conversation.getParticipants()) {
                String participantId = participant.getUserId();
                JSONObject pUser = new JSONObject();

                try {
                    pUser.put("userId", participantId);
                    pUser.put("display_name", participant.getName());
                    pUser.put("avatar_url", participant.getAvatarUrl());
                    partiesInfo.put(pUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A participant is kept when its id is null, when the client id is null, or when
                // the two differ.
                if (participantId == null || clientId == null || !participantId.equals(clientId)) {
                    parties.put(participant.getUserId());
                }
            }

            packet.put("participants", parties);
            packet.put("participantsInfo", partiesInfo);
            if (this.getSocketHandler() != null) {
                this.getSocketHandler().enqueue(packet);
            }

        }
    }

    /**
     * Returns the live map, like the other map getters.
     */
    public ConcurrentHashMap<String, MilatroCall> getCall2sByCallId() {
        return this.call2ByCallId;
    }

    public ConcurrentHashMap<Integer, MilatroCall> getCallsById() {
        return this.callsById;
    }

    public ConcurrentHashMap<Integer, MilatroCall> getCall2ById() {
        return this.call2ById;
    }

    public ConcurrentHashMap<Integer, CallbackListener> getCallbacksById() {
        return this.callbacksById;
    }

    public ConcurrentHashMap<String, LinkedBlockingQueue<PendingMessage>> getPendingSignals() {
        return this.pendingSignals;
    }

    public ChangeEventListenter getChangeEventListener() {
        return this.changeEventListener;
    }

    public HeartbeatThread getHeartbeatThread() {
        return this.heartbeatThread;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public MilatroConnectionListener getConnectionListener() {
        return this.connectionListener;
    }

    public Context getContext() {
        return this.context;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public ConcurrentHashMap<String, MilatroCall> getCallsByCallId() {
        return this.callsByCallId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ConcurrentHashMap<String, Packet> getSessionsByKey() {
        return this.sessionsByKey;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Same as getConversationsAfter but lets the caller choose the ended flag.
     */
    public void getConversationsAfter(long datetime, int count, boolean ended, CallbackListener<List<Conversation>> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatConversationLoad(id, this, datetime, 9223372036854775807L, count, ended, false);
    }

    /**
     * Same as getConversationsBefore but with a caller-chosen ended flag.
     */
    public void getConversationsBefore(long datetime, int count, boolean ended, CallbackListener<List<Conversation>> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatConversationLoad(id, this, 0L, datetime, count, ended, false);
    }

    /**
     * Same open window as getLastConversations, with the ended flag set by the caller.
     */
    public void getLastConversations(int count, boolean ended, CallbackListener<List<Conversation>> callback) {
        int id;
        synchronized(RequestCounter.lock) {
            id = ++RequestCounter.counter;
        }

        this.callbacksById.put(id, callback);
        SignalingRequests.sendChatConversationLoad(id, this, 0L, 9223372036854775807L, count, ended, false);
    }

    public void handleJsonObject(JSONObject json) {
    }


    public void setReconnectDelay(int reconnectDelay) {
        this.reconnectDelay = reconnectDelay;
    }

    public void setClientSession(SocketThread clientSession) {
        this.clientSession = clientSession;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public int getReconnectDelay() {
        return this.reconnectDelay;
    }


}
