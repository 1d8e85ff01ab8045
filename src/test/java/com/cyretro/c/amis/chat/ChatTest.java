package com.cyretro.c.amis.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import chatserver.ChatServer;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.ChatActivity;
import com.cyretro.c.amis.screen.chat.ChatListFragment;
import com.cyretro.c.amis.screen.chat.adapter.ListChatAdapter;
import com.milatro.MilatroClient;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.ConversationOptions;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.listener.StatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/** The chat jobs from the chat icon of the main screen, against the REST and chat stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {

    @Before
    public void setUp() {
        ChatServer.start();
        ChatServer.reset();
    }

    /** Logs An in and taps the chat icon of the feed tab (overlay permission granted): the chat screen opens. */
    static ChatActivity openChat() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        ShadowSettings.setCanDrawOverlays(true);
        main.findViewById(R.id.ivChatMilatro).performClick();
        return (ChatActivity) AppRunner.follow(main);
    }

    /** Another user's phone: an SDK client connected with that user's messenger token. */
    static MilatroClient other(String token) throws Exception {
        MilatroClient client = new MilatroClient(RuntimeEnvironment.getApplication());
        client.connect(token);
        AppRunner.idleUntil(client::isConnected);
        return client;
    }

    static <T> T await(BlockingQueue<T> queue) throws Exception {
        T value = queue.poll(10, TimeUnit.SECONDS);
        if (value == null) throw new AssertionError("no answer from the chat server");
        return value;
    }

    static Conversation create(MilatroClient client, boolean group, String name, String... userIds) throws Exception {
        BlockingQueue<Conversation> created = new ArrayBlockingQueue<>(1);
        List<User> users = new ArrayList<>();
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

    static ListChatAdapter chatList(ChatActivity chat) {
        ChatListFragment list = (ChatListFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        return (ListChatAdapter) list.rcvData.getAdapter();
    }

    @Test
    public void listsTheConversationsNewestFirst() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation direct = create(binh, false, "", "mu-1-1");
        BlockingQueue<Boolean> sent = new ArrayBlockingQueue<>(1);
        direct.sendMessage(binh, new Message("Hello An"), new StatusListener() {
            @Override
            public void onSuccess() {
                sent.add(true);
            }
        });
        await(sent);
        Conversation group = create(binh, true, "Sales team", "mu-1-1", "mu-3-1");

        ChatActivity chat = openChat();
        AppRunner.idleUntil(() -> chatList(chat).getItemCount() == 2);
        AppRunner.save(chat, "chat-list");
        assertEquals(group.getId(), chatList(chat).getData().get(0).getId());
        assertEquals(direct.getId(), chatList(chat).getData().get(1).getId());
        binh.disconnect();
    }
}
