/*
 * Drives the chat client end to end against a ChatServer started in this JVM over TLS. Each test
 * connects one or more clients by messenger token, performs a chat job (creating conversations,
 * sending or deleting messages, listing conversations, ringing a call, registering a push token,
 * renaming a group) and checks what the server answers or pushes to another user. Client callbacks
 * arrive on other threads, so the helpers hand each result to a small blocking queue and the test
 * thread waits on it for at most ten seconds. Tests count on beginning from the server's reset
 * state: one expects exactly two conversations for a user.
 */
package com.milatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.database.ChatDatabase;
import app.network.PreferenceStore;

import chatserver.ChatServer;

import com.milatro.call.MilatroCall;
import com.milatro.exception.MilatroError;
import com.milatro.listener.MilatroConnectionListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.ConversationOptions;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.listener.StatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chat jobs through the SDK's client against the chat stand-in (stubs/chat) over TLS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MilatroClientChatTest {

    @Before
    public void startServer() {
        ChatServer.start();
        ChatServer.reset();
        // Nulls the static ChatDatabase instance so that no earlier test's object stays referenced
        // there when this test builds its clients.
        ChatDatabase.instance = null;
    }

    /** Connects with a messenger token from the REST stand-in's users and waits for the server's answer. */
    static MilatroClient connect(String token) throws InterruptedException {
        MilatroClient client = new MilatroClient(RuntimeEnvironment.getApplication());
        client.connect(token);
        // Until the server's answer: connected, or refused (the SDK then stops reconnecting).
        for (int i = 0; i < 100 && !client.isConnected() && (client.getClientSession() == null || client.reconnecting); i++) Thread.sleep(100);
        return client;
    }

    /**
     * A timeout is the only way to get null here, since ArrayBlockingQueue rejects null elements.
     * Turning it into an AssertionError fails the test instead of letting it hang or go on with
     * null.
     */
    static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        T value = queue.poll(10, TimeUnit.SECONDS);
        if (value == null) throw new AssertionError("no answer from the chat server");
        return value;
    }

    /**
     * Only onSuccess feeds the queue, so a failed creation shows up as await's ten-second timeout
     * rather than as an error.
     */
    static Conversation create(MilatroClient client, boolean group, String name, String... userIds) throws InterruptedException {
        BlockingQueue<Conversation> created = new ArrayBlockingQueue<>(1);
        List<User> users = new ArrayList<>();
        // Each id becomes a bare User. An empty userIds varargs sends an empty participant list.
        for (String id : userIds) users.add(new User(id));
        ConversationOptions options = new ConversationOptions();
        options.setGroup(group);
        options.setName(name);
        client.createConversation(users, options, new CallbackListener<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                created.add(conversation);
            }
        });
        return await(created);
    }

    /**
     * request receives the listener and must pass it to the client call, as in the lambda used by
     * aDeletedMessageIsNoLongerLoaded. onError queues false, so a refused request fails assertTrue
     * at once instead of waiting out the timeout.
     */
    static void succeeds(java.util.function.Consumer<StatusListener> request) throws InterruptedException {
        BlockingQueue<Boolean> done = new ArrayBlockingQueue<>(1);
        request.accept(new StatusListener() {
            @Override
            public void onSuccess() {
                done.add(true);
            }

            @Override
            public void onError(MilatroError error) {
                done.add(false);
            }
        });
        assertTrue(await(done));
    }

    static List<Message> lastMessages(MilatroClient client, Conversation conversation) throws InterruptedException {
        BlockingQueue<List<Message>> loaded = new ArrayBlockingQueue<>(1);
        // Asks for at most the 20 most recent messages of the conversation, so a test relying on
        // this must not send more than that.
        conversation.getLastMessages(client, 20, new CallbackListener<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                loaded.add(messages);
            }
        });
        return await(loaded);
    }

    @Test
    public void authenticatesWithTheMessengerTokenAndRefusesAnUnknownOne() throws Exception {
        MilatroClient an = connect("mt-1-1-4b1f9e");
        assertTrue(an.isConnected());
        assertEquals("mu-1-1", an.getUserId());

        // An unknown token must end with a client session present and reconnecting false. That is
        // also what lets connect's loop stop early instead of running its full ten seconds.
        MilatroClient stranger = connect("no-such-token");
        assertFalse(stranger.isConnected());
        // Checks that the refusal stopped further reconnect attempts.
        assertFalse(stranger.reconnecting);
        an.disconnect();
    }

    @Test
    public void aTextMessageReachesTheOtherConnectedUser() throws Exception {
        MilatroClient an = connect("mt-1-1-4b1f9e");
        MilatroClient binh = connect("mt-2-1-4b1f9e");
        BlockingQueue<Message> received = new ArrayBlockingQueue<>(10);
        // Only inserted Message objects are queued. Other change types and objects are ignored.
        // Capacity 10 bounds how many inserts may arrive before add throws in the listener's
        // thread.
        binh.setChangeEventListenter(change -> {
            if (change.getChangeType() == MilatroChange.Type.INSERT && change.object instanceof Message) received.add((Message) change.object);
        });
        // A direct conversation: group false, empty name, with mu-2-1 as the other participant.
        Conversation conversation = create(an, false, "", "mu-2-1");

        BlockingQueue<Boolean> sent = new ArrayBlockingQueue<>(1);
        conversation.sendMessage(an, new Message("Hello Binh"), new StatusListener() {
            @Override
            public void onSuccess() {
                sent.add(true);
            }
        });
        // Waits for the sender's acknowledgement before reading what Binh received.
        assertTrue(await(sent));
        Message message = await(received);
        while (message.getType() != Message.Type.TEXT) message = await(received);
        assertEquals("Hello Binh", message.getText());
        assertEquals("mu-1-1", message.getSenderId());
        assertEquals(conversation.getId(), message.getConversationId());
        an.disconnect();
        binh.disconnect();
    }

    @Test
    public void listsTheUsersConversationsNewestFirst() throws Exception {
        MilatroClient an = connect("mt-1-1-4b1f9e");
        Conversation direct = create(an, false, "", "mu-2-1");
        // Created after the direct one. Newest first therefore puts it at index 0, as checked
        // below.
        Conversation group = create(an, true, "Sales team", "mu-2-1", "mu-3-1");
        // Chi connects after both conversations exist. Chi belongs only to the group, hence one
        // conversation in chis.
        MilatroClient chi = connect("mt-3-1-4b1f9e");

        // Capacity 2 because the one callback serves both listing calls. Each call is awaited
        // before the next is made, so each await gets the answer to the call just issued.
        BlockingQueue<List<Conversation>> lists = new ArrayBlockingQueue<>(2);
        CallbackListener<List<Conversation>> callback = new CallbackListener<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                lists.add(conversations);
            }
        };
        an.getLastConversations(20, callback);
        List<Conversation> ans = await(lists);
        assertEquals(2, ans.size());
        assertEquals(group.getId(), ans.get(0).getId());
        assertEquals("Sales team", ans.get(0).getName());
        assertEquals(direct.getId(), ans.get(1).getId());

        chi.getLastConversations(20, callback);
        List<Conversation> chis = await(lists);
        assertEquals(1, chis.size());
        assertEquals(group.getId(), chis.get(0).getId());
        an.disconnect();
        chi.disconnect();
    }

    @Test
    public void theCallerHearsTheCalleeRinging() throws Exception {
        MilatroClient an = connect("mt-1-1-4b1f9e");
        MilatroClient binh = connect("mt-2-1-4b1f9e");
        BlockingQueue<MilatroCall> incoming = new ArrayBlockingQueue<>(1);
        // Only onIncomingCall does anything. The other callbacks are required by the interface and
        // left empty.
        binh.setConnectionListener(new MilatroConnectionListener() {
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
        BlockingQueue<MilatroCall.SignalingState> states = new ArrayBlockingQueue<>(10);
        // The call is placed from An's client, with mu-1-1 as caller and mu-2-1 as callee.
        MilatroCall call = new MilatroCall(an, "mu-1-1", "mu-2-1");
        call.setCallListener(new MilatroCall.MilatroCallListener() {
            public void onSignalingStateChange(MilatroCall c, MilatroCall.SignalingState state, String reason, int code, String message) {
                states.add(state);
            }
            public void onError(MilatroCall c, int code, String description) {}
            public void onHandledOnAnotherDevice(MilatroCall c, MilatroCall.SignalingState state, String description) {}
            public void onMediaStateChange(MilatroCall c, MilatroCall.MediaState state) {}
            public void onLocalStream(MilatroCall c) {}
            public void onRemoteStream(MilatroCall c) {}
            public void onCallInfo(MilatroCall c, JSONObject callInfo) {}
        });
        call.makeCall();

        MilatroCall ringing = await(incoming);
        assertEquals("mu-1-1", ringing.getFrom());
        // Binh's device signals that it is ringing. The empty onSuccess means the test learns of
        // it only through An's signaling states.
        ringing.ringing(new StatusListener() {
            @Override
            public void onSuccess() {
            }
        });
        MilatroCall.SignalingState state = await(states);
        while (state == MilatroCall.SignalingState.CALLING) state = await(states);
        assertEquals(MilatroCall.SignalingState.RINGING, state);
        an.disconnect();
        binh.disconnect();
    }

    /** A push token registered while the client is offline is refused once, and neither kept nor sent. */
    @Test
    public void aPushTokenRegisteredOfflineIsRefusedAndNeitherKeptNorSent() throws Exception {
        // This client never connects, so registration must be refused.
        MilatroClient offline = new MilatroClient(RuntimeEnvironment.getApplication());
        List<Boolean> results = new ArrayList<>();
        offline.registerPushToken("offline-token", new StatusListener() {
            @Override
            public void onSuccess() {
                results.add(true);
            }

            @Override
            public void onError(MilatroError error) {
                results.add(false);
            }
        });
        // Read at once, without waiting. This passes only if registerPushToken reports the refusal
        // before returning, since a later callback would leave the list empty.
        assertEquals(1, results.size());
        assertFalse(results.get(0));
        // Reads the preference stored under push_register_ plus the package name. String.valueOf
        // turns a missing entry into the text "null", so an absent value passes.
        String kept = PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .getString("push_register_" + RuntimeEnvironment.getApplication().getPackageName());
        assertFalse(String.valueOf(kept).contains("offline-token"));
        // Nothing may be queued on the socket handler for sending once the client connects.
        assertTrue(offline.getSocketHandler().sendQueue.isEmpty());
    }

    @Test
    public void aDeletedMessageIsNoLongerLoaded() throws Exception {
        MilatroClient an = connect("mt-1-1-4b1f9e");
        Conversation conversation = create(an, false, "", "mu-2-1");
        succeeds(listener -> conversation.sendMessage(an, new Message("Wrong chat"), listener));
        Message wrong = null;
        // The last message with the text "Wrong chat" wins. If none is loaded, wrong stays null
        // and the next line throws NullPointerException, failing the test.
        for (Message m : lastMessages(an, conversation)) if ("Wrong chat".equals(m.getText())) wrong = m;
        String id = wrong.getId();

        List<Message> chosen = new ArrayList<>();
        chosen.add(wrong);
        succeeds(listener -> conversation.deleteMessages(an, chosen, listener));
        // An empty list passes too; the test only proves that no loaded message keeps the deleted
        // id.
        for (Message left : lastMessages(an, conversation)) assertFalse(id.equals(left.getId()));
        an.disconnect();
    }

    @Test
    public void aRenamedGroupWithANewMemberReachesThatMember() throws Exception {
        MilatroClient an = connect("mt-1-1-4b1f9e");
        Conversation group = create(an, true, "Sales", "mu-2-1");
        // The rename happens before Chi is added, so the later lookup checks both the new name and
        // the membership.
        succeeds(listener -> group.updateConversation(an, "Sales team", null, listener));

        BlockingQueue<List<User>> added = new ArrayBlockingQueue<>(1);
        List<User> newcomers = new ArrayList<>();
        newcomers.add(new User("mu-3-1"));
        group.addParticipants(an, newcomers, new CallbackListener<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                added.add(users);
            }
        });
        // Takes the first user the server reports as added; an empty list would throw
        // IndexOutOfBoundsException.
        assertEquals("mu-3-1", await(added).get(0).getUserId());

        // Chi connects only after being added, so the group must come from the server's listing.
        MilatroClient chi = connect("mt-3-1-4b1f9e");
        BlockingQueue<List<Conversation>> lists = new ArrayBlockingQueue<>(1);
        chi.getLastConversations(20, new CallbackListener<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                lists.add(conversations);
            }
        });
        // The group must be Chi's first, and here only, conversation; an empty list throws here.
        Conversation seen = await(lists).get(0);
        assertEquals(group.getId(), seen.getId());
        assertEquals("Sales team", seen.getName());
        an.disconnect();
        chi.disconnect();
    }
}
