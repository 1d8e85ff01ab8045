/*
 * Robolectric tests of the main screen's Feed tab, plus static helpers that MentionTest and
 * PollTest reuse. The helpers find the NewsFeedFragment and force a fixed layout pass so
 * RecyclerViews create their rows. They flatten visible text into "|"-separated strings and switch
 * users through the logout and login screens while Backend records persist between sessions. Tests
 * act only through views, wait with AppRunner.idleUntil on Backend record counts or fields, then
 * assert both the stored JSON and what the screens show. Feed positions 1, 2 and 3 hold posts 103
 * (the poll), 102 and 101.
 */
package com.cyretro.c.amis.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.bottomsheets.postoption.PostOptionBottomSheet;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.personal.PersonalTest;
import com.cyretro.c.amis.screen.login.LoginActivity;
import com.cyretro.c.amis.screen.login.selectternant.TenantActivity;
import com.cyretro.c.amis.screen.main.MainActivity;
import com.cyretro.c.amis.screen.main.applist.newfeed.NewsFeedFragment;
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity;
import com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet;
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.AddFolderDialog;
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment;
import com.cyretro.c.amis.screen.main.applist.savedpost.bottomsheet.ArchivePostBottomSheet;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** News feed jobs from the Feed tab of the main screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsFeedTest {

    public static NewsFeedFragment feed(Activity main) {
        // MAIN must be a FragmentActivity, or the cast throws. The first NewsFeedFragment found
        // among the fragment manager's fragments is returned.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof NewsFeedFragment) return (NewsFeedFragment) f;
        // Reached only when no attached fragment is a NewsFeedFragment.
        throw new AssertionError("no feed");
    }

    /** The texts a view shows: those of its visible text views, each followed by "|". */
    public static String texts(View v) {
        // Both INVISIBLE and GONE views yield nothing, and their whole subtree is skipped.
        if (v.getVisibility() != View.VISIBLE) return "";
        // A TextView, including subclasses such as EditText and Button, ends the recursion, so
        // children of such a view are never visited.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // Children are visited in index order. A group holding text views "1" and "Like" gives
        // "1|Like|". A view that is neither a TextView nor a ViewGroup gives "".
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Lays the activity out as on a phone, so that lists make the rows they show. */
    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs give the decor view a fixed non-zero size in pixels, so each RecyclerView
        // binds the rows that fit. Without this, getChildAt and findViewHolderForAdapterPosition
        // can return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The feed's rows after the main screen has read it. */
    public static RecyclerView rows(Activity main) throws Exception {
        layOut(main);
        // requireView throws if the feed fragment has no view yet.
        return feed(main).requireView().findViewById(R.id.rvData);
    }

    public static View row(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, which makes this line throw
        // NullPointerException. Callers pass the result of rows, which lays the screen out first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs the user of MAIN out from the More tab and USER in through the login screen; what the stand-in stores stays. */
    public static Activity switchUser(Activity main, String user) throws Exception {
        PersonalTest.more(main).requireView().findViewById(R.id.lnLogout).performClick();
        AppRunner.settle();
        // The logout asks for confirmation in a DialogMessage, and accepting it starts the login
        // screen.
        PersonalTest.find(main, DialogMessage.class).requireView().findViewById(R.id.tvAccept).performClick();
        Activity login = next(main, LoginActivity.class);
        AppRunner.type(login, R.id.edtEnvironment, Backend.start().replace("https://", ""));
        AppRunner.type(login, R.id.edtID, user);
        AppRunner.type(login, R.id.edtPassword, "Amis@2026");
        login.findViewById(R.id.btnLogin).performClick();
        // A user with more than one company lands on the tenant picker instead of the main screen,
        // so either activity is accepted.
        Activity home = next(login, MainActivity.class, TenantActivity.class);
        if (home instanceof TenantActivity) { // the first of the user's companies, the one of the seeded colleagues
            ((RecyclerView) home.findViewById(R.id.rcvData)).findViewHolderForAdapterPosition(0).itemView.performClick();
            home.findViewById(R.id.btnContinue).performClick();
            home = next(home, MainActivity.class);
        }
        // Lets the new main screen finish its loads before callers read the feed.
        AppRunner.settle();
        return home;
    }

    /** The screen of one of TYPES that FROM starts at the task's root, from itself or from the application once it finishes. */
    @SafeVarargs
    static Activity next(Activity from, Class<? extends Activity>... types) throws Exception {
        // A one-element array, because the lambda can only write through a final reference.
        Intent[] next = new Intent[1];
        AppRunner.idleUntil(() -> {
            // Each poll drains both the activity's and the application's queue of started intents.
            // Intents of other classes are dropped, and if several match, the last one wins.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null || (i = shadowOf(from.getApplication()).getNextStartedActivity()) != null; )
                for (Class<? extends Activity> type : types) if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) next[0] = i;
            return next[0] != null;
        });
        for (Class<? extends Activity> type : types)
            if (type.getName().equals(next[0].getComponent().getClassName())) return AppRunner.launch(type, next[0]);
        throw new AssertionError();
    }

    @Test
    public void feedShowsThePostsNewestFirst() throws Exception {
        // Newest first means positions 1 to 3 read posts 103, 102, 101 in that order.
        RecyclerView list = rows(AppRunner.logIn("an.nguyen@demo.example"));
        assertTrue(texts(row(list, 1)).contains("Year-end party venue"));
        assertTrue(texts(row(list, 2)).contains("Welcome our new colleagues in Human Resources"));
        assertTrue(texts(row(list, 3)).contains("Quarterly sales meeting moved to Friday"));
    }

    /** The stored likes of the post POST_ID that like it. */
    static long likes(int postID) {
        // An undone like keeps its record with IsLike false, so only records with IsLike true are
        // counted. The test below relies on this when it expects two records but one like.
        return Backend.records("PostLike").stream().filter(o -> o.get("PostID").getAsInt() == postID && o.get("IsLike").getAsBoolean()).count();
    }

    @Test
    public void likesOfTwoUsersShowOnThePostAndAnUndoTakesOnlyItsOwnOff() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        row(rows(main), 2).findViewById(R.id.lnLike).performClick();
        // The first user's like must be stored before logging out, because switchUser keeps the
        // store but not the screens.
        AppRunner.idleUntil(() -> likes(102) == 1);
        Activity binh = switchUser(main, "binh.tran@demo.example");
        // The other user sees the like as a count, read back from the store.
        assertEquals("1|", texts(row(rows(binh), 2).findViewById(R.id.likeView))); // An's like, read back
        row(rows(binh), 2).findViewById(R.id.likeView).performClick(); // the reactions list
        AppRunner.settle();
        assertTrue(texts(PersonalTest.find(binh, ReactionBottomSheet.class).requireView()).contains("Nguyen Van An|")); // liked from the feed, named in full
        row(rows(binh), 2).findViewById(R.id.lnLike).performClick();
        AppRunner.idleUntil(() -> likes(102) == 2);
        row(rows(binh), 2).findViewById(R.id.tvStatus).performClick();
        Activity detail = AppRunner.follow(binh);
        AppRunner.settle();
        // The detail's counter is built from the same resource, with 2 likes and 0 comments.
        assertEquals(detail.getString(R.string.feed_reaction_comment_count, 2, 0), ((TextView) detail.findViewById(R.id.tvReactionCount)).getText().toString());
        detail.findViewById(R.id.tvLikePost).performClick(); // Binh's undo
        AppRunner.idleUntil(() -> likes(102) == 1);
        // Both like records for post 102 remain after the undo; only the flag of the second user's
        // record changed.
        assertEquals(2, Backend.records("PostLike").stream().filter(o -> o.get("PostID").getAsInt() == 102).count());
        detail.finish();
        Activity an = switchUser(binh, "an.nguyen@demo.example");
        // With only their own like left, the first user sees their name instead of a count.
        assertEquals("Nguyen Van An|", texts(row(rows(an), 2).findViewById(R.id.likeView))); // An's own like, alone
    }

    @Test
    public void commentingOnAPostFromItsDetail() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        row(rows(main), 3).findViewById(R.id.tvStatus).performClick();
        Activity detail = AppRunner.follow(main);
        assertEquals(PostDetailActivity.class, detail.getClass());
        AppRunner.settle();
        AppRunner.type(detail, R.id.edtComment, "See you on Friday");
        detail.findViewById(R.id.ivSendComment).performClick();
        AppRunner.idleUntil(() -> !Backend.records("Comment").isEmpty());
        JsonObject comment = Backend.records("Comment").get(0);
        // Row 3 maps to post 101, and the comment is stored with the poster's full name.
        assertEquals(101, comment.get("PostID").getAsInt());
        assertEquals("See you on Friday", comment.get("Body").getAsString());
        assertEquals("Nguyen Van An", comment.get("UserName").getAsString());
        AppRunner.settle();
        assertTrue(texts(detail.findViewById(R.id.rvComment)).contains("See you on Friday"));
    }

    @Test
    public void votingInAPollStoresTheChosenOption() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        ((RecyclerView) row(rows(main), 1).findViewById(R.id.rvPollOption)).getChildAt(1).performClick();
        Activity detail = AppRunner.follow(main);
        AppRunner.settle();
        ((RecyclerView) detail.findViewById(R.id.rvPoll)).getChildAt(1).performClick();
        detail.findViewById(R.id.tvSendPoll).performClick();
        AppRunner.idleUntil(() -> !Backend.records("PollAnswer").isEmpty());
        JsonObject vote = Backend.records("PollAnswer").get(0);
        assertEquals(103, vote.getAsJsonObject("PollDetail").get("PostID").getAsInt());
        assertEquals("p103-2", vote.getAsJsonArray("ListPollAnswer").get(0).getAsJsonObject().get("OptionID").getAsString());
    }

    /** Opens the "..." menu of the feed's row and picks the option that reads TEXT. */
    static void postOption(Activity main, int position, int text) throws Exception {
        NewsFeedFragment feed = feed(main);
        row(rows(main), position).findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        // The sheet lives in the feed fragment's child manager, tagged by its simple class name.
        PostOptionBottomSheet sheet = (PostOptionBottomSheet) feed.getChildFragmentManager().findFragmentByTag(PostOptionBottomSheet.class.getSimpleName());
        RecyclerView options = sheet.requireView().findViewById(R.id.rvData);
        for (int i = 0; i < options.getChildCount(); i++)
            if (texts(options.getChildAt(i)).contains(main.getString(text))) options.getChildAt(i).performClick();
        AppRunner.settle();
    }

    @Test
    public void savingAPostIntoTheDefaultFolderPutsItFirstInRecentlySavedWithItsTime() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        postOption(main, 2, R.string.save_post);
        // Picking the save option swaps the SavedFolderFragment into the main screen's container.
        Fragment folders = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertEquals(SavedFolderFragment.class, folders.getClass());
        folders.requireView().findViewById(R.id.tvSave).performClick();
        // One saved post is already stored, so the new one is the second record, at index 1.
        AppRunner.idleUntil(() -> Backend.records("ArchivePost").size() == 2);
        JsonObject saved = Backend.records("ArchivePost").get(1);
        assertEquals(102, saved.get("PostID").getAsInt());
        // The default folder is stored as folder id 0.
        assertEquals("[0]", saved.get("ListArchiveFolderID").toString());
        // CreatedDate is compared as text. This orders the two timestamps only because both come
        // from the Backend in the same format, and the new save must be the later one.
        assertTrue(saved.get("CreatedDate").getAsString().compareTo(Backend.records("ArchivePost").get(0).get("CreatedDate").getAsString()) > 0);
        AppRunner.settle();
        // The type menu of the feed offers the saved-posts screen.
        feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvSavedPost).performClick();
        FragmentActivity list = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        layOut(list);
        String first = texts(((RecyclerView) list.findViewById(R.id.rcvRecent)).getChildAt(0));
        // The first recent row must show the newly saved post together with the "saved" label, so
        // it is ordered by the new save time.
        assertTrue(first, first.contains("Welcome our new colleagues") && first.contains(main.getString(R.string.saved_)));
    }

    @Test
    public void aGroupsAdminGetsTheAdminMenuOnAMembersPostAndAMemberIsRefused() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        PostTest.post(main, "Ten kilometres along the river").findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        // A member opening the menu of another member's group post gets only the refusal toast,
        // and no sheet is added.
        assertEquals(main.getString(R.string.not_permission), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, feed(main).getChildFragmentManager().findFragmentByTag(PostOptionBottomSheet.class.getSimpleName()));
        Backend.records("UserGroup").get(1).addProperty("UserStatus", 5); // An made an admin of the Running club
        PostTest.post(main, "Ten kilometres along the river").findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        Fragment sheet = feed(main).getChildFragmentManager().findFragmentByTag(PostOptionBottomSheet.class.getSimpleName());
        // After the role change, the same tap opens the sheet, and it offers deletion.
        assertTrue(texts(sheet.requireView()).contains(main.getString(R.string.delete)));
    }

    @Test
    public void aPostSavedIntoANewFolderShowsInSavedPosts() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        postOption(main, 2, R.string.save_post);
        Fragment folders = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        folders.requireView().findViewById(R.id.ivCreateFolder).performClick();
        AppRunner.settle();
        DialogFragment name = null;
        // The folder-name dialog is shown from the folder fragment's parent manager, so it is
        // looked up there.
        for (Fragment f : folders.getParentFragmentManager().getFragments())
            if (f instanceof AddFolderDialog) name = (DialogFragment) f;
        ((EditText) name.requireView().findViewById(R.id.edtFolderName)).setText("Onboarding");
        name.requireView().findViewById(R.id.tvSave).performClick();
        // The folder must exist in the store before saving, so that its id can go into the post's
        // folder list.
        AppRunner.idleUntil(() -> !Backend.records("ArchiveFolder").isEmpty());
        AppRunner.settle();
        folders.requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.idleUntil(() -> Backend.records("ArchivePost").size() == 2);
        assertTrue(Backend.records("ArchivePost").get(1).get("ListArchiveFolderID").toString()
                .contains(Backend.records("ArchiveFolder").get(0).get("ArchiveFolderID").toString()));
        AppRunner.settle();
        feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvSavedPost).performClick();
        FragmentActivity saved = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        layOut(saved);
        assertTrue(texts(saved.findViewById(R.id.rcvRecent)).contains("Welcome our new colleagues in Human Resources"));
    }

    @Test
    public void savedPostsShowAndUnsavingRemovesOne() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvSavedPost).performClick();
        FragmentActivity saved = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        RecyclerView recent = saved.findViewById(R.id.rcvRecent);
        assertTrue(texts(recent).contains("Quarterly sales meeting moved to Friday"));
        // The single saved post shows as the first recent row, and its "..." opens the archive
        // sheet.
        recent.getChildAt(0).findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        ((DialogFragment) saved.getSupportFragmentManager().findFragmentByTag(ArchivePostBottomSheet.class.getSimpleName()))
                .requireView().findViewById(R.id.lnUnsave).performClick();
        AppRunner.settle();
        for (Fragment f : saved.getSupportFragmentManager().getFragments())
            if (f instanceof DialogMessage) f.requireView().findViewById(R.id.tvAccept).performClick();
        // Only one saved post was stored, so an empty store means the unsave reached the Backend.
        AppRunner.idleUntil(() -> Backend.records("ArchivePost").isEmpty());
        AppRunner.settle();
        // The list reference from before the unsave must have been refreshed to zero items.
        assertEquals(0, recent.getAdapter().getItemCount());
    }

    @Test
    public void searchingPostsShowsTheMatches() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        feed(main).requireView().findViewById(R.id.ivSearch).performClick();
        FragmentActivity search = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        AppRunner.type(search, R.id.etSearch, "sales meeting");
        AppRunner.settle();
        String shown = texts(search.findViewById(R.id.lnResult));
        assertTrue(shown.contains("Quarterly sales meeting moved to Friday"));
        assertTrue(!shown.contains("Welcome our new colleagues"));
    }

    @Test
    public void aNewsPostFoundAfterAPollShowsItsTitleAndNotThePoll() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // Post 103's content is changed after login but before the search, so the search reads the
        // new text.
        Backend.records("Post").stream().filter(o -> o.get("PostID").getAsInt() == 103).findFirst().get().addProperty("Content", "Vote for the party place");
        feed(main).requireView().findViewById(R.id.ivSearch).performClick();
        FragmentActivity search = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        AppRunner.type(search, R.id.etSearch, "party place");
        AppRunner.settle();
        layOut(search);
        assertTrue(texts(search.findViewById(R.id.lnResult)).contains("Year-end party venue"));
        AppRunner.type(search, R.id.etSearch, "office closes"); // the poll's row is bound to the news post
        AppRunner.settle();
        layOut(search);
        String shown = texts(search.findViewById(R.id.lnResult));
        // The new result must show the news post's title and not the poll's, so a row that once
        // showed the poll is bound afresh.
        assertTrue(shown, shown.contains("Office closed on New Year's Day") && !shown.contains("Year-end party venue"));
    }

    @Test
    public void aHashtagFromSearchShowsItsPosts() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        feed(main).requireView().findViewById(R.id.ivSearch).performClick();
        FragmentActivity search = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        ((RecyclerView) search.findViewById(R.id.rcvHastag)).getChildAt(0).performClick();
        AppRunner.settle();
        Fragment tag = search.getSupportFragmentManager().findFragmentById(R.id.contain);
        String shown = texts(tag.requireView());
        assertTrue(shown.contains("Quarterly sales meeting moved to Friday"));
        assertTrue(!shown.contains("Welcome our new colleagues"));
    }

    @Test
    public void companyNewsShowsTheNewsOfACategory() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvOptionNews).performClick();
        Activity news = AppRunner.follow(main);
        AppRunner.settle();
        String shown = texts(news.getWindow().getDecorView());
        // The category name and a post of that category must both be shown.
        assertTrue(shown.contains("Company announcements"));
        assertTrue(shown.contains("Office closed on New Year's Day"));
    }

    @Test
    public void innovationShowsTheIdeasOnly() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvOptionInnovation).performClick();
        Activity ideas = AppRunner.follow(main);
        AppRunner.settle();
        String shown = texts(ideas.findViewById(R.id.rvData));
        assertTrue(shown.contains("Send every print job to one queue"));
        // Only posts of the innovation type are listed, so ordinary feed posts must be absent.
        assertTrue(!shown.contains("Quarterly sales meeting"));
    }
}
