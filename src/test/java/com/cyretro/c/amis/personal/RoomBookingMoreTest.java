/*
 * Drives the meeting-room screens under Robolectric on a 360x640dp xhdpi screen, tapping real
 * views and then checking what the screens show and the records the in-process Backend stores.
 * Most tests log in, open the room-booking app through RoomBookingTest.openApp, and move between
 * tabs by clicking children of the bottomBar list. Helpers chain together: book makes a booking
 * from the overview's first free room and waits for its RoomEvent record, schedule and detail
 * reopen it from the Schedule tab, and names, shows and tapRow read or tap rows by their text.
 * Each UI step is followed by AppRunner.settle or an AppRunner.idleUntil wait before views or
 * records are read. Rotation tests call recreate and then take the new activity from
 * AMISApplication, because recreate replaces the activity instance.
 */
package com.cyretro.c.amis.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.add.bottomsheet.DialogFileUpload;
import com.cyretro.c.amis.screen.main.personal.roombooking.add.dialog.ChooseTimeDialog;
import com.cyretro.c.amis.screen.main.personal.roombooking.add.dialog.WarningAddDialog;
import com.cyretro.c.amis.screen.main.personal.roombooking.add.formchoose.FormChooseFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.add.member.AddMemberFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.add.organization.ChooseOrganizationFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.overview.OverviewRoomBookingFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.overview.tome.ToMeBookingFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.room.RoomFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail.LocationDetailFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail.RoomDetailFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.schedule.ScheduleFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.dialog.DialogReasonReject;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Meeting-room jobs on a booking made in the app: its schedule, detail, edit, delete, refusal, free rooms, taken slots and files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomBookingMoreTest {
    /** Books the first free room of the overview under TITLE and answers the Meeting rooms activity. */
    private static Activity book(String title) throws Exception {
        // Each booking starts from its own login and app launch, and the activity returned here is
        // the one all later lookups in the calling test use.
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        // rvEmptyRoom lists the rooms offered as free; the first laid-out row is the one booked,
        // which the delete test later reads back as Lotus.
        RecyclerView free = PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView().findViewById(R.id.rvEmptyRoom);
        free.getChildAt(0).performClick();
        // settle lets the click's fragment change run, so the add form exists when it is looked up
        // next.
        AppRunner.settle();
        View form = PersonalTest.find(rooms, AddRoomBookingFragment.class).requireView();
        ((EditText) form.findViewById(R.id.edtTitle)).setText(title);
        form.findViewById(R.id.tvBook).performClick();
        // Waits on the stored RoomEvent rather than the screen, matching on Name; the has check
        // skips records without Name, since Gson's get would return null and getAsString would
        // then throw.
        AppRunner.idleUntil(() -> Backend.records("RoomEvent").stream().anyMatch(o -> o.has("Name") && title.equals(o.get("Name").getAsString())));
        // A second settle lets the screens react to the saved booking before the caller reads
        // them.
        AppRunner.settle();
        return rooms;
    }

    /** The Schedule tab, reloaded for today's bookings of every type. */
    private static RecyclerView schedule(Activity rooms, String shown) throws Exception {
        ((RecyclerView) rooms.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // Child 2 of bottomBar is taken as the Schedule tab; the schedule view is looked up once
        // and reused by the wait below.
        View schedule = PersonalTest.find(rooms, ScheduleFragment.class).requireView();
        ((RecyclerView) schedule.findViewById(R.id.rvType)).getChildAt(0).performClick();
        // The type chip clicked above reloads the list, and this wait polls the rvData rows until
        // one shows the expected title, so callers get a list already holding it.
        AppRunner.idleUntil(() -> names(schedule).contains(shown));
        // Returns the row list itself; callers needing the schedule view reach it through
        // getParent.
        return schedule.findViewById(R.id.rvData);
    }

    /**
     * Reads the event titles shown in the Schedule tab's rvData list.
     */
    private static List<String> names(View schedule) {
        return names(schedule, R.id.rvData);
    }

    /**
     * Same, for any list whose rows show their title in tvEventName.
     */
    private static List<String> names(View parent, int list) {
        return names(parent, list, R.id.tvEventName);
    }

    /**
     * Collects the text of the given TextView in each row the RecyclerView has laid out;
     * getChildCount counts attached views only, so rows scrolled out of sight are not read, and an
     * empty list gives an empty result.
     */
    private static List<String> names(View parent, int list, int name) {
        RecyclerView rows = parent.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(name);
            // Rows lacking that view are skipped instead of failing, so lists mixing row layouts
            // can still be read.
            if (text != null) names.add(text.getText().toString());
        }
        return names;
    }

    @Test
    public void bookedRoomIsOnTheOverviewAndTheSchedule() throws Exception {
        Activity rooms = book("Sprint review");
        // The overview's schedule of today lists it too.
        View overview = PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView();
        // Polls the overview's rvMySchedule through tvEventName until the new title appears among
        // its rows.
        AppRunner.idleUntil(() -> names(overview, R.id.rvMySchedule).contains("Sprint review"));
        RecyclerView rows = schedule(rooms, "Sprint review");
        // The parent of rvData still contains rvData, so names finds the same list again; the
        // equality demands that the new booking is the only row shown.
        assertEquals(List.of("Sprint review"), names((View) rows.getParent()));
    }

    /** The detail of the booking shown first on the Schedule tab, as the row opens it. */
    private static View detail(Activity rooms, String title) throws Exception {
        // Opens the first row of the Schedule tab; schedule has only waited for the title to be
        // somewhere in the list, so if another booking came first the title wait below would not
        // be met.
        schedule(rooms, title).getChildAt(0).performClick();
        AppRunner.settle();
        View detail = PersonalTest.find(rooms, ScheduleDetailFragment.class).requireView();
        // contentEquals compares the CharSequence directly, so the wait ends only once the detail
        // shows this booking's title.
        AppRunner.idleUntil(() -> title.contentEquals(((TextView) detail.findViewById(R.id.tvTitleEvent)).getText()));
        return detail;
    }

    @Test
    public void bookingViewedThenDeletedIsRemoved() throws Exception {
        // The booking made here is expected to get EventID 3, the id the delete check below looks
        // for.
        Activity rooms = book("Retrospective");
        View detail = detail(rooms, "Retrospective");
        assertEquals("Lotus", ((TextView) detail.findViewById(R.id.tvRoomName)).getText().toString());
        // ivMore opens a popup menu; the shadow of the application keeps the latest PopupWindow,
        // which is how its lnDelete item is reached and clicked.
        detail.findViewById(R.id.ivMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnDelete).performClick();
        AppRunner.settle();
        // Deleting asks for confirmation through DialogConfirm, and tvAgree accepts it.
        PersonalTest.find(rooms, DialogConfirm.class).requireView().findViewById(R.id.tvAgree).performClick();
        // Success is that no RoomEvent record with EventID 3 remains after the confirmation.
        AppRunner.idleUntil(() -> Backend.records("RoomEvent").stream().noneMatch(o -> o.get("EventID").getAsInt() == 3));
        assertTrue(Backend.records("RoomEvent").stream().noneMatch(o -> o.get("EventID").getAsInt() == 3));
    }

    @Test
    public void bookingEditedFromItsDetailIsStored() throws Exception {
        Activity rooms = book("Planning");
        View detail = detail(rooms, "Planning");
        detail.findViewById(R.id.ivMore).performClick();
        // Edit is reached through the same popup as delete, via lnEdit, and leads to
        // AddRoomBookingFragment again.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnEdit).performClick();
        AppRunner.settle();
        View form = PersonalTest.find(rooms, AddRoomBookingFragment.class).requireView();
        ((EditText) form.findViewById(R.id.edtTitle)).setText("Planning, part 2");
        form.findViewById(R.id.tvBook).performClick();
        // Waits on the detail view kept from before the edit, so that same detail is expected to
        // refresh with the new title after booking.
        AppRunner.idleUntil(() -> "Planning, part 2".contentEquals(((TextView) detail.findViewById(R.id.tvTitleEvent)).getText()));
        // The list form demands exactly one record with EventID 3, whose text field holds the new
        // title, so a second record under that id would also fail.
        assertEquals(List.of("Planning, part 2"), Backend.records("RoomEvent").stream().filter(o -> o.get("EventID").getAsInt() == 3).map(o -> o.get("text").getAsString()).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void bookingRefusedToMeIsStoredWithItsReason() throws Exception {
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        // viewApprovalBookingToMe on the overview opens ToMeBookingFragment, the list of bookings
        // waiting for this user.
        PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView().findViewById(R.id.viewApprovalBookingToMe).performClick();
        AppRunner.settle();
        View toMe = PersonalTest.find(rooms, ToMeBookingFragment.class).requireView();
        // Select, select all, then reject, in that order; the reject tap is expected to open
        // DialogReasonReject, which the lookup below needs.
        toMe.findViewById(R.id.tvSelect).performClick();
        toMe.findViewById(R.id.tvSelectAll).performClick();
        toMe.findViewById(R.id.tvReject).performClick();
        AppRunner.settle();
        View reason = PersonalTest.find(rooms, DialogReasonReject.class).requireView();
        ((EditText) reason.findViewById(R.id.edtReason)).setText("Room kept for the audit");
        reason.findViewById(R.id.tvDone).performClick();
        // The record with EventID 1 is fetched before the wait, and the wait reads that same
        // JsonObject, so it ends only if the stored object is changed in place.
        JsonObject sales = Backend.records("RoomEvent").stream().filter(o -> o.get("EventID").getAsInt() == 1).findFirst().get();
        // 1 is the value StatusApproval holds before the refusal; the assertion then expects 3
        // with the typed reason in CommentApproval.
        AppRunner.idleUntil(() -> sales.get("StatusApproval").getAsInt() != 1);
        assertEquals(3, sales.get("StatusApproval").getAsInt());
        assertEquals("Room kept for the audit", sales.get("CommentApproval").getAsString());
    }

    /** Clicks the view BUTTON of Lotus's row in the Rooms tab's location list; answers the activity. */
    private static Activity lotus(int button) throws Exception {
        // Rooms tab is child 1 of bottomBar; tvLocationName then opens the location picker,
        // LocationDetailFragment.
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        ((RecyclerView) rooms.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        AppRunner.settle();
        PersonalTest.find(rooms, RoomFragment.class).requireView().findViewById(R.id.tvLocationName).performClick();
        AppRunner.settle();
        RecyclerView list = PersonalTest.find(rooms, LocationDetailFragment.class).requireView().findViewById(R.id.rvRoomAndArea);
        // Every row whose tvName reads exactly Lotus gets the BUTTON view inside it clicked; if no
        // row matches, nothing is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && "Lotus".contentEquals(name.getText())) list.getChildAt(i).findViewById(button).performClick();
        }
        // settle runs once after the loop, so the click's screen change or save is under way
        // before callers look.
        AppRunner.settle();
        return rooms;
    }

    @Test
    public void roomInfoShowsItsDevices() throws Exception {
        // icInfo opens RoomDetailFragment for Lotus, whose name, location and device fields are
        // checked against the demo data.
        View info = PersonalTest.find(lotus(R.id.icInfo), RoomDetailFragment.class).requireView();
        assertEquals("Lotus", ((TextView) info.findViewById(R.id.tvRoomName)).getText().toString());
        assertEquals("Head office", ((TextView) info.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals("Projector + TV", ((TextView) info.findViewById(R.id.tvDevice)).getText().toString());
    }

    @Test
    public void roomInfoRecreatedByARotationStillShowsTheRoom() throws Exception {
        // recreate replaces the activity, so the detail fragment is looked up on the instance
        // AMISApplication now holds.
        lotus(R.id.icInfo).recreate();
        AppRunner.settle();
        View info = PersonalTest.find(AMISApplication.Companion.getMActivity(), RoomDetailFragment.class).requireView();
        assertEquals("Lotus", ((TextView) info.findViewById(R.id.tvRoomName)).getText().toString());
    }

    @Test
    public void roomStarredInItsLocationIsStoredAsFavourite() throws Exception {
        Activity rooms = lotus(R.id.icStar);
        // Waits for any RoomUserOption record, then reads index 0, so the star is expected to
        // produce the first such record.
        AppRunner.idleUntil(() -> !Backend.records("RoomUserOption").isEmpty());
        JsonObject option = Backend.records("RoomUserOption").get(0);
        // OptionValue holds the starred id followed by a semicolon, the same trailing-semicolon
        // form ParticipantIDs uses further down.
        assertEquals("1;", option.get("OptionValue").getAsString());
        assertEquals(1, option.get("LocationID").getAsInt());
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", option.get("UserID").getAsString());
        // Opened again, the location lists Lotus first, among the favourites.
        rooms.onBackPressed();
        // After going back, the location picker is opened again so its list is built anew from the
        // stored favourite.
        AppRunner.settle();
        PersonalTest.find(rooms, RoomFragment.class).requireView().findViewById(R.id.tvLocationName).performClick();
        AppRunner.settle();
        RecyclerView again = PersonalTest.find(rooms, LocationDetailFragment.class).requireView().findViewById(R.id.rvRoomAndArea);
        // Index 1 is checked, not 0, so the test expects one row above Lotus once it is a
        // favourite.
        assertEquals("Lotus - Floor 1", ((TextView) again.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void roomStarredInAnotherLocationIsStoredUnderThatLocation() throws Exception {
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        ((RecyclerView) rooms.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        AppRunner.settle();
        PersonalTest.find(rooms, RoomFragment.class).requireView().findViewById(R.id.tvLocationName).performClick();
        AppRunner.settle();
        View locations = PersonalTest.find(rooms, LocationDetailFragment.class).requireView();
        // rvLocation lists the locations; picking Branch office makes rvRoomAndArea show that
        // location's rooms instead.
        tapRow(locations.findViewById(R.id.rvLocation), "Branch office");
        AppRunner.settle();
        RecyclerView list = locations.findViewById(R.id.rvRoomAndArea);
        // shows searches the whole row tree, so Harbour matches wherever its TextView sits; every
        // matching row has its star clicked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), "Harbour")) list.getChildAt(i).findViewById(R.id.icStar).performClick();
        AppRunner.idleUntil(() -> !Backend.records("RoomUserOption").isEmpty());
        JsonObject option = Backend.records("RoomUserOption").get(0);
        // The option is filed under the location being viewed, 2, not the location 1 seen in the
        // Lotus test.
        assertEquals("4;", option.get("OptionValue").getAsString());
        assertEquals(2, option.get("LocationID").getAsInt());
    }

    @Test
    public void bookingRefusedFromItsDetailIsStoredWithItsReason() throws Exception {
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView().findViewById(R.id.viewApprovalBookingToMe).performClick();
        AppRunner.settle();
        ((RecyclerView) PersonalTest.find(rooms, ToMeBookingFragment.class).requireView().findViewById(R.id.rvData)).getChildAt(0).performClick();
        // The first waiting row opens its detail; the title check ties it to Sales weekly, the
        // booking later fetched by EventID 1.
        AppRunner.settle();
        View detail = PersonalTest.find(rooms, ScheduleDetailFragment.class).requireView();
        assertEquals("Sales weekly", ((TextView) detail.findViewById(R.id.tvTitleEvent)).getText().toString());
        // btnCancelApproval on the detail leads to the same DialogReasonReject that the list's
        // reject uses.
        detail.findViewById(R.id.btnCancelApproval).performClick();
        AppRunner.settle();
        View reason = PersonalTest.find(rooms, DialogReasonReject.class).requireView();
        ((EditText) reason.findViewById(R.id.edtReason)).setText("Maple is closed that day");
        reason.findViewById(R.id.tvDone).performClick();
        JsonObject sales = Backend.records("RoomEvent").stream().filter(o -> o.get("EventID").getAsInt() == 1).findFirst().get();
        AppRunner.idleUntil(() -> sales.get("StatusApproval").getAsInt() != 1);
        assertEquals(3, sales.get("StatusApproval").getAsInt());
        assertEquals("Maple is closed that day", sales.get("CommentApproval").getAsString());
        // The booking leaves the list of those waiting for me, and the overview no longer shows any waiting for me.
        RecyclerView toMe = PersonalTest.find(rooms, ToMeBookingFragment.class).requireView().findViewById(R.id.rvData);
        AppRunner.idleUntil(() -> toMe.getAdapter().getItemCount() == 0);
        View approvals = PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView().findViewById(R.id.viewApprovalBookingToMe);
        // GONE, not INVISIBLE, is awaited for the overview's approval entry once nothing waits for
        // this user.
        AppRunner.idleUntil(() -> approvals.getVisibility() == View.GONE);
    }

    @Test
    public void roomBookedNowIsNoLongerOfferedAsFree() throws Exception {
        Activity rooms = book("Stand-up");
        View overview = PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView();
        // names with tvName reads the room rows of rvEmptyRoom; the wait ends once Lotus, just
        // booked by book, drops out of the free list.
        AppRunner.idleUntil(() -> !names(overview, R.id.rvEmptyRoom, R.id.tvName).contains("Lotus - Floor 1"));
        // The remaining rooms are expected in exactly this order, so the list's ordering is
        // checked as well.
        assertEquals(List.of("Maple - Floor 2", "Orchid - Floor 1"), names(overview, R.id.rvEmptyRoom, R.id.tvName));
    }

    /** Books Lotus from now as "Sprint review", over an audit that takes it from ten minutes from now, and answers the Meeting rooms activity. */
    private static Activity bookOverAnAudit() throws Exception {
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        // Lotus is taken from ten minutes from now for an hour: still free now, but not for a booking starting now.
        java.time.format.DateTimeFormatter iso = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // now is read once, so every seeded time shares one instant and the end is exactly one
        // hour after the start.
        java.time.ZonedDateTime from = java.time.ZonedDateTime.now().plusMinutes(10);
        // The seeded audit is added before the form is opened, so the clash check made on booking
        // sees it.
        Backend.seed("RoomEvent", "{EventID: 9, id: 9, text: 'Audit', Name: 'Audit', RoomID: 1, RoomName: 'Lotus', LocationID: 1, startDate: '" + from.format(iso)
                + "', endDate: '" + from.plusHours(1).format(iso) + "', StartDate: '" + from.format(iso) + "', UserID: '3f9d2b71-6a0e-4c55-b1d8-000200000001',"
                + " StatusApproval: 0, TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}");
        ((RecyclerView) PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView().findViewById(R.id.rvEmptyRoom)).getChildAt(0).performClick();
        AppRunner.settle();
        View form = PersonalTest.find(rooms, AddRoomBookingFragment.class).requireView();
        ((EditText) form.findViewById(R.id.edtTitle)).setText("Sprint review");
        // Returns right after the tap without waiting; callers wait for the warning dialog
        // themselves.
        form.findViewById(R.id.tvBook).performClick();
        return rooms;
    }

    @Test
    public void bookingOverATakenSlotIsWarnedAndNotStored() throws Exception {
        Activity rooms = bookOverAnAudit();
        // The warning text must name the clashing booking.
        assertTrue(warning(rooms).contains("Audit"));
        // After the warning, no record named Sprint review may be stored; the has check skips
        // records without a Name.
        assertTrue(Backend.records("RoomEvent").stream().noneMatch(o -> o.has("Name") && "Sprint review".equals(o.get("Name").getAsString())));
    }

    @Test
    public void theOverlapWarningStillListsTheAuditAfterARotation() throws Exception {
        Activity rooms = bookOverAnAudit();
        // The first call waits for the dialog, so the recreate happens while it is showing.
        warning(rooms);
        rooms.recreate(); // as on a rotation
        AppRunner.settle();
        // After recreate the dialog is looked up on the new activity and must still name the
        // audit.
        assertTrue(warning(AMISApplication.Companion.getMActivity()).contains("Audit"));
    }

    /** The text of the overlap warning the activity comes to show. */
    private static String warning(Activity rooms) throws Exception {
        // find is expected to throw AssertionError while no WarningAddDialog exists, so the catch
        // turns that into false and polling goes on; getView stays null until the dialog's view is
        // created.
        AppRunner.idleUntil(() -> {
            try {
                return PersonalTest.find(rooms, WarningAddDialog.class).getView() != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        // Once the wait has ended the view is present, so requireView returns it and tvContent
        // gives the warning text.
        return ((TextView) PersonalTest.find(rooms, WarningAddDialog.class).requireView().findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void bookingOverOneMadeInTheAppIsWarnedAndNotStored() throws Exception {
        // The first booking, Stand-up, is saved from the overview, and book waits until it is
        // stored.
        Activity rooms = book("Stand-up");
        // The Rooms tab, on its first room, Lotus: "+" books it from now, over the stand-up
        ((RecyclerView) rooms.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        AppRunner.settle();
        rooms.findViewById(R.id.fabAdd).performClick();
        AppRunner.settle();
        View form = PersonalTest.find(rooms, AddRoomBookingFragment.class).requireView();
        ((EditText) form.findViewById(R.id.edtTitle)).setText("Sprint review");
        // The clash here is with a booking the app stored itself, not a seeded one.
        form.findViewById(R.id.tvBook).performClick();
        // The warning must name Stand-up.
        assertTrue(warning(rooms).contains("Stand-up"));
        assertTrue(Backend.records("RoomEvent").stream().noneMatch(o -> o.has("Name") && "Sprint review".equals(o.get("Name").getAsString())));
    }

    /** Clicks the row of LIST that shows TEXT somewhere in it. */
    private static void tapRow(RecyclerView list, String text) {
        // Only laid-out rows are searched, and only the first matching row is clicked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        // A missing row fails the test at once, with the sought text in the message.
        throw new AssertionError("no row " + text);
    }

    /**
     * Walks the view tree depth first and returns true at the first TextView whose text equals
     * TEXT exactly; any other view with no matching descendant gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps DAY, the Rooms tab's day of a room, in its rows of half an hour, on the third: from 09:00 to 09:30 when it shows the room's hours from 08:00. */
    private static void tapThirdRow(View day) throws Exception {
        // A row is 48dp, turned into pixels by the display density; under the xhdpi qualifier
        // density is 2, so row is 96 px, x is 192 and y is 240, halfway down the third row.
        float row = 48 * day.getResources().getDisplayMetrics().density, x = 2 * row, y = 2.5f * row;
        // Both events share the down time t and the up event is stamped 50 ms later, so the pair
        // reads as a short tap at one point.
        long t = android.os.SystemClock.uptimeMillis();
        // The events go straight to the day view's dispatchTouchEvent with meta state 0, not
        // through the window.
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // settle lets the tap open the add form before callers look for it.
        AppRunner.settle();
    }

    @Test
    public void orchidMapleAndHarbourAreBookedWithinTheirLocationsHours() throws Exception {
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        ((RecyclerView) rooms.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        AppRunner.settle();
        View tab = PersonalTest.find(rooms, RoomFragment.class).requireView();
        // flNextDay moves the Rooms tab to tomorrow, so the tapped slot lies on tomorrow whatever
        // the time is now.
        tab.findViewById(R.id.flNextDay).performClick();
        AppRunner.settle();
        // Each pair is a location and a room in it; Harbour needs its location changed to Branch
        // office, the other two stay at Head office.
        String[][] wanted = {{"Head office", "Orchid"}, {"Head office", "Maple"}, {"Branch office", "Harbour"}};
        for (String[] room : wanted) {
            // the room chosen from its location's list
            tab.findViewById(R.id.tvLocationName).performClick();
            AppRunner.settle();
            View locations = PersonalTest.find(rooms, LocationDetailFragment.class).requireView();
            // The location is picked first so rvRoomAndArea lists its rooms, then the room; tapRow
            // fails at once if either is missing.
            tapRow(locations.findViewById(R.id.rvLocation), room[0]);
            AppRunner.settle();
            tapRow(locations.findViewById(R.id.rvRoomAndArea), room[1]);
            AppRunner.settle();
            // tomorrow at 09:15 on its day, which shows the room's hours from 08:00 in rows of half an hour: 09:00 to 09:30 booked
            tapThirdRow(tab.findViewById(R.id.dayview));
            View form = PersonalTest.find(rooms, AddRoomBookingFragment.class).requireView();
            // The form must carry the room chosen on the Rooms tab.
            assertEquals(room[1], ((TextView) form.findViewById(R.id.tvRoom)).getText().toString());
            ((EditText) form.findViewById(R.id.edtTitle)).setText("Review in " + room[1]);
            form.findViewById(R.id.tvBook).performClick();
            // Matches on the text field; getAsString on a missing field would throw, so each
            // RoomEvent record present is expected to have text.
            AppRunner.idleUntil(() -> Backend.records("RoomEvent").stream().anyMatch(o -> ("Review in " + room[1]).equals(o.get("text").getAsString())));
            JsonObject booked = Backend.records("RoomEvent").stream().filter(o -> ("Review in " + room[1]).equals(o.get("text").getAsString())).findFirst().get();
            // Start and end are stored as HH:mm strings, and a tap inside the 09:00 row books that
            // whole half-hour row.
            assertEquals("09:00", booked.get("StartTime").getAsString());
            assertEquals("09:30", booked.get("EndTime").getAsString());
            assertEquals(room[1], booked.get("RoomName").getAsString());
            // settle before the next round lets the screen finish returning from the form.
            AppRunner.settle();
        }
    }

    @Test
    public void fileAttachedToABookingIsStoredWithIt() throws Exception {
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        // Storage permissions are granted up front, so adding a document goes on to the picker
        // instead of asking for them.
        shadowOf(rooms.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((RecyclerView) PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView().findViewById(R.id.rvEmptyRoom)).getChildAt(0).performClick();
        AppRunner.settle();
        View form = PersonalTest.find(rooms, AddRoomBookingFragment.class).requireView();
        ((EditText) form.findViewById(R.id.edtTitle)).setText("Quarterly plan");
        form.findViewById(R.id.lnAttachment).performClick();
        AppRunner.settle();
        // lnAddDocument in the DialogFileUpload sheet starts the picker activity caught below.
        PersonalTest.find(rooms, DialogFileUpload.class).requireView().findViewById(R.id.lnAddDocument).performClick();
        // A one-element array lets the lambda store the intent, since a lambda cannot assign a
        // local variable.
        android.content.Intent[] pick = new android.content.Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // and it is kept for the reply below.
        AppRunner.idleUntil(() -> (pick[0] = shadowOf(rooms).getNextStartedActivity()) != null);
        java.io.File agenda = new java.io.File(rooms.getCacheDir(), "agenda.pdf");
        // The picked file is written to the cache directory first, so its file URI points at real
        // content.
        java.nio.file.Files.write(agenda.toPath(), "%PDF-1.4 agenda".getBytes());
        // receiveResult answers the picker intent with RESULT_OK and the file's URI, as the picker
        // would.
        shadowOf(rooms).receiveResult(pick[0], Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(agenda)));
        // The booking is made only after the upload record exists, so the booking can carry its
        // FileID.
        AppRunner.idleUntil(() -> !Backend.records("RoomBookingFile").isEmpty());
        AppRunner.settle();
        form.findViewById(R.id.tvBook).performClick();
        AppRunner.idleUntil(() -> Backend.records("RoomEvent").stream().anyMatch(o -> o.has("Name") && "Quarterly plan".equals(o.get("Name").getAsString())));
        JsonObject plan = Backend.records("RoomEvent").stream().filter(o -> o.has("Name") && "Quarterly plan".equals(o.get("Name").getAsString())).findFirst().get();
        // The first entry of ListFileAttachment must name the file and carry the same FileID as
        // the uploaded record.
        JsonObject file = plan.getAsJsonArray("ListFileAttachment").get(0).getAsJsonObject();
        assertEquals("agenda.pdf", file.get("FileName").getAsString());
        assertEquals(Backend.records("RoomBookingFile").get(0).get("FileID").getAsString(), file.get("FileID").getAsString());
    }

    @Test
    public void memberAddedToABookingIsStoredAsParticipant() throws Exception {
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        ((RecyclerView) PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView().findViewById(R.id.rvEmptyRoom)).getChildAt(0).performClick();
        AppRunner.settle();
        View form = PersonalTest.find(rooms, AddRoomBookingFragment.class).requireView();
        ((EditText) form.findViewById(R.id.edtTitle)).setText("Budget");
        // lnAddMember opens AddMemberFragment; rows are matched on tvFullName and each match is
        // clicked to select it.
        form.findViewById(R.id.lnAddMember).performClick();
        AppRunner.settle();
        View members = PersonalTest.find(rooms, AddMemberFragment.class).requireView();
        RecyclerView rows = members.findViewById(R.id.rvMember);
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("Tran Thi Binh".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.tvFullName)).getText())) rows.getChildAt(i).performClick();
        // tvDone hands the selection back to the form before booking.
        members.findViewById(R.id.tvDone).performClick();
        AppRunner.settle();
        form.findViewById(R.id.tvBook).performClick();
        AppRunner.idleUntil(() -> Backend.records("RoomEvent").stream().anyMatch(o -> "Budget".equals(o.get("text").getAsString())));
        JsonObject budget = Backend.records("RoomEvent").stream().filter(o -> "Budget".equals(o.get("text").getAsString())).findFirst().get();
        // ParticipantIDs keeps ids each followed by a semicolon, so the check includes it;
        // ParticipantListUser is checked through its JSON text.
        assertTrue(budget.get("ParticipantIDs").getAsString().contains("3f9d2b71-6a0e-4c55-b1d8-000200000001;"));
        assertTrue(budget.get("ParticipantListUser").toString().contains("Tran Thi Binh"));
    }

    @Test
    public void unitPickedAfterTheMembersScreenIsRecreatedFiltersIt() throws Exception {
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        ((RecyclerView) PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView().findViewById(R.id.rvEmptyRoom)).getChildAt(0).performClick();
        AppRunner.settle();
        PersonalTest.find(rooms, AddRoomBookingFragment.class).requireView().findViewById(R.id.lnAddMember).performClick();
        AppRunner.settle();
        // ivFilter opens ChooseOrganizationFragment, and the rotation happens while it is open.
        PersonalTest.find(rooms, AddMemberFragment.class).requireView().findViewById(R.id.ivFilter).performClick();
        AppRunner.settle();
        rooms.recreate(); // as on a rotation
        AppRunner.settle();
        // All lookups from here on use the recreated activity taken from AMISApplication.
        Activity recreated = AMISApplication.Companion.getMActivity();
        RecyclerView units = PersonalTest.find(recreated, ChooseOrganizationFragment.class).requireView().findViewById(R.id.rcvData);
        for (int i = 0; i < units.getChildCount(); i++)
            if ("Sales".contentEquals(((TextView) units.getChildAt(i).findViewById(R.id.tvOrganizationName)).getText())) units.getChildAt(i).findViewById(R.id.lnRoot).performClick();
        // The Sales unit is picked through its lnRoot view; the assertion checks that the choice
        // reached the member screen rebuilt by recreate.
        AppRunner.settle();
        assertEquals("Sales", ((TextView) PersonalTest.find(recreated, AddMemberFragment.class).requireView().findViewById(R.id.tvOrganization)).getText().toString());
    }

    @Test
    public void timesConfirmedAfterARotationReachTheForm() throws Exception {
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        ((RecyclerView) rooms.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        AppRunner.settle();
        View tab = PersonalTest.find(rooms, RoomFragment.class).requireView();
        tab.findViewById(R.id.flNextDay).performClick();
        AppRunner.settle();
        tapThirdRow(tab.findViewById(R.id.dayview));
        View form = PersonalTest.find(rooms, AddRoomBookingFragment.class).requireView();
        // The time text the tap put on the form is kept, to compare after the rotation.
        String chosen = ((TextView) form.findViewById(R.id.tvTime)).getText().toString();
        // lnTime opens ChooseTimeDialog, which is then left open through the recreate.
        form.findViewById(R.id.lnTime).performClick();
        AppRunner.settle();
        rooms.recreate(); // as on a rotation
        AppRunner.settle();
        Activity recreated = AMISApplication.Companion.getMActivity();
        // tvDone confirms without changing anything, so the form must show the same time as before
        // the rotation.
        PersonalTest.find(recreated, ChooseTimeDialog.class).requireView().findViewById(R.id.tvDone).performClick();
        AppRunner.settle();
        assertEquals(chosen, ((TextView) PersonalTest.find(recreated, AddRoomBookingFragment.class).requireView().findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void repeatPickedAfterARotationIsShownOnTheForm() throws Exception {
        Activity rooms = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        ((RecyclerView) PersonalTest.find(rooms, OverviewRoomBookingFragment.class).requireView().findViewById(R.id.rvEmptyRoom)).getChildAt(0).performClick();
        AppRunner.settle();
        // rlRepeat opens FormChooseFragment as the repeat picker.
        PersonalTest.find(rooms, AddRoomBookingFragment.class).requireView().findViewById(R.id.rlRepeat).performClick();
        AppRunner.settle();
        rooms.recreate(); // as on a rotation
        AppRunner.settle();
        Activity recreated = AMISApplication.Companion.getMActivity();
        View picker = PersonalTest.find(recreated, FormChooseFragment.class).requireView();
        // The picker's title is checked, so the recreated FormChooseFragment must still be set up
        // for repeats.
        assertEquals(recreated.getString(R.string.repeat_room_booking), ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());
        // every_day is tapped by its resource string, found anywhere in the row by shows.
        tapRow(picker.findViewById(R.id.rvData), recreated.getString(R.string.every_day));
        AppRunner.settle();
        assertEquals(recreated.getString(R.string.every_day), ((TextView) PersonalTest.find(recreated, AddRoomBookingFragment.class).requireView().findViewById(R.id.tvRepeat)).getText().toString());
    }
}
