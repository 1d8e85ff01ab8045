/*
 * Drives the HR profile screens end to end under Robolectric. Each test logs in through AppRunner
 * and reaches a screen by clicking real views. AppRunner.follow picks up the activity a click
 * starts, and AppRunner.settle or idleUntil lets queued and background work finish before views
 * are read. Results are checked in two places: the rows shown in RecyclerViews, and the JSON
 * records Backend holds per resource, which some tests also seed or edit first to set up a case.
 * The helpers text, texts, addTo and choose wrap the repeated lookups and clicks, and read only
 * rows a list has already laid out.
 */
package com.cyretro.c.amis.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.customview.image.AvatarView;
import com.cyretro.c.amis.newsfeed.NewsFeedTest;
import com.cyretro.c.amis.newsfeed.PostTest;
import com.cyretro.c.amis.personal.PersonalTest;
import com.cyretro.c.amis.screen.main.applist.profile.addfamily.ProfileGridFragment;
import com.cyretro.c.amis.screen.main.applist.profile.detailprofile.ProfileDetailActivity;
import com.cyretro.c.amis.screen.main.applist.profile.detailprofile.ProfileDetailFragment;
import com.cyretro.c.amis.screen.main.applist.profile.dialog.ChooseListProfileDialog;
import com.cyretro.c.amis.screen.main.applist.profile.profilechild.ProfileChildFragment;
import com.cyretro.c.amis.screen.main.personal.payslip.PaySlipFragment;
import com.cyretro.c.amis.screen.main.personal.payslip.response.PaySlipResponseFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The HR profile jobs: More > Profile (ProfileMainActivity), a group's detail and the grid groups' rows, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {
    /**
     * Logs in, opens Profile from the More screen and returns the activity that click started,
     * settled so its group list is filled before a test reads it.
     */
    private static Activity openProfile() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        PersonalTest.more(main).requireView().findViewById(R.id.lnProfile).performClick();
        Activity profile = AppRunner.follow(main);
        AppRunner.settle();
        return profile;
    }

    /**
     * Casts to TextView, so a wrong ID fails with a NullPointerException, and a non-text view with
     * a ClassCastException, rather than as a value mismatch.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheEmployeeAndTheGroups() throws Exception {
        Activity profile = openProfile();
        // Searching from the window's decor view finds views anywhere in the activity's hierarchy,
        // not only inside one list row.
        View root = profile.getWindow().getDecorView();
        assertEquals("Nguyen Van An", text(root, R.id.tvEmployee));
        assertEquals("NV0010", text(root, R.id.tvCodeEmployee));
        RecyclerView groups = profile.findViewById(R.id.rvData);
        List<String> names = new ArrayList<>();
        // Only rows the RecyclerView has laid out are children, so the expected list assumes all
        // four groups are laid out on the screen size set in Config.
        for (int i = 0; i < groups.getChildCount(); i++) names.add(text(groups.getChildAt(i), R.id.tvName));
        assertEquals(List.of("Contact information", "Identity papers", "Family", "Vaccination"), names);
    }

    @Test
    public void editedContactFieldIsSavedIntoTheProfile() throws Exception {
        Activity profile = openProfile();
        RecyclerView groups = profile.findViewById(R.id.rvData);
        // Row 0 is the contact information group, per the order asserted in the previous test.
        groups.getChildAt(0).performClick();
        Activity detail = AppRunner.follow(profile);
        AppRunner.settle();
        // tvAction switches to the edit form, which appears as another ProfileDetailFragment in
        // the same activity.
        PersonalTest.find(detail, ProfileDetailFragment.class).requireView().findViewById(R.id.tvAction).performClick();
        AppRunner.settle();
        // Both the view form and the edit form are ProfileDetailFragment instances, so all are
        // gathered and the last one in the manager's list is taken as the edit form.
        List<ProfileDetailFragment> shown = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().getFragments())
            if (f instanceof ProfileDetailFragment) shown.add((ProfileDetailFragment) f);
        View edit = shown.get(shown.size() - 1).requireView();
        RecyclerView fields = edit.findViewById(R.id.rvData);
        EditText mobile = fields.getChildAt(0).findViewById(R.id.edContent);
        // Typed into the field, which keeps the value once the person leaves it.
        mobile.requestFocus();
        mobile.setText("0987654321");
        mobile.clearFocus();
        edit.findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        // Reads the first EmployeeMySelf record, its first layout group (contact information) and
        // that group's first field, which is the row edited above.
        JsonObject group = Backend.records("EmployeeMySelf").get(0).getAsJsonObject("LayoutConfig")
                .getAsJsonArray("ListGroupConfig").get(0).getAsJsonObject();
        assertEquals("0987654321", group.getAsJsonArray("GroupFieldConfigs").get(0).getAsJsonObject().get("Value").getAsString());
    }

    /** The texts of LIST's rows in their view ID. */
    private static List<String> texts(View parent, int list, int id) {
        // Yields an empty list when the list has no laid-out rows; a list longer than the screen
        // yields only its visible rows.
        RecyclerView rows = parent.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(text(rows.getChildAt(i), id));
        return texts;
    }

    /** Opens the profile's grid group at ROW and its add form; answers the group's screen. */
    private static ProfileChildFragment addTo(Activity profile, int row) throws Exception {
        ((RecyclerView) profile.findViewById(R.id.rvData)).getChildAt(row).performClick();
        AppRunner.settle();
        // The group screen opens as a fragment in the same activity, so it is looked up there
        // rather than followed as a new activity.
        ProfileChildFragment group = PersonalTest.find(profile, ProfileChildFragment.class);
        // ivAdd opens the add form, which the tests then find as a ProfileGridFragment; the
        // returned group fragment stays in place so its list can be rechecked after saving.
        group.requireView().findViewById(R.id.ivAdd).performClick();
        AppRunner.settle();
        return group;
    }

    /** Picks CHOICE in the list that the form's field row ROW opens. */
    private static void choose(Activity profile, RecyclerView fields, int row, String choice) throws Exception {
        // The field row's lnRoot opens a ChooseListProfileDialog holding the options.
        fields.getChildAt(row).findViewById(R.id.lnRoot).performClick();
        AppRunner.settle();
        RecyclerView choices = PersonalTest.find(profile, ChooseListProfileDialog.class).requireView().findViewById(R.id.rvDataProfile);
        // Every row whose text equals choice is clicked; if none matches, nothing is picked and no
        // error is raised, so only a later assertion catches a wrong choice.
        for (int i = 0; i < choices.getChildCount(); i++)
            if (choice.equals(text(choices.getChildAt(i), R.id.tvText))) choices.getChildAt(i).performClick();
        AppRunner.settle();
    }

    @Test
    public void familyMemberAddedIsStoredAndListed() throws Exception {
        Activity profile = openProfile();
        // Row 2 is the Family group, which already lists one stored relative before anything is
        // added.
        ProfileChildFragment family = addTo(profile, 2);
        assertEquals(List.of("Nguyen Van Hai"), texts(family.requireView(), R.id.rvData, R.id.tvName));
        View form = PersonalTest.find(profile, ProfileGridFragment.class).requireView();
        RecyclerView fields = form.findViewById(R.id.rvData);
        EditText name = fields.getChildAt(0).findViewById(R.id.edContent);
        name.requestFocus();
        name.setText("Nguyen Thi Lan");
        name.clearFocus();
        // Field row 1 is the relationship picker.
        choose(profile, fields, 1, "Spouse");
        form.findViewById(R.id.tvSave).performClick();
        // Saving finishes in the background, so the test waits for a second EmployeeRelationship
        // record instead of settling once.
        AppRunner.idleUntil(() -> Backend.records("EmployeeRelationship").size() == 2);
        JsonObject lan = Backend.records("EmployeeRelationship").get(1);
        assertEquals("Nguyen Thi Lan", lan.get("FullName").getAsString());
        // The new record is expected to carry RelationshipID 3 for the option picked and
        // EmployeeID 10 for its owner.
        assertEquals(3, lan.get("RelationshipID").getAsInt());
        assertEquals(10, lan.get("EmployeeID").getAsInt());
        // The group list refreshes separately from the store write, so it too is waited on until
        // it shows two rows.
        AppRunner.idleUntil(() -> texts(family.requireView(), R.id.rvData, R.id.tvName).size() == 2);
        assertEquals(List.of("Nguyen Van Hai", "Nguyen Thi Lan"), texts(family.requireView(), R.id.rvData, R.id.tvName));
        // The second row's description carries the relationship name, showing the picked option
        // reached the list as text and not only as an ID.
        assertEquals("Spouse", text(((RecyclerView) family.requireView().findViewById(R.id.rvData)).getChildAt(1), R.id.tvDescription));
    }

    @Test
    public void vaccinationWithItsCertificateIsStoredAndListed() throws Exception {
        Activity profile = openProfile();
        // Row 3 is the Vaccination group.
        ProfileChildFragment vaccination = addTo(profile, 3);
        View form = PersonalTest.find(profile, ProfileGridFragment.class).requireView();
        RecyclerView fields = form.findViewById(R.id.rvData);
        // Vaccinated today, as the date picker offers first.
        fields.getChildAt(0).findViewById(R.id.lnRoot).performClick();
        AppRunner.settle();
        // The latest dialog's content root is taken, and its last child is treated as the button
        // that accepts the offered date; a change to that layout's child order would break this
        // step.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        picker.getChildAt(picker.getChildCount() - 1).performClick();
        choose(profile, fields, 1, "Influenza");
        // Field row 4 holds the attachment control; clicking it starts a file-picking activity,
        // captured below.
        fields.getChildAt(4).findViewById(R.id.rlAddFile).performClick();
        // The one-element array lets the lambda below store the intent it captures, since a lambda
        // can only read effectively final locals.
        Intent[] pick = new Intent[1];
        AppRunner.idleUntil(() -> (pick[0] = shadowOf(profile).getNextStartedActivity()) != null);
        // A small file is written to the cache directory and handed back as the pick result, so
        // the app reads and uploads real bytes.
        File certificate = new File(profile.getCacheDir(), "certificate.pdf");
        Files.write(certificate.toPath(), "%PDF-1.4 certificate".getBytes());
        shadowOf(profile).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(certificate)));
        // The upload starts when the result arrives, so the test waits for a ProfileFile record
        // before saving the form.
        AppRunner.idleUntil(() -> !Backend.records("ProfileFile").isEmpty());
        AppRunner.settle();
        form.findViewById(R.id.tvSave).performClick();
        AppRunner.idleUntil(() -> !Backend.records("EmployeeVaccination").isEmpty());
        JsonObject shot = Backend.records("EmployeeVaccination").get(0);
        // VaccineTypeID 5 is expected for the vaccine chosen, and the attachment name and ID must
        // match the uploaded file's name and FileID.
        assertEquals(5, shot.get("VaccineTypeID").getAsInt());
        assertEquals("certificate.pdf", shot.get("AttachmentName").getAsString());
        assertEquals(Backend.records("ProfileFile").get(0).get("FileID").getAsString(), shot.get("AttachmentID").getAsString());
        AppRunner.idleUntil(() -> ((RecyclerView) vaccination.requireView().findViewById(R.id.rvData)).getChildCount() == 1);
        // The row title is the current date in dd/MM/yyyy form followed by the vaccine name in
        // brackets, so a shot given today reads as today's date then (Influenza).
        String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(today + "(Influenza)", texts(vaccination.requireView(), R.id.rvData, R.id.tvTitle).get(0));
    }

    @Test
    public void profileNotificationOpensItsGroup() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // As a profile notification of the Family group opens it (NewFeedNotificationFragment.processNavigateProfile).
        Activity detail = AppRunner.launch(ProfileDetailActivity.class, new Intent(main, ProfileDetailActivity.class)
                .putExtra("IS_NOTIFICATION_PROFILE", true).putExtra("GROUP_CONFIG_IDS", 3));
        // The group screen and its rows load asynchronously, so this retries until the fragment
        // exists and lists the known relative; a failed lookup counts as not ready yet instead of
        // ending the test.
        AppRunner.idleUntil(() -> {
            try {
                return texts(PersonalTest.find(detail, ProfileChildFragment.class).requireView(), R.id.rvData, R.id.tvName).contains("Nguyen Van Hai");
            } catch (AssertionError | RuntimeException e) {
                return false;
            }
        });
        // Group config ID 3, passed in the intent extras, is expected to open the group titled
        // Family.
        assertEquals("Family", text(PersonalTest.find(detail, ProfileChildFragment.class).requireView(), R.id.tvTitle));
    }

    /**
     * UserID of the logged-in employee in the seeded store; the cover record and the copied avatar
     * below are tied to it.
     */
    private static final String AN = "3f9d2b71-6a0e-4c55-b1d8-000100000001";

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the picked cover is cropped
    public void myCoverRemovedIsGoneFromTheStoreAndMyProfile() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // My cover: a stored picture (a copy of one of the avatars).
        JsonObject picture = Backend.records("Avatar").get(0).deepCopy();
        // The copy gets its own FileID so the cover can refer to it without touching the original
        // avatar record.
        picture.addProperty("FileID", "cover-of-an");
        Backend.records("UploadFile").add(picture);
        // CoverImageID names the file added just above, which links the cover to that stored
        // picture.
        Backend.seed("CoverImage", "{CoverImageID: 'cover-of-an', Type: 1, UserID: '" + AN + "', TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}");
        // The feed is laid out so its first row exists as a view before its avatar is clicked.
        NewsFeedTest.layOut(main);
        ((RecyclerView) NewsFeedTest.feed(main).requireView().findViewById(R.id.rvData)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.ivAvatar).performClick();
        // The first post's author is the logged-in employee, so this is their own profile.
        FragmentActivity profile = (FragmentActivity) AppRunner.follow(main);
        ImageView cover = profile.findViewById(R.id.ivCover);
        // Waiting for a bitmap confirms the seeded cover loaded, so its later absence shows
        // removal rather than a load that never happened.
        AppRunner.idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        // Changed once (picked and cropped), then removed: neither the first nor the second is left.
        Activity crop = PostTest.pickCover(profile);
        // The crop activity finishes by itself; its result is then delivered by hand with the
        // crop's own starting intent so the profile matches it to its request.
        AppRunner.idleUntil(crop::isFinishing);
        shadowOf(profile).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        AppRunner.settle();
        profile.findViewById(R.id.ivEditCover).performClick();
        AppRunner.settle();
        // Delete sits in a bottom sheet found by its tag and must then be confirmed in a
        // DialogMessage; both clicks are needed before the store changes.
        profile.getSupportFragmentManager().findFragmentByTag("BottomSheetProfileChooseOption")
                .requireView().findViewById(R.id.tvProfileDelete).performClick();
        AppRunner.settle();
        PersonalTest.find(profile, DialogMessage.class).requireView().findViewById(R.id.tvAccept).performClick();
        // The whole CoverImage table must be empty, not just one record fewer.
        AppRunner.idleUntil(() -> Backend.records("CoverImage").isEmpty());
        AppRunner.settle();
        assertTrue(!(cover.getDrawable() instanceof BitmapDrawable));
        // Nor when I open my profile again, nor when Binh opens it from my post.
        NewsFeedTest.row(NewsFeedTest.rows(main), 0).findViewById(R.id.ivAvatar).performClick();
        // showsCover settles first, giving a cover that should not exist the chance to load and
        // fail the check.
        assertTrue(!showsCover(AppRunner.follow(main)));
        // A second user opens the same profile through the author name on one of the employee's
        // posts.
        Activity binh = NewsFeedTest.switchUser(main, "binh.tran@demo.example");
        PostTest.post(binh, "Year-end party venue").findViewById(R.id.tvAuthor).performClick();
        assertTrue(!showsCover(AppRunner.follow(binh)));
    }

    /** Whether the profile shows a loaded cover picture, given the time to load one. */
    private static boolean showsCover(Activity profile) throws InterruptedException {
        AppRunner.settle();
        return ((ImageView) profile.findViewById(R.id.ivCover)).getDrawable() instanceof BitmapDrawable;
    }

    /** Whether the avatar view shows a loaded picture rather than the person's initials. */
    private static boolean showsPicture(View avatar) {
        // AvatarView holds the picture in an inner ImageView; when initials are shown that image
        // is hidden or has no bitmap, so both conditions are checked.
        ImageView image = ((AvatarView) avatar).getIvImageAvatar();
        return image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void payslipAndTimesheetScreensShowThePeoplesStoredAvatars() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // A copy of a stored avatar is filed under the logged-in employee's ID, giving the screens
        // below a picture to fetch for that user.
        JsonObject mine = Backend.records("Avatar").get(0).deepCopy();
        mine.addProperty("AvatarID", AN);
        Backend.records("Avatar").add(mine);
        // Mine on my payslip's feedback, asked of the payroll service by my employee ID.
        PersonalTest.more(main).requireView().findViewById(R.id.rlPaySlip).performClick();
        Activity payslip = AppRunner.follow(main);
        AppRunner.settle();
        PersonalTest.find(payslip, PaySlipFragment.class).requireView().findViewById(R.id.frmMessage).performClick();
        AppRunner.settle();
        View feedback = PersonalTest.find(payslip, PaySlipResponseFragment.class).requireView();
        // The avatar loads after the feedback screen opens, so it is waited on rather than read at
        // once.
        AppRunner.idleUntil(() -> showsPicture(feedback.findViewById(R.id.ivAvatar)));
        // Binh's on her leave request waiting for me, asked of the timesheet service.
        PersonalTest.more(main).requireView().findViewById(R.id.lnTimeKeeping).performClick();
        TimeKeepingActivity tk = (TimeKeepingActivity) AppRunner.follow(main);
        AppRunner.settle();
        // The leave screen is added straight to the timesheet activity's navigator with null
        // arguments, instead of being reached by clicks.
        LeaveApplicationFragment leave = LeaveApplicationFragment.Companion.newInstance(null);
        tk.getNavigator().addFragment(R.id.flRoot, leave, true, 1, false);
        AppRunner.settle();
        // toMeAttendanceFragment is the page of leave requests addressed to the logged-in
        // employee.
        RecyclerView toMe = leave.toMeAttendanceFragment.requireView().findViewById(R.id.rvData);
        AppRunner.idleUntil(() -> {
            // Layout is redone on each poll so rows that arrive from the background request become
            // children the check can see.
            NewsFeedTest.layOut(tk);
            return toMe.getChildCount() == 1 && showsPicture(toMe.getChildAt(0).findViewById(R.id.ivAvatar));
        });
    }
}
