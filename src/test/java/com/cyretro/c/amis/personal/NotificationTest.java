/*
 * Robolectric tests of the notifications tab on the main screen. Each test logs in through
 * AppRunner, finds NewFeedNotificationFragment with PersonalTest.find, and polls with
 * AppRunner.idleUntil until the list has drawn the expected number of rows. It then checks the row
 * texts, the bottom-bar badge, the Backend records, or the activity that a row click starts. The
 * helpers shown and badge read live view state and are polled inside those lambdas, so they must
 * give a sensible value while the list is still loading. Tests that click a row first empty
 * Robolectric's queue of started activities, so that getNextStartedActivity returns only what the
 * click started.
 */
package com.cyretro.c.amis.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.bottomnavigation.CustomBottomNavigation;
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity;
import com.cyretro.c.amis.newsfeed.NewsFeedTest;
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.NewFeedNotificationFragment;
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.TimekeepingOverviewFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notifications tab (NewFeedNotificationFragment) of the main screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationTest {
    /**
     * Collects the content texts of the rows that are attached to the inner RecyclerView, in child
     * order. Children without tvNotificationContent (the day headers) are skipped, so the result
     * counts notification rows only. Rows that are not laid out are missing from it, and an empty
     * adapter gives an empty list.
     */
    private static List<String> shown(View tab) {
        // The list is nested: rvData is a container, and the RecyclerView that holds the rows is
        // its child rvRecyclerView.
        RecyclerView rows = tab.findViewById(R.id.rvData).findViewById(R.id.rvRecyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tvNotificationContent);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The count on the notifications tab of the bottom bar (the second last tab). */
    private static int badge(Activity main) {
        CustomBottomNavigation bar = main.findViewById(R.id.bottomBar);
        // The index is itemCount minus 2; for example, a bar of five items reads item 3. The bar
        // needs at least two items, or the index goes negative.
        return bar.getAdapter().getItem(bar.getAdapter().getItemCount() - 2).getCount();
    }

    /**
     * The three notifications seeded for this user are listed and counted as unread. Mark-all-read
     * must first set IsView on every stored Notification and then bring the badge to zero.
     */
    @Test
    public void notificationsAreListedAndAllMarkedRead() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        View tab = PersonalTest.find(main, NewFeedNotificationFragment.class).requireView();
        // The list loads asynchronously, so asserting at once would see zero rows.
        AppRunner.idleUntil(() -> shown(tab).size() == 3);
        // The third text is built from a string resource with the argument "2", so the expectation
        // follows the app's current locale and does not use a literal.
        assertEquals(List.of("Tran Thi Binh liked your post", "Tran Thi Binh liked your comment",
                main.getString(R.string.noty_not_approve_yet, "2")), shown(tab));
        assertEquals(3, badge(main));
        tab.findViewById(R.id.ivAllMarkRead).performClick();
        // The store is checked before the badge, because the badge can only drop after the update.
        // allMatch is also true on an empty record list.
        AppRunner.idleUntil(() -> Backend.records("Notification").stream().allMatch(o -> o.get("IsView").getAsBoolean()));
        AppRunner.idleUntil(() -> badge(main) == 0);
    }

    @Test
    public void likedPostNotificationOpensThatPost() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // The seeded comment is on post 103, so the detail screen opened from the notification has
        // a comment to show.
        Backend.seed("Comment", "{CommentID: 'c-1', PostID: 103, UserID: '3f9d2b71-6a0e-4c55-b1d8-000200000001', UserName: 'Tran Thi Binh',"
                + " Body: 'The rooftop, please', PostedDate: '2026-12-15T11:00:00'}");
        View tab = PersonalTest.find(main, NewFeedNotificationFragment.class).requireView();
        AppRunner.idleUntil(() -> shown(tab).size() == 3);
        // Each call pops one recorded intent and the empty body repeats until none are left.
        // Leftovers from logging in would otherwise be read as the click's result.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        ((RecyclerView) tab.findViewById(R.id.rvData).findViewById(R.id.rvRecyclerView)).getChildAt(0).performClick();
        // The one-element array lets the lambda store the intent it polled while returning whether
        // there was one. A local variable cannot be assigned inside a lambda.
        Intent[] opened = new Intent[1];
        AppRunner.idleUntil(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PostDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(Integer.valueOf(103), ((PostEntity) opened[0].getSerializableExtra("POST_ITEM")).getPostID());
        // Robolectric only records the started intent, so the detail activity is launched here
        // from that same intent.
        Activity detail = AppRunner.launch(PostDetailActivity.class, opened[0]);
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        assertEquals("Year-end party venue", ((TextView) detail.findViewById(R.id.tvPostTitle)).getText().toString());
        assertEquals("Nguyen Van An", ((TextView) detail.findViewById(R.id.tvAuthorName)).getText().toString());
        assertTrue(NewsFeedTest.texts(detail.findViewById(R.id.rvComment)).contains("The rooftop, please"));
    }

    @Test
    public void aProcessSentBackReadsAsOneTheUserIsInvolvedIn() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Backend.seed("Notification", "{id: 4, NotificationID: '4', UserID: '3f9d2b71-6a0e-4c55-b1d8-000100000001', AppCode: 'Process',"
                + " Action: 'Process_MovePreviousInvolved', SenderName: 'Tran Thi Binh', CreatedDate: '2026-12-15T10:00:00', IsView: false,"
                + " IsNew: true, TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01', RawData: {ProcessExecutionTitle: 'Laptop purchase'}}");
        // Switching to the same account gives a fresh main activity whose tab loads again. That
        // load picks up the notification seeded after the first one.
        Activity again = NewsFeedTest.switchUser(main, "an.nguyen@demo.example");
        View tab = PersonalTest.find(again, NewFeedNotificationFragment.class).requireView();
        AppRunner.idleUntil(() -> shown(tab).size() == 4);
        // The row text is formatted from the action's string resource with the sender name and the
        // RawData process title. The seeded record is expected at the top.
        assertEquals(again.getString(R.string.Process_MovePreviousInvolved, "Tran Thi Binh", "Laptop purchase"), shown(tab).get(0));
    }

    /** Opens the detail of MAIN's poll "Year-end party venue", An's post, from its row in the feed. */
    private static Activity partyPoll(Activity main) throws Exception {
        ((RecyclerView) NewsFeedTest.row(NewsFeedTest.rows(main), 1).findViewById(R.id.rvPollOption)).getChildAt(0).performClick();
        // Clicking the first poll option of feed row 1 opens the post detail, which
        // AppRunner.follow returns. settle and layOut follow so that the detail views are filled
        // before callers read them.
        Activity detail = AppRunner.follow(main);
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        return detail;
    }

    /**
     * The first user's own comment adds no notification. The second user then likes the post,
     * comments on it, and likes the first user's comment, which adds three. The first user sees
     * all three, and each of them opens post 103.
     */
    @Test
    public void aColleaguesLikeCommentAndLikeOnMyCommentNotifyMeAndOpenThePost() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity detail = partyPoll(main);
        AppRunner.type(detail, R.id.edtComment, "Rooftop, anyone?");
        detail.findViewById(R.id.ivSendComment).performClick();
        AppRunner.idleUntil(() -> Backend.records("Comment").size() == 1);
        // Three is the number of seeded notifications, the same count the first test lists.
        assertEquals(3, Backend.records("Notification").size()); // none for one's own act
        detail.finish();
        Activity binh = NewsFeedTest.switchUser(main, "binh.tran@demo.example");
        detail = partyPoll(binh);
        detail.findViewById(R.id.tvLikePost).performClick();
        AppRunner.type(detail, R.id.edtComment, "The rooftop, please");
        detail.findViewById(R.id.ivSendComment).performClick();
        AppRunner.idleUntil(() -> Backend.records("Comment").size() == 2);
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        ((RecyclerView) detail.findViewById(R.id.rvComment)).getChildAt(0).findViewById(R.id.tvReaction).performClick();
        // 3 seeded + 1 like on the post + 1 comment + 1 like on the comment = 6.
        AppRunner.idleUntil(() -> Backend.records("Notification").size() == 6);
        detail.finish();
        Activity an = NewsFeedTest.switchUser(binh, "an.nguyen@demo.example");
        View tab = PersonalTest.find(an, NewFeedNotificationFragment.class).requireView();
        AppRunner.idleUntil(() -> shown(tab).size() == 6);
        assertEquals(Set.of("Tran Thi Binh liked your post", "Tran Thi Binh commented on your post", "Tran Thi Binh liked your comment"),
                new HashSet<>(shown(tab).subList(0, 3)));
        RecyclerView rows = tab.findViewById(R.id.rvData).findViewById(R.id.rvRecyclerView);
        Intent[] opened = new Intent[1];
        for (int i = 0, n = 0; n < 3; i++) { // the three newest rows, below their day's header
            // i walks every child, headers included, while n counts only the notification rows.
            // The loop stops after three rows, whatever number of headers comes before them.
            if (rows.getChildAt(i).findViewById(R.id.tvNotificationContent) == null) continue;
            n++;
            // The queue is emptied before each click, so the wait sees this row's intent and not
            // one from a previous row.
            while (shadowOf(an).getNextStartedActivity() != null) {
            }
            rows.getChildAt(i).performClick();
            AppRunner.idleUntil(() -> (opened[0] = shadowOf(an).getNextStartedActivity()) != null);
            assertEquals(Integer.valueOf(103), ((PostEntity) opened[0].getSerializableExtra("POST_ITEM")).getPostID());
        }
        // opened holds the intent of the third row clicked.
        Activity post = AppRunner.launch(PostDetailActivity.class, opened[0]);
        AppRunner.settle();
        NewsFeedTest.layOut(post);
        assertEquals("Year-end party venue", ((TextView) post.findViewById(R.id.tvPostTitle)).getText().toString());
        assertEquals("Nguyen Van An", ((TextView) post.findViewById(R.id.tvAuthorName)).getText().toString());
        String comments = NewsFeedTest.texts(post.findViewById(R.id.rvComment));
        // The comment texts are passed as the failure message, so a failure shows what was listed.
        assertTrue(comments, comments.contains("Rooftop, anyone?") && comments.contains("The rooftop, please"));
    }

    @Test
    public void approvalReminderOpensTimekeepingOnTheApprovalTab() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        View tab = PersonalTest.find(main, NewFeedNotificationFragment.class).requireView();
        AppRunner.idleUntil(() -> shown(tab).size() == 3);
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        ((RecyclerView) tab.findViewById(R.id.rvData).findViewById(R.id.rvRecyclerView)).getChildAt(2).performClick();
        TimekeepingOverviewFragment overview = ((TimeKeepingActivity) AppRunner.follow(main)).mTimekeepingOverviewFragment;
        // The overview builds its approval page after the activity starts, so the test waits for
        // it before reading the pager. Page 1 is the approval tab.
        AppRunner.idleUntil(() -> overview.getToMeFragment() != null);
        assertEquals(1, ((ViewPager) overview.requireView().findViewById(R.id.vpNeedToApprove)).getCurrentItem());
    }
}
