/*
 * Drives the signaling handlers with hand-built server replies passed to
 * ConnectionManager.handlePacket. Each test then checks what reached the listeners or the chat
 * database. Usually a client call first puts a request on the socket handler's send queue, and the
 * test answers with JSON carrying that request's requestId. The reply helper packs the JSON into a
 * packet of the given type, hands it over and waits on the client's executor. The cases cover a
 * sent message's reply, a re-added user, a refused removal, and incoming and outgoing calls whose
 * ICE server has no credentials.
 */
package app.signal.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.net.socket.ConnectionManager;
import app.net.socket.SocketThread;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.exception.MilatroError;
import com.milatro.listener.MilatroConnectionListener;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandHandlerTest {

    /** The server's reply to a sent message reaches MessageSentTask and the sender's listener. */
    @Test
    public void dispatchesTheSendReplyToItsHandlerAndListener() throws Exception {
        // Clears the shared database instance so rows from other tests do not show up here.
        ChatDatabase.instance = null;
        MilatroClient client = new MilatroClient(RuntimeEnvironment.getApplication());
        client.setUserId("me");
        Conversation conv = new Conversation();
        conv.setId("c1");
        CountDownLatch sent = new CountDownLatch(1);
        conv.sendMessage(client, new Message("hi"), new StatusListener() {
            @Override
            public void onSuccess() {
                sent.countDown();
            }
        });
        client.getExecutor().submit(() -> { }).get();
        // take blocks until sendMessage's request reaches the send queue.
        Packet request = (Packet) client.getSocketHandler().sendQueue.take();
        assertEquals(SignalingType.CHAT_MESSAGE.code, request.serviceId);

        // The reply carries back the requestId and localDbId the request was sent with. msgId m9,
        // seq 4 and created 1234 are the server-side values checked at the end.
        JSONObject reply = new JSONObject().put("r", 0).put("requestId", request.json.getInt("requestId"))
                .put("convId", "c1").put("localDbId", request.json.getString("localDbId"))
                .put("msgId", "m9").put("seq", 4).put("created", 1234L);
        Packet packet = new Packet(SignalingType.CHAT_MESSAGE.code);
        packet.setData(reply.toString().getBytes("UTF-8"));
        // Port 1 is never connected; the SocketThread only serves as the source passed to
        // handlePacket.
        SocketThread socket = new SocketThread(new ConnectionManager(client), "127.0.0.1", 1, false, "127.0.0.1");
        socket.connectionManager.handlePacket(packet, socket);

        // Waiting with a timeout makes a missing callback fail the test instead of hanging it.
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        // A second empty task waits for executor work queued while the reply was handled, before
        // the database is read.
        client.getExecutor().submit(() -> { }).get();
        // The stored message is looked up by the server's id m9.
        Message stored = ChatDatabase.getInstance(client.getContext()).getMessage("c1", "m9", "me", false);
        assertEquals(Message.State.SENT, stored.getState());
        assertEquals(4, stored.getSequence());
    }

    static MilatroClient client() {
        ChatDatabase.instance = null;
        MilatroClient client = new MilatroClient(RuntimeEnvironment.getApplication());
        client.setUserId("me");
        return client;
    }

    /** Hands a server reply to the client as its socket would, and waits for the task it queues. */
    static void reply(MilatroClient client, SignalingType type, JSONObject reply) throws Exception {
        Packet packet = new Packet(type.code);
        packet.setData(reply.toString().getBytes("UTF-8"));
        SocketThread socket = new SocketThread(new ConnectionManager(client), "127.0.0.1", 1, false, "127.0.0.1");
        socket.connectionManager.handlePacket(packet, socket);
        // This closing wait lets callers assert directly after reply returns.
        client.getExecutor().submit(() -> { }).get();
    }

    /** A member added again without name or avatar keeps the ones stored for that user. */
    @Test
    public void anAddedUserWithoutNameOrAvatarKeepsTheStoredOnes() throws Exception {
        MilatroClient client = client();
        ChatDatabase db = ChatDatabase.getInstance(client.getContext());
        User ann = new User("ann");
        ann.setName("Ann");
        ann.setAvatarUrl("ann.png");
        db.insertUser(ann);

        // The added entry holds only a user id, with no name or avatar fields that could overwrite
        // the stored ones.
        reply(client, SignalingType.ADD_PARTICIPANTS, new JSONObject().put("r", 0).put("requestId", 1).put("convId", "c1")
                .put("added", new JSONArray().put(new JSONObject().put("user", "ann"))));
        assertEquals("Ann", db.getUser("ann").getName());
        assertEquals("ann.png", db.getUser("ann").getAvatarUrl());
    }

    /** A refused member removal whose reply has no message text still reaches the caller's onError. */
    @Test
    public void aRefusedRemovalWithoutMessageReachesTheCaller() throws Exception {
        MilatroClient client = client();
        Conversation conv = new Conversation();
        conv.setId("c1");
        // Capacity 1 fits the single expected error code, and the poll below waits up to 5 seconds
        // for it.
        BlockingQueue<Integer> errors = new ArrayBlockingQueue<>(1);
        List<User> users = new ArrayList<>();
        users.add(new User("ann"));
        conv.removeParticipants(client, users, new CallbackListener<List<User>>() {
            @Override
            public void onSuccess(List<User> removed) {
            }

            @Override
            public void onError(MilatroError error) {
                errors.add(error.getCode());
            }
        });
        Packet request = (Packet) client.getSocketHandler().sendQueue.take();

        // r 1 marks the refusal and no message field is sent, yet onError must still receive code
        // 1.
        reply(client, SignalingType.REMOVE_PARTICIPANTS, new JSONObject().put("r", 1)
                .put("requestId", request.json.getInt("requestId")).put("convId", "c1"));
        assertEquals(Integer.valueOf(1), errors.poll(5, TimeUnit.SECONDS));
    }

    /** The call's listener, taking down the description of each error. */
    static MilatroCall.MilatroCallListener errorsTo(BlockingQueue<String> errors) {
        // Only onError records anything. String.valueOf turns a null description into the text
        // "null", so a missing description still counts as an error.
        return new MilatroCall.MilatroCallListener() {
            public void onSignalingStateChange(MilatroCall c, MilatroCall.SignalingState state, String reason, int code, String message) {}
            public void onError(MilatroCall c, int code, String description) {
                errors.add(String.valueOf(description));
            }
            public void onHandledOnAnotherDevice(MilatroCall c, MilatroCall.SignalingState state, String description) {}
            public void onMediaStateChange(MilatroCall c, MilatroCall.MediaState state) {}
            public void onLocalStream(MilatroCall c) {}
            public void onRemoteStream(MilatroCall c) {}
            public void onCallInfo(MilatroCall c, JSONObject callInfo) {}
        };
    }

    /** A call whose ICE server comes without username and credential ends in an error on the callee's and the caller's side. */
    @Test
    public void aCallWhoseIceServerLacksCredentialsReachesBothListenersAsAnError() throws Exception {
        // One ICE entry with urls only and no username or credential; both the incoming and the
        // outgoing call use it.
        JSONArray stunOnly = new JSONArray().put(new JSONObject().put("urls", "stun:stun.example.org:3478"));
        MilatroClient callee = client();
        BlockingQueue<MilatroCall> incoming = new ArrayBlockingQueue<>(1);
        callee.setConnectionListener(new MilatroConnectionListener() {
            public void onConnectionConnected(MilatroClient client, boolean isReconnecting) {}
            public void onConnectionDisconnected(MilatroClient client, boolean isReconnecting) {}
            public void onIncomingCall(MilatroCall call) {
                incoming.add(call);
            }
            public void onIncomingCall2(MilatroCall call) {}
            public void onConnectionError(MilatroClient client, MilatroError error) {}
            public void onRequestNewToken(MilatroClient client) {}
            public void onCustomMessage(String from, JSONObject message) {}
            public void onTopicMessage(String from, JSONObject message) {}
        });
        // The callee's onIncomingCall puts the call it receives from this server-initiated start
        // on the queue.
        reply(callee, SignalingType.CALL_START_FROM_SERVER, new JSONObject().put("callId", "call-1").put("fromNumber", "ann")
                .put("toNumber", "me").put("fromInternal", true).put("iceServers", stunOnly));
        MilatroCall ringing = incoming.poll(5, TimeUnit.SECONDS);
        BlockingQueue<String> calleeErrors = new ArrayBlockingQueue<>(1);
        // The listener is set before ringing so that an error raised after ringing reaches the
        // queue.
        ringing.setCallListener(errorsTo(calleeErrors));
        ringing.ringing(new StatusListener() {
            @Override
            public void onSuccess() {
            }
        });
        // Only the presence of an error is checked, not its code or text.
        assertNotNull(calleeErrors.poll(5, TimeUnit.SECONDS));

        MilatroClient caller = client();
        caller.setReady(true);
        MilatroCall call = new MilatroCall(caller, "me", "ann");
        BlockingQueue<String> callerErrors = new ArrayBlockingQueue<>(1);
        call.setCallListener(errorsTo(callerErrors));
        call.makeCall();
        // poll returns null after 5 seconds if makeCall queued nothing, so the test fails instead
        // of blocking.
        Packet request = (Packet) caller.getSocketHandler().sendQueue.poll(5, TimeUnit.SECONDS);
        assertEquals(SignalingType.CALL_START.code, request.serviceId);
        // r 0 accepts the internal call, and the same credential-less ICE list must then end in an
        // error on the caller's listener.
        reply(caller, SignalingType.CALL_START, new JSONObject().put("r", 0).put("requestId", request.json.getInt("requestId"))
                .put("callId", "call-2").put("toType", "internal").put("iceServers", stunOnly));
        assertNotNull(callerErrors.poll(5, TimeUnit.SECONDS));
    }
}
