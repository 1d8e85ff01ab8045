/*
 * Exercises a post's comment thread in its detail screen, plus the lists of who reacted to a post
 * or comment. Shared helpers build state in layers: detail opens the feed's third post, commented
 * adds a first comment, replied adds a reply under it, and commentAction or replyAction open the
 * long-press menu. Each helper clicks, then waits with idleUntil on the backend's stored records
 * and settles and lays out the screen, so later lookups see the new rows. Tests assert both the
 * stored JSON records (IDs, parent links, like flags, bodies) and the texts shown on screen.
 */
package com.cyretro.c.amis.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption;
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.dialogs.comments.DialogCommentAction;
import com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs on a post's comments in its detail screen, and who reacted to a post, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentTest {

    /** Opens the detail of the feed's third post from its text and comments on it there. */
    static FragmentActivity commented() throws Exception {
        // Logs in afresh and delegates to commented(Activity), so a test that needs no other user
        // can start from a single comment.
        return commented(AppRunner.logIn("an.nguyen@demo.example"));
    }

    /** Opens the detail of the third post of MAIN's feed from its text. */
    static FragmentActivity detail(Activity main) throws Exception {
        // Clicks the post's text rather than the whole row; the detail screen opens as a new
        // activity, which follow returns and which is then laid out so its comment list has
        // children.
        NewsFeedTest.row(NewsFeedTest.rows(main), 3).findViewById(R.id.tvStatus).performClick();
        FragmentActivity detail = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        return detail;
    }

    static FragmentActivity commented(Activity main) throws Exception {
        FragmentActivity detail = detail(main);
        AppRunner.type(detail, R.id.edtComment, "See you on Friday");
        detail.findViewById(R.id.ivSendComment).performClick();
        // Waits for the comment to reach the backend before returning, so callers can rely on
        // Backend.records("Comment") holding exactly one record, at index 0.
        AppRunner.idleUntil(() -> !Backend.records("Comment").isEmpty());
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        return detail;
    }

    static View comment(FragmentActivity detail) {
        // Returns only the first laid-out child of the comment list. Callers must have laid out
        // the screen after any change, or this is stale or null.
        return ((RecyclerView) detail.findViewById(R.id.rvComment)).getChildAt(0);
    }

    /** Long-presses the first comment and picks the action of the menu with id ACTION. */
    static void commentAction(FragmentActivity detail, int action) throws Exception {
        // A long press on the comment text opens DialogCommentAction. The loop below clicks ACTION
        // in every attached instance of it; if none is attached, nothing is clicked.
        comment(detail).findViewById(R.id.tvContent).performLongClick();
        AppRunner.settle();
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof DialogCommentAction) f.requireView().findViewById(action).performClick();
        AppRunner.settle();
    }

    /** The texts of the reaction sheets that FM or its fragments show. */
    static String reactions(FragmentManager fm) {
        // Recurses into each fragment's child fragment manager, because a reaction sheet may be
        // nested. Fragments that are not sheets add no text but are still searched. An empty
        // manager gives an empty string, which any contains() assertion then fails.
        String shown = "";
        for (Fragment f : fm.getFragments())
            shown += (f instanceof ReactionBottomSheet ? NewsFeedTest.texts(f.requireView()) : "") + reactions(f.getChildFragmentManager());
        return shown;
    }

    @Test
    public void aCommentIsCountedInTheFeedSeenAndRepliedToByAnotherUser() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        commented(main);
        Activity binh = NewsFeedTest.switchUser(main, "binh.tran@demo.example");
        String row = NewsFeedTest.texts(NewsFeedTest.row(NewsFeedTest.rows(binh), 3));
        assertTrue(row, row.contains("Quarterly sales meeting") && row.contains(binh.getString(R.string.comment_count, "1")));
        FragmentActivity detail = detail(binh);
        String shown = NewsFeedTest.texts(comment(detail));
        assertTrue(shown, shown.contains("See you on Friday") && shown.contains("Nguyen Van An"));
        comment(detail).findViewById(R.id.tvReply).performClick();
        AppRunner.type(detail, R.id.edtComment, "Count me in");
        detail.findViewById(R.id.ivSendComment).performClick();
        // Waits until the backend holds two comments; the reply is the second record, index 1.
        AppRunner.idleUntil(() -> Backend.records("Comment").size() == 2);
        JsonObject reply = Backend.records("Comment").get(1);
        // The reply must carry the second user's ID and point at the first comment's CommentID as
        // its ParentCommentID.
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000200000001", reply.get("UserID").getAsString());
        assertEquals(Backend.records("Comment").get(0).get("CommentID").getAsString(), reply.get("ParentCommentID").getAsString());
    }

    @Test
    public void replyingToACommentStoresTheReplyUnderIt() throws Exception {
        FragmentActivity detail = commented();
        comment(detail).findViewById(R.id.tvReply).performClick();
        AppRunner.settle();
        AppRunner.type(detail, R.id.edtComment, "Me too");
        detail.findViewById(R.id.ivSendComment).performClick();
        // As in the multi-user test, index 0 is the original comment and index 1 the reply, linked
        // through ParentCommentID.
        AppRunner.idleUntil(() -> Backend.records("Comment").size() == 2);
        JsonObject reply = Backend.records("Comment").get(1);
        assertEquals("Me too", reply.get("Body").getAsString());
        assertEquals(Backend.records("Comment").get(0).get("CommentID").getAsString(), reply.get("ParentCommentID").getAsString());
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        assertTrue(NewsFeedTest.texts(comment(detail)).contains("Me too"));
    }

    /** Replies "Me too" to the first comment; the replies shown under it. */
    static RecyclerView replied(FragmentActivity detail) throws Exception {
        // Clicking Reply before typing makes the next send a child of the first comment, so the
        // backend ends with two records. The reply list is read from inside that comment's row
        // after layout.
        comment(detail).findViewById(R.id.tvReply).performClick();
        AppRunner.type(detail, R.id.edtComment, "Me too");
        detail.findViewById(R.id.ivSendComment).performClick();
        AppRunner.idleUntil(() -> Backend.records("Comment").size() == 2);
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        return comment(detail).findViewById(R.id.rvChildrenComment);
    }

    /** Replies "Me too" to the first comment and picks ACTION in the reply's own actions. */
    static RecyclerView replyAction(FragmentActivity detail, int action) throws Exception {
        RecyclerView replies = replied(detail);
        // The reply's own text is long-pressed, not the parent's, so the action menu applies to
        // the reply.
        replies.getChildAt(0).findViewById(R.id.tvContent).performLongClick();
        AppRunner.settle();
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof DialogCommentAction) f.requireView().findViewById(action).performClick();
        AppRunner.settle();
        return replies;
    }

    @Test
    public void aReactionOnAReplyIsStoredOnTheReplyAndShowsOnIt() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity detail = commented(main);
        // Taps the reaction on the reply, the first child of the reply list; the stored
        // CommentLike must name the reply's CommentID (record 1), not the parent's.
        replied(detail).getChildAt(0).findViewById(R.id.tvReaction).performClick();
        AppRunner.idleUntil(() -> !Backend.records("CommentLike").isEmpty());
        JsonObject like = Backend.records("CommentLike").get(0);
        assertEquals(Backend.records("Comment").get(1).get("CommentID").getAsString(), like.get("CommentID").getAsString());
        assertTrue(like.get("IsLike").getAsBoolean());
        // Finishing and reopening the detail makes the reaction display come from a fresh load
        // rather than from in-memory state.
        detail.finish();
        FragmentActivity again = detail(main);
        View reply = ((RecyclerView) comment(again).findViewById(R.id.rvChildrenComment)).getChildAt(0);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.rdvReaction).getVisibility());
        reply.findViewById(R.id.rdvReaction).performClick();
        AppRunner.settle();
        // Searches the fragment tree for the reaction sheet the tap opened and checks the reacting
        // user is listed.
        String shown = reactions(again.getSupportFragmentManager());
        assertTrue(shown, shown.contains("Nguyen Van An"));
    }

    @Test
    public void deletingOwnReplyFromItsActions() throws Exception {
        FragmentActivity detail = commented();
        replyAction(detail, R.id.lnDelete);
        // Deleting asks for confirmation through DialogMessage; accepting it sends the delete,
        // after which only the parent comment is left in the backend.
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof DialogMessage) f.requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.idleUntil(() -> Backend.records("Comment").size() == 1);
        AppRunner.settle();
        assertTrue(!NewsFeedTest.texts(comment(detail)).contains("Me too"));
    }

    @Test
    public void editingOwnReplyStoresTheNewText() throws Exception {
        FragmentActivity detail = commented();
        RecyclerView replies = replyAction(detail, R.id.lnEdit);
        AppRunner.type(detail, R.id.edtComment, "Me too, with a friend");
        detail.findViewById(R.id.ivSendComment).performClick();
        // Editing rewrites record 1 in place rather than adding a record, so the wait checks its
        // Body.
        AppRunner.idleUntil(() -> Backend.records("Comment").get(1).get("Body").getAsString().equals("Me too, with a friend"));
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        assertTrue(NewsFeedTest.texts(comment(detail)).contains("Me too, with a friend"));
    }

    @Test
    public void editingOwnCommentStoresTheNewText() throws Exception {
        FragmentActivity detail = commented();
        commentAction(detail, R.id.lnEdit);
        AppRunner.type(detail, R.id.edtComment, "See you on Monday");
        detail.findViewById(R.id.ivSendComment).performClick();
        // Same as the reply edit, but on record 0, the top-level comment.
        AppRunner.idleUntil(() -> Backend.records("Comment").get(0).get("Body").getAsString().equals("See you on Monday"));
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        assertTrue(NewsFeedTest.texts(comment(detail)).contains("See you on Monday"));
    }

    @Test
    public void deletingOwnCommentRemovesIt() throws Exception {
        FragmentActivity detail = commented();
        commentAction(detail, R.id.lnDelete);
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof DialogMessage) f.requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.idleUntil(() -> Backend.records("Comment").isEmpty());
        AppRunner.settle();
        // The adapter count, not a child lookup, is checked because an empty list has no child to
        // read.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.rvComment)).getAdapter().getItemCount());
    }

    @Test
    public void deletingACommentWithRepliesTakesItsRepliesOffTheCount() throws Exception {
        FragmentActivity detail = commented();
        replied(detail);
        commentAction(detail, R.id.lnDelete);
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof DialogMessage) f.requireView().findViewById(R.id.tvAccept).performClick();
        // One comment record remains after the parent is deleted, yet the count asserted below is
        // the count string formatted with two zeros. The screen must therefore drop the deleted
        // comment's replies from its count as well.
        AppRunner.idleUntil(() -> Backend.records("Comment").size() == 1);
        AppRunner.settle();
        assertEquals(detail.getString(R.string.feed_reaction_comment_count, 0, 0), ((TextView) detail.findViewById(R.id.tvReactionCount)).getText().toString());
    }

    @Test
    public void likingACommentShowsTheUserAmongItsReactions() throws Exception {
        FragmentActivity detail = commented();
        comment(detail).findViewById(R.id.tvReaction).performClick();
        AppRunner.idleUntil(() -> !Backend.records("CommentLike").isEmpty());
        JsonObject like = Backend.records("CommentLike").get(0);
        assertEquals(Backend.records("Comment").get(0).get("CommentID").getAsString(), like.get("CommentID").getAsString());
        assertTrue(like.get("IsLike").getAsBoolean());
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        comment(detail).findViewById(R.id.rdvReaction).performClick();
        AppRunner.settle();
        String shown = reactions(detail.getSupportFragmentManager());
        assertTrue(shown, shown.contains("Nguyen Van An"));
    }

    /** The screen that takes the place of ACTIVITY when the system re-creates it, as on a rotation. */
    static FragmentActivity recreated(Activity activity) throws Exception {
        // recreate() builds a new instance while the old reference stays valid. The loop picks the
        // resumed activity of the same class that is not the old one, and fails if the system
        // produced none.
        activity.recreate();
        AppRunner.settle();
        for (Activity now : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (now.getClass() == activity.getClass() && now != activity) return (FragmentActivity) now;
        throw new AssertionError("not re-created");
    }

    @Test
    public void aCommentsReactionsStayListedWhenTheScreenIsRecreated() throws Exception {
        FragmentActivity detail = commented();
        comment(detail).findViewById(R.id.tvReaction).performClick();
        AppRunner.idleUntil(() -> !Backend.records("CommentLike").isEmpty());
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        comment(detail).findViewById(R.id.rdvReaction).performClick();
        AppRunner.settle();
        // The reaction sheet is opened before re-creation and looked up only in the new instance's
        // fragment tree, so it must be restored there.
        String shown = reactions(recreated(detail).getSupportFragmentManager());
        assertTrue(shown, shown.contains("Nguyen Van An"));
    }

    @Test
    public void likingACommentAgainUndoesTheLike() throws Exception {
        FragmentActivity detail = commented();
        comment(detail).findViewById(R.id.tvReaction).performClick();
        AppRunner.idleUntil(() -> !Backend.records("CommentLike").isEmpty());
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        comment(detail).findViewById(R.id.tvReaction).performClick();
        // A second tap must clear IsLike on the existing record; the size check rules out a second
        // CommentLike being added.
        AppRunner.idleUntil(() -> !Backend.records("CommentLike").get(0).get("IsLike").getAsBoolean());
        assertEquals(1, Backend.records("CommentLike").size());
    }

    @Test
    public void aPostsReactionsListWhoReacted() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        RecyclerView list = NewsFeedTest.rows(main);
        // Scrolls to the last item and lays out so the target post's row is attached. Only
        // attached children are searched; if none shows the text, nothing is clicked and the
        // assertion fails.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        NewsFeedTest.layOut(main);
        for (int i = 0; i < list.getChildCount(); i++)
            if (NewsFeedTest.texts(list.getChildAt(i)).contains("Parking spaces on level B2")) list.getChildAt(i).findViewById(R.id.likeView).performClick();
        AppRunner.settle();
        String shown = reactions(((FragmentActivity) main).getSupportFragmentManager());
        assertTrue(shown, shown.contains("Tran Thi Binh") && shown.contains("Le Minh Chi"));
    }

    @Test
    public void aCommentWhosePictureCannotBeUploadedForNoNetworkStaysToSendAgain() throws Exception {
        FragmentActivity detail = detail(AppRunner.logIn("an.nguyen@demo.example"));
        // Granting CAMERA lets the camera choice start its intent instead of asking for the
        // permission.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        detail.findViewById(R.id.ivAttachImage).performClick();
        AppRunner.settle();
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof BottomSheetProfileChooseOption) f.requireView().findViewById(R.id.tvProfileChooseCamera).performClick();
        Intent[] camera = new Intent[1];
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        AppRunner.idleUntil(() -> (camera[0] = shadowOf(detail).getNextStartedActivity()) != null);
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 64 by 48 PNG, so the attachment the screen receives through the PATH
            // extra decodes as an image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(detail).receiveResult(camera[0], Activity.RESULT_OK, new Intent().putExtra("PATH", photo.getPath()));
        AppRunner.type(detail, R.id.edtComment, "The room for Friday");
        Backend.stop(); // no network; the next test starts it again
        detail.findViewById(R.id.ivSendComment).performClick();
        // The latest dialog is captured right after the send click, so the check below sees
        // whether that progress dialog is dismissed once the upload fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppRunner.settle();
        assertFalse(progress.isShowing());
        // After the failure, the typed text and the attachment count both stay on screen for a
        // second send.
        assertEquals("The room for Friday", ((TextView) detail.findViewById(R.id.edtComment)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvAttachCount).getVisibility());
    }
}
