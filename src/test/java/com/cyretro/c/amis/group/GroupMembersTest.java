/*
 * Robolectric tests drive the group screens as a user would, by clicking views, choosing
 * bottom-sheet rows by their text and accepting confirmation dialogs, and then check the UserGroup
 * and Group records that Backend holds. The shared helpers build each scene. runningClubAsAdmin
 * changes records before the group is opened, so the detail screen loads with those roles. shown
 * returns the screen on top, and pick and accept finish the menu and dialog steps. Screens load
 * asynchronously, so each action is followed by AppRunner.settle or by an idleUntil on a Backend
 * condition before anything is asserted. Several tests recreate the activity to check that a
 * screen and its data survive a rotation.
 */
package com.cyretro.c.amis.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.newsfeed.NewsFeedTest;
import com.cyretro.c.amis.screen.main.applist.group.GroupActivity;
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.GroupDetailFragment;
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.GroupOptionBottomSheet;
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.RemoveAdminDialog;
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.approvallist.ApprovalListFragment;
import com.cyretro.c.amis.screen.main.applist.group.listmember.MemberOptionBottomSheet;
import com.cyretro.c.amis.screen.main.applist.group.searchpostingroup.SearchPostInGroupFragment;
import com.google.gson.JsonObject;

import java.time.Duration;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A group's admin jobs (members, requests, deleting) and searching its posts, from its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupMembersTest {

    /**
     * User id that REQUEST and addDung put into the new UserGroup record; the tests compare UserID
     * against this value.
     */
    static final String DUNG = "3f9d2b71-6a0e-4c55-b1d8-000400000001";

    /** Opens "Running club" from the groups screen, with An as its admin, Binh as a member and the REQUESTS to join. */
    static FragmentActivity runningClubAsAdmin(String... requests) throws Exception {
        // The groups screen is already showing, so the record changes below only reach the detail
        // screen because the group is opened afterwards, by the click on the first joined row.
        FragmentActivity groups = GroupTest.groups();
        // Each request is appended as one more UserGroup record, in order. With the three records
        // already there, the first request lands at index 3 and a second one at index 4, which is
        // where the approval tests read them.
        for (String r : requests) Backend.seed("UserGroup", r);
        // Record 0 is set to 2, the status an approved member gets in these tests, and record 1 to
        // 5, the status makingAMemberAnAdmin waits for.
        Backend.records("UserGroup").get(0).addProperty("UserStatus", 2);
        Backend.records("UserGroup").get(1).addProperty("UserStatus", 5);
        ((RecyclerView) groups.findViewById(R.id.rcvJoinedGroup)).getChildAt(0).performClick();
        // Lets the detail fragment load before callers read it through shown.
        AppRunner.settle();
        return groups;
    }

    /**
     * Finds the fragment in R.id.container, which is the screen on top. A null fragment or a
     * fragment without a view throws here, so callers settle first.
     */
    static View shown(FragmentActivity groups) {
        return groups.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
    }

    /** Clicks the row of LIST that shows TEXT. */
    static void pick(RecyclerView list, String text) {
        // Clicks every laid-out child whose texts contain TEXT, not only the first one. Rows that
        // have not been laid out are not children yet, so callers lay the list out before picking.
        for (int i = 0; i < list.getChildCount(); i++)
            if (NewsFeedTest.texts(list.getChildAt(i)).contains(text)) list.getChildAt(i).performClick();
    }

    static void accept(FragmentActivity groups) throws Exception {
        // Settling first attaches a dialog opened by the previous click. If no DialogMessage is
        // present nothing is clicked, and the test's later wait is what fails.
        AppRunner.settle();
        for (Fragment f : groups.getSupportFragmentManager().getFragments())
            if (f instanceof DialogMessage) f.requireView().findViewById(R.id.tvAccept).performClick();
    }

    @Test
    public void deletingTheGroupRemovesIt() throws Exception {
        FragmentActivity groups = runningClubAsAdmin();
        // The option icon opens GroupOptionBottomSheet, whose rows are matched below by the
        // localized delete label.
        shown(groups).findViewById(R.id.imgOption).performClick();
        AppRunner.settle();
        for (Fragment f : groups.getSupportFragmentManager().getFragments())
            if (f instanceof GroupOptionBottomSheet) pick(f.requireView().findViewById(R.id.rvData), groups.getString(R.string.group_delete));
        accept(groups);
        // Group 11 is the club that runningClubAsAdmin opens; the wait ends once its Group record
        // is gone.
        AppRunner.idleUntil(() -> Backend.records("Group").stream().noneMatch(g -> g.get("GroupID").getAsInt() == 11));
        AppRunner.settle();
        // Passes if the container is empty or holds any fragment other than GroupDetailFragment.
        assertTrue(groups.getSupportFragmentManager().findFragmentById(R.id.container) == null
                || !(groups.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GroupDetailFragment));
    }

    /** Dung's request to join "Running club", and the approval screen that lists it. */
    static RecyclerView requests(FragmentActivity groups) throws Exception {
        // tvApprove on the detail screen opens the approval list in the container.
        shown(groups).findViewById(R.id.tvApprove).performClick();
        AppRunner.settle();
        Fragment approvals = groups.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(ApprovalListFragment.class, approvals.getClass());
        // Lays out the list so its rows exist as children for texts and getChildAt.
        NewsFeedTest.layOut(groups);
        RecyclerView rows = approvals.requireView().findViewById(R.id.rvData);
        // Stops the test here if Dung's pending request is not listed.
        assertTrue(NewsFeedTest.texts(rows).contains("Pham Quoc Dung"));
        return rows;
    }

    /**
     * A pending join by Dung to group 11. It has UserStatus 1, the value
     * invitingToAClosedGroupAwaitsApproval expects for a membership awaiting approval, and
     * approval turns it into 2.
     */
    static final String REQUEST = "{UserGroupID: 4, GroupID: 11, GroupName: 'Running club', UserID: '" + DUNG + "',"
            + " FullName: 'Pham Quoc Dung', UserStatus: 1, PinInSidebar: 0, TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}";

    @Test
    public void approvingAJoinRequestMakesAMember() throws Exception {
        FragmentActivity groups = runningClubAsAdmin(REQUEST);
        requests(groups).getChildAt(0).findViewById(R.id.tvApprovalAccept).performClick();
        // Index 3 is the record seeded from REQUEST; the wait ends once it carries member status
        // 2.
        AppRunner.idleUntil(() -> Backend.records("UserGroup").get(3).get("UserStatus").getAsInt() == 2);
        assertEquals(11, Backend.records("UserGroup").get(3).get("GroupID").getAsInt());
    }

    @Test
    public void aJoinRequestApprovedAfterARotationMakesAMemberOfTheGroup() throws Exception {
        FragmentActivity groups = runningClubAsAdmin(REQUEST);
        requests(groups);
        // Recreates the activity as a rotation does. The old instance is gone afterwards, so the
        // current one is taken from AMISApplication below.
        groups.recreate();
        AppRunner.settle();
        FragmentActivity again = (FragmentActivity) AMISApplication.Companion.getMActivity();
        NewsFeedTest.layOut(again);
        // After recreation the approval list is restored in the container, so shown gives it
        // without clicking tvApprove again.
        RecyclerView rows = shown(again).findViewById(R.id.rvData);
        assertTrue(NewsFeedTest.texts(rows).contains("Pham Quoc Dung"));
        rows.getChildAt(0).findViewById(R.id.tvApprovalAccept).performClick();
        AppRunner.idleUntil(() -> Backend.records("UserGroup").get(3).get("UserStatus").getAsInt() == 2);
        assertEquals(11, Backend.records("UserGroup").get(3).get("GroupID").getAsInt());
    }

    @Test
    public void approvingEveryRequestAtOnce() throws Exception {
        // The second request copies REQUEST with a different UserGroupID, user id and name, so the
        // list shows two distinct rows.
        FragmentActivity groups = runningClubAsAdmin(REQUEST, REQUEST.replace("UserGroupID: 4", "UserGroupID: 5")
                .replace(DUNG, "3f9d2b71-6a0e-4c55-b1d8-000300000001").replace("Pham Quoc Dung", "Le Minh Chi"));
        requests(groups);
        View approvals = shown(groups);
        // tvSelect enters selection mode, tvSelectAll marks both rows, and tvApprove asks for
        // confirmation, which accept gives.
        approvals.findViewById(R.id.tvSelect).performClick();
        approvals.findViewById(R.id.tvSelectAll).performClick();
        approvals.findViewById(R.id.tvApprove).performClick();
        accept(groups);
        // The wait ends once no record still has the pending status 1; index 4, the second
        // request, must then be a member.
        AppRunner.idleUntil(() -> Backend.records("UserGroup").stream().allMatch(m -> m.get("UserStatus").getAsInt() != 1));
        assertEquals(2, Backend.records("UserGroup").get(4).get("UserStatus").getAsInt());
    }

    @Test
    public void requestsApprovedTogetherAreNoLongerSelected() throws Exception {
        FragmentActivity groups = runningClubAsAdmin(REQUEST, REQUEST.replace("UserGroupID: 4", "UserGroupID: 5")
                .replace(DUNG, "3f9d2b71-6a0e-4c55-b1d8-000300000001").replace("Pham Quoc Dung", "Le Minh Chi"));
        RecyclerView rows = requests(groups);
        View approvals = shown(groups);
        // Enters selection mode and marks only Dung's row, so only the record at index 3 is
        // approved.
        approvals.findViewById(R.id.tvSelect).performClick();
        AppRunner.settle();
        pick(rows, "Pham Quoc Dung");
        approvals.findViewById(R.id.tvApprove).performClick();
        accept(groups);
        AppRunner.idleUntil(() -> Backend.records("UserGroup").get(3).get("UserStatus").getAsInt() == 2);
        AppRunner.settle();
        // A delta of 0f demands exactly 0.4f, the dimmed alpha tvReject shows once the approved
        // row has left the selection.
        assertEquals(0.4f, approvals.findViewById(R.id.tvReject).getAlpha(), 0f);
        // Taps the dimmed reject and accepts any dialog; Dung's approved record must still be at
        // index 3 afterwards.
        approvals.findViewById(R.id.tvReject).performClick();
        accept(groups);
        AppRunner.settle();
        assertEquals(DUNG, Backend.records("UserGroup").get(3).get("UserID").getAsString());
    }

    @Test
    public void rejectingAJoinRequestDropsIt() throws Exception {
        FragmentActivity groups = runningClubAsAdmin(REQUEST);
        RecyclerView rows = requests(groups);
        // Rejects from the row's own button, with no confirmation step.
        rows.getChildAt(0).findViewById(R.id.tvApprovalReject).performClick();
        // Three records means the request record was deleted. The same rows reference is read
        // afterwards because the list refreshes in place.
        AppRunner.idleUntil(() -> Backend.records("UserGroup").size() == 3);
        AppRunner.settle();
        assertTrue(!NewsFeedTest.texts(rows).contains("Pham Quoc Dung"));
    }

    /** From the group's member list, picks OPTION in Binh's member menu and accepts. */
    static void memberOption(FragmentActivity groups, int option) throws Exception {
        // Opens the member list, then taps the option icon only on Binh's row.
        shown(groups).findViewById(R.id.llListMemberGroup).performClick();
        AppRunner.settle();
        NewsFeedTest.layOut(groups);
        RecyclerView rows = shown(groups).findViewById(R.id.rvData);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (NewsFeedTest.texts(rows.getChildAt(i)).contains("Tran Thi Binh")) rows.getChildAt(i).findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        for (Fragment f : groups.getSupportFragmentManager().getFragments())
            if (f instanceof MemberOptionBottomSheet) pick(f.requireView().findViewById(R.id.rvData), groups.getString(option));
        accept(groups);
    }

    @Test
    public void makingAMemberAnAdmin() throws Exception {
        FragmentActivity groups = runningClubAsAdmin();
        memberOption(groups, R.string.set_as_admin);
        // Record 0 is the member whose status runningClubAsAdmin set to 2; becoming admin turns it
        // into 5.
        AppRunner.idleUntil(() -> Backend.records("UserGroup").get(0).get("UserStatus").getAsInt() == 5);
        assertEquals(11, Backend.records("UserGroup").get(0).get("GroupID").getAsInt());
    }

    @Test
    public void removingAnotherAdminsPermission() throws Exception {
        FragmentActivity groups = runningClubAsAdmin();
        // Gives record 0 admin status after the detail screen has loaded, so the member list read
        // later offers removing that permission.
        Backend.records("UserGroup").get(0).addProperty("UserStatus", 5);
        memberOption(groups, R.string.remove_permission_admin);
        AppRunner.idleUntil(() -> Backend.records("UserGroup").get(0).get("UserStatus").getAsInt() == 2);
        // Record 1, the user who stays admin, must keep status 5.
        assertEquals(5, Backend.records("UserGroup").get(1).get("UserStatus").getAsInt());
    }

    @Test
    public void theLastAdminsReplacementDialogRecreatedByARotationStillShowsAndCloses() throws Exception {
        // An ActivityController is used instead of Activity.recreate so the test gets the
        // recreated instance directly from controller.recreate.
        ActivityController<GroupActivity> controller = GroupTest.groupsToRecreate();
        FragmentActivity groups = controller.get();
        // Record 1 gets status 5 before the group is opened, so the detail screen loads with admin
        // controls.
        Backend.records("UserGroup").get(1).addProperty("UserStatus", 5);
        ((RecyclerView) groups.findViewById(R.id.rcvJoinedGroup)).getChildAt(0).performClick();
        AppRunner.settle();
        // Swapped after the screen has loaded, so the removal below runs against these newer
        // statuses.
        Backend.records("UserGroup").get(0).addProperty("UserStatus", 5); // Binh manages the club and An no longer does
        Backend.records("UserGroup").get(1).addProperty("UserStatus", 2);
        memberOption(groups, R.string.remove_permission_admin);
        AppRunner.settle();
        FragmentActivity recreated = controller.recreate().get();
        AppRunner.settle();
        View dialog = null;
        // If no RemoveAdminDialog survived the recreation, dialog stays null and the next line
        // fails.
        for (Fragment f : recreated.getSupportFragmentManager().getFragments()) if (f instanceof RemoveAdminDialog) dialog = f.requireView();
        assertTrue(((TextView) dialog.findViewById(R.id.tvDes)).getText().toString().contains("Tran Thi Binh"));
        // Cancelling must close the recreated dialog; no RemoveAdminDialog may remain afterwards.
        dialog.findViewById(R.id.tvCancel).performClick();
        AppRunner.settle();
        assertTrue(recreated.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof RemoveAdminDialog));
    }

    @Test
    public void theMemberListRecreatedByARotationStillListsTheGroupsMembers() throws Exception {
        FragmentActivity groups = runningClubAsAdmin();
        shown(groups).findViewById(R.id.llListMemberGroup).performClick();
        AppRunner.settle();
        groups.recreate(); // as on a rotation
        AppRunner.settle();
        FragmentActivity again = (FragmentActivity) AMISApplication.Companion.getMActivity();
        String members = listed(again);
        assertTrue(members, members.contains("Tran Thi Binh"));
        // The add-member icon is still visible after recreation, so the restored list still knows
        // the user's admin role.
        assertEquals(View.VISIBLE, shown(again).findViewById(R.id.imgAddMember).getVisibility());
    }

    @Test
    public void removingAMemberFromTheGroup() throws Exception {
        FragmentActivity groups = runningClubAsAdmin();
        memberOption(groups, R.string.remove_from_group);
        // The wait ends once the record with UserGroupID 1 is deleted; the whole screen is then
        // laid out and must no longer show Binh.
        AppRunner.idleUntil(() -> Backend.records("UserGroup").stream().noneMatch(m -> m.get("UserGroupID").getAsInt() == 1));
        AppRunner.settle();
        NewsFeedTest.layOut(groups);
        assertTrue(!NewsFeedTest.texts(shown(groups)).contains("Tran Thi Binh"));
    }

    /** From the group's screen, Add member: picks Dung among the people not in the group yet. */
    static void addDung(FragmentActivity groups) throws Exception {
        // tvSelectMember opens the people picker. Its list must offer Dung and leave out Binh, who
        // is already a member.
        shown(groups).findViewById(R.id.tvSelectMember).performClick();
        AppRunner.settle();
        NewsFeedTest.layOut(groups);
        View select = shown(groups);
        RecyclerView people = select.findViewById(R.id.rvData);
        String listed = NewsFeedTest.texts(people);
        assertTrue(listed, listed.contains("Pham Quoc Dung") && !listed.contains("Tran Thi Binh"));
        pick(people, "Pham Quoc Dung");
        AppRunner.settle();
        // Adds the selected person; four records means exactly one UserGroup record was created.
        select.findViewById(R.id.tvAddMember).performClick();
        AppRunner.idleUntil(() -> Backend.records("UserGroup").size() == 4);
    }

    @Test
    public void invitingToAClosedGroupAwaitsApproval() throws Exception {
        FragmentActivity groups = GroupTest.groups();
        // GroupPrivacy 2 is written before the group is opened. Unlike runningClubAsAdmin, no
        // membership statuses are changed here.
        Backend.records("Group").get(0).addProperty("GroupPrivacy", 2);
        ((RecyclerView) groups.findViewById(R.id.rcvJoinedGroup)).getChildAt(0).performClick();
        AppRunner.settle();
        addDung(groups);
        JsonObject invited = Backend.records("UserGroup").get(3);
        assertEquals(DUNG, invited.get("UserID").getAsString());
        assertEquals(11, invited.get("GroupID").getAsInt());
        // In this group the invited person gets pending status 1, while in the group opened by
        // runningClubAsAdmin the same addition gives member status 2.
        assertEquals(1, invited.get("UserStatus").getAsInt());
    }

    @Test
    public void addingPeopleWhoAreNotMembersYet() throws Exception {
        FragmentActivity groups = runningClubAsAdmin();
        addDung(groups);
        JsonObject added = Backend.records("UserGroup").get(3);
        assertEquals(DUNG, added.get("UserID").getAsString());
        assertEquals(11, added.get("GroupID").getAsInt());
        assertEquals(2, added.get("UserStatus").getAsInt());
    }

    /** What the list of the screen on top shows, laid out. */
    static String listed(FragmentActivity groups) {
        // Lays out first so the list's children exist for texts.
        NewsFeedTest.layOut(groups);
        return NewsFeedTest.texts(shown(groups).findViewById(R.id.rvData));
    }

    @Test
    public void searchingPeopleToAddRightAfterTheListOpens() throws Exception {
        FragmentActivity groups = runningClubAsAdmin();
        shown(groups).findViewById(R.id.tvSelectMember).performClick();
        // Advances the paused main looper by 300 ms so delayed tasks posted while the picker opens
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Polls in real time for up to 20 s: it sleeps to let background loading proceed, then
        // runs the main looper, until the first load has listed Dung. If the load never arrives,
        // the loop ends and the search step fails instead.
        long end = System.currentTimeMillis() + 20_000;
        while (!listed(groups).contains("Pham Quoc Dung") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) shown(groups).findViewById(R.id.etSearch)).setText("Chi");
        // After "Chi" is typed, the list must show Le Minh Chi and no longer Dung.
        AppRunner.idleUntil(() -> listed(groups).contains("Le Minh Chi") && !listed(groups).contains("Pham Quoc Dung"));
    }

    /** The groups screen, opened from the feed of MAIN as GroupTest opens it. */
    static FragmentActivity groupsOf(Activity main) throws Exception {
        // Opens the feed's type popup and then its Groups entry, then follows the activity that
        // main started.
        NewsFeedTest.feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvGroup).performClick();
        FragmentActivity groups = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        return groups;
    }

    /** Opens the group that reads NAME from the groups screen's LIST. */
    static void open(FragmentActivity groups, int list, String name) throws Exception {
        // Lays out before picking so the rows exist as children, and again afterwards so the
        // opened screen's lists have children too.
        NewsFeedTest.layOut(groups);
        pick(groups.findViewById(list), name);
        AppRunner.settle();
        NewsFeedTest.layOut(groups);
    }

    @Test
    public void aJoinToAGroupThatAsksForApprovalWaitsForAnAdmin() throws Exception {
        // The tenant fragment is spliced into each seeded record below.
        String an = "3f9d2b71-6a0e-4c55-b1d8-000100000001", tenant = "TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'";
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // Group 13 is seeded with GroupPrivacy 2 and GroupApprovalType 1, with An as author. Its
        // only membership is An's status-5 record, which gives the "1" member count asserted
        // later.
        Backend.seed("Group", "{GroupID: 13, GroupName: 'Lunch walkers', AuthorID: '" + an + "', AuthorName: 'Nguyen Van An', Description: 'A walk after lunch',"
                + " GroupPrivacy: 2, GroupApprovalType: 1, CreatedDate: '2026-12-01T09:00:00', State: 0, UnreadPostNumber: 0, " + tenant + "}");
        Backend.seed("UserGroup", "{UserGroupID: 6, GroupID: 13, GroupName: 'Lunch walkers', UserID: '" + an + "', FullName: 'Nguyen Van An', UserStatus: 5, PinInSidebar: 0, " + tenant + "}");
        // A group post, expected to be readable by Binh only after the join is approved.
        Backend.seed("Post", "{PostID: 108, PostType: 2, GroupID: 13, GroupName: 'Lunch walkers', AuthorID: '" + an + "', AuthorName: 'Nguyen Van An', Status: 1,"
                + " CreatedDate: '2026-12-15T12:00:00', PublishDate: '2026-12-15T12:00:00', ModifiedDate: '2026-12-15T12:00:00', Content: 'We meet in the lobby at half past twelve', " + tenant + "}");
        Activity binh = NewsFeedTest.switchUser(main, "binh.tran@demo.example");
        FragmentActivity groups = groupsOf(binh);
        String listed = NewsFeedTest.texts(groups.findViewById(R.id.rcvOtherGroup));
        assertTrue(listed, listed.contains("Lunch walkers") && listed.contains(groups.getString(R.string.member_count, "1")));
        open(groups, R.id.rcvOtherGroup, "Lunch walkers");
        shown(groups).findViewById(R.id.tvJoinGroup).performClick();
        // Five records are the three seeded at start, An's record for group 13 and Binh's new
        // join, which is read at index 4.
        AppRunner.idleUntil(() -> Backend.records("UserGroup").size() == 5);
        JsonObject join = Backend.records("UserGroup").get(4);
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000200000001", join.get("UserID").getAsString());
        // Joining this group leaves Binh pending with status 1, not a member.
        assertEquals(1, join.get("UserStatus").getAsInt());
        AppRunner.settle();
        // Back as An, the group appears among the joined groups, and its approval list must show
        // Binh's request.
        Activity admin = NewsFeedTest.switchUser(binh, "an.nguyen@demo.example");
        groups = groupsOf(admin);
        open(groups, R.id.rcvJoinedGroup, "Lunch walkers");
        shown(groups).findViewById(R.id.tvApprove).performClick();
        AppRunner.settle();
        NewsFeedTest.layOut(groups);
        RecyclerView rows = shown(groups).findViewById(R.id.rvData);
        assertTrue(NewsFeedTest.texts(rows).contains("Tran Thi Binh"));
        rows.getChildAt(0).findViewById(R.id.tvApprovalAccept).performClick();
        // Waits on the record captured at index 4 until it reads member status 2.
        AppRunner.idleUntil(() -> join.get("UserStatus").getAsInt() == 2);
        AppRunner.settle();
        groups = groupsOf(NewsFeedTest.switchUser(admin, "binh.tran@demo.example"));
        open(groups, R.id.rcvJoinedGroup, "Lunch walkers");
        // Once approved, Binh opening the group must see the post seeded above.
        assertTrue(NewsFeedTest.texts(shown(groups)).contains("We meet in the lobby at half past twelve"));
    }

    @Test
    public void searchingPostsInAGroup() throws Exception {
        FragmentActivity groups = GroupTest.groups();
        ((RecyclerView) groups.findViewById(R.id.rcvJoinedGroup)).getChildAt(0).performClick();
        AppRunner.settle();
        // searchView opens SearchPostInGroupFragment in the container, replacing the detail
        // screen.
        shown(groups).findViewById(R.id.searchView).performClick();
        AppRunner.settle();
        Fragment search = groups.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(SearchPostInGroupFragment.class, search.getClass());
        ((EditText) search.requireView().findViewById(R.id.etSearch)).setText("river");
        // The wait ends when the typed "river" finds the seeded post's text.
        AppRunner.idleUntil(() -> NewsFeedTest.texts(search.requireView()).contains("Ten kilometres along the river"));
    }
}
