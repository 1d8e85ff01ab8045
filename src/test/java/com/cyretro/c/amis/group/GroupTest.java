/*
 * Robolectric tests of the groups screen reached from the feed: listing, viewing all, searching,
 * creating, joining, leaving, editing settings and a group's cover. The helpers open the screen
 * the way the feed does. groups() logs An in, groupsToRecreate also returns an ActivityController
 * for rotations, and manyGroups seeds extra groups after login. Records are changed in Backend
 * before a screen is opened, so its load reads them, and each action is followed by settle or
 * idleUntil on a Backend condition before anything is asserted. GroupMembersTest reuses groups(),
 * groupsToRecreate and pick.
 */
package com.cyretro.c.amis.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.enums.PostType;
import com.cyretro.c.amis.newsfeed.NewsFeedTest;
import com.cyretro.c.amis.screen.main.applist.group.GroupActivity;
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.GroupDetailFragment;
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.GroupOptionBottomSheet;
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.leavegroupdialog.LeaveGroupDialog;
import com.cyretro.c.amis.screen.main.applist.group.listmember.ListGroupMemberFragment;
import com.cyretro.c.amis.screen.main.applist.newfeed.search.SearchResultFragment;
import com.google.gson.JsonObject;

import java.io.File;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Group jobs from the feed's popup "Groups", against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupTest {

    /** Opens the groups screen the way the feed does: its type popup, then "Groups". */
    static FragmentActivity groups() throws Exception {
        // Every test built on this helper runs as An.
        return groups(AppRunner.logIn("an.nguyen@demo.example"));
    }

    static FragmentActivity groups(Activity main) throws Exception {
        // lnNewfeedType opens the feed's type popup, and tvGroup is its Groups entry, looked up in
        // main's views.
        NewsFeedTest.feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvGroup).performClick();
        // follow returns the activity main started, which is the groups screen.
        FragmentActivity groups = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        return groups;
    }

    @Test
    public void groupsScreenListsMineAndTheOthers() throws Exception {
        FragmentActivity groups = groups();
        // Running club must appear both among the joined groups and the pinned groups, and Book
        // corner among the others.
        assertTrue(NewsFeedTest.texts(groups.findViewById(R.id.rcvJoinedGroup)).contains("Running club"));
        assertTrue(NewsFeedTest.texts(groups.findViewById(R.id.rcvOtherGroup)).contains("Book corner"));
        assertTrue(NewsFeedTest.texts(groups.findViewById(R.id.rcvPinnedGroup)).contains("Running club"));
    }

    /** Opens the groups screen as groups() does, with the controller that re-creates it as a rotation does. */
    static ActivityController<GroupActivity> groupsToRecreate() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        NewsFeedTest.feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvGroup).performClick();
        // A one-slot array lets the lambda hand the started intent out of idleUntil.
        Intent[] next = new Intent[1];
        AppRunner.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        // Builds GroupActivity from that same intent, so the controller can later recreate it;
        // setup takes it through create, start and resume.
        ActivityController<GroupActivity> groups = Robolectric.buildActivity(GroupActivity.class, next[0]).setup();
        AppRunner.settle();
        return groups;
    }

    /** Logs An in with three more groups that An joined (Chess club, Cycling team, Lunch walkers) and five more that An did not. */
    static Activity manyGroups() throws Exception {
        // Logs in before seeding; the groups screen opened later reads the new records.
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        String[] names = {"Chess club", "Cycling team", "Lunch walkers", "Photo walk", "Board games", "Volunteers", "Choir", "Yoga"};
        for (int i = 0; i < names.length; i++) {
            // Ids run from 21 to 28: Chess club gets 21 and Yoga gets 28.
            String tenant = "TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'", id = String.valueOf(21 + i);
            Backend.seed("Group", "{GroupID: " + id + ", GroupName: '" + names[i] + "', GroupPrivacy: 1, GroupApprovalType: 2, " + tenant + "}");
            // Only the first three names (Chess club, Cycling team, Lunch walkers) get a
            // membership, with status 2 and a UserGroupID equal to their GroupID, for the same
            // user id the create test expects as the new admin.
            if (i < 3) Backend.seed("UserGroup", "{UserGroupID: " + id + ", GroupID: " + id + ", UserID: '3f9d2b71-6a0e-4c55-b1d8-000100000001', UserStatus: 2, " + tenant + "}");
        }
        return main;
    }

    @Test
    public void viewAllListsEveryJoinedGroupAndEveryOtherGroup() throws Exception {
        FragmentActivity groups = groups(manyGroups());
        // View-all of the joined groups must list Running club and the three joined seeds, and
        // none of the others.
        groups.findViewById(R.id.tvViewAllJoinedGroup).performClick();
        AppRunner.settle();
        Fragment joined = groups.getSupportFragmentManager().findFragmentById(R.id.container);
        NewsFeedTest.layOut(groups);
        String shown = NewsFeedTest.texts(joined.requireView().findViewById(R.id.rvData));
        for (String name : new String[]{"Running club", "Chess club", "Cycling team", "Lunch walkers"}) assertTrue(shown, shown.contains(name));
        assertTrue(shown, !shown.contains("Book corner") && !shown.contains("Yoga"));
        // Goes back to the groups screen before opening the view-all of the other groups.
        joined.requireView().findViewById(R.id.imgBack).performClick();
        AppRunner.settle();
        groups.findViewById(R.id.tvViewAllOtherGroup).performClick();
        AppRunner.settle();
        NewsFeedTest.layOut(groups);
        shown = NewsFeedTest.texts(groups.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.rvData));
        for (String name : new String[]{"Book corner", "Photo walk", "Board games", "Volunteers", "Choir", "Yoga"}) assertTrue(shown, shown.contains(name));
        // The other list must hold Book corner and the five unjoined seeds, and none of the joined
        // groups.
        assertTrue(shown, !shown.contains("Running club") && !shown.contains("Chess club"));
    }

    @Test
    public void searchingGroupsByPartOfTheNameListsTheMatches() throws Exception {
        Activity main = manyGroups();
        // ivSearch opens the search activity, which follow then returns.
        NewsFeedTest.feed(main).requireView().findViewById(R.id.ivSearch).performClick();
        FragmentActivity search = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        // Typing "club" should match Running club and Chess club only; Cycling team and Book
        // corner lack that word.
        AppRunner.type(search, R.id.etSearch, "club");
        AppRunner.settle();
        ((androidx.viewpager.widget.ViewPager) search.findViewById(R.id.vp)).setCurrentItem(5);
        AppRunner.settle();
        NewsFeedTest.layOut(search);
        String shown = "";
        for (Fragment f : search.getSupportFragmentManager().getFragments())
            if (f instanceof SearchResultFragment && ((SearchResultFragment) f).getPostType() == PostType.INSTANCE.getTYPE_GROUP())
                shown = NewsFeedTest.texts(f.requireView().findViewById(R.id.rvData));
        assertTrue(shown, shown.contains("Running club") && shown.contains("Chess club"));
        assertTrue(shown, !shown.contains("Book corner") && !shown.contains("Cycling team"));
    }

    @Test
    public void viewExceptionsListsTheUsersWhoManageGroups() throws Exception {
        FragmentActivity groups = groups();
        // This record change comes before the create screen is opened, so the managers list loads
        // with it.
        Backend.records("UserGroup").get(1).addProperty("UserStatus", 5); // An, with no Employee record, manages the Running club too
        // imgAdd opens the create screen, and tvViewException there shows the managers list in
        // frGroupManager.
        groups.findViewById(R.id.imgAdd).performClick();
        AppRunner.settle();
        groups.findViewById(R.id.tvViewException).performClick();
        AppRunner.settle();
        Fragment managers = groups.getSupportFragmentManager().findFragmentById(R.id.frGroupManager);
        NewsFeedTest.layOut(groups);
        String shown = NewsFeedTest.texts(managers.requireView().findViewById(R.id.rvData));
        // Each manager's name must be followed by job title and department; Dung must not be
        // listed at all.
        assertTrue(shown, shown.contains("Tran Thi Binh|Sales manager - Sales") && shown.contains("Le Minh Chi|HR officer - Human Resources"));
        assertTrue(shown, shown.contains("Nguyen Van An|Director - Information Technology") && !shown.contains("Pham Quoc Dung"));
    }

    @Test
    public void creatingAGroupMakesTheUserItsAdminAndOpensIt() throws Exception {
        FragmentActivity groups = groups();
        groups.findViewById(R.id.imgAdd).performClick();
        AppRunner.settle();
        // The create screen in the container uses tvGroupName as its name field and tvCreateGroup
        // as its submit button.
        View create = groups.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        ((EditText) create.findViewById(R.id.tvGroupName)).setText("Photography");
        create.findViewById(R.id.tvCreateGroup).performClick();
        // Three Group records means one was created, at index 2. Its admin membership is the
        // UserGroup record at index 3, for the logged-in user's id.
        AppRunner.idleUntil(() -> Backend.records("Group").size() == 3);
        JsonObject group = Backend.records("Group").get(2);
        assertEquals("Photography", group.get("GroupName").getAsString());
        JsonObject admin = Backend.records("UserGroup").get(3);
        assertEquals(group.get("GroupID").getAsInt(), admin.get("GroupID").getAsInt());
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", admin.get("UserID").getAsString());
        AppRunner.settle();
        Fragment detail = groups.getSupportFragmentManager().findFragmentById(R.id.container);
        // After creation the container switches to the new group's detail screen.
        assertEquals(GroupDetailFragment.class, detail.getClass());
        assertTrue(NewsFeedTest.texts(detail.requireView()).contains("Photography"));
    }

    @Test
    public void aGroupsSettingsRecreatedByARotationStillSaveThatGroup() throws Exception {
        ActivityController<GroupActivity> controller = groupsToRecreate();
        FragmentActivity groups = controller.get();
        // Record 1 gets admin status before the group opens, so the option menu offers group
        // settings.
        Backend.records("UserGroup").get(1).addProperty("UserStatus", 5);
        ((RecyclerView) groups.findViewById(R.id.rcvJoinedGroup)).getChildAt(0).performClick();
        AppRunner.settle();
        groups.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.imgOption).performClick();
        AppRunner.settle();
        for (Fragment f : groups.getSupportFragmentManager().getFragments())
            if (f instanceof GroupOptionBottomSheet) GroupMembersTest.pick(f.requireView().findViewById(R.id.rvData), groups.getString(R.string.group_settings));
        AppRunner.settle();
        // Recreating while the settings screen is open checks that it restores the group it edits.
        groups = controller.recreate().get();
        AppRunner.settle();
        View settings = groups.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        ((EditText) settings.findViewById(R.id.tvGroupName)).setText("Running club 10K");
        settings.findViewById(R.id.tvCreateGroup).performClick();
        JsonObject[] saved = new JsonObject[1];
        // Finds the renamed Group record. Id 11 shows the existing group was updated rather than a
        // new one created.
        AppRunner.idleUntil(() -> (saved[0] = Backend.records("Group").stream()
                .filter(g -> g.get("GroupName").getAsString().equals("Running club 10K")).findFirst().orElse(null)) != null);
        assertEquals(11, saved[0].get("GroupID").getAsInt());
    }

    @Test
    public void openingAGroupShowsItsPosts() throws Exception {
        FragmentActivity groups = groups();
        ((RecyclerView) groups.findViewById(R.id.rcvJoinedGroup)).getChildAt(0).performClick();
        AppRunner.settle();
        Fragment detail = groups.getSupportFragmentManager().findFragmentById(R.id.container);
        // The detail screen must show the seeded post's text.
        assertTrue(NewsFeedTest.texts(detail.requireView()).contains("Ten kilometres along the river this Saturday"));
    }

    @Test
    public void aGroupsMembersAreListed() throws Exception {
        FragmentActivity groups = groups();
        ((RecyclerView) groups.findViewById(R.id.rcvJoinedGroup)).getChildAt(0).performClick();
        AppRunner.settle();
        groups.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.llListMemberGroup).performClick();
        AppRunner.settle();
        // The container must now hold the member list, which names Binh and An but not Chi.
        Fragment members = groups.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(ListGroupMemberFragment.class, members.getClass());
        NewsFeedTest.layOut(groups);
        String shown = NewsFeedTest.texts(members.requireView());
        assertTrue(shown.contains("Tran Thi Binh"));
        assertTrue(shown.contains("Nguyen Van An"));
        assertTrue(!shown.contains("Le Minh Chi"));
    }

    @Test
    public void joiningAnOpenGroupMakesTheUserAMember() throws Exception {
        FragmentActivity groups = groups();
        ((RecyclerView) groups.findViewById(R.id.rcvOtherGroup)).getChildAt(0).performClick();
        AppRunner.settle();
        View detail = groups.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        detail.findViewById(R.id.tvJoinGroup).performClick();
        // Four records means one new membership at index 3, with member status 2 since this group
        // admits at once.
        AppRunner.idleUntil(() -> Backend.records("UserGroup").size() == 4);
        JsonObject joined = Backend.records("UserGroup").get(3);
        assertEquals(12, joined.get("GroupID").getAsInt());
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", joined.get("UserID").getAsString());
        assertEquals(2, joined.get("UserStatus").getAsInt());
        AppRunner.settle();
        // The join button hides once the join succeeds.
        assertEquals(View.GONE, detail.findViewById(R.id.tvJoinGroup).getVisibility());
    }

    @Test
    public void leavingAGroupRemovesTheMembership() throws Exception {
        FragmentActivity groups = groups();
        ((RecyclerView) groups.findViewById(R.id.rcvJoinedGroup)).getChildAt(0).performClick();
        AppRunner.settle();
        Fragment detail = groups.getSupportFragmentManager().findFragmentById(R.id.container);
        detail.requireView().findViewById(R.id.imgOption).performClick();
        AppRunner.settle();
        for (Fragment f : groups.getSupportFragmentManager().getFragments())
            if (f instanceof GroupOptionBottomSheet) {
                RecyclerView options = f.requireView().findViewById(R.id.rvData);
                // Clicks the option row whose text contains the localized leave label.
                for (int i = 0; i < options.getChildCount(); i++)
                    if (NewsFeedTest.texts(options.getChildAt(i)).contains(groups.getString(R.string.group_leave))) options.getChildAt(i).performClick();
            }
        AppRunner.settle();
        for (Fragment f : groups.getSupportFragmentManager().getFragments())
            if (f instanceof LeaveGroupDialog) f.requireView().findViewById(R.id.tvOutGroup).performClick();
        AppRunner.idleUntil(() -> Backend.records("UserGroup").size() == 2);
        assertTrue(Backend.records("UserGroup").stream().noneMatch(m -> m.get("UserGroupID").getAsInt() == 2));
    }

    @Test
    public void aGroupLeftIsNoLongerListedAmongTheJoinedOnes() throws Exception {
        FragmentActivity groups = groups();
        ((RecyclerView) groups.findViewById(R.id.rcvJoinedGroup)).getChildAt(0).performClick();
        AppRunner.settle();
        Fragment detail = groups.getSupportFragmentManager().findFragmentById(R.id.container);
        detail.requireView().findViewById(R.id.imgOption).performClick();
        AppRunner.settle();
        for (Fragment f : groups.getSupportFragmentManager().getFragments())
            if (f instanceof GroupOptionBottomSheet) {
                RecyclerView options = f.requireView().findViewById(R.id.rvData);
                for (int i = 0; i < options.getChildCount(); i++)
                    if (NewsFeedTest.texts(options.getChildAt(i)).contains(groups.getString(R.string.group_leave))) options.getChildAt(i).performClick();
            }
        AppRunner.settle();
        for (Fragment f : groups.getSupportFragmentManager().getFragments())
            if (f instanceof LeaveGroupDialog) f.requireView().findViewById(R.id.tvOutGroup).performClick();
        AppRunner.idleUntil(() -> Backend.records("UserGroup").size() == 2);
        AppRunner.settle();
        // Back on the groups screen after leaving, the test expects joinGroupBlock to be hidden.
        assertEquals(View.GONE, groups.findViewById(R.id.joinGroupBlock).getVisibility());
    }

    static Fragment chooser(FragmentActivity groups) {
        // Returns the first picture-options sheet, or fails with a clear message when none is
        // attached.
        for (Fragment f : groups.getSupportFragmentManager().getFragments())
            if (f instanceof com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption) return f;
        throw new AssertionError("no picture options");
    }

    /** Opens the Running club as its admin (the user made one after logging in), laid out. */
    static FragmentActivity runningClubAsAdmin(String cover) throws Exception {
        FragmentActivity groups = groups();
        // Both changes are made before the group is opened, so the detail screen loads admin
        // controls and any cover; a null cover leaves the seeded value.
        Backend.records("UserGroup").get(1).addProperty("UserStatus", 5);
        if (cover != null) Backend.records("Group").get(0).addProperty("CoverImage", cover);
        ((RecyclerView) groups.findViewById(R.id.rcvJoinedGroup)).getChildAt(0).performClick();
        AppRunner.settle();
        return groups;
    }

    @Test
    public void aCoverPickedAndCroppedByTheAdminIsStoredAndShown() throws Exception {
        FragmentActivity groups = runningClubAsAdmin(null);
        GroupDetailFragment detail = (GroupDetailFragment) groups.getSupportFragmentManager().findFragmentById(R.id.container);
        // Granting CAMERA lets the photo tap go on to the options sheet.
        shadowOf(groups.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        detail.requireView().findViewById(R.id.ivGroupTakePhoto).performClick();
        AppRunner.settle();
        chooser(groups).requireView().findViewById(R.id.tvProfileOptionPicture).performClick();
        Intent[] pick = new Intent[1];
        // Waits for the picker intent, then answers it with a 64x32 PNG written to a temp file and
        // passed back as its URI.
        AppRunner.idleUntil(() -> (pick[0] = shadowOf(groups).getNextStartedActivity()) != null);
        File photo = File.createTempFile("cover", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 32, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(groups).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // The picked image opens the crop screen; tvCropImageSuccess finishes the crop and starts
        // the upload.
        Activity crop = AppRunner.follow(groups);
        AppRunner.settle();
        crop.findViewById(R.id.tvCropImageSuccess).performClick();
        JsonObject group = Backend.records("Group").get(0);
        // Waits until the Group record has a non-null CoverImage. The link must end with the
        // FileID of the newest UploadFile record, the upload just made.
        AppRunner.idleUntil(() -> group.has("CoverImage") && !group.get("CoverImage").isJsonNull());
        String link = group.get("CoverImage").getAsString();
        assertTrue(link.endsWith("GetImage?fileName=" + Backend.records("UploadFile").get(Backend.records("UploadFile").size() - 1).get("FileID").getAsString()));
        AppRunner.settle();
        assertTrue(crop.isFinishing());
        // Robolectric does not route an activity result back on its own, so the crop's result is
        // delivered to the groups screen by hand.
        shadowOf(groups).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        AppRunner.settle();
        // The fragment's model must hold the same link, and ivGroupEdit, the control used to
        // change an existing cover, must show.
        assertEquals(link, detail.getMGroupOverview().getGroup().getCoverImage());
        assertEquals(View.VISIBLE, detail.requireView().findViewById(R.id.ivGroupEdit).getVisibility());
    }

    @Test
    public void aCoverRemovedByTheAdminIsGone() throws Exception {
        // Seeds a cover link built on Backend.start(), so the detail screen opens with a cover and
        // shows ivGroupEdit.
        FragmentActivity groups = runningClubAsAdmin(Backend.start() + "/APIS/NewsfeedMobileAPI/api/Picture/GetImage?fileName=f3a1c2d4-0108-4e51-9b7a-000000000108");
        GroupDetailFragment detail = (GroupDetailFragment) groups.getSupportFragmentManager().findFragmentById(R.id.container);
        detail.requireView().findViewById(R.id.ivGroupEdit).performClick();
        AppRunner.settle();
        // tvProfileDelete asks for confirmation, which is accepted on the DialogMessage below.
        chooser(groups).requireView().findViewById(R.id.tvProfileDelete).performClick();
        AppRunner.settle();
        for (Fragment f : groups.getSupportFragmentManager().getFragments())
            if (f instanceof com.cyretro.c.amis.customview.dialogs.DialogMessage) f.requireView().findViewById(R.id.tvAccept).performClick();
        JsonObject group = Backend.records("Group").get(0);
        // The wait ends when CoverImage is JSON null in Backend; the fragment's model must then
        // read null too.
        AppRunner.idleUntil(() -> group.get("CoverImage").isJsonNull());
        AppRunner.settle();
        assertEquals(null, detail.getMGroupOverview().getGroup().getCoverImage());
    }
}
