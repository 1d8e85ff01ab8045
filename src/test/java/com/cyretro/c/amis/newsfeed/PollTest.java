/*
 * Robolectric tests of a poll's detail screen: the voters sheet, changing a vote, creating a poll,
 * closing it and adding options. The poll lives in Backend "Post" record 103, whose PollDetail
 * holds a ListOption array with each option's TotalVote and ListVoted. Helpers open the detail
 * from the feed after an optional change to the store, collect the voters sheet's texts, vote
 * through the detail, and read each option's share. Tests wait on Backend records with
 * AppRunner.idleUntil, then assert stored counts and displayed percentages.
 */
package com.cyretro.c.amis.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.bottomsheets.postoption.PostOptionBottomSheet;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.screen.main.applist.newfeed.VoteDetailBottomSheet;
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.dialogs.AddPollOptionDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Poll jobs in a poll's detail screen (opened from the feed's poll), against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PollTest {
    /**
     * The user id written into seeded answers, under the full name the voters sheet is expected to
     * show.
     */
    static final String BINH = "3f9d2b71-6a0e-4c55-b1d8-000200000001";

    /** The stored poll of the feed ("Year-end party venue"). */
    static JsonObject poll() {
        // get throws NoSuchElementException if post 103 is not in the store.
        return Backend.records("Post").stream().filter(o -> o.get("PostID").getAsInt() == 103).findFirst().get();
    }

    /** Logs in, lets SEED change the store, and opens the poll's detail from an option of its row in the feed. */
    static FragmentActivity detail(Runnable seed) throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // The seed runs after login but before the detail is opened, so the detail screen reads
        // the changed records.
        seed.run();
        ((RecyclerView) NewsFeedTest.row(NewsFeedTest.rows(main), 1).findViewById(R.id.rvPollOption)).getChildAt(0).performClick();
        FragmentActivity detail = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        // The poll's option rows must be laid out before tests reach them with getChildAt.
        NewsFeedTest.layOut(detail);
        return detail;
    }

    /** The texts the voters sheet shows after a tap on the vote count of the poll's option at INDEX. */
    static String voters(FragmentActivity detail, int index) throws Exception {
        ((RecyclerView) detail.findViewById(R.id.rvPoll)).getChildAt(index).findViewById(R.id.rlVoteCount).performClick();
        AppRunner.settle();
        String shown = "";
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof VoteDetailBottomSheet) {
                // Texts of every voters sheet found are appended together.
                shown += NewsFeedTest.texts(f.requireView().findViewById(R.id.rvData));
                ((VoteDetailBottomSheet) f).dismiss();
            }
        AppRunner.settle();
        return shown;
    }

    @Test
    public void theVotersOfAnOptionAreThoseWhoseLastVoteChoseIt() throws Exception {
        // Binh voted for the company hall, then changed to the riverside restaurant.
        FragmentActivity detail = detail(() -> {
            // Two answers by the same user are stored in order: first "p103-2", then "p103-1",
            // which is the option at index 0.
            for (String option : new String[]{"p103-2", "p103-1"})
                Backend.seed("PollAnswer", "{\"UserID\": \"" + BINH + "\", \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\", \"PollDetail\": {\"PostID\": 103},"
                    + " \"ListPollAnswer\": [{\"PostID\": 103, \"OptionID\": \"" + option + "\", \"UserID\": \"" + BINH + "\", \"FullName\": \"Tran Thi Binh\"}]}");
        });
        // Only the later answer counts, so the user is listed under index 0 and not under index 1.
        assertTrue(voters(detail, 0).contains("Tran Thi Binh"));
        assertTrue(!voters(detail, 1).contains("Tran Thi Binh"));
    }

    @Test
    public void theVotersSheetStillShowsTheVotersAfterTheScreenIsRecreated() throws Exception {
        FragmentActivity detail = detail(() -> Backend.seed("PollAnswer", "{\"UserID\": \"" + BINH + "\", \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\", \"PollDetail\": {\"PostID\": 103},"
                + " \"ListPollAnswer\": [{\"PostID\": 103, \"OptionID\": \"p103-1\", \"UserID\": \"" + BINH + "\", \"FullName\": \"Tran Thi Binh\"}]}"));
        ((RecyclerView) detail.findViewById(R.id.rvPoll)).getChildAt(0).findViewById(R.id.rlVoteCount).performClick();
        AppRunner.settle();
        // recreate replaces the activity instance, so the old reference no longer holds the
        // restored fragments.
        detail.recreate(); // as on a rotation
        AppRunner.settle();
        String shown = "";
        // The current activity is read from the application, where the recreated screen is
        // expected to be registered.
        for (Fragment f : ((FragmentActivity) AMISApplication.Companion.getMActivity()).getSupportFragmentManager().getFragments())
            if (f instanceof VoteDetailBottomSheet) shown += NewsFeedTest.texts(f.requireView().findViewById(R.id.rvData));
        assertTrue(shown.contains("Tran Thi Binh"));
    }

    /** Votes for the option at INDEX of the feed's poll that reads TITLE, from the poll's detail; returns the detail, read again. */
    static FragmentActivity vote(Activity main, String title, int index) throws Exception {
        ((RecyclerView) PostTest.post(main, title).findViewById(R.id.rvPollOption)).getChildAt(0).performClick();
        FragmentActivity detail = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        ((RecyclerView) detail.findViewById(R.id.rvPoll)).getChildAt(index).performClick();
        // The option tapped at INDEX is sent as the vote.
        detail.findViewById(R.id.tvSendPoll).performClick();
        AppRunner.settle();
        // A second layout pass makes the rows show the counts returned by the send.
        NewsFeedTest.layOut(detail);
        return detail;
    }

    /** The shares that the options of a poll's LIST show, joined by "/". */
    static String shares(RecyclerView list) {
        String shown = "";
        // Only laid-out rows are read. Two options with none and all of the votes give "0%/100%".
        for (int i = 0; i < list.getChildCount(); i++) shown += (i > 0 ? "/" : "") + ((TextView) list.getChildAt(i).findViewById(R.id.tvPercent)).getText();
        return shown;
    }

    @Test
    public void aVoteChangedInTheDetailOfAOneChoicePollCountsOnlyTheNewOption() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity detail = vote(main, "Year-end party venue", 0);
        ((RecyclerView) detail.findViewById(R.id.rvPoll)).getChildAt(1).performClick();
        detail.findViewById(R.id.tvSendPoll).performClick();
        // Both sends are stored as answers, so the first vote is not removed from the store.
        AppRunner.idleUntil(() -> Backend.records("PollAnswer").size() == 2);
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        // The detail and the feed row must agree: the old option drops to 0% and the new one holds
        // the only vote.
        assertEquals("0%/100%", shares(detail.findViewById(R.id.rvPoll)));
        assertEquals("0%/100%", shares(PostTest.post(main, "Year-end party venue").findViewById(R.id.rvPollOption)));
        JsonArray options = poll().getAsJsonObject("PollDetail").getAsJsonArray("ListOption");
        assertEquals(0, options.get(0).getAsJsonObject().get("TotalVote").getAsInt());
        // The stored totals match: 0 for the first option and 1 for the second.
        assertEquals(1, options.get(1).getAsJsonObject().get("TotalVote").getAsInt());
    }

    @Test
    public void aPollCreatedInTheAppCountsTheVotesOfTwoColleagues() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity create = PostTest.editor(main);
        // This switches the editor to poll mode before the question and two options are filled in.
        create.findViewById(R.id.tvVote).performClick();
        PostTest.poll(create, "Which day for the team lunch?", "Thursday", "Friday");
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.settle();
        // The first user votes for option 0. The detail is finished so the user switch starts from
        // the main screen.
        vote(main, "Which day for the team lunch?", 0).finish();
        RecyclerView shown = vote(NewsFeedTest.switchUser(main, "binh.tran@demo.example"), "Which day for the team lunch?", 1).findViewById(R.id.rvPoll);
        // One vote for each option out of two makes each share 50%.
        for (int i = 0; i < 2; i++) assertEquals("50%", ((TextView) shown.getChildAt(i).findViewById(R.id.tvPercent)).getText().toString());
        // The newly created poll is the last stored post.
        JsonObject poll = Backend.records("Post").get(Backend.records("Post").size() - 1).getAsJsonObject("PollDetail");
        assertEquals(2, poll.get("TotalVote").getAsInt());
        // The second option's voters list starts with the second user's full name.
        assertEquals("Tran Thi Binh", poll.getAsJsonArray("ListOption").get(1).getAsJsonObject().getAsJsonArray("ListVoted").get(0).getAsJsonObject().get("FullName").getAsString());
    }

    @Test
    public void closingThePollFromItsMenuStoresItClosed() throws Exception {
        FragmentActivity detail = detail(() -> { });
        detail.findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        RecyclerView options = ((PostOptionBottomSheet) detail.getSupportFragmentManager()
                .findFragmentByTag(PostOptionBottomSheet.class.getSimpleName())).requireView().findViewById(R.id.rvData);
        for (int i = 0; i < options.getChildCount(); i++)
            if (NewsFeedTest.texts(options.getChildAt(i)).contains(detail.getString(R.string.close_vote))) options.getChildAt(i).performClick();
        AppRunner.settle();
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof DialogMessage) f.requireView().findViewById(R.id.tvAccept).performClick();
        // InActive may be absent before the close, so has is checked before getAsBoolean.
        AppRunner.idleUntil(() -> poll().has("InActive") && poll().get("InActive").getAsBoolean());
    }

    @Test
    public void anOptionAddedByTheUserIsStoredAndShown() throws Exception {
        // Allowing added options in the store makes the detail offer the add-option control.
        FragmentActivity detail = detail(() -> poll().getAsJsonObject("PollDetail").addProperty("CanAddOption", true));
        detail.findViewById(R.id.tvAddOption).performClick();
        AppRunner.settle();
        AddPollOptionDialog dialog = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof AddPollOptionDialog) dialog = (AddPollOptionDialog) f;
        ((EditText) dialog.requireView().findViewById(R.id.edt)).setText("Rooftop terrace");
        dialog.requireView().findViewById(R.id.tvSave).performClick();
        JsonArray stored = poll().getAsJsonObject("PollDetail").getAsJsonArray("ListOption");
        // Two options are already stored, so three means the new one arrived, appended at index 2.
        AppRunner.idleUntil(() -> stored.size() == 3);
        assertEquals("Rooftop terrace", stored.get(2).getAsJsonObject().get("Description").getAsString());
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        // The detail must also list the new option once it reloads.
        assertTrue(NewsFeedTest.texts(detail.findViewById(R.id.rvPoll)).contains("Rooftop terrace"));
    }
}
