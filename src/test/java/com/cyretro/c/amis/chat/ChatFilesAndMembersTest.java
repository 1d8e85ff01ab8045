/*
 * Drives the chat screens as a person would and checks each result from a second chat client or
 * from the app's own lists. Pictures, files and stickers are sent from a conversation; the
 * attachment list is read; a received file is opened; and group members are removed, added or
 * left. received() subscribes a client before anything is sent, and next() waits for a message of
 * a type while AppRunner.idleUntil runs the main looper. setUp and tearDown reset the chat server
 * and the app's static chat state, since both outlive a Robolectric test. ChatTest's helpers open
 * the chat screen and conversations and make the second clients.
 */
package com.cyretro.c.amis.chat;

import static com.cyretro.c.amis.chat.ChatTest.conversationWithAn;
import static com.cyretro.c.amis.chat.ChatTest.openChat;
import static com.cyretro.c.amis.chat.ChatTest.openConversation;
import static com.cyretro.c.amis.chat.ChatTest.other;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import chatserver.ChatServer;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment;
import com.cyretro.c.amis.newsfeed.NewsFeedTest;
import com.cyretro.c.amis.screen.chat.AttachmentChatFragment;
import com.cyretro.c.amis.screen.chat.ChatActivity;
import com.cyretro.c.amis.screen.chat.ChooseMemberActivity;
import com.cyretro.c.amis.screen.chat.ChooseMemberFragment;
import com.cyretro.c.amis.screen.chat.ConversationActivity;
import com.cyretro.c.amis.screen.chat.ConversationFragment;
import com.cyretro.c.amis.screen.chat.GroupInfoFragment;
import com.cyretro.c.amis.screen.chat.GroupMemberFragment;
import com.cyretro.c.amis.screen.chat.adapter.ConversationAdapter;
import com.cyretro.c.amis.screen.chat.adapter.GroupMemberAdapter;
import com.cyretro.c.amis.screen.chat.bottomsheet.MoreMemberBottomSheet;
import com.cyretro.c.amis.screen.chat.entity.AttachmentChatEntity;
import com.cyretro.c.amis.screen.chat.util.ChatUtil;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm;
import com.milatro.MilatroClient;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.User;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Files, pictures and stickers sent from a conversation, its attachments, and its members, against the REST and chat stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatFilesAndMembersTest {

    @Before
    public void setUp() {
        // The server is started, which is harmless if it already runs, and then reset, so each
        // test begins from its reset state.
        ChatServer.start();
        ChatServer.reset();
        // Storage permissions are granted up front so the file chooser result and the gallery
        // query are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The app's chat client is null when a test never connected. Otherwise it is disconnected
        // before its instance is destroyed.
        if (ChatUtil.getInstance().client != null) ChatUtil.getInstance().client.disconnect();
        ChatUtil.getInstance().destroyInstance();
        // The application's static fields and MISACache live on into the next test. The open
        // conversation and the sticker list, both in memory and cached, are therefore cleared.
        AMISApplication.Companion.setConversationActivity(null);
        AMISApplication.Companion.getListMisaSticker().clear();
        MISACache.getInstance().clear("KEY_CACHE_LIST_MISA_STICKER");
    }

    /** The messages that reach a client, as they come. */
    static BlockingQueue<Message> received(MilatroClient client) {
        // Capacity 20: add throws IllegalStateException if more than 20 messages arrive before
        // they are polled.
        BlockingQueue<Message> received = new ArrayBlockingQueue<>(20);
        client.setChangeEventListenter(change -> {
            // Only inserts of Message objects are queued; updates, deletes and other objects are
            // ignored.
            if (change.getChangeType() == MilatroChange.Type.INSERT && change.getObject() instanceof Message) received.add((Message) change.getObject());
        });
        return received;
    }

    /** The next message of that type to reach the client, while the app's screens run. */
    static Message next(BlockingQueue<Message> received, Message.Type type) throws Exception {
        // Messages of other types are polled and dropped while waiting, so a test that expects two
        // types must ask for them in the order they arrive.
        Message[] message = new Message[1];
        AppRunner.idleUntil(() -> (message[0] = received.poll()) != null && message[0].getType() == type);
        return message[0];
    }

    /** The more button, then the file a person picks in the system's file chooser. */
    static void sendFile(ConversationFragment conversation, File file) throws Exception {
        Activity screen = conversation.requireActivity();
        // The more button starts an ACTION_GET_CONTENT chooser. peek leaves that intent queued so
        // it can be answered below.
        conversation.btnOpenMore.performClick();
        Intent[] chooser = new Intent[1];
        AppRunner.idleUntil(() -> (chooser[0] = shadowOf(screen).peekNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser[0].getAction());
        // getNextStartedActivity takes the chooser intent and receiveResult answers it with
        // RESULT_OK and a file: Uri, as a person's pick would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static File file(String name, String text) throws Exception {
        // Written in the application's cache folder, which Robolectric makes anew for each test.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture's own pixels, drawn into its bubble
    public void aPickedFileAndAPickedPictureReachTheOtherSideByName() throws Exception {
        // A second client connected as the other user, used to receive what the app sends.
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation direct = conversationWithAn(binh);
        // Subscribed before the conversation opens, so no message sent from the app is missed.
        BlockingQueue<Message> received = received(binh);
        ConversationFragment conversation = openConversation(openChat(), direct);

        sendFile(conversation, file("report.pdf", "quarterly figures"));
        Message file = next(received, Message.Type.FILE);
        assertEquals("report.pdf", file.getFileName());
        // The name must match both as the message's own file name and in the first ListFile entry
        // of its custom data.
        assertEquals("report.pdf", file.getCustomData().getJSONArray("ListFile").getJSONObject(0).getString("FileName"));

        // The picture button: the phone's gallery holds one picture (saved by the camera); pick it and tap Done.
        ContentResolver phone = conversation.requireActivity().getContentResolver();
        // Adds a gallery row through MediaStore and writes a 40 by 30 PNG filled with one red
        // colour into it.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "team.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        Uri picture = phone.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(200, 30, 30));
        try (OutputStream out = phone.openOutputStream(picture)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String onDisk;
        // Reads the DATA path the provider gave the row; the name on disk, not the display name,
        // is what the sent message must carry.
        try (Cursor saved = phone.query(picture, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            saved.moveToFirst();
            onDisk = new File(saved.getString(0)).getName();
        }
        conversation.btnSendMultimedia.performClick();
        ChooseImageDialogFragment[] picker = new ChooseImageDialogFragment[1];
        // The picker is found by class among the parent manager's fragments, and its view must
        // exist before its RecyclerView is used.
        AppRunner.idleUntil(() -> (picker[0] = (ChooseImageDialogFragment) conversation.getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChooseImageDialogFragment).findFirst().orElse(null)) != null && picker[0].getView() != null);
        RecyclerView images = picker[0].rvMultiImage.rvRecyclerView;
        // Waits until the first picture is bound before tapping it.
        AppRunner.idleUntil(() -> images.findViewHolderForAdapterPosition(0) != null);
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker[0].requireView().findViewById(R.id.hvChooseImage).findViewById(R.id.tvRight).performClick();
        Message photo = next(received, Message.Type.PHOTO);
        // The photo message's first ListFile entry must name the file as stored on disk.
        assertEquals(onDisk, photo.getCustomData().getJSONArray("ListFile").getJSONObject(0).getString("FileName"));
        // An's bubble shows the picture sent, not the grey box.
        ImageView preview = bubble(conversation, Message.Type.PHOTO).findViewById(R.id.ivMyPreview);
        // Waits until the preview holds a decoded bitmap, then compares its centre pixel with the
        // red the picture was filled with. NATIVE graphics mode makes that pixel real.
        AppRunner.idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(Color.rgb(200, 30, 30), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // tearDown disconnects only the app's client, so the second client is disconnected here.
        binh.disconnect();
    }

    @Test
    public void theFilesSentAreListedInTheConversationsAttachments() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation direct = conversationWithAn(binh);
        BlockingQueue<Message> received = received(binh);
        ConversationFragment conversation = openConversation(openChat(), direct);
        sendFile(conversation, file("minutes.txt", "meeting minutes"));
        // Waits for the file to arrive before the attachment list is opened, so the upload has
        // finished.
        next(received, Message.Type.FILE);

        // Group info > Files: the attachment tab lists the file.
        ConversationActivity screen = (ConversationActivity) conversation.requireActivity();
        conversation.ivInfo.performClick();
        AppRunner.settle();
        // Group info takes the flRoot container, so the container's current fragment is the info
        // screen.
        GroupInfoFragment info = (GroupInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flRoot);
        info.lnAttachment.performClick();
        AppRunner.settle();
        AttachmentChatFragment[] files = new AttachmentChatFragment[1];
        // AttachmentChatFragment is matched only when isAttachment is true, and the wait lasts
        // until it has at least one item.
        AppRunner.idleUntil(() -> (files[0] = (AttachmentChatFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AttachmentChatFragment && Boolean.TRUE.equals(((AttachmentChatFragment) f).isAttachment())).findFirst().orElse(null)) != null
                && !files[0].getItems().isEmpty());
        AttachmentChatEntity listed = files[0].getItems().get(0);
        // Exactly one attachment must be listed, and the no-data view must be hidden.
        assertEquals(1, files[0].getItems().size());
        assertEquals("minutes.txt", listed.getAttachmentName());
        assertEquals(View.GONE, files[0].requireView().findViewById(R.id.lnNoData).getVisibility());
        binh.disconnect();
    }

    /** The view holder of the first message of that type in the conversation, laid out. */
    static View bubble(ConversationFragment conversation, Message.Type type) throws Exception {
        // Scans the adapter's data for the first message of the type and scrolls to it so the
        // RecyclerView binds it. It then waits until that position has a holder and returns its
        // item view.
        ConversationAdapter messages = (ConversationAdapter) conversation.rcvData.getAdapter();
        int[] at = {-1};
        AppRunner.idleUntil(() -> {
            // The at[0] < 0 condition stops the scan at the first match and keeps that match on
            // later rounds.
            for (int i = 0; i < messages.getItemCount() && at[0] < 0; i++) if (messages.getData().get(i).getType() == type) at[0] = i;
            if (at[0] >= 0) conversation.rcvData.scrollToPosition(at[0]);
            return at[0] >= 0 && conversation.rcvData.findViewHolderForAdapterPosition(at[0]) != null;
        });
        return conversation.rcvData.findViewHolderForAdapterPosition(at[0]).itemView;
    }

    /** The file that the screen opens next: it holds those bytes. */
    static void opens(Activity screen, String fileID, byte[] bytes) throws Exception {
        // The opened file is expected under the app's root folder, named by its file id.
        File file = new File(com.cyretro.c.amis.common.MISACommon.INSTANCE.getRootDirPath(screen), fileID);
        Intent[] opened = new Intent[1];
        // Started intents other than ACTION_VIEW are consumed while waiting.
        AppRunner.idleUntil(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(opened[0].getAction()));
        // The view intent must point at that file name, and the file must hold exactly the sent
        // bytes; it is deleted after the check.
        assertEquals(file.getName(), opened[0].getData().getLastPathSegment());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        file.delete();
    }

    @Test
    public void aFileSentByAnOpensForBinhWithTheSentBytesAndItsSize() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation direct = conversationWithAn(binh);
        BlockingQueue<Message> received = received(binh);
        // Logs in here through AppRunner rather than inside openChat, since the main screen is
        // needed later to switch user.
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        ConversationFragment conversation = openConversation(openChat(main), direct);

        // An sends a file of 2,500 bytes: the message carries its size, and An's bubble shows it.
        String text = "budget;".repeat(357) + "q";
        sendFile(conversation, file("budget.csv", text));
        Message sent = next(received, Message.Type.FILE);
        String fileID = sent.getCustomData().getJSONArray("ListFile").getJSONObject(0).getString("FileID");
        // The FileSize in the message must be the byte count, 2500.
        assertEquals(2500, sent.getCustomData().getJSONArray("ListFile").getJSONObject(0).getLong("FileSize"));
        // 2500 bytes are expected as 2.50KB, which is 1000 bytes to a KB, with two decimals in the
        // default locale.
        String size = String.format("%.2fKB", 2.5f);
        assertEquals(size, ((TextView) bubble(conversation, Message.Type.FILE).findViewById(R.id.tvMyFileSize)).getText().toString());
        // The second client is closed before the app switches to that same user.
        binh.disconnect();

        // Binh, logged in on the phone, taps the file's bubble in the conversation: it opens with the sent bytes.
        Activity binhsMain = NewsFeedTest.switchUser(main, "binh.tran@demo.example");
        // Logging out restarts the app's task, which ends An's chat screens (Robolectric runs no task clearing).
        AMISApplication.Companion.setChatActivity(null);
        // Without these the static screens would still point at the first user's chat.
        AMISApplication.Companion.setConversationActivity(null);
        while (shadowOf(binhsMain).getNextStartedActivity() != null) ; // the main screen asked for at login is this one
        // The loop above emptied the started-intent queue, so opens() later sees only the file's
        // view intent.
        ConversationFragment binhs = openConversation(openChat(binhsMain), direct);
        View bubble = bubble(binhs, Message.Type.FILE);
        // The receiver's bubble shows the same size text in its own view.
        assertEquals(size, ((TextView) bubble.findViewById(R.id.tvFileSize)).getText().toString());
        // Tapping the preview must download the file and open it with the sent bytes.
        bubble.findViewById(R.id.rlPreview).performClick();
        opens(binhs.requireActivity(), fileID, text.getBytes());

        // Group info > Files: the row shows the size and the sender, and a tap opens the file too.
        ConversationActivity screen = (ConversationActivity) binhs.requireActivity();
        binhs.ivInfo.performClick();
        AppRunner.settle();
        ((GroupInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flRoot)).lnAttachment.performClick();
        // The two settles let the files tab appear, so it is taken with get() without a wait.
        AppRunner.settle();
        AttachmentChatFragment files = (AttachmentChatFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AttachmentChatFragment && Boolean.TRUE.equals(((AttachmentChatFragment) f).isAttachment())).findFirst().get();
        RecyclerView rows = files.requireView().findViewById(R.id.rcvData);
        // Waits until the first attachment row is bound.
        AppRunner.idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The row reads the size, a bullet between spaces, then the sender's full name.
        assertEquals(size + " \u2022 Nguyen Van An", ((TextView) row.findViewById(R.id.tvFileSize)).getText().toString());
        row.performClick();
        // A tap on the row must open the same file again from this screen.
        opens(screen, fileID, text.getBytes());
    }

    @Test
    public void aStickerFromTheSeededSetsReachesTheOtherSide() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        Conversation direct = conversationWithAn(binh);
        BlockingQueue<Message> received = received(binh);
        ConversationFragment conversation = openConversation(openChat(), direct);

        // The office set was downloaded to the phone before (its files are on the external storage).
        File office = new File(Environment.getExternalStorageDirectory(), "AMISSticker/office");
        // Makes the set's folder on external storage; each of the four files just holds its own
        // name as text.
        office.mkdirs();
        for (String name : List.of("thumbs_up.png", "coffee.png", "clap.png", "deadline.png")) Files.writeString(new File(office, name).toPath(), name);

        // The smile button opens the panel: the recent tab, then the stand-in's two sets.
        conversation.ivEmotion.performClick();
        // The pager's adapter appears only once the panel has loaded the sets, so the wait checks
        // for it and for three pages.
        AppRunner.idleUntil(() -> conversation.viewPaperEmotion.getAdapter() != null && conversation.viewPaperEmotion.getAdapter().getCount() == 3);
        // Page 1 is selected so its grid is created and laid out; gridOf still finds the set by
        // its title.
        conversation.viewPaperEmotion.setCurrentItem(1);
        GridView[] grid = new GridView[1];
        AppRunner.idleUntil(() -> (grid[0] = gridOf(conversation.viewPaperEmotion, "office")) != null && grid[0].getChildCount() > 0);
        // The first cell's item view is tapped; the sticker message must name the set and that
        // sticker.
        grid[0].getChildAt(0).findViewById(R.id.item).performClick();
        Message sticker = next(received, Message.Type.STICKER);
        assertEquals("office", sticker.getStickerCategory());
        assertEquals("thumbs_up", sticker.getStickerName());
        binh.disconnect();
    }

    /** An's group with Binh and Chi, made from An's chat client: An is its owner. */
    static Conversation ownGroup() throws Exception {
        return ChatTest.create(ChatUtil.getInstance().client, true, "Project", "mu-2-1", "mu-3-1");
    }

    /** From the open conversation, group info > Members. */
    static GroupMemberFragment members(ConversationFragment conversation) throws Exception {
        // Each click replaces the fragment in flRoot, first with group info, then with the member
        // list. After the two settles the container holds the member list.
        ConversationActivity screen = (ConversationActivity) conversation.requireActivity();
        conversation.ivInfo.performClick();
        AppRunner.settle();
        ((GroupInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flRoot)).lnListMember.performClick();
        AppRunner.settle();
        return (GroupMemberFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flRoot);
    }

    /** The member rows' user ids, as the member screen lists them. */
    static List<String> listed(GroupMemberFragment members) {
        // Reads the adapter's data, not the rows, so members scrolled out of view are counted too.
        List<String> ids = new java.util.ArrayList<>();
        for (User user : ((GroupMemberAdapter) members.rcvData.getAdapter()).getData()) ids.add(user.getUserId());
        return ids;
    }

    @Test
    public void theOwnerRemovesAMemberWithoutAnAvatarFromTheMemberList() throws Exception {
        ChatActivity chat = openChat();
        Conversation group = ownGroup();
        GroupMemberFragment members = members(openConversation(chat, group));
        // Three members: the group's creator and the two ids given to ownGroup.
        AppRunner.idleUntil(() -> listed(members).size() == 3);

        // The ⋯ of Chi's row, Delete in its sheet, then Confirm.
        int at = listed(members).indexOf("mu-3-1");
        // The member's position is taken from the adapter's data, and the wait lasts until that
        // row is bound.
        AppRunner.idleUntil(() -> members.rcvData.findViewHolderForAdapterPosition(at) != null);
        members.rcvData.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.ivMore).performClick();
        AppRunner.settle();
        // The sheet is found by the tag it is shown under, its class's simple name.
        MoreMemberBottomSheet sheet = (MoreMemberBottomSheet) members.getParentFragmentManager().findFragmentByTag(MoreMemberBottomSheet.class.getSimpleName());
        sheet.requireView().findViewById(R.id.lnDelete).performClick();
        // Lets the confirmation dialog appear before its Agree view is tapped.
        AppRunner.settle();
        ((DialogConfirm) members.getParentFragmentManager().getFragments().stream().filter(f -> f instanceof DialogConfirm).findFirst().get())
                .requireView().findViewById(R.id.tvAgree).performClick();

        // Chi is no longer a member, and the member list drops her row.
        MilatroClient chi = other("mt-3-1-4b1f9e");
        // Checked from the removed member's own client: the group must be gone from that member's
        // conversations.
        assertTrue(ChatTest.conversationsOf(chi).stream().noneMatch(c -> c.getId().equals(group.getId())));
        // Either order of the two remaining ids is accepted.
        AppRunner.idleUntil(() -> listed(members).equals(List.of("mu-1-1", "mu-2-1")) || listed(members).equals(List.of("mu-2-1", "mu-1-1")));
        chi.disconnect();
    }

    @Test
    public void aGroupLeftFromTheConversationListLeavesTheListAndTheGroup() throws Exception {
        MilatroClient binh = other("mt-2-1-4b1f9e");
        // The group is made by the other client with the app's user as a member, so the app leaves
        // a group it does not own.
        Conversation group = ChatTest.create(binh, true, "Sales", "mu-1-1", "mu-3-1");
        ChatActivity chat = openChat();
        RecyclerView rows = ChatTest.chatListFragment(chat).rcvData;
        // Waits until the list holds just that group and its row is bound.
        AppRunner.idleUntil(() -> ChatTest.chatList(chat).getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);

        // Swipe the row open, tap Delete and confirm with OK.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lnDelete).performClick();
        // Lets the confirmation dialog open before its positive button is tapped.
        AppRunner.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row must go from the app's conversation list.
        AppRunner.idleUntil(() -> ChatTest.chatList(chat).getItemCount() == 0);
        // Binh's group goes on without An.
        Conversation left = ChatTest.conversationsOf(binh).get(0);
        assertEquals(group.getId(), left.getId());
        // The group keeps the same id, with the other two members.
        assertEquals(java.util.Set.of("mu-2-1", "mu-3-1"), ChatTest.members(left));
        binh.disconnect();
    }

    @Test
    public void anAddedMemberShowsInTheMemberListAndAnsTextInAnsConversationList() throws Exception {
        ChatActivity chat = openChat();
        Conversation group = ownGroup();
        ConversationFragment conversation = openConversation(chat, group);

        // An's text shows in the conversation's messages and as the group's last message in An's conversation list.
        conversation.edMessage.setText("Kick-off at nine");
        // Sends the text through the app's send button.
        conversation.ivSend.performClick();
        ConversationAdapter messages = (ConversationAdapter) conversation.rcvData.getAdapter();
        // Waits until the adapter's data holds that text with the expected sender id.
        AppRunner.idleUntil(() -> messages.getData().stream().anyMatch(m -> "Kick-off at nine".equals(m.getText()) && "mu-1-1".equals(m.getSenderId())));
        RecyclerView rows = ChatTest.chatListFragment(chat).rcvData;
        // Row 0 is the only conversation. endsWith allows text before the message in the
        // last-message line.
        AppRunner.idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null
                && ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvLastMessage)).getText().toString().endsWith("Kick-off at nine"));

        // Members: add Dung through the member picker; the member list shows Dung.
        GroupMemberFragment members = members(conversation);
        ConversationActivity screen = (ConversationActivity) conversation.requireActivity();
        members.ivAdd.performClick();
        // peek keeps the request intent so the picker's result can be matched to it; follow then
        // consumes it and opens the picker.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        ChooseMemberActivity choose = (ChooseMemberActivity) AppRunner.follow(screen);
        ChooseMemberFragment people = (ChooseMemberFragment) choose.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        // tapPerson selects one person in the picker's list, and Done then sets the picker's
        // result.
        ChatTest.tapPerson(people.rvEmployee, people.listEmployee, "mu-4-1");
        people.tvDone.performClick();
        // Robolectric does not hand a finished activity's result to its caller, so the picker's
        // code and intent are passed back with the original request.
        shadowOf(screen).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        AppRunner.idleUntil(() -> listed(members).contains("mu-4-1"));
        // Four members: the three of the group and the one added.
        assertEquals(4, listed(members).size());
    }

    /** The sticker grid of the set with that title among the pager's pages. */
    static GridView gridOf(ViewGroup pager, String title) {
        // Walks the pager's attached pages and returns the GridView of the page whose title
        // matches. Returns null when that page is not attached yet, and the caller's wait then
        // tries again.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView name = page.findViewById(R.id.tvTitleEmotion);
            if (name != null && title.contentEquals(name.getText())) return find(page, GridView.class);
        }
        return null;
    }

    /**
     * Depth-first search that returns the first view of the type, the starting view included, or
     * null when none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
