package app.signal.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.net.socket.ConnectionManager;
import app.net.socket.SocketThread;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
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
        Packet request = (Packet) client.getSocketHandler().sendQueue.take();
        assertEquals(SignalingType.CHAT_MESSAGE.code, request.serviceId);

        JSONObject reply = new JSONObject().put("r", 0).put("requestId", request.json.getInt("requestId"))
                .put("convId", "c1").put("localDbId", request.json.getString("localDbId"))
                .put("msgId", "m9").put("seq", 4).put("created", 1234L);
        Packet packet = new Packet(SignalingType.CHAT_MESSAGE.code);
        packet.setData(reply.toString().getBytes("UTF-8"));
        SocketThread socket = new SocketThread(new ConnectionManager(client), "127.0.0.1", 1, false, "127.0.0.1");
        socket.connectionManager.handlePacket(packet, socket);

        assertTrue(sent.await(5, TimeUnit.SECONDS));
        client.getExecutor().submit(() -> { }).get();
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

        reply(client, SignalingType.REMOVE_PARTICIPANTS, new JSONObject().put("r", 1)
                .put("requestId", request.json.getInt("requestId")).put("convId", "c1"));
        assertEquals(Integer.valueOf(1), errors.poll(5, TimeUnit.SECONDS));
    }
}
