/*
 * Robolectric tests that log in, drive the news feed's screens by clicking views, and then check
 * both the records held by Backend and the text the screens show. Most saving tests use the same
 * steps: read the size of Backend.records("Post"), tap save, wait until the list grows, then read
 * the new record at the old size. The static helpers (editor, poll, post, option, tapRow,
 * giftScreen, profile, coverColour, pickCover) are chained by the tests and by other test classes
 * that reach the public ones. Pictures answers media-store queries for the gallery. Tests that
 * recreate an activity reach the new instance through AMISApplication.Companion.getMActivity(),
 * because the old reference points at the destroyed one.
 */
package com.cyretro.c.amis.newsfeed;

import static com.cyretro.c.amis.newsfeed.NewsFeedTest.rows;
import static com.cyretro.c.amis.newsfeed.NewsFeedTest.row;
import static com.cyretro.c.amis.newsfeed.NewsFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet;
import com.cyretro.c.amis.customview.bottomsheets.postoption.PostOptionBottomSheet;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment;
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.HappyBirthdayDialog;
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.NewFeedNotificationFragment;
import com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet;
import com.cyretro.c.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet;
import com.cyretro.c.amis.common.MISACommon;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Writing in the news feed from the Feed tab of the main screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostTest {

    /**
     * Creates a post, then edits it and then deletes it through the feed's option menu. All three
     * steps share one JsonObject taken from Backend, so the later waits only pass if the backend
     * changes that same object in place and removes that same instance from the list.
     */
    @Test
    public void creatingAPostStoresItAndTheFeedShowsIt() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity create = editor(main);
        AppRunner.type(create, R.id.areEdt, "Lunch together on Thursday #team");
        // The count is taken before the tap, so after the wait the new record sits at index
        // before. This relies on new posts being appended to the end of the list.
        int before = Backend.records("Post").size();
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.idleUntil(() -> Backend.records("Post").size() > before);
        JsonObject post = Backend.records("Post").get(before);
        assertEquals("Lunch together on Thursday #team", post.get("Content").getAsString());
        // The author ID must be the logged-in user's ID. The post's text never supplies it, so
        // this shows the editor fills it from the session.
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", post.get("AuthorID").getAsString());
        AppRunner.settle();
        assertTrue(create.isFinishing());
        // Row 0 is the bar that editor() taps to open the editor, so the newest post is expected
        // at row 1.
        String shown = texts(row(rows(main), 1));
        assertTrue(shown, shown.contains("Lunch together on Thursday") && shown.contains("Nguyen Van An")
                && shown.contains(main.getString(R.string.common_label_time_just)));
        option(main, post(main, "Lunch together on Thursday"), R.string.edit_action);
        Activity edit = AppRunner.follow(main);
        AppRunner.settle();
        AppRunner.type(edit, R.id.areEdt, "Lunch together on Friday #team");
        edit.findViewById(R.id.tvSavePost).performClick();
        // The wait reads the captured post object, so it only ends once the edit has written the
        // new content into that stored record.
        AppRunner.idleUntil(() -> post.get("Content").getAsString().startsWith("Lunch together on Friday"));
        AppRunner.settle();
        option(main, post(main, "Lunch together on Friday"), R.string.delete);
        // The delete confirmation is a DialogMessage held by the feed's parent fragment manager,
        // not by the feed itself. Accept is clicked on every such dialog found.
        for (Fragment f : NewsFeedTest.feed(main).getParentFragmentManager().getFragments())
            if (f instanceof DialogMessage) f.requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.idleUntil(() -> !Backend.records("Post").contains(post));
        // Post 103 must survive, which shows the delete removed only the post it was asked to
        // remove.
        assertTrue(Backend.records("Post").stream().anyMatch(o -> o.get("PostID").getAsInt() == 103));
    }

    /** The device's pictures as the media store lists them to the gallery: FILES, in one album. */
    public static class Pictures extends ContentProvider {
        /**
         * Shared by all tests in this JVM because it is static. Any test that fills it must clear
         * it first, or rows left from an earlier run would reach the gallery.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true tells the platform the provider started, so Robolectric can use it
            // once it is registered under MediaStore.AUTHORITY.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the requested projection, so the gallery can read
            // every column it asked for. The selection, arguments and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Adds one row per file in FILES, in list order. An empty list gives an empty cursor.
            for (File f : FILES) {
                Object[] row = new Object[projection.length];
                // Fills each column by its name: DATA gets the path, DISPLAY_NAME the file name,
                // and BUCKET_DISPLAY_NAME the album "Camera". Any other column gets the
                // modification time in whole seconds; for example, 5,500 ms becomes 5.
                for (int i = 0; i < projection.length; i++)
                    row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? f.getPath()
                            : projection[i].equals(MediaStore.Images.Media.DISPLAY_NAME) ? f.getName()
                            : projection[i].equals(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ? "Camera" : (Object) (f.lastModified() / 1000);
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The gallery path in these tests only calls query, so the other provider methods
            // return empty values.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Picks two generated pictures from the gallery, one per opening of the picker. It checks that
     * both are stored with the post and that a second user sees the feed row's two-picture layout.
     */
    @Test
    public void twoPicturesFromTheGalleryAreStoredWithThePostAndShownToAColleague() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // Clears what another test may have left in the static list, so the gallery lists exactly
        // the two files made below.
        Pictures.FILES.clear();
        for (String name : new String[]{"beach", "harbour"}) {
            File photo = File.createTempFile(name, ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                // Each picture is a real 64x48 PNG, so anything that decodes the file gets a valid
                // image.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Pictures.FILES.add(photo);
        }
        // Registers Pictures under the media store's authority, so media-store queries in this run
        // are answered from FILES.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        FragmentActivity create = (FragmentActivity) editor(main);
        // Camera permission is granted before the picker is opened, so no permission prompt comes
        // between the tap and the gallery.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The first round picks adapter position 0 and the second picks position 1, so two
        // different files are chosen, each confirmed on its own.
        for (int pick = 0; pick < 2; pick++) {
            create.findViewById(R.id.rlSelectImage).performClick();
            AppRunner.settle();
            ChooseImageDialogFragment gallery = null;
            // The dialog is found by type among the activity's fragments. If more than one
            // matched, the last one listed would be used.
            for (Fragment f : create.getSupportFragmentManager().getFragments())
                if (f instanceof ChooseImageDialogFragment) gallery = (ChooseImageDialogFragment) f;
            View root = gallery.getDialog().getWindow().getDecorView();
            // The dialog is measured and laid out at 1080x1920 px by hand. A RecyclerView creates
            // no view holders until it is laid out, so without this
            // findViewHolderForAdapterPosition would return null.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            RecyclerView images = gallery.requireView().findViewById(R.id.rvImage).findViewById(R.id.rvRecyclerView);
            images.findViewHolderForAdapterPosition(pick).itemView.performClick();
            // Tapping the header's right icon confirms the choice and closes the picker, which is
            // why settle follows before the next round.
            gallery.requireView().findViewById(R.id.hvChooseImage).findViewById(R.id.ivRight).performClick();
            AppRunner.settle();
        }
        AppRunner.type(create, R.id.areEdt, "Photos of the team outing");
        int before = Backend.records("Post").size();
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.idleUntil(() -> Backend.records("Post").size() > before);
        // The Images array holds the IDs of the uploaded files.
        com.google.gson.JsonArray stored = Backend.records("Post").get(before).getAsJsonArray("Images");
        assertEquals(2, stored.size());
        java.util.List<JsonObject> files = Backend.records("UploadFile");
        // The second stored image ID must equal the newest upload record, which shows the files
        // were uploaded in the order they were picked.
        assertEquals(files.get(files.size() - 1).get("FileID").getAsString(), stored.get(1).getAsString());
        // switchUser is given the colleague's login, and the returned activity is searched, so the
        // row is rendered for another account.
        View row = post(NewsFeedTest.switchUser(main, "binh.tran@demo.example"), "Photos of the team outing");
        // Both views must be visible, which shows the row uses its two-picture layout and not a
        // text-only one.
        assertEquals(View.VISIBLE, row.findViewById(R.id.viewImageStatus).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.lnTypeTwo).getVisibility());
    }

    /** Opens the editor from the feed's create bar. */
    static Activity editor(Activity main) throws Exception {
        // Row 0 of the feed list holds the create bar. follow returns the activity this tap
        // starts.
        row(rows(main), 0).findViewById(R.id.tvCreatePost).performClick();
        Activity create = AppRunner.follow(main);
        AppRunner.settle();
        return create;
    }

    /** Fills the editor's poll: its title, then each option typed and confirmed with Done (which adds the next). */
    static void poll(Activity create, String title, String... choices) throws Exception {
        // The title is typed first. lnAddOption then opens the first empty option row that the
        // loop fills.
        AppRunner.type(create, R.id.edtVote, title);
        create.findViewById(R.id.lnAddOption).performClick();
        for (String choice : choices) {
            // Settling before each choice lets the row added by the previous Done appear, so the
            // last child is always the newest, still-empty option.
            AppRunner.settle();
            RecyclerView options = create.findViewById(R.id.rvOption);
            // Only the last attached child is used. If the list laid out fewer rows than it holds,
            // the wrong row could be picked.
            EditText option = options.getChildAt(options.getChildCount() - 1).findViewById(R.id.edtVoteOption);
            option.setText(choice);
            option.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Stores a poll with two options and checks their order. The second option, "Friday", must
     * carry OptionSortOrder 2, so the sort order counts from 1 in the order the options were
     * typed.
     */
    @Test
    public void creatingAPollStoresItsOptionsInOrder() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity create = editor(main);
        // tvVote switches the editor to its poll mode before poll() fills the poll fields.
        create.findViewById(R.id.tvVote).performClick();
        poll(create, "Which day for the team lunch?", "Thursday", "Friday");
        int before = Backend.records("Post").size();
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.idleUntil(() -> Backend.records("Post").size() > before);
        JsonObject poll = Backend.records("Post").get(before);
        assertEquals("Which day for the team lunch?", poll.get("Title").getAsString());
        // 21 is the PostType the test expects for a poll. Plain posts are not checked against it
        // here.
        assertEquals(21, poll.get("PostType").getAsInt());
        com.google.gson.JsonArray chosen = poll.getAsJsonObject("PollDetail").getAsJsonArray("ListOption");
        assertEquals(2, chosen.size());
        assertEquals("Friday", chosen.get(1).getAsJsonObject().get("Description").getAsString());
        assertEquals(2, chosen.get(1).getAsJsonObject().get("OptionSortOrder").getAsInt());
    }

    /** The feed's row of the post that shows TEXT, scrolled into view. */
    public static View post(Activity main, String text) throws Exception {
        // Walks every adapter position, not just the attached children, so posts below the first
        // screen are found too.
        RecyclerView list = rows(main);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // After each scroll, rows(main) is called again, so the holder is looked up on the
            // list as it is now. A position that is still not bound gives a null holder and is
            // skipped.
            list.scrollToPosition(i);
            list = rows(main);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) return holder.itemView;
        }
        // Fails the calling test when no bound row shows the text. When several rows match, the
        // one with the lowest position is returned.
        throw new AssertionError("no post " + text);
    }

    /** Opens the "..." menu of a post of the feed and picks the option that reads TEXT. */
    static void option(Activity main, View post, int text) throws Exception {
        post.findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        // The option sheet is held by the feed's child fragment manager and tagged with its
        // class's simple name, so it is looked up the same way.
        Fragment sheet = NewsFeedTest.feed(main).getChildFragmentManager().findFragmentByTag(PostOptionBottomSheet.class.getSimpleName());
        RecyclerView options = sheet.requireView().findViewById(R.id.rvData);
        // Only attached rows are checked, and every row whose text contains the label is clicked,
        // not just the first.
        for (int i = 0; i < options.getChildCount(); i++)
            if (texts(options.getChildAt(i)).contains(main.getString(text))) options.getChildAt(i).performClick();
        AppRunner.settle();
    }

    /**
     * Opens post 107 through its option menu and checks the editor starts with the full stored
     * content. It then saves new text and checks the stored content changes and the editor closes.
     */
    @Test
    public void editingOwnPostStoresTheNewText() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        option(main, post(main, "Parking spaces on level B2"), R.string.edit_action);
        Activity edit = AppRunner.follow(main);
        AppRunner.settle();
        // Any "|" in the text returned by texts is dropped before the editor content is compared
        // with the full stored post.
        assertEquals("Parking spaces on level B2 are kept for visitors this week #parking", NewsFeedTest.texts(edit.findViewById(R.id.areEdt)).replace("|", ""));
        AppRunner.type(edit, R.id.areEdt, "Parking spaces on level B2 are kept for visitors until Friday");
        edit.findViewById(R.id.tvSavePost).performClick();
        // The record is found before the save completes. The wait below then watches that same
        // object for the new ending.
        JsonObject post = Backend.records("Post").stream().filter(o -> o.get("PostID").getAsInt() == 107).findFirst().get();
        AppRunner.idleUntil(() -> post.get("Content").getAsString().endsWith("until Friday"));
        AppRunner.settle();
        assertTrue(edit.isFinishing());
    }

    /**
     * Deletes post 107 through its option menu and the confirmation dialog, then checks both the
     * stored records and the reloaded feed.
     */
    @Test
    public void deletingOwnPostRemovesIt() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        option(main, post(main, "Parking spaces on level B2"), R.string.delete);
        for (Fragment f : NewsFeedTest.feed(main).getParentFragmentManager().getFragments())
            if (f instanceof DialogMessage) f.requireView().findViewById(R.id.tvAccept).performClick();
        // The wait matches by PostID, not by object reference, so it ends whether the backend
        // removed the object or replaced the list.
        AppRunner.idleUntil(() -> Backend.records("Post").stream().noneMatch(o -> o.get("PostID").getAsInt() == 107));
        AppRunner.settle();
        assertTrue(!texts(rows(main)).contains("Parking spaces on level B2"));
    }

    /**
     * Reports a post from its option menu. The first NewsfeedReportPost record must name post 102,
     * the reason typed and the reporting user's ID.
     */
    @Test
    public void reportingAPostStoresTheReason() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        option(main, post(main, "Welcome our new colleagues"), R.string.report_content);
        // The report sheet is looked up by its literal tag in the feed's parent fragment manager.
        DialogFragment sheet = (DialogFragment) NewsFeedTest.feed(main).getParentFragmentManager().findFragmentByTag("ReportNewFeedBottomSheet");
        ((EditText) sheet.requireView().findViewById(R.id.edtContent)).setText("Names are misspelt");
        sheet.requireView().findViewById(R.id.tvSend).performClick();
        // Reading get(0) assumes no report records existed before this test ran.
        AppRunner.idleUntil(() -> !Backend.records("NewsfeedReportPost").isEmpty());
        JsonObject report = Backend.records("NewsfeedReportPost").get(0);
        assertEquals(102, report.get("PostID").getAsInt());
        assertEquals("Names are misspelt", report.get("Reason").getAsString());
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", report.get("UserID").getAsString());
    }

    @Test
    public void theViewCountOfAPostListsWhoViewedIt() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // The time line of a post row holds clickable spans. The test expects the last one to open
        // the list of viewers.
        TextView time = post(main, "Parking spaces on level B2").findViewById(R.id.tvtime);
        ClickableSpan[] spans = ((Spanned) time.getText()).getSpans(0, time.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(time);
        AppRunner.settle();
        Fragment viewers = null;
        // The viewers sheet is held by the activity's fragment manager, so it is searched there
        // and not in the feed.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ViewCountDetailBottomSheet) viewers = f;
        String shown = texts(viewers.requireView());
        assertTrue(shown.contains("Tran Thi Binh"));
        assertTrue(shown.contains("Le Minh Chi"));
    }

    /**
     * Puts two unit names directly on post 107's record and opens the author's profile, so the
     * profile loads the post with them. It then opens the unit list from the post's time line and
     * checks the list survives a recreate of the activity.
     */
    @Test
    public void theUnitsAPostIsSharedWithStayListedAfterARotation() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        JsonArray units = new JsonArray();
        units.add("Sales");
        units.add("Marketing");
        // The record is changed after login, so the feed already shown may lack it. The profile
        // opened next reads the post again and gets the two units.
        Backend.records("Post").stream().filter(o -> o.get("PostID").getAsInt() == 107).findFirst().get().add("SimpleListOrganizationUnit", units);
        post(main, "Parking spaces on level B2").findViewById(R.id.ivAvatar).performClick();
        Activity profile = AppRunner.follow(main);
        AppRunner.settle();
        // The profile's list is laid out first, so its rows are attached children that the loop
        // below can read.
        NewsFeedTest.layOut(profile);
        RecyclerView posts = profile.findViewById(R.id.rvData);
        TextView time = null;
        for (int i = 0; i < posts.getChildCount(); i++)
            if (texts(posts.getChildAt(i)).contains("Parking spaces on level B2")) time = posts.getChildAt(i).findViewById(R.id.tvtime);
        ((Spanned) time.getText()).getSpans(0, time.length(), ClickableSpan.class)[0].onClick(time);
        AppRunner.settle();
        profile.recreate();
        AppRunner.settle();
        Fragment sheet = null;
        // After recreate, the sheet lives in the new activity instance, which is reached through
        // getMActivity() because profile still points at the old one.
        for (Fragment f : ((FragmentActivity) AMISApplication.Companion.getMActivity()).getSupportFragmentManager().getFragments())
            if (f instanceof OrganizationScopeListBottomSheet) sheet = f;
        String shown = texts(sheet.requireView());
        assertTrue(shown, shown.contains("Sales") && shown.contains("Marketing"));
    }

    /**
     * A seed for an HRNotify record describing the colleague, whose birthday card the gift tests
     * open and send.
     */
    static final String BINH = "{EmployeeID: '3f9d2b71-6a0e-4c55-b1d8-000200000001', FullName: 'Tran Thi Binh', Email: 'binh.tran@demo.example',"
            + " Age: 28, JobPositionName: 'Sales executive', OrganizationUnitName: 'Sales', TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}";

    /** The card screen for Binh's birthday: her birthday in the feed (shown on the Feed tab's refresh), its dialog's gift button. */
    static Activity giftScreen(Activity main) throws Exception {
        return giftScreen(main, BINH, "Tran Thi Binh");
    }

    /** The card screen for the birthday of a colleague (BIRTHDAY, an HRNotify record, of NAME), as for Binh's. */
    static Activity giftScreen(Activity main, String birthday, String name) throws Exception {
        // The record is seeded before the Feed tab is tapped, so the refresh triggered by the tap
        // loads it.
        Backend.seed("HRNotify", birthday);
        ((RecyclerView) main.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        AppRunner.settle();
        // The birthday list sits in row 0 of the feed. The test expects the seeded colleague at
        // child 1.
        RecyclerView birthdays = row(rows(main), 0).findViewById(R.id.rvBirthdayList);
        birthdays.getChildAt(1).performClick();
        AppRunner.settle();
        DialogFragment greet = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof HappyBirthdayDialog) greet = (DialogFragment) f;
        // Checks that the dialog shows this colleague's name before going on, so a wrong child
        // index fails here and not later.
        assertTrue(texts(greet.requireView()).contains(name));
        greet.requireView().findViewById(R.id.tvSendGift).performClick();
        Activity gift = AppRunner.follow(main);
        AppRunner.settle();
        return gift;
    }

    /**
     * Takes a picture through the camera screen by answering its intent with a small file. The
     * post must store exactly one image ID, the one from the newest upload, whose file name ends
     * in .jpg.
     */
    @Test
    public void aPhotoFromTheCameraIsUploadedWithThePost() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity create = editor(main);
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        create.findViewById(R.id.rlOpenCamera).performClick();
        // A one-element array holds the intent, because the lambda given to idleUntil cannot
        // assign a local variable.
        Intent[] camera = new Intent[1];
        // getNextStartedActivity returns the next intent the activity started, or null if none, so
        // the wait ends as soon as the camera screen is launched.
        AppRunner.idleUntil(() -> (camera[0] = shadowOf(create).getNextStartedActivity()) != null);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The result carries the File serialized to JSON under the key "result", and Robolectric
        // delivers it to the editor's onActivityResult for that intent.
        shadowOf(create).receiveResult(camera[0], Activity.RESULT_OK, new Intent().putExtra("result", MISACommon.INSTANCE.convertObjectToJson(photo)));
        AppRunner.type(create, R.id.areEdt, "The new meeting room");
        create.findViewById(R.id.tvSavePost).performClick();
        int before = Backend.records("Post").size();
        AppRunner.idleUntil(() -> Backend.records("Post").size() > before);
        JsonObject post = Backend.records("Post").get(before);
        JsonObject file = Backend.records("UploadFile").get(Backend.records("UploadFile").size() - 1);
        assertTrue(file.get("FileName").getAsString().endsWith(".jpg"));
        // Comparing the whole JSON text of Images proves it holds exactly one ID, the newest
        // upload's.
        assertEquals("[\"" + file.get("FileID").getAsString() + "\"]", post.get("Images").toString());
        assertEquals("The new meeting room", post.get("Content").getAsString());
        AppRunner.settle();
        assertTrue(create.isFinishing());
        post(main, "The new meeting room"); // the feed, read again, shows it
    }

    /**
     * Tapping the like view of post 107 opens the reactions sheet, which must list the two
     * colleagues who reacted.
     */
    @Test
    public void theReactionsOfAPostListWhoReacted() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        post(main, "Parking spaces on level B2").findViewById(R.id.likeView).performClick();
        AppRunner.settle();
        Fragment reactions = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ReactionBottomSheet) reactions = f;
        String shown = texts(reactions.requireView());
        assertTrue(shown.contains("Tran Thi Binh"));
        assertTrue(shown.contains("Le Minh Chi"));
    }

    /** Binh's profile, opened from her name on her post in the feed. */
    static Activity profile(Activity main) throws Exception {
        // The author name on the row with the given text is tapped, so the opened profile belongs
        // to that post's author.
        post(main, "Quarterly sales meeting").findViewById(R.id.tvAuthor).performClick();
        Activity profile = AppRunner.follow(main);
        AppRunner.settle();
        return profile;
    }

    /**
     * The author's profile must show the author's own post and must not show a post by someone
     * else.
     */
    @Test
    public void anAuthorsProfileShowsTheirPosts() throws Exception {
        Activity profile = profile(AppRunner.logIn("an.nguyen@demo.example"));
        assertTrue(texts(profile.findViewById(R.id.tvName)).contains("Tran Thi Binh"));
        String shown = texts(profile.findViewById(R.id.rvData));
        assertTrue(shown.contains("Quarterly sales meeting moved to Friday"));
        assertTrue(!shown.contains("Welcome our new colleagues"));
    }

    /**
     * Reports the profile's owner. The first NewsfeedReportUser record must hold the owner as
     * ReportUserID and the logged-in user as UserID.
     */
    @Test
    public void reportingAUserFromTheirProfileStoresTheReason() throws Exception {
        FragmentActivity profile = (FragmentActivity) profile(AppRunner.logIn("an.nguyen@demo.example"));
        profile.findViewById(R.id.ivReport).performClick();
        AppRunner.settle();
        Fragment sheet = profile.getSupportFragmentManager().findFragmentByTag("ReportUserBottomSheet");
        ((EditText) sheet.requireView().findViewById(R.id.edtContent)).setText("Posts adverts");
        sheet.requireView().findViewById(R.id.tvSend).performClick();
        AppRunner.idleUntil(() -> !Backend.records("NewsfeedReportUser").isEmpty());
        JsonObject report = Backend.records("NewsfeedReportUser").get(0);
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000200000001", report.get("ReportUserID").getAsString());
        assertEquals("Posts adverts", report.get("Reason").getAsString());
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", report.get("UserID").getAsString());
    }

    /**
     * Same report as above, but the sheet is open while the profile activity is recreated. Sending
     * from the restored sheet must still store the reason and the reported user.
     */
    @Test
    public void aUserReportedAfterTheProfileIsRecreatedIsStored() throws Exception {
        FragmentActivity profile = (FragmentActivity) profile(AppRunner.logIn("an.nguyen@demo.example"));
        profile.findViewById(R.id.ivReport).performClick();
        AppRunner.settle();
        profile.recreate(); // as on a rotation
        AppRunner.settle();
        // The restored sheet is looked up by tag in the new activity, which is reached through
        // getMActivity().
        Fragment sheet = ((FragmentActivity) AMISApplication.Companion.getMActivity()).getSupportFragmentManager().findFragmentByTag("ReportUserBottomSheet");
        ((EditText) sheet.requireView().findViewById(R.id.edtContent)).setText("Posts adverts");
        sheet.requireView().findViewById(R.id.tvSend).performClick();
        AppRunner.idleUntil(() -> !Backend.records("NewsfeedReportUser").isEmpty());
        assertEquals("Posts adverts", Backend.records("NewsfeedReportUser").get(0).get("Reason").getAsString());
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000200000001", Backend.records("NewsfeedReportUser").get(0).get("ReportUserID").getAsString());
    }

    /**
     * Creates a hashtag from the editor's hashtag screen and inserts it into the text. The saved
     * post content, with spaces trimmed, must read "Lunch on Thursday #teamlunch".
     */
    @Test
    public void aHashtagAddedFromTheEditorIsStoredAndTagsThePost() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity create = (FragmentActivity) editor(main);
        EditText text = create.findViewById(R.id.areEdt);
        // The trailing space separates the words from the tag inserted at the cursor. trim at the
        // end removes any space left after the tag.
        text.setText("Lunch on Thursday ");
        text.setSelection(text.length()); // where typing leaves the cursor
        create.findViewById(R.id.icSearchHashtag).performClick();
        AppRunner.settle();
        Fragment tags = create.getSupportFragmentManager().findFragmentById(R.id.container);
        EditText name = tags.requireView().findViewById(R.id.edtAddHashtag);
        name.setText("teamlunch");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The name was typed without '#', but the stored HashTagName must carry it.
        AppRunner.idleUntil(() -> Backend.records("Hashtag").stream().anyMatch(o -> o.get("HashTagName").getAsString().equals("#teamlunch")));
        AppRunner.settle();
        // tvTagHashtag puts the tag into the post text, which is why the saved content ends with
        // it.
        tags.requireView().findViewById(R.id.tvTagHashtag).performClick();
        AppRunner.settle();
        int before = Backend.records("Post").size();
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.idleUntil(() -> Backend.records("Post").size() > before);
        assertEquals("Lunch on Thursday #teamlunch", Backend.records("Post").get(before).get("Content").getAsString().trim());
    }

    /**
     * Changes only the title of poll 103. The stored poll must keep its two options, and the
     * second one must keep its ID "p103-2", so editing does not replace the options.
     */
    @Test
    public void editingOwnPollStoresTheNewTitleWithItsOptions() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        option(main, post(main, "Year-end party venue"), R.string.edit_action);
        Activity edit = AppRunner.follow(main);
        AppRunner.settle();
        AppRunner.type(edit, R.id.edtVote, "Year-end party venue, vote by Friday");
        edit.findViewById(R.id.tvSavePost).performClick();
        JsonObject poll = Backend.records("Post").stream().filter(o -> o.get("PostID").getAsInt() == 103).findFirst().get();
        AppRunner.idleUntil(() -> poll.get("Title").getAsString().endsWith("by Friday"));
        com.google.gson.JsonArray options = poll.getAsJsonObject("PollDetail").getAsJsonArray("ListOption");
        assertEquals(2, options.size());
        assertEquals("p103-2", options.get(1).getAsJsonObject().get("OptionID").getAsString());
    }

    /**
     * Sets a custom vote time on a seeded poll, opens the poll's time settings from the editor,
     * recreates the editor and checks both dates are still shown.
     */
    @Test
    public void aPollsVoteTimeRecreatedByARotationStillShowsThePollsDates() throws Exception {
        // The first pattern writes the times in the stored form. The second matches the
        // minute-level text the screen shows, so seconds and milliseconds drop out of the
        // comparison.
        java.text.SimpleDateFormat stored = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"), shown = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm");
        // Start is 3 days from now, 3 x 86,400,000 = 259,200,000 ms ahead, and end is 7 days after
        // start, so both dates lie in the future.
        java.util.Date start = new java.util.Date(System.currentTimeMillis() + 3 * 86_400_000L), end = new java.util.Date(start.getTime() + 7 * 86_400_000L);
        // The lambda edits the seeded poll's detail before PollTest.detail opens the poll, so the
        // detail screen shows these times.
        FragmentActivity detail = PollTest.detail(() -> {
            JsonObject poll = PollTest.poll().getAsJsonObject("PollDetail");
            poll.addProperty("StartTime", stored.format(start));
            poll.addProperty("EndTime", stored.format(end));
            poll.addProperty("EndTimeType", 3); // custom
        });
        detail.findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        RecyclerView options = ((PostOptionBottomSheet) detail.getSupportFragmentManager()
                .findFragmentByTag(PostOptionBottomSheet.class.getSimpleName())).requireView().findViewById(R.id.rvData);
        for (int i = 0; i < options.getChildCount(); i++)
            if (texts(options.getChildAt(i)).contains(detail.getString(R.string.edit_action))) options.getChildAt(i).performClick();
        FragmentActivity edit = (FragmentActivity) AppRunner.follow(detail);
        AppRunner.settle();
        edit.findViewById(R.id.ivSettingVote).performClick();
        AppRunner.settle();
        // Inside the settings fragment, lnOption opens the time fragment that the recreated
        // activity must restore.
        edit.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.lnOption).performClick();
        AppRunner.settle();
        edit.recreate(); // as on a rotation
        AppRunner.settle();
        // The time fragment is read from the recreated activity's container, not from the edit
        // reference that points at the old instance.
        View time = ((FragmentActivity) AMISApplication.Companion.getMActivity()).getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        assertEquals(shown.format(start), ((TextView) time.findViewById(R.id.tvFromDateValue)).getText().toString());
        assertEquals(shown.format(end), ((TextView) time.findViewById(R.id.tvToDateValue)).getText().toString());
    }

    /**
     * Opens news from the feed's type picker, then the category list, then the first category.
     * That category's screen must show its name and one of its news items.
     */
    @Test
    public void aNewsCategoryPickedFromTheListShowsItsNews() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        NewsFeedTest.feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvOptionNews).performClick();
        Activity news = AppRunner.follow(main);
        AppRunner.settle();
        news.findViewById(R.id.lnIcon).performClick();
        Activity categories = AppRunner.follow(news);
        AppRunner.settle();
        RecyclerView list = categories.findViewById(R.id.rvData);
        assertTrue(texts(list).contains("Training"));
        // The first attached row is the category the test expects to be "Company announcements".
        list.getChildAt(0).performClick();
        Activity category = AppRunner.follow(categories);
        AppRunner.settle();
        String shown = texts(category.getWindow().getDecorView());
        assertTrue(shown.contains("Company announcements"));
        assertTrue(shown.contains("Office closed on New Year's Day"));
    }

    @Test
    public void aHashtagTappedInAPostShowsItsPosts() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // tvStatus holds the post text, and each hashtag in it is a clickable span.
        TextView content = post(main, "Parking spaces on level B2").findViewById(R.id.tvStatus);
        Spanned text = (Spanned) content.getText();
        // Only the span whose covered text is exactly "#parking" is clicked. A span covering a
        // longer tag such as "#parkingB" would not match.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals("#parking")) span.onClick(content);
        AppRunner.settle();
        // The hashtag screen opens as a fragment in the activity's container_fragment, not as a
        // new activity.
        Fragment tag = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        String shown = texts(tag.requireView());
        assertEquals("#parking", ((TextView) tag.requireView().findViewById(R.id.tvHashtag)).getText().toString());
        assertTrue(shown.contains("Parking spaces on level B2"));
        // The hashtag screen must leave out posts that do not carry the tag.
        assertTrue(!shown.contains("Quarterly sales meeting"));
    }

    /**
     * A new post's hashtag must link to a screen that lists that post. A search for the post's
     * words must then show the author's name without the "posted in" text.
     */
    @Test
    public void aNewPostsHashtagLinksItsPostsAndItsSearchRowReadsAsOthers() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity create = editor(main);
        AppRunner.type(create, R.id.areEdt, "Bring running shoes on Saturday #fitness");
        create.findViewById(R.id.tvSavePost).performClick();
        // Waiting on the content ending, not on the list size, lets the test go on without
        // depending on where the record was appended.
        AppRunner.idleUntil(() -> Backend.records("Post").stream().anyMatch(o -> o.get("Content").getAsString().endsWith("#fitness")));
        AppRunner.settle();
        TextView content = post(main, "Bring running shoes").findViewById(R.id.tvStatus);
        Spanned text = (Spanned) content.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals("#fitness")) span.onClick(content);
        AppRunner.settle();
        Fragment tag = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertEquals("#fitness", ((TextView) tag.requireView().findViewById(R.id.tvHashtag)).getText().toString());
        assertTrue(texts(tag.requireView()).contains("Bring running shoes"));
        NewsFeedTest.feed(main).requireView().findViewById(R.id.ivSearch).performClick();
        FragmentActivity search = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        AppRunner.type(search, R.id.etSearch, "running shoes");
        AppRunner.settle();
        String shown = texts(search.findViewById(R.id.lnResult));
        // The message of the assertion is the searched text, so a failure shows what the result
        // area contained.
        assertTrue(shown, shown.contains("Nguyen Van An") && !shown.contains("posted in"));
    }

    /**
     * A hashtag created by saving a post must be found when search is given only its beginning,
     * and an unrelated tag must not show up.
     */
    @Test
    public void aNewPostsHashtagIsFoundInSearchByItsBeginning() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity create = editor(main);
        AppRunner.type(create, R.id.areEdt, "Agenda for the offsite #planning");
        create.findViewById(R.id.tvSavePost).performClick();
        // The wait ends when the hashtag record exists, not when the post does, because the search
        // below looks up hashtags.
        AppRunner.idleUntil(() -> Backend.records("Hashtag").stream().anyMatch(o -> o.get("HashTagName").getAsString().equals("#planning")));
        AppRunner.settle();
        NewsFeedTest.feed(main).requireView().findViewById(R.id.ivSearch).performClick();
        FragmentActivity search = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        AppRunner.type(search, R.id.etSearch, "#plan");
        AppRunner.settle();
        // Lays out the search screen so the hashtag result list has attached rows for texts to
        // read.
        NewsFeedTest.layOut(search);
        String shown = texts(search.getSupportFragmentManager().findFragmentById(R.id.frHashtagSearch).requireView().findViewById(R.id.rvData));
        // Each expected name is followed by "|", so a match must end exactly where the name ends.
        assertTrue(shown, shown.contains("planning|") && !shown.contains("sales|"));
    }

    /**
     * Sends a birthday card, switches to the colleague, opens the card from the notification list,
     * checks it is stored as seen, and sends a thank-you back. The thank-you must point at the
     * original card through PersonalNotificationTemplateOldID.
     */
    @Test
    public void aBirthdayCardSentReachesTheColleagueWhoThanksTheSender() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        String an = "3f9d2b71-6a0e-4c55-b1d8-000100000001", binh = "3f9d2b71-6a0e-4c55-b1d8-000200000001";
        Activity gift = giftScreen(main);
        AppRunner.type(gift, R.id.edContentMessage, "Happy birthday, Binh!");
        gift.findViewById(R.id.ivSend).performClick();
        // Reading get(0) assumes no card records existed before the send.
        AppRunner.idleUntil(() -> !Backend.records("PersonalNotificationTemplate").isEmpty());
        JsonObject card = Backend.records("PersonalNotificationTemplate").get(0);
        assertEquals(binh, card.get("ReceiverID").getAsString());
        assertEquals(an, card.get("SenderID").getAsString());
        assertEquals("Happy birthday, Binh!", card.get("ContentCardWishes").getAsString());
        AppRunner.settle();
        Activity receiver = NewsFeedTest.switchUser(main, "binh.tran@demo.example");
        RecyclerView bar = receiver.findViewById(R.id.bottomBar);
        for (int tap = 0; tap < 2; tap++) { // the Notification tab, then again to refresh it
            // The tab is found counting from the end of the bar's adapter: with an item count of
            // n, position n - 2 is tapped.
            bar.findViewHolderForAdapterPosition(bar.getAdapter().getItemCount() - 2).itemView.performClick();
            AppRunner.settle();
            rows(receiver); // laid out as on a phone, the list's first row at its top
        }
        RecyclerView rows = null;
        // The notification list is the RecyclerView nested inside the fragment's rvData view.
        for (Fragment f : ((FragmentActivity) receiver).getSupportFragmentManager().getFragments())
            if (f instanceof NewFeedNotificationFragment) rows = f.requireView().findViewById(R.id.rvData).findViewById(R.id.rvRecyclerView);
        View note = null; // under the day's heading
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains("Nguyen Van An sent you a birthday card")) note = rows.getChildAt(i);
        note.performClick();
        FragmentActivity opened = (FragmentActivity) AppRunner.follow(receiver);
        AppRunner.settle();
        // The notification matches the card by NotificationID. The wait only ends once that
        // notification's IsView is true, which is set by opening it.
        AppRunner.idleUntil(() -> Backend.records("Notification").stream().anyMatch(n -> n.get("NotificationID").getAsString().equals(card.get("NotificationID").getAsString())
                && n.get("IsView").getAsBoolean())); // stored as seen
        assertTrue(texts(opened.getWindow().getDecorView()).contains("Happy birthday, Binh!"));
        opened.findViewById(R.id.tvThanks).performClick();
        AppRunner.settle();
        AppRunner.type(opened, R.id.edMessage, "Thank you, An!");
        opened.findViewById(R.id.tvSend).performClick();
        // A size of 2 means the thank-you was added after the card. It is then read at index 1.
        AppRunner.idleUntil(() -> Backend.records("PersonalNotificationTemplate").size() == 2);
        JsonObject thanks = Backend.records("PersonalNotificationTemplate").get(1);
        assertEquals("Thank you, An!", thanks.get("ContentCardThank").getAsString());
        assertEquals(an, thanks.get("ReceiverID").getAsString());
        // The thank-you must record the card's own ID as its old ID, which links the reply to the
        // card it answers.
        assertEquals(card.get("PersonalNotificationTemplateID").getAsInt(), thanks.get("PersonalNotificationTemplateOldID").getAsInt());
    }

    /**
     * Moves the card pager to page index 2 and sends from the preview screen. The stored
     * GreetingCardType must be 3 and the gift screen must close.
     */
    @Test
    public void aCardDesignPreviewedIsSentFromThePreview() throws Exception {
        FragmentActivity gift = (FragmentActivity) giftScreen(AppRunner.logIn("an.nguyen@demo.example"));
        AppRunner.type(gift, R.id.edContentMessage, "Many happy returns, Binh!");
        ((ViewPager) gift.findViewById(R.id.pagerGift)).setCurrentItem(2); // swiped to the third design
        AppRunner.settle();
        gift.findViewById(R.id.tvPreview).performClick();
        Activity preview = AppRunner.follow(gift);
        AppRunner.settle();
        preview.findViewById(R.id.tvSendBirthdayCard).performClick();
        AppRunner.idleUntil(() -> !Backend.records("PersonalNotificationTemplate").isEmpty());
        JsonObject card = Backend.records("PersonalNotificationTemplate").get(0);
        // Pager pages count from 0 but the stored type counts from 1, so page index 2 is stored as
        // type 3.
        assertEquals(3, card.get("GreetingCardType").getAsInt());
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000200000001", card.get("ReceiverID").getAsString());
        assertEquals("Many happy returns, Binh!", card.get("ContentCardWishes").getAsString());
        AppRunner.settle();
        assertTrue(gift.isFinishing());
    }

    /**
     * Color.rgb sets full alpha, so this is the opaque colour 0xFF1E8C3C. The cover picture is
     * filled with it, and it is compared pixel for pixel.
     */
    static final int GREEN = android.graphics.Color.rgb(30, 140, 60);

    /** The colour in the middle of the cover that the profile shows, once its picture has loaded. */
    static int coverColour(Activity profile) throws Exception {
        android.widget.ImageView cover = profile.findViewById(R.id.ivCover);
        // Waits until the cover holds a loaded bitmap, not a placeholder drawable of another kind.
        AppRunner.idleUntil(() -> cover.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap();
        // The centre pixel is taken. The picture is one uniform colour, so any scaling or cropping
        // still leaves GREEN there.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** Picks a green picture as the cover on PROFILE (An's own) and crops it; answers the crop screen, its cover sent. */
    public static Activity pickCover(FragmentActivity profile) throws Exception {
        // The edit-cover icon opens a bottom sheet tagged "BottomSheetProfileChooseOption", whose
        // picture option starts the image picker.
        profile.findViewById(R.id.ivEditCover).performClick();
        AppRunner.settle();
        profile.getSupportFragmentManager().findFragmentByTag("BottomSheetProfileChooseOption")
                .requireView().findViewById(R.id.tvProfileOptionPicture).performClick();
        Intent[] pick = new Intent[1];
        AppRunner.idleUntil(() -> (pick[0] = shadowOf(profile).getNextStartedActivity()) != null);
        File photo = File.createTempFile("cover", ".png");
        // Writes a 64x32 PNG filled entirely with GREEN, so the colour read back later can only
        // come from this file.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap green = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
            green.eraseColor(GREEN);
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result is the file's Uri, delivered to the profile for the intent it
        // started. The profile then starts the crop screen, which follow returns.
        shadowOf(profile).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Activity crop = AppRunner.follow(profile);
        AppRunner.settle();
        crop.findViewById(R.id.tvCropImageSuccess).performClick();
        // The crop activity is returned so the caller can pass its result on to the profile.
        return crop;
    }

    /**
     * Picks and crops a cover, checks the stored CoverImage record, then checks the green cover
     * appears on the user's reopened profile and on the same profile opened by a colleague from
     * the user's post.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the picked picture's own pixels
    public void aCoverPhotoPickedAndCroppedShowsOnTheProfileForTheUserAndAColleague() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        row(rows(main), 0).findViewById(R.id.ivAvatar).performClick();
        FragmentActivity profile = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        Activity crop = pickCover(profile);
        AppRunner.idleUntil(() -> !Backend.records("CoverImage").isEmpty());
        JsonObject cover = Backend.records("CoverImage").get(0);
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", cover.get("UserID").getAsString());
        // Type 1 is the value the test expects for a cover picture picked and cropped this way.
        assertEquals(1, cover.get("Type").getAsInt());
        AppRunner.settle();
        assertTrue(crop.isFinishing());
        // The picture shows on my profile, when I open it again, and on my profile as Binh opens it from my post.
        shadowOf(profile).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(GREEN, coverColour(profile));
        row(rows(main), 0).findViewById(R.id.ivAvatar).performClick();
        // Reopening the profile from the feed creates a new profile screen, which must load the
        // stored cover again.
        assertEquals(GREEN, coverColour(AppRunner.follow(main)));
        Activity binh = NewsFeedTest.switchUser(main, "binh.tran@demo.example");
        post(binh, "Year-end party venue").findViewById(R.id.tvAuthor).performClick();
        // The colleague opens the user's profile from the author name on a post the user wrote, so
        // the cover must come from the stored record.
        assertEquals(GREEN, coverColour(AppRunner.follow(binh)));
    }

    /** Taps the row of the list that shows TEXT. */
    static void tapRow(RecyclerView list, String text) {
        // Only attached rows are searched, and lnRoot is clicked on every row whose text contains
        // the given text.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) list.getChildAt(i).findViewById(R.id.lnRoot).performClick();
    }

    /**
     * Shares a new post with one unit only. The saved post must list exactly one unit, with the ID
     * the test expects for Sales.
     */
    @Test
    public void aPostSharedWithOneUnitIsStoredForThatUnit() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity create = (FragmentActivity) editor(main);
        create.findViewById(R.id.tvShareWith).performClick();
        AppRunner.settle();
        Fragment units = create.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = units.requireView().findViewById(R.id.rcvData);
        // Tapping the whole company first turns off the default choice. Without it, the saved list
        // would hold the company as well as Sales.
        tapRow(list, "Demo Trading JSC"); // the whole company, chosen at first, off
        AppRunner.settle();
        tapRow(list, "Sales");
        AppRunner.settle();
        // Tapping save in the unit picker applies the selection to the editor. Leaving without it
        // would keep the default choice.
        units.requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        AppRunner.type(create, R.id.areEdt, "Sales team: targets for January");
        int before = Backend.records("Post").size();
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.idleUntil(() -> Backend.records("Post").size() > before);
        com.google.gson.JsonArray shared = Backend.records("Post").get(before).getAsJsonArray("ListOrganizationUnit");
        assertEquals(1, shared.size());
        assertEquals("5a0c7f3e-2d41-4b8e-8c6a-000000000002", shared.get(0).getAsJsonObject().get("OrganizationUnitID").getAsString());
    }

    /**
     * Shares one post with Sales, then edits post 107. The edit must not pick up that earlier
     * selection, so 107's unit list stays empty.
     */
    @Test
    public void editingOwnPostAfterSharingAnotherWithOneUnitKeepsItsOwnUnits() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity create = (FragmentActivity) editor(main);
        create.findViewById(R.id.tvShareWith).performClick();
        AppRunner.settle();
        Fragment units = create.getSupportFragmentManager().findFragmentById(R.id.container);
        tapRow(units.requireView().findViewById(R.id.rcvData), "Demo Trading JSC");
        AppRunner.settle();
        tapRow(units.requireView().findViewById(R.id.rcvData), "Sales");
        AppRunner.settle();
        units.requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        AppRunner.type(create, R.id.areEdt, "Sales team: targets for January");
        create.findViewById(R.id.tvSavePost).performClick();
        // Waits for the editor to close instead of counting records, because only the second
        // post's units are checked.
        AppRunner.idleUntil(create::isFinishing);
        AppRunner.settle();
        option(main, post(main, "Parking spaces on level B2"), R.string.edit_action);
        Activity edit = AppRunner.follow(main);
        AppRunner.settle();
        AppRunner.type(edit, R.id.areEdt, "Parking spaces on level B2 are kept for visitors until Friday");
        edit.findViewById(R.id.tvSavePost).performClick();
        JsonObject post = Backend.records("Post").stream().filter(o -> o.get("PostID").getAsInt() == 107).findFirst().get();
        AppRunner.idleUntil(() -> post.get("Content").getAsString().endsWith("until Friday"));
        // The record's unit list must stay empty after the edit, as it was before the other post
        // was shared with Sales.
        assertEquals(0, post.getAsJsonArray("ListOrganizationUnit").size()); // still shared as before, not with Sales
    }

    /**
     * Turns on multiple choice in the poll settings and saves a poll with three options. The
     * stored detail must have SelectionMode 2 and all three options.
     */
    @Test
    public void aPollSetToMultipleChoiceIsStoredSo() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity create = (FragmentActivity) editor(main);
        create.findViewById(R.id.tvVote).performClick();
        create.findViewById(R.id.ivSettingVote).performClick();
        AppRunner.settle();
        Fragment settings = create.getSupportFragmentManager().findFragmentById(R.id.container);
        settings.requireView().findViewById(R.id.tvSelectMutiple).performClick();
        settings.requireView().findViewById(R.id.ivBack).performClick();
        AppRunner.settle();
        poll(create, "Which snacks for the party?", "Fruit", "Cake", "Crisps");
        int before = Backend.records("Post").size();
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.idleUntil(() -> Backend.records("Post").size() > before);
        JsonObject detail = Backend.records("Post").get(before).getAsJsonObject("PollDetail");
        assertEquals(2, detail.get("SelectionMode").getAsInt());
        assertEquals(3, detail.getAsJsonArray("ListOption").size());
    }

    /**
     * Opens the poll settings, recreates the editor, then changes the setting in the restored
     * settings screen. The saved poll must still have multiple choice on.
     */
    @Test
    public void aPollSettingChangedAfterTheEditorIsRecreatedIsStoredSo() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity create = (FragmentActivity) editor(main);
        create.findViewById(R.id.tvVote).performClick();
        create.findViewById(R.id.ivSettingVote).performClick();
        AppRunner.settle();
        create.recreate(); // as on a rotation
        AppRunner.settle();
        // The restored editor is a new instance, so create is reassigned before any view or
        // fragment is looked up.
        create = (FragmentActivity) AMISApplication.Companion.getMActivity();
        Fragment settings = create.getSupportFragmentManager().findFragmentById(R.id.container);
        settings.requireView().findViewById(R.id.tvSelectMutiple).performClick();
        settings.requireView().findViewById(R.id.ivBack).performClick();
        AppRunner.settle();
        create.findViewById(R.id.tvVote).performClick(); // the editor comes back on its first tab
        poll(create, "Which snacks for the party?", "Fruit", "Cake");
        int before = Backend.records("Post").size();
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.idleUntil(() -> Backend.records("Post").size() > before);
        assertEquals(2, Backend.records("Post").get(before).getAsJsonObject("PollDetail").get("SelectionMode").getAsInt());
    }

    /**
     * Opens the settings twice and taps the add-option switch each time, so it goes from off to on
     * and back to off. The saved poll must have CanAddOption false.
     */
    @Test
    public void aPollSettingTurnedOnThenOffInTheReopenedSettingsIsStoredOff() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity create = (FragmentActivity) editor(main);
        create.findViewById(R.id.tvVote).performClick();
        for (int i = 0; i < 2; i++) {
            create.findViewById(R.id.ivSettingVote).performClick();
            AppRunner.settle();
            // The settings fragment is looked up again on each round, because leaving through
            // ivBack closes the earlier one.
            Fragment settings = create.getSupportFragmentManager().findFragmentById(R.id.container);
            settings.requireView().findViewById(R.id.tvAddOption).performClick();
            settings.requireView().findViewById(R.id.ivBack).performClick();
            AppRunner.settle();
        }
        poll(create, "Which room for the meeting?", "Blue", "Green");
        int before = Backend.records("Post").size();
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.idleUntil(() -> Backend.records("Post").size() > before);
        assertFalse(Backend.records("Post").get(before).getAsJsonObject("PollDetail").get("CanAddOption").getAsBoolean());
    }
}
