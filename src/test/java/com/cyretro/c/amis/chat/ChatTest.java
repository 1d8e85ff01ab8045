/*
 * Robolectric tests that drive the app's chat screens as the logged-in user An while other users
 * act through their own SDK clients on the same chat server. Each test starts from an emptied chat
 * server, opens the chat list through the main screen's chat icon, and has Binh or Chi create
 * conversations or send messages from a separate MilatroClient. SDK callbacks arrive
 * asynchronously, so each helper hands its result through a one-slot queue that await reads with a
 * ten-second limit. Screen changes are followed with AppRunner's idle and follow helpers. After
 * each test, tearDown disconnects the app's chat client and clears the ChatUtil and application
 * state so the next test starts fresh.
 */
package com.cyretro.c.amis.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import chatserver.ChatServer;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.ChatActivity;
import com.cyretro.c.amis.screen.chat.ChatListFragment;
import com.cyretro.c.amis.screen.chat.ChooseMemberActivity;
import com.cyretro.c.amis.screen.chat.ChooseMemberFragment;
import com.cyretro.c.amis.screen.chat.ConversationActivity;
import com.cyretro.c.amis.screen.chat.ConversationFragment;
import com.cyretro.c.amis.screen.chat.GroupInfoFragment;
import com.cyretro.c.amis.screen.chat.GroupMemberFragment;
import com.cyretro.c.amis.screen.chat.OutgoingCallActivity;
import com.cyretro.c.amis.screen.chat.bottomsheet.CopyBottomSheet;
import com.cyretro.c.amis.screen.chat.customview.EditFromDialog;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.searchemployee.SearchEmployeeChatFragment;
import com.cyretro.c.amis.screen.chat.util.ChatUtil;
import com.cyretro.c.amis.screen.chat.adapter.ListChatAdapter;
import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.listener.MilatroConnectionListener;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.ConversationOptions;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.listener.StatusListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The chat jobs from the chat icon of the main screen, against the REST and chat stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {

    @Before
    public void setUp() {
        // Resetting right after starting leaves no conversations from an earlier test, so exact
        // counts such as getItemCount() == 2 hold.
        ChatServer.start();
        ChatServer.reset();
    }

    /** What the process held ends with it: the chat client and the open conversation screen. */
    @After
    public void tearDown() {
        // The client is null when a test never reached the chat screen, hence the check;
        // destroyInstance then drops the ChatUtil instance so the next test's getInstance() builds
        // a new one.
        if (ChatUtil.getInstance().client != null) ChatUtil.getInstance().client.disconnect();
        ChatUtil.getInstance().destroyInstance();
        // Clears the conversation screen the application object keeps, so a screen from this test
        // is not seen by the next.
        AMISApplication.Companion.setConversationActivity(null);
    }

    /** Logs An in and taps the chat icon of the feed tab (overlay permission granted): the chat screen opens. */
    static ChatActivity openChat() throws Exception {
        // AppRunner.logIn signs in with that address and returns the main screen, whose feed tab
        // holds the chat icon.
        return openChat(AppRunner.logIn("an.nguyen@demo.example"));
    }

    /** The chat icon of that main screen's feed tab. */
    static ChatActivity openChat(Activity main) throws Exception {
        // The overlay permission is reported as granted before the tap, so the tap leads to the
        // chat screen; the activity AppRunner.follow returns is cast to ChatActivity, so any other
        // screen fails the test with a ClassCastException.
        ShadowSettings.setCanDrawOverlays(true);
        main.findViewById(R.id.ivChatMilatro).performClick();
        return (ChatActivity) AppRunner.follow(main);
    }

    /** Another user's phone: an SDK client connected with that user's messenger token. */
    static MilatroClient other(String token) throws Exception {
        MilatroClient client = new MilatroClient(RuntimeEnvironment.getApplication());
        client.connect(token);
        // connect only starts the connection, so this waits until isConnected is true; callers can
        // then create conversations or send at once.
        AppRunner.idleUntil(client::isConnected);
        return client;
    }

    /**
     * Waits up to ten seconds for an SDK callback; a null from poll means nothing arrived in time
     * and becomes an AssertionError naming the chat server, instead of a NullPointerException
     * later.
     */
    static <T> T await(BlockingQueue<T> queue) throws Exception {
        T value = queue.poll(10, TimeUnit.SECONDS);
        if (value == null) throw new AssertionError("no answer from the chat server");
        return value;
    }

    /**
     * The creating client is not passed in userIds but still ends up a member: create(binh, true,
     * "Sales team", "mu-1-1", "mu-3-1") gives a group of Binh, An and Chi. Only onSuccess feeds
     * the queue, so a refused creation surfaces as await's timeout.
     */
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

    /**
     * The list fragment is looked up in R.id.fragmentContent each time; after the search icon is
     * tapped that container holds the search fragment instead, so this cast only works while the
     * list is shown.
     */
    static ChatListFragment chatListFragment(ChatActivity chat) {
        return (ChatListFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
    }

    static ListChatAdapter chatList(ChatActivity chat) {
        return (ListChatAdapter) chatListFragment(chat).rcvData.getAdapter();
    }

    @Test
    public void listsTheConversationsNewestFirst() throws Exception {
        // The group is created after the direct conversation has its message, so it is the newer
        // entry and is expected at index 0 even though it has no message of its own.
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation direct = conversationWithAn(binh);
        Conversation group = create(binh, true, "Sales team", "mu-1-1", "mu-3-1");

        ChatActivity chat = openChat();
        // The list fills asynchronously after the screen opens, so the order is checked only once
        // both rows are in the adapter.
        AppRunner.idleUntil(() -> chatList(chat).getItemCount() == 2);
        assertEquals(group.getId(), chatList(chat).getData().get(0).getId());
        assertEquals(direct.getId(), chatList(chat).getData().get(1).getId());
        binh.disconnect();
    }

    /**
     * Asks for at most the 20 latest conversations. Errors other than -3 add nothing to the queue,
     * so they end as await's timeout.
     */
    static List<Conversation> conversationsOf(MilatroClient client) throws Exception {
        BlockingQueue<List<Conversation>> lists = new ArrayBlockingQueue<>(1);
        client.getLastConversations(20, new CallbackListener<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                lists.add(conversations);
            }

            @Override
            public void onError(MilatroError error) {
                // The SDK reports an empty list as error -3.
                if (error.getCode() == -3) lists.add(new ArrayList<>());
            }
        });
        return await(lists);
    }

    /**
     * Participant ids gathered into a set, so membership compares without regard to the order the
     * server returns them.
     */
    static Set<String> members(Conversation conversation) {
        Set<String> ids = new HashSet<>();
        for (User user : conversation.getParticipants()) ids.add(user.getUserId());
        return ids;
    }

    /** Taps the row of the person with that chat id in a list of people. */
    static void tapPerson(RecyclerView rows, List<EmployeeEntity> people, String milatroUserId) throws Exception {
        // A one-element array lets the lambda store the matched index. The loop keeps the last
        // match, and the wait lasts until the person is in the list and their row is laid out,
        // because findViewHolderForAdapterPosition gives null for rows not yet bound.
        int[] at = {-1};
        AppRunner.idleUntil(() -> {
            for (int i = 0; i < people.size(); i++) if (milatroUserId.equals(people.get(i).MilatroUserID)) at[0] = i;
            return at[0] >= 0 && rows.findViewHolderForAdapterPosition(at[0]) != null;
        });
        // Some person rows hold an lnEmployee view that takes the click; otherwise the whole row
        // is clicked.
        View row = rows.findViewHolderForAdapterPosition(at[0]).itemView, inner = row.findViewById(R.id.lnEmployee);
        (inner != null ? inner : row).performClick();
    }

    @Test
    public void startsAGroupChatAndAOneToOneChat() throws Exception {
        ChatActivity chat = openChat();
        ChatListFragment list = (ChatListFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);

        // The group button: pick Binh and Chi, then Done; the new group shows in the list.
        list.ivGroup.performClick();
        // The picker's intent is kept before following it, because the result has to be handed
        // back to the chat screen by hand through receiveResult below.
        Intent request = shadowOf(chat).peekNextStartedActivity();
        ChooseMemberActivity choose = (ChooseMemberActivity) AppRunner.follow(chat);
        ChooseMemberFragment people = (ChooseMemberFragment) choose.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        tapPerson(people.rvEmployee, people.listEmployee, "mu-2-1");
        tapPerson(people.rvEmployee, people.listEmployee, "mu-3-1");
        people.tvDone.performClick();
        // Done is expected to finish the picker with its result set, which is read back from the
        // picker's shadow.
        assertTrue(choose.isFinishing());
        shadowOf(chat).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        Set<String> group = new HashSet<>(List.of("mu-1-1", "mu-2-1", "mu-3-1"));
        // The expected members include An, the group's creator, beside the two picked people.
        AppRunner.idleUntil(() -> chatList(chat).getData().stream().anyMatch(c -> c.isGroup() && members(c).equals(group)));

        // The search box: tap Binh; a 1:1 conversation with Binh opens, and Binh has it too.
        shadowOf(chat).getNextStartedActivity();
        // The getNextStartedActivity call above removes the picker's intent from the
        // started-activity record, so the follow below returns the screen the search tap opens and
        // not the picker.
        list.ivSearch.performClick();
        AppRunner.settle();
        // After settling, the search fragment has replaced the list in fragmentContent.
        SearchEmployeeChatFragment search = (SearchEmployeeChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        tapPerson(search.requireView().findViewById(R.id.rcvData), search.getItems(), "mu-2-1");
        assertEquals(ConversationActivity.class, AppRunner.follow(chat).getClass());
        // Binh connects only now, so the check reads the conversation back from the chat server
        // rather than from anything An's screen holds.
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Set<String> pair = new HashSet<>(List.of("mu-1-1", "mu-2-1"));
        // The pair set tells the 1:1 conversation from the earlier group, which also contains An
        // and Binh.
        assertTrue(conversationsOf(binh).stream().anyMatch(c -> !c.isGroup() && members(c).equals(pair)));
        binh.disconnect();
    }

    /** Binh's 1:1 conversation with An, with a first text message, so that An's chat list shows it. */
    static Conversation conversationWithAn(MilatroClient binh) throws Exception {
        // A non-group conversation with an empty name and only An listed; Binh joins as its
        // creator.
        Conversation direct = create(binh, false, "", "mu-1-1");
        say(binh, direct, "Hello An");
        return direct;
    }

    /** A text message sent from that client into the conversation. */
    static void say(MilatroClient client, Conversation conversation, String text) throws Exception {
        // Blocks until the send is confirmed; a send that never succeeds fails through await's
        // timeout.
        BlockingQueue<Boolean> sent = new ArrayBlockingQueue<>(1);
        conversation.sendMessage(client, new Message(text), new StatusListener() {
            @Override
            public void onSuccess() {
                sent.add(true);
            }
        });
        await(sent);
    }

    /** Taps the conversation's row in An's chat list: the conversation screen opens with its fragment. */
    static ConversationFragment openConversation(ChatActivity chat, Conversation conversation) throws Exception {
        // Waits for the first row to be bound, then scans the adapter data for the conversation's
        // id. The matching row's view holder is used directly, so the conversation must be among
        // the rows already laid out.
        RecyclerView rows = chatListFragment(chat).rcvData;
        AppRunner.idleUntil(() -> chatList(chat).getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
        int at = 0;
        while (!chatList(chat).getData().get(at).getId().equals(conversation.getId())) at++;
        rows.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.lnInfo).performClick();
        Activity screen = AppRunner.follow(chat);
        // Settling lets the conversation screen attach its fragment to R.id.flRoot before it is
        // read.
        AppRunner.settle();
        return (ConversationFragment) ((ConversationActivity) screen).getSupportFragmentManager().findFragmentById(R.id.flRoot);
    }

    @Test
    public void anUnnamedGroupIsTitledByTheOthersAndItsRowTurnsToNormalTypeOnceRead() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        // An unnamed group of Binh, An and Chi; the message below gives An an unread item, which
        // makes the row show in bold.
        Conversation group = create(binh, true, "", "mu-1-1", "mu-3-1");
        say(binh, group, "Agenda for Monday");

        // An's row: titled by Chi and Binh (in the order the chat server keeps them), its unread text in bold.
        ChatActivity chat = openChat();
        RecyclerView rows = chatListFragment(chat).rcvData;
        AppRunner.idleUntil(() -> chatList(chat).getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The title lists the other two members and leaves out An, the viewer.
        assertEquals("Le Minh Chi, Tran Thi Binh", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // Bold while the conversation has unread messages; the check at the end expects normal
        // type once it has been read.
        assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.tvLastMessage)).getTypeface().getStyle());

        // The conversation's header and its group info name the others only.
        ConversationFragment conversation = openConversation(chat, group);
        assertEquals("Le Minh Chi, Tran Thi Binh", conversation.tvEmployeeName.getText().toString());
        conversation.ivInfo.performClick();
        AppRunner.settle();
        GroupInfoFragment info = (GroupInfoFragment) ((ConversationActivity) conversation.requireActivity()).getSupportFragmentManager().findFragmentById(R.id.flRoot);
        // Group info shows the first other member plus a count of the rest: with Chi and Binh as
        // the others this reads "Le Minh Chi +1".
        assertEquals("Le Minh Chi +1", info.tvFullName.getText().toString());

        // Read now: the row shows its time and the text in normal type.
        AppRunner.idleUntil(() -> chatList(chat).getData().get(0).getTotalUnread() == 0 && rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTime).getVisibility() == View.VISIBLE);
        // Opening the conversation marked it read, and the wait above covers both the unread count
        // reaching 0 and the time label becoming visible, so the row has been rebound with the
        // read state.
        assertEquals(Typeface.NORMAL, ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvLastMessage)).getTypeface().getStyle());
        binh.disconnect();
    }

    @Test
    public void theBackArrowOfGroupInfoReturnsToTheConversation() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation group = create(binh, true, "Sales", "mu-1-1", "mu-3-1");
        say(binh, group, "Agenda for Monday");
        ConversationFragment conversation = openConversation(openChat(), group);
        ConversationActivity screen = (ConversationActivity) conversation.requireActivity();

        conversation.ivInfo.performClick();
        AppRunner.settle();
        ((GroupInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flRoot)).ivBack.performClick();
        AppRunner.settle();
        // The back arrow of group info pops back inside the same screen rather than closing the
        // activity.
        assertFalse(screen.isFinishing());
        // The very same ConversationFragment instance is back in flRoot, not a new one.
        assertEquals(conversation, screen.getSupportFragmentManager().findFragmentById(R.id.flRoot));
        binh.disconnect();
    }

    @Test
    public void aTextMessageSentFromTheConversationReachesTheOtherUser() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation direct = conversationWithAn(binh);
        // Room for ten, since Binh's listener also receives Binh's own messages; only INSERT
        // changes carrying a Message are queued.
        BlockingQueue<Message> received = new ArrayBlockingQueue<>(10);
        // The listener is set before An opens the conversation, so no insert made after An's tap
        // can be missed.
        binh.setChangeEventListenter(change -> {
            if (change.getChangeType() == MilatroChange.Type.INSERT && change.getObject() instanceof Message) received.add((Message) change.getObject());
        });

        ConversationFragment conversation = openConversation(openChat(), direct);
        conversation.edMessage.setText("Hi Binh");
        // The loop below discards queued messages until it meets a TEXT message sent by An's id
        // mu-1-1, skipping Binh's own "Hello An" and any non-text message.
        conversation.ivSend.performClick();
        // Binh's own messages come back to Binh too: the first text from An.
        Message message = await(received);
        while (message.getType() != Message.Type.TEXT || !"mu-1-1".equals(message.getSenderId())) message = await(received);
        // The message found also has to carry the direct conversation's id, so a text sent to some
        // other conversation would fail here.
        assertEquals("Hi Binh", message.getText());
        assertEquals("mu-1-1", message.getSenderId());
        assertEquals(direct.getId(), message.getConversationId());
        binh.disconnect();
    }

    @Test
    public void aConversationDeletedFromTheListLeavesItWithItsMessages() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation direct = conversationWithAn(binh);
        ChatActivity chat = openChat();
        RecyclerView rows = chatListFragment(chat).rcvData;
        AppRunner.idleUntil(() -> chatList(chat).getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);

        // Swipe the row open, tap Delete and confirm.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lnDelete).performClick();
        // The tap on lnDelete opens a confirmation dialog; settling shows it before its positive
        // button is pressed.
        AppRunner.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row goes only after the chat server answers the deletion, so the test waits for the
        // adapter to empty.
        AppRunner.idleUntil(() -> chatList(chat).getItemCount() == 0);
        // An's empty list comes back from the SDK as error -3, which conversationsOf turns into an
        // empty list.
        assertTrue(conversationsOf(ChatUtil.getInstance().client).isEmpty());
        // Binh still has it, with the message.
        assertEquals(direct.getId(), conversationsOf(binh).get(0).getId());
        binh.disconnect();
    }

    @Test
    public void aConversationTheChatServerRefusesToDeleteStaysInTheList() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        conversationWithAn(binh);
        ChatActivity chat = openChat();
        RecyclerView rows = chatListFragment(chat).rcvData;
        AppRunner.idleUntil(() -> chatList(chat).getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);

        // The chat server has lost the conversation meanwhile, so it answers the deletion with an error.
        ChatServer.reset();
        // This deletion targets a conversation the chat server no longer has, since the server was
        // just reset.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lnDelete).performClick();
        AppRunner.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation, the newest dialog is the progress dialog; it is captured before
        // waiting so its dismissal can be watched.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppRunner.idleUntil(() -> !progress.isShowing());
        AppRunner.settle();
        // An error from the chat server leaves the list untouched, so the one row stays.
        assertEquals(1, chatList(chat).getItemCount());
        binh.disconnect();
    }

    @Test
    public void theCopySheetOfAMessageStillCopiesItAfterTheScreenIsRecreated() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        conversationWithAn(binh);
        ChatActivity chat = openChat();
        RecyclerView rows = chatListFragment(chat).rcvData;
        AppRunner.idleUntil(() -> chatList(chat).getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        // Tapping lnInfo starts the conversation screen; the intent is then taken from the
        // started-activity record instead of being followed.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lnInfo).performClick();
        Intent[] open = new Intent[1];
        AppRunner.idleUntil(() -> (open[0] = shadowOf(chat).getNextStartedActivity()) != null);
        // Built through an ActivityController from the captured intent, so the screen can be
        // recreated later in the test.
        ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class, open[0]).setup();
        ConversationFragment conversation = (ConversationFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.flRoot);

        // Long-press Binh's message: the copy sheet shows; the screen is then recreated, as on rotation.
        TextView[] message = new TextView[1];
        // Several rows carry a tvMessage view, and some may be hidden, so only a visible one
        // showing Binh's text is taken.
        AppRunner.idleUntil(() -> {
            for (int i = 0; i < conversation.rcvData.getChildCount(); i++) {
                TextView text = conversation.rcvData.getChildAt(i).findViewById(R.id.tvMessage);
                if (text != null && text.getVisibility() == View.VISIBLE && "Hello An".equals(text.getText().toString())) message[0] = text;
            }
            return message[0] != null;
        });
        // The long press opens the copy sheet as a fragment of the conversation screen.
        message[0].performLongClick();
        AppRunner.settle();
        // Recreation rebuilds the activity as a configuration change does; the fragment manager
        // restores the sheet into the new activity.
        screen.recreate();
        AppRunner.settle();
        // The sheet is found in the recreated activity by its class-name tag, so the tag the
        // screen uses must stay the simple class name.
        CopyBottomSheet sheet = (CopyBottomSheet) screen.get().getSupportFragmentManager().findFragmentByTag(CopyBottomSheet.class.getSimpleName());
        sheet.requireDialog().findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy must still put the message's text on the clipboard from the restored sheet.
        assertEquals("Hello An", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        binh.disconnect();
    }

    @Test
    public void aGroupRenamedWithANewMemberReachesThatMember() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        // The group starts with Binh and An only, so Chi has no conversation until she is added.
        Conversation group = create(binh, true, "Sales", "mu-1-1");
        ConversationFragment conversation = openConversation(openChat(), group);
        ConversationActivity screen = (ConversationActivity) conversation.getActivity();

        // Group info: rename.
        conversation.ivInfo.performClick();
        AppRunner.settle();
        GroupInfoFragment info = (GroupInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flRoot);
        info.lnRenameGroup.performClick();
        AppRunner.settle();
        // The rename dialog is a fragment found by its class-name tag in the conversation screen.
        EditFromDialog rename = (EditFromDialog) screen.getSupportFragmentManager().findFragmentByTag(EditFromDialog.class.getSimpleName());
        ((EditText) rename.requireView().findViewById(R.id.edt)).setText("Sales team");
        rename.requireView().findViewById(R.id.tvSave).performClick();
        // The header of the conversation fragment, which stays in the back stack, updates once the
        // rename is done.
        AppRunner.idleUntil(() -> "Sales team".equals(conversation.tvEmployeeName.getText().toString()));

        // Members: add Chi through the member picker.
        info.lnListMember.performClick();
        // Settling lets the member list replace group info in flRoot.
        AppRunner.settle();
        GroupMemberFragment members = (GroupMemberFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flRoot);
        members.ivAdd.performClick();
        // The picker's intent is kept so its result can be handed back to the conversation screen
        // with receiveResult.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        ChooseMemberActivity choose = (ChooseMemberActivity) AppRunner.follow(screen);
        ChooseMemberFragment people = (ChooseMemberFragment) choose.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        tapPerson(people.rvEmployee, people.listEmployee, "mu-3-1");
        people.tvDone.performClick();
        shadowOf(screen).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        AppRunner.settle();

        // Chi connects only after both changes, so what she sees comes from the chat server.
        MilatroClient chi = other("mt-3-1-4b1f9e");
        Conversation seen = conversationsOf(chi).get(0);
        // Since the server was reset before the test, Chi's only conversation must be the group
        // she was added to, and it already carries the new name.
        assertEquals(group.getId(), seen.getId());
        assertEquals("Sales team", seen.getName());
        chi.disconnect();
        binh.disconnect();
    }

    @Test
    public void aCallFromTheConversationRingsOnTheOtherSide() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation direct = conversationWithAn(binh);
        BlockingQueue<MilatroCall> incoming = new ArrayBlockingQueue<>(1);
        // Only onIncomingCall does anything: it queues the call so the test can answer it as
        // Binh's phone.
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

        ConversationFragment conversation = openConversation(openChat(), direct);
        // The microphone permission is granted before the tap, so the call screen can start the
        // call without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        conversation.ivCallAudio.performClick();
        Activity call = AppRunner.follow(conversation.getActivity());
        assertEquals(OutgoingCallActivity.class, call.getClass());

        // Binh's phone rings and says so; An's call screen shows it ringing.
        MilatroCall ringing = await(incoming);
        // The incoming call comes from An's chat id, showing the call went out from the
        // conversation with Binh.
        assertEquals("mu-1-1", ringing.getFrom());
        // Binh's client reports that it is ringing; the empty listener only satisfies the
        // signature.
        ringing.ringing(new StatusListener() {
            @Override
            public void onSuccess() {
            }
        });
        TextView state = call.findViewById(R.id.tv_state);
        // An's call screen changes its state label once Binh's ringing report arrives, so the test
        // waits for that text.
        AppRunner.idleUntil(() -> "Đang rung chuông".equals(state.getText().toString()));
        binh.disconnect();
    }

    @Test
    public void theSpeakerTappedAfterTheCallIsEndedLeavesTheScreenToClose() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        ConversationFragment conversation = openConversation(openChat(), conversationWithAn(binh));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        conversation.ivCallAudio.performClick();
        Activity call = AppRunner.follow(conversation.getActivity());
        // The call is ended first, and the speaker button is tapped only afterwards.
        call.findViewById(R.id.frmEnd).performClick();
        call.findViewById(R.id.btn_speaker).performClick();
        AppRunner.settle();
        // The speaker tap after ending must not keep the call screen open.
        assertTrue(call.isFinishing());
        binh.disconnect();
    }

    @Test
    public void aCallAllowedTheMicrophoneOnlyWhenItStartsStillShowsWhoIsCalled() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation direct = conversationWithAn(binh);
        ConversationFragment conversation = openConversation(openChat(), direct);
        conversation.ivCallAudio.performClick();
        Intent[] open = new Intent[1];
        // No microphone permission was granted yet; the call screen's intent is captured so the
        // screen can be built through a controller.
        AppRunner.idleUntil(() -> (open[0] = shadowOf(conversation.getActivity()).getNextStartedActivity()) != null);
        // Built from the captured intent, so the permission request and its answer can be driven
        // by hand.
        ActivityController<OutgoingCallActivity> screen = Robolectric.buildActivity(OutgoingCallActivity.class, open[0]).setup();

        // The call screen asks for the microphone, and An allows it.
        int asked = shadowOf(screen.get()).getLastRequestedPermission().requestCode;
        // The permission is granted in the shadow before the result is delivered, and the result
        // uses the request code the screen asked with.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.get().onRequestPermissionsResult(asked, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        AppRunner.settle();
        TextView name = screen.get().findViewById(R.id.tvName);
        // Once allowed, the call screen shows the callee's name, Binh's.
        AppRunner.idleUntil(() -> "Tran Thi Binh".equals(name.getText().toString()));
        binh.disconnect();
    }
}
