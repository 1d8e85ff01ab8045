package app.signal.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.net.socket.ConnectionManager;
import app.net.socket.SocketThread;

import com.milatro.MilatroClient;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
}
