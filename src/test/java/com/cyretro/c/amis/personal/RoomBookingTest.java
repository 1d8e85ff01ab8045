/*
 * Robolectric tests of the meeting-room screens, each reached from the More tab's app grid after a
 * login through AppRunner. openApp finds the grid tile by its label and follows the activity it
 * starts, and overview builds on it to reach OverviewRoomBookingFragment. names reads one text
 * view from each bound row of a RecyclerView. event looks up a stored RoomEvent record by EventID.
 * Together they let each test check both what the screen shows and what the Backend records hold
 * after a tap.
 */
package com.cyretro.c.amis.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.overview.OverviewRoomBookingFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.overview.tome.ToMeBookingFragment;
import com.cyretro.c.amis.screen.main.personal.roombooking.schedule.ScheduleFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Meeting-room jobs: More > app grid > Meeting rooms (RoomBookingActivity), against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomBookingTest {
    /** Taps the More tab's app tile that shows NAME and opens the activity it starts. */
    static Activity openApp(Activity main, int name) throws Exception {
        // The More tab, the last of the bottom bar.
        RecyclerView bar = main.findViewById(R.id.bottomBar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // Lets the tab switch finish so the More fragment exists and has a view before
        // PersonalTest.more reads it.
        AppRunner.settle();
        RecyclerView grid = PersonalTest.more(main).requireView().findViewById(R.id.rcvData);
        String text = main.getString(name);
        // A one-element array because the lambda below may only capture effectively final locals;
        // it carries the found tile out of the wait.
        View[] tile = new View[1];
        // the grid may still be filling on a slow machine: wait for the tile, not a fixed time
        AppRunner.idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                // getText returns a CharSequence, possibly styled, so contentEquals compares the
                // characters rather than calling equals on a String; if two tiles share a label
                // the later one is kept.
                if (text.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tvAppName)).getText())) tile[0] = grid.getChildAt(i);
            }
            return tile[0] != null;
        });
        tile[0].performClick();
        // follow picks up the activity that the tile's click started from main; the settle after
        // it lets that activity build its fragments.
        Activity next = AppRunner.follow(main);
        AppRunner.settle();
        return next;
    }

    private static OverviewRoomBookingFragment overview() throws Exception {
        // Each call logs in afresh, so every test that uses overview starts from a new main
        // activity.
        Activity rooms = openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.app_roombooking);
        return PersonalTest.find(rooms, OverviewRoomBookingFragment.class);
    }

    private static List<String> names(View parent, int list) {
        return names(parent, list, R.id.tvName);
    }

    private static List<String> names(View parent, int list, int name) {
        RecyclerView rows = parent.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(name);
            // Rows without that view, such as headers or footers, are skipped instead of throwing,
            // so the result holds only real entries in on-screen order.
            if (text != null) names.add(text.getText().toString());
        }
        return names;
    }

    private static JsonObject event(int id) {
        // Returns null when no record has that id; the polls in the tests use this to wait until a
        // record is written.
        return Backend.records("RoomEvent").stream().filter(o -> o.get("EventID").getAsInt() == id).findFirst().orElse(null);
    }

    @Test
    public void overviewShowsMyWaitingBookingFreeRoomsAndApprovalsToMe() throws Exception {
        View view = overview().requireView();
        assertEquals(List.of("Board meeting"), names(view, R.id.rvMyWaitingApprove));
        // The first two free rooms of the head office by name; the rest behind "view more".
        assertEquals(List.of("Lotus - Floor 1", "Maple - Floor 2"), names(view, R.id.rvEmptyRoom));
        assertEquals("1", ((TextView) view.findViewById(R.id.tvCountApprovalToMe)).getText().toString());
    }

    @Test
    public void freeRoomBookedIsStored() throws Exception {
        OverviewRoomBookingFragment overview = overview();
        RecyclerView free = overview.requireView().findViewById(R.id.rvEmptyRoom);
        // The first free row is the room that the stored booking is later expected to name through
        // RoomID.
        free.getChildAt(0).performClick();
        AppRunner.settle();
        View form = PersonalTest.find(overview.requireActivity(), AddRoomBookingFragment.class).requireView();
        ((EditText) form.findViewById(R.id.edtTitle)).setText("Sprint review");
        form.findViewById(R.id.tvBook).performClick();
        // Booking is asynchronous, so the test polls until a record with EventID 3 exists before
        // reading its fields.
        AppRunner.idleUntil(() -> event(3) != null);
        assertEquals("Sprint review", event(3).get("Name").getAsString());
        assertEquals(1, event(3).get("RoomID").getAsInt());
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", event(3).get("UserID").getAsString());
    }

    @Test
    public void bookingApprovedToMeIsStoredApproved() throws Exception {
        OverviewRoomBookingFragment overview = overview();
        overview.requireView().findViewById(R.id.viewApprovalBookingToMe).performClick();
        AppRunner.settle();
        View toMe = PersonalTest.find(overview.requireActivity(), ToMeBookingFragment.class).requireView();
        // Selection comes first; select-all and approve then act on every booking in that
        // selection.
        toMe.findViewById(R.id.tvSelect).performClick();
        toMe.findViewById(R.id.tvSelectAll).performClick();
        toMe.findViewById(R.id.tvApprove).performClick();
        AppRunner.settle();
        PersonalTest.find(overview.requireActivity(), DialogConfirm.class).requireView().findViewById(R.id.tvAgree).performClick();
        // Waits for StatusApproval to leave its seeded value of 1 so the assertion below sees the
        // value the approval stored.
        AppRunner.idleUntil(() -> event(1).get("StatusApproval").getAsInt() != 1);
        assertEquals(2, event(1).get("StatusApproval").getAsInt());
    }

    @Test
    public void scheduleShowsTodaysBookings() throws Exception {
        Activity rooms = overview().requireActivity();
        // Today's UTC date, to match the +0000 offset written into the seeded start and end times.
        String today = java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString();
        Backend.seed("RoomEvent", "{EventID: 9, id: 9, text: 'Design review', RoomName: 'Lotus', AreaName: 'Floor 1', LocationID: 1,"
                + " startDate: '" + today + "T10:00:00.000+0000', endDate: '" + today + "T11:00:00.000+0000', StartTime: '10:00', EndTime: '11:00',"
                + " UserID: '3f9d2b71-6a0e-4c55-b1d8-000100000001', FullName: 'Nguyen Van An', Status: 1, StatusApproval: 0, IsRepeat: 0,"
                + " TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}");
        RecyclerView tabs = rooms.findViewById(R.id.bottomBar);
        // The third item of the activity's bottom bar, at index 2.
        tabs.getChildAt(2).performClick();
        View schedule = PersonalTest.find(rooms, ScheduleFragment.class).requireView();
        // The booking type chip shown first (all bookings) reloads today's schedule.
        ((RecyclerView) schedule.findViewById(R.id.rvType)).getChildAt(0).performClick();
        // The reload after the chip tap is asynchronous, so the wait ends only when the seeded
        // event's name appears in the list.
        AppRunner.idleUntil(() -> names(schedule, R.id.rvData, R.id.tvEventName).contains("Design review"));
        assertEquals(List.of("Design review"), names(schedule, R.id.rvData, R.id.tvEventName));
    }
}
