/*
 * Drives the timekeeping activity under Robolectric through overtime requests, notes with
 * pictures, the shift plan, employees off and shift registration, then checks the records the
 * Backend holds or the text the screens show. Each test opens the activity with
 * LeaveTest.openTimekeeping, shows or navigates to a screen, clicks views, and waits with
 * AppRunner.settle or AppRunner.idleUntil before reading results, because most clicks start work
 * that finishes later on the main looper. The helpers find, pick, pager and rowOf locate
 * fragments, feed a picture to the gallery request, reach the picture viewer's pager and pick a
 * list row. Backend.records(name) gives the stored JsonObjects of one kind, which the tests read
 * and sometimes change in place to steer later answers.
 */
package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.DateTimeUtil;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ApproveDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog;
import com.google.android.material.tabs.TabLayout;

import com.cyretro.c.amis.data.enums.EntityState;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime;
import com.google.gson.JsonObject;

import com.cyretro.c.amis.screen.main.personal.timekeeping.more.TimekeepingMoreFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.EmployeeShiftPlanFragment;

import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseorganization.ChooseOrganizationFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.employeebreaktheday.EmployeeBreakDayFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.employeeplanned.EmployeePlannedFragment;

import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.RegisterShiftRequestFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.RegisterShiftFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift.ListShiftFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate.ListShiftByDateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Date;

import backend.Backend;

/** Overtime jobs of the timekeeping screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OvertimeTest {

    /** The screen of that type the activity shows. */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Looks only at fragments added directly to the activity's support manager, returning the
        // first of the type. Child fragments such as the confirmation in the delete test or the
        // tabs of the employees-off screen must be searched through their parent's
        // getChildFragmentManager instead.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        // Failing with the type's name makes a missing screen readable in the report, rather than
        // a NullPointerException later in the test.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Approving should move the first OverTime record from Status 1 to Status 2.
     */
    @Test
    public void approvingAnOvertimeRequestWaitingForMeStoresItApproved() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterOvertimeFragment overtime = LeaveTest.show(tk, RegisterOvertimeFragment.Companion.newInstance(null));
        // The tab of requests addressed to the signed-in user holds the request to approve; its
        // view must exist, so the fragment has to be created by show first.
        View toMe = overtime.toMeOverTimeFragment.requireView();
        RecyclerView list = toMe.findViewById(R.id.rvData);
        // The row can only be laid out once the adapter has the single request, so layout waits
        // for the count of 1.
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Lays the list out by hand with an unspecified measure and a 1000 by 2000 box; without a
        // layout pass RecyclerView creates no child views and getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The long press comes before the tap on the same row, and both come before lnApprove is
        // clicked, so a row has been acted on when approving.
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        toMe.findViewById(R.id.lnApprove).performClick();
        // Settling runs the transaction that adds ApproveDialog, which find needs to see.
        AppRunner.settle();
        find(tk, ApproveDialog.class).requireView().findViewById(R.id.tvAccept).performClick();
        // Polls until the status leaves 1, because the approval is sent asynchronously; only then
        // is the final value checked.
        AppRunner.idleUntil(() -> Backend.records("OverTime").get(0).get("Status").getAsInt() != 1);
        assertEquals(2, Backend.records("OverTime").get(0).get("Status").getAsInt());
    }

    /**
     * A new overtime request filled in step by step should be stored for employee 10 with approver
     * 30, shift choice 4 and Status 1.
     */
    @Test
    public void registeringOvertimeOnADayOffStoresItForMeWithTheChosenApprover() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        // EntityState ADD opens the form empty; the trailing callback is a Kotlin function type,
        // so from Java it must return kotlin.Unit.INSTANCE.
        View form = LeaveTest.show(tk, AddEditOvertime.Companion.newInstance(null, EntityState.INSTANCE.getADD(), null, () -> kotlin.Unit.INSTANCE)).requireView();
        // Opens the time picker and saves it unchanged, so the form keeps the picker's starting
        // times.
        form.findViewById(R.id.tvTime).performClick();
        AppRunner.settle();
        find(tk, AbsentTimeFragment.class).requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        // This choice opens a popup window, which is reached through the application's shadow
        // because it is not part of the form's view tree.
        form.findViewById(R.id.rlOtInWorkingShift).performClick();
        RecyclerView where = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        // Lays out the popup's list expecting four rows and taps the fourth (index 3); the stored
        // OverTimeInWorkingShift is then expected to be 4.
        LeaveTest.laidOut(where, 4).getChildAt(3).performClick();
        ((EditText) form.findViewById(R.id.etReason)).setText("Stock count on Sunday");
        // Tapping the approver starts ChooseEmployeeActivity for a result; Robolectric only
        // records that request, so the test launches the picker itself with the same intent.
        form.findViewById(R.id.tvApprover).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        // The third row of the picker (index 2) is expected to be the employee stored as
        // ApprovalToID 30.
        LeaveTest.laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        // Hands the picker's result code and intent back to the form; without this step the form
        // never learns which approver was picked.
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        form.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        // Looks the sent request up by its unique reason text rather than by position, since other
        // OverTime records already exist.
        JsonObject sent = LeaveTest.record("OverTime", "Reason", "Stock count on Sunday");
        assertEquals(10, sent.get("EmployeeID").getAsInt());
        assertEquals(30, sent.get("ApprovalToID").getAsInt());
        assertEquals(4, sent.get("OverTimeInWorkingShift").getAsInt());
        assertEquals(1, sent.get("Status").getAsInt());
    }

    /**
     * The shift plan should show shift S2 on the row right after today's heading.
     */
    @Test
    public void theShiftPlanShowsTodaysPlannedShift() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        // Clears the ShiftPlan records first so the one seeded below is the only plan the screen
        // can load.
        Backend.records("ShiftPlan").clear();
        // The plan day is built from LocalDate.now(), so the seeded shift always falls on the day
        // the test runs; the one shift has code S2, 14:00 to 22:00.
        Backend.seed("ShiftPlan", "{\"ShiftPlanEmployeeID\": 9, \"ShiftPlanDay\": \"" + LocalDate.now() + "T00:00:00.000\", \"WorkingShiftIDs\": \"3\","
                + " \"WorkingShift\": [{\"WorkingShiftID\": 3, \"WorkingShiftCode\": \"S2\", \"WorkingShiftName\": \"Afternoon shift\", \"StartTime\": \"14:00:00\", \"EndTime\": \"22:00:00\"}],"
                + " \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\"}");
        // Entries of the "more" screen are found by their label, and the label's parent view is
        // the row that takes the click.
        RecyclerView entries = TimesheetTest.laidOut(find(tk, TimekeepingMoreFragment.class).requireView().findViewById(R.id.rvData));
        ((View) TimesheetTest.withText(entries, tk.getString(R.string.shiftz_plan)).getParent()).performClick();
        AppRunner.settle();
        RecyclerView week = find(tk, EmployeeShiftPlanFragment.class).requireView().findViewById(R.id.rvData);
        // Today's heading uses the pattern "EEEE, dd/MM", a full weekday name followed by
        // two-digit day and month, matching what the list is expected to show.
        String today = DateTimeUtil.Companion.convertDateToString(new Date(), "EEEE, dd/MM");
        // Re-lays the list on each poll, because rows only exist after layout and the data arrives
        // asynchronously.
        AppRunner.idleUntil(() -> TimesheetTest.withText(TimesheetTest.laidOut(week), today) != null);
        // The shift line for a day sits in the child right after that day's heading, so row + 1
        // holds the code.
        int row = week.indexOfChild(rowOf(week, today));
        assertEquals("S2", ((TextView) week.getChildAt(row + 1).findViewById(R.id.tvWorkingShiftCode)).getText().toString());
    }

    /**
     * The employees-off screen should hold exactly two child tabs, each listing one person.
     */
    @Test
    public void employeesOffTodayShowPlannedAndUnplannedLeave() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RecyclerView entries = TimesheetTest.laidOut(find(tk, TimekeepingMoreFragment.class).requireView().findViewById(R.id.rvData));
        ((View) TimesheetTest.withText(entries, tk.getString(R.string.employee_breaks_day)).getParent()).performClick();
        AppRunner.settle();
        EmployeeBreakDayFragment off = find(tk, EmployeeBreakDayFragment.class);
        assertEquals(2, off.getChildFragmentManager().getFragments().size());
        for (Fragment f : off.getChildFragmentManager().getFragments()) {
            RecyclerView people = f.requireView().findViewById(R.id.rvData);
            // The planned tab is expected to list Tran Thi Binh and the other tab Le Van Cuong.
            String who = f instanceof EmployeePlannedFragment ? "Tran Thi Binh" : "Le Van Cuong";
            AppRunner.idleUntil(() -> TimesheetTest.withText(TimesheetTest.laidOut(people), who) != null);
            // Checking the count after the name is found also proves no other person is listed on
            // that tab.
            assertEquals(1, people.getAdapter().getItemCount());
        }
    }

    /**
     * The next-date arrow should move the shown date to tomorrow, written as dd/MM/yyyy.
     */
    @Test
    public void employeesOffOnThePlannedTabStepToTomorrow() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RecyclerView entries = TimesheetTest.laidOut(find(tk, TimekeepingMoreFragment.class).requireView().findViewById(R.id.rvData));
        ((View) TimesheetTest.withText(entries, tk.getString(R.string.employee_breaks_day)).getParent()).performClick();
        AppRunner.settle();
        View off = find(tk, EmployeeBreakDayFragment.class).requireView();
        // One click is expected to move the date by exactly one day from today's starting value.
        off.findViewById(R.id.ivNextDate).performClick();
        AppRunner.settle();
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) off.findViewById(R.id.tvDateValue)).getText().toString());
    }

    /**
     * The unit picker opened from employees off should still list units after the activity is
     * recreated.
     */
    @Test
    public void theUnitPickerOfEmployeesOffStillListsTheUnitsAfterARotation() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RecyclerView entries = TimesheetTest.laidOut(find(tk, TimekeepingMoreFragment.class).requireView().findViewById(R.id.rvData));
        ((View) TimesheetTest.withText(entries, tk.getString(R.string.employee_breaks_day)).getParent()).performClick();
        AppRunner.settle();
        // The organization filter opens ChooseOrganizationFragment on the activity.
        find(tk, EmployeeBreakDayFragment.class).requireView().findViewById(R.id.rlOrganizationFilter).performClick();
        AppRunner.settle();
        // recreate destroys tk and builds a new activity, so tk and its views are stale
        // afterwards; the live activity is read back from AMISApplication.
        tk.recreate();
        AppRunner.settle();
        TimeKeepingActivity again = (TimeKeepingActivity) AMISApplication.Companion.getMActivity();
        // The picker is the restored fragment on the new activity, and its list must have been
        // filled again.
        RecyclerView units = find(again, ChooseOrganizationFragment.class).requireView().findViewById(R.id.rcvData);
        assertTrue(TimesheetTest.laidOut(units).getAdapter().getItemCount() > 0);
    }

    /**
     * On both tabs, a second page whose answer failed once should load when asked again, bringing
     * each list to 51 items.
     */
    @Test
    public void employeesOffOnEitherTabLoadTheirNextPageAgainAfterItFailed() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        List<JsonObject> unreadable = new ArrayList<>();
        // Seeds one batch of 50 EmployeeLeave records for each Type value, 0 and 1.
        for (int type = 0; type < 2; type++) {
            StringBuilder leave = new StringBuilder("[");
            for (int i = 0; i < 50; i++)
                leave.append(i == 0 ? "" : ", ").append("{\"EmployeeID\": ").append(100 + i).append(", \"FullName\": \"Employee ").append(100 + i)
                        .append("\", \"FromDate\": \"2026-12-16T08:00:00\", \"ToDate\": \"2026-12-16T17:00:00\", \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\", \"Type\": ").append(type).append("}");
            Backend.seed("EmployeeLeave", leave + "]");
            // The record at the end of the list right after each seed is kept, so both batches get
            // one record that can be spoiled and later repaired.
            unreadable.add(Backend.records("EmployeeLeave").get(Backend.records("EmployeeLeave").size() - 1));
        }
        for (JsonObject last : unreadable) last.addProperty("EmployeeID", "unreadable"); // each second page's answer cannot be read, as on a server error
        RecyclerView entries = TimesheetTest.laidOut(find(tk, TimekeepingMoreFragment.class).requireView().findViewById(R.id.rvData));
        ((View) TimesheetTest.withText(entries, tk.getString(R.string.employee_breaks_day)).getParent()).performClick();
        AppRunner.settle();
        List<RecyclerView> tabs = new ArrayList<>();
        for (Fragment f : find(tk, EmployeeBreakDayFragment.class).getChildFragmentManager().getFragments()) {
            RecyclerView people = f.requireView().findViewById(R.id.rvData);
            // Waits for a full first page of 50 before scrolling, so the scroll reaches the real
            // end of the loaded data.
            AppRunner.idleUntil(() -> people.getAdapter().getItemCount() == 50);
            // An exact 1000 by 1000 box shows only part of 50 rows, which gives the list a range
            // to scroll through.
            people.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            people.layout(0, 0, 1000, 1000);
            people.scrollBy(0, 100_000); // to the end of the first page, which asks for the second
            AppRunner.settle();
            tabs.add(people);
        }
        // Puts a number back into each kept record so that the retried request can be read.
        for (JsonObject last : unreadable) last.addProperty("EmployeeID", 150);
        for (RecyclerView people : tabs) {
            // A small scroll back gives the list a new scroll event near the end, which is
            // expected to ask for the second page again.
            people.scrollBy(0, -200);
            AppRunner.settle();
            // 51 items means the retry added rows on each tab after the first page of 50.
            assertEquals(51, people.getAdapter().getItemCount());
        }
    }

    /**
     * Choosing a shift for the first day of a period and sending should store a
     * RegisterShiftDetail for employee 10.
     */
    @Test
    public void registeringForAShiftStoresMyChoiceForThePeriod() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RecyclerView entries = TimesheetTest.laidOut(find(tk, TimekeepingMoreFragment.class).requireView().findViewById(R.id.rvData));
        ((View) TimesheetTest.withText(entries, tk.getString(R.string.register_work_shift)).getParent()).performClick();
        AppRunner.settle();
        // The single row of shift requests opens the registration screen for that period.
        LeaveTest.laidOut(find(tk, RegisterShiftRequestFragment.class).requireView().findViewById(R.id.rvData), 1).getChildAt(0).performClick();
        AppRunner.settle();
        RegisterShiftFragment period = find(tk, RegisterShiftFragment.class);
        // The period screen adds its two child fragments asynchronously, so the search waits until
        // both exist.
        AppRunner.idleUntil(() -> period.getChildFragmentManager().getFragments().size() == 2);
        ListShiftFragment days = null;
        // Keeps the last ListShiftFragment among the children; days stays null, and the next line
        // fails, if none is found.
        for (Fragment f : period.getChildFragmentManager().getFragments()) if (f instanceof ListShiftFragment) days = (ListShiftFragment) f;
        View firstDay = TimesheetTest.laidOut(days.requireView().findViewById(R.id.rvShift)).getChildAt(0);
        // Each day holds its own nested list; the first entry's select button opens
        // ListShiftByDateFragment.
        TimesheetTest.laidOut(firstDay.findViewById(R.id.rvData)).getChildAt(0).findViewById(R.id.tvSelectShift).performClick();
        AppRunner.settle();
        View shifts = find(tk, ListShiftByDateFragment.class).requireView();
        // The second of three offered shifts is picked; the stored RegisterShiftData is expected
        // to mention "Morning shift".
        LeaveTest.laidOut(shifts.findViewById(R.id.rvData), 3).getChildAt(1).performClick();
        shifts.findViewById(R.id.tvAccept).performClick();
        AppRunner.settle();
        period.requireView().findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        // The stored detail is expected to belong to period 1 with Status 2.
        JsonObject sent = LeaveTest.record("RegisterShiftDetail", "EmployeeID", 10);
        assertEquals(1, sent.get("RegisterShiftID").getAsInt());
        assertEquals(2, sent.get("Status").getAsInt());
        assertTrue(sent.get("RegisterShiftData").getAsString().contains("Morning shift"));
    }

    /**
     * A shift chosen after the activity is recreated on the period screen should still be stored
     * for period 1.
     */
    @Test
    public void aShiftChosenAfterARotationIsStoredForThePeriod() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RecyclerView entries = TimesheetTest.laidOut(find(tk, TimekeepingMoreFragment.class).requireView().findViewById(R.id.rvData));
        ((View) TimesheetTest.withText(entries, tk.getString(R.string.register_work_shift)).getParent()).performClick();
        AppRunner.settle();
        LeaveTest.laidOut(find(tk, RegisterShiftRequestFragment.class).requireView().findViewById(R.id.rvData), 1).getChildAt(0).performClick();
        AppRunner.settle();
        tk.recreate();
        AppRunner.settle();
        TimeKeepingActivity again = (TimeKeepingActivity) AMISApplication.Companion.getMActivity();
        RegisterShiftFragment period = find(again, RegisterShiftFragment.class);
        View days = null;
        // After recreation more than one ListShiftFragment may sit in the manager, so only the one
        // whose view is shown is used for clicks.
        for (Fragment f : period.getChildFragmentManager().getFragments())
            if (f instanceof ListShiftFragment && f.requireView().isShown()) days = f.requireView();
        View firstDay = TimesheetTest.laidOut(days.findViewById(R.id.rvShift)).getChildAt(0);
        TimesheetTest.laidOut(firstDay.findViewById(R.id.rvData)).getChildAt(0).findViewById(R.id.tvSelectShift).performClick();
        AppRunner.settle();
        View shifts = find(again, ListShiftByDateFragment.class).requireView();
        LeaveTest.laidOut(shifts.findViewById(R.id.rvData), 3).getChildAt(1).performClick();
        shifts.findViewById(R.id.tvAccept).performClick();
        AppRunner.settle();
        period.requireView().findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        assertEquals(1, LeaveTest.record("RegisterShiftDetail", "EmployeeID", 10).get("RegisterShiftID").getAsInt());
    }

    /**
     * Sending a note on a request should store it under that request and show the text with a
     * "just now" style time.
     */
    @Test
    public void aNoteAddedToAnOvertimeRequestIsStoredOnItAndShowsItsTextAndTime() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterOvertimeFragment overtime = LeaveTest.show(tk, RegisterOvertimeFragment.Companion.newInstance(null));
        // Tapping the first request addressed to the user opens its AddEditOvertime screen.
        LeaveTest.laidOut(overtime.toMeOverTimeFragment.requireView().findViewById(R.id.rvData), 1).getChildAt(0).performClick();
        AppRunner.settle();
        View request = find(tk, AddEditOvertime.class).requireView();
        ((EditText) request.findViewById(R.id.etNote)).setText("Please attach the stock list");
        request.findViewById(R.id.icSendNote).performClick();
        AppRunner.settle();
        // The note is found by its text; ParentID 1 ties it to the request opened above, and
        // NoteType 4 is the value this screen is expected to send.
        JsonObject note = LeaveTest.record("Note", "Content", "Please attach the stock list");
        assertEquals(1, note.get("ParentID").getAsInt());
        assertEquals(4, note.get("NoteType").getAsInt());
        View shown = TimesheetTest.laidOut(request.findViewById(R.id.rvNote)).getChildAt(0);
        assertEquals("Please attach the stock list", ((TextView) shown.findViewById(R.id.tvNoteContent)).getText().toString());
        // A note created moments ago is expected to show the common_label_time_just string rather
        // than a clock time.
        assertEquals(tk.getString(R.string.common_label_time_just), ((TextView) shown.findViewById(R.id.tvNoteTime)).getText().toString());
    }

    /**
     * NATIVE graphics give real pixel data, so drawing, PNG encoding and decoding behave as on a
     * device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesOnANoteOfAnOvertimeRequestAreStoredAsPickedAndOpenWithTheirBytes() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterOvertimeFragment overtime = LeaveTest.show(tk, RegisterOvertimeFragment.Companion.newInstance(null));
        LeaveTest.laidOut(overtime.toMeOverTimeFragment.requireView().findViewById(R.id.rvData), 1).getChildAt(0).performClick();
        AppRunner.settle();
        View request = find(tk, AddEditOvertime.class).requireView();
        // two pictures picked from the gallery for a note, each stored once with its own picture
        Set<Integer> picked = Set.of(Color.rgb(200, 80, 40), Color.rgb(40, 80, 200)), stored = new HashSet<>();
        // Set.of throws on duplicate elements, so the two colours must differ; each is drawn,
        // saved and picked in turn.
        for (int colour : picked) pick(tk, request, colour);
        ((EditText) request.findViewById(R.id.etNote)).setText("The stock list");
        request.findViewById(R.id.icSendNote).performClick();
        // Waits for the note record, since pictures are uploaded before the note is stored.
        AppRunner.idleUntil(() -> LeaveTest.record("Note", "Content", "The stock list") != null);
        // Every stored file must be named in the note's FileAttachs text, and its Base64 content
        // must decode to a picture.
        for (JsonObject file : Backend.records("TimesheetFile")) {
            assertTrue(LeaveTest.record("Note", "Content", "The stock list").get("FileAttachs").getAsString().contains(file.get("FileID").getAsString()));
            byte[] bytes = Base64.getDecoder().decode(file.get("Content").getAsString());
            Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Reads the centre pixel; for the 60 by 40 pictures made by pick that is pixel (30,
            // 20), inside the single fill colour.
            stored.add(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        }
        // Two files and equal colour sets together show each picture was stored once with its own
        // content.
        assertEquals(2, Backend.records("TimesheetFile").size());
        assertEquals(picked, stored);

        // the note shows the pictures; each opens the viewer on itself, which downloads it with its bytes
        AppRunner.settle();
        // The first note row holds its own nested list of pictures, which also needs layout before
        // it has children.
        RecyclerView pictures = TimesheetTest.laidOut(TimesheetTest.laidOut(request.findViewById(R.id.rvNote)).getChildAt(0).findViewById(R.id.rv));
        ImageView thumbnail = pictures.getChildAt(0).findViewById(R.id.img);
        // Waits until the thumbnail has a decoded bitmap, since pictures load asynchronously.
        AppRunner.idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        // Opens the viewer from the second picture down to the first; for i = 1 the counter must
        // read "2/2" and the pager be on item 1, for i = 0 "1/2" and item 0.
        for (int i = 1; i >= 0; i--) {
            pictures.getChildAt(i).performClick();
            AppRunner.settle();
            // The viewer is a dialog, so its views are reached through the latest dialog's window.
            View viewer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals((i + 1) + "/2", ((TextView) viewer.findViewById(R.id.tvCount)).getText().toString());
            assertEquals(i, pager(viewer).getCurrentItem());
        }
        // The latest dialog here is the viewer opened last, showing the first picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivDownload).performClick();
        Intent[] opened = new Intent[1];
        // Each call to getNextStartedActivity consumes one started intent, so polling skips others
        // until an ACTION_VIEW one appears; the array lets the lambda hand that intent out.
        AppRunner.idleUntil(() -> (opened[0] = shadowOf(tk).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(opened[0].getAction()));
        // Reads the bytes behind the opened address; they must equal one stored file's decoded
        // content.
        try (InputStream in = new URL(opened[0].getDataString()).openStream()) {
            byte[] bytes = in.readAllBytes();
            assertTrue(Backend.records("TimesheetFile").stream().anyMatch(f -> Arrays.equals(Base64.getDecoder().decode(f.get("Content").getAsString()), bytes)));
        }
    }

    /** A picture of one COLOUR drawn, and picked from the gallery for the request's note. */
    static void pick(TimeKeepingActivity tk, View request, int colour) throws Exception {
        // Named by the colour's int value; Color.rgb sets alpha 255, so the int is negative, e.g.
        // Color.rgb(200, 80, 40) gives a file named -3649496.png.
        File picture = new File(tk.getCacheDir(), colour + ".png");
        // 60 by 40 pixels in ARGB_8888, filled entirely with one colour so any pixel of the stored
        // picture can be compared.
        Bitmap drawn = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(colour);
        // PNG keeps the colour exactly, which the colour comparison in the picture test relies on.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image button starts a gallery request for a result, which Robolectric only records.
        request.findViewById(R.id.imgChooseImg).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        // Answers that request with RESULT_OK and the file's Uri, the way a gallery would return a
        // picked picture.
        shadowOf(tk).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRunner.settle();
    }

    /** The picture viewer's pages within VIEW. */
    static ViewPager pager(View view) {
        // Searches depth first and returns the first ViewPager found, the view itself included; it
        // returns null when there is none.
        ViewPager found = view instanceof ViewPager ? (ViewPager) view : null;
        // The loop stops as soon as one child's subtree has yielded a pager, so later children are
        // not searched.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = pager(((ViewGroup) view).getChildAt(i));
        return found;
    }

    /**
     * Rejecting should store Status 3 on the first OverTime record, with the typed reason as its
     * Message.
     */
    @Test
    public void rejectingAnOvertimeRequestWaitingForMeStoresItRejectedWithTheReason() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterOvertimeFragment overtime = LeaveTest.show(tk, RegisterOvertimeFragment.Companion.newInstance(null));
        View toMe = overtime.toMeOverTimeFragment.requireView();
        RecyclerView list = LeaveTest.laidOut(toMe.findViewById(R.id.rvData), 1);
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        toMe.findViewById(R.id.lnReject).performClick();
        AppRunner.settle();
        // RejectDialog is added to the activity's manager, so find can reach it after settling.
        View reject = find(tk, RejectDialog.class).requireView();
        ((EditText) reject.findViewById(R.id.edtContent)).setText("No budget left this year");
        reject.findViewById(R.id.tvReject).performClick();
        // Polls until the status leaves 1, since the rejection is sent asynchronously.
        AppRunner.idleUntil(() -> Backend.records("OverTime").get(0).get("Status").getAsInt() != 1);
        assertEquals(3, Backend.records("OverTime").get(0).get("Status").getAsInt());
        assertEquals("No budget left this year", Backend.records("OverTime").get(0).get("Message").getAsString());
    }

    /**
     * Cancelling the reject dialog straight away should leave the request's Status at 1.
     */
    @Test
    public void theRejectDialogClosedAtOnceLeavesTheRequestWaiting() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterOvertimeFragment overtime = LeaveTest.show(tk, RegisterOvertimeFragment.Companion.newInstance(null));
        View toMe = overtime.toMeOverTimeFragment.requireView();
        RecyclerView list = LeaveTest.laidOut(toMe.findViewById(R.id.rvData), 1);
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        toMe.findViewById(R.id.lnReject).performClick();
        // Only the main looper is idled, enough to add the dialog, before cancel is clicked at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
        find(tk, RejectDialog.class).requireView().findViewById(R.id.tvCancel).performClick();
        AppRunner.settle();
        // Settling before this check lets any pending work finish, so an unchanged 1 shows nothing
        // was sent.
        assertEquals(1, Backend.records("OverTime").get(0).get("Status").getAsInt());
    }

    /**
     * A reject dialog restored after recreation should still send the rejection and store Status
     * 3.
     */
    @Test
    public void anOvertimeRejectDialogRecreatedByARotationStillStoresTheRejection() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterOvertimeFragment overtime = LeaveTest.show(tk, RegisterOvertimeFragment.Companion.newInstance(null));
        View toMe = overtime.toMeOverTimeFragment.requireView();
        RecyclerView list = LeaveTest.laidOut(toMe.findViewById(R.id.rvData), 1);
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        toMe.findViewById(R.id.lnReject).performClick();
        AppRunner.settle();
        tk.recreate(); // as on a rotation
        AppRunner.settle();
        // The dialog is restored on the new activity, so it is searched there rather than on the
        // stale tk.
        View reject = find((FragmentActivity) AMISApplication.Companion.getMActivity(), RejectDialog.class).requireView();
        ((EditText) reject.findViewById(R.id.edtContent)).setText("No budget left this year");
        reject.findViewById(R.id.tvReject).performClick();
        AppRunner.idleUntil(() -> Backend.records("OverTime").get(0).get("Status").getAsInt() != 1);
        assertEquals(3, Backend.records("OverTime").get(0).get("Status").getAsInt());
    }

    /**
     * With Backend stopped, sending a note with a picture should close the loading dialog and keep
     * the typed text.
     */
    @Test
    public void aNoteWhosePictureCannotBeUploadedForNoNetworkClosesItsLoadingAndStaysToSendAgain() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterOvertimeFragment overtime = LeaveTest.show(tk, RegisterOvertimeFragment.Companion.newInstance(null));
        LeaveTest.laidOut(overtime.toMeOverTimeFragment.requireView().findViewById(R.id.rvData), 1).getChildAt(0).performClick();
        AppRunner.settle();
        View request = find(tk, AddEditOvertime.class).requireView();
        pick(tk, request, Color.rgb(200, 80, 40));
        ((EditText) request.findViewById(R.id.etNote)).setText("The stock list");
        Backend.stop(); // no network; the next test starts it again
        request.findViewById(R.id.icSendNote).performClick();
        // The latest dialog is taken right after the click and before settling, so it is the one
        // shown for sending.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppRunner.settle();
        // The dialog must be dismissed after the failed upload, and the note text kept so it can
        // be sent again.
        assertFalse(progress.isShowing());
        assertEquals("The stock list", ((TextView) request.findViewById(R.id.etNote)).getText().toString());
    }

    /**
     * Leaving selection and entering it again should still let select all select the requests and
     * show the bottom bar.
     */
    @Test
    public void selectAllAfterSelectionWasLeftAndEnteredAgainSelectsTheRequests() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterOvertimeFragment overtime = LeaveTest.show(tk, RegisterOvertimeFragment.Companion.newInstance(null));
        View screen = overtime.requireView();
        // Lays out the list of requests addressed to the user so it has a row that can be
        // selected.
        LeaveTest.laidOut(overtime.toMeOverTimeFragment.requireView().findViewById(R.id.rvData), 1);
        ((TabLayout) screen.findViewById(R.id.tab)).getTabAt(1).view.performClick();
        AppRunner.settle();
        // Order matters: enter selection, select all, leave, enter again, then select all once
        // more.
        for (int id : new int[] {R.id.tvSelect, R.id.tvSelectAll, R.id.tvSelect, R.id.tvSelect, R.id.tvSelectAll}) screen.findViewById(id).performClick();
        // The toggle then offers remove_select_all, meaning all requests are selected.
        assertEquals(tk.getString(R.string.remove_select_all), ((TextView) screen.findViewById(R.id.tvSelectAll)).getText().toString());
        assertEquals(View.VISIBLE, overtime.toMeOverTimeFragment.requireView().findViewById(R.id.rlBottom).getVisibility());
    }

    /**
     * Deleting the user's own request from its options menu should empty the list and remove
     * record 2.
     */
    @Test
    public void myOvertimeRequestDeletedFromItsOptionsLeavesTheStandInAndTheList() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterOvertimeFragment overtime = LeaveTest.show(tk, RegisterOvertimeFragment.Companion.newInstance(null));
        RecyclerView mine = LeaveTest.laidOut(overtime.myOverTimeFragment.requireView().findViewById(R.id.rvData), 1);
        // The options button opens a popup window, which is reached through the application's
        // shadow.
        mine.getChildAt(0).findViewById(R.id.ivOption).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnDelete).performClick();
        AppRunner.settle();
        DialogMessage confirm = null;
        // The confirmation is a child of the overtime fragment, which find cannot see because it
        // only searches the activity's top-level fragments.
        for (Fragment f : overtime.getChildFragmentManager().getFragments()) if (f instanceof DialogMessage) confirm = (DialogMessage) f;
        confirm.requireView().findViewById(R.id.tvAccept).performClick();
        // Waits for the list to empty, since deletion is sent asynchronously before the list
        // reloads.
        AppRunner.idleUntil(() -> mine.getAdapter().getItemCount() == 0);
        assertNull(LeaveTest.record("OverTime", "OverTimeID", 2));
    }

    /** The row of LIST that shows TEXT. */
    static View rowOf(RecyclerView list, String text) {
        // Checks only children that exist, so the list must already be laid out; the first child
        // where TimesheetTest.withText finds the text is returned.
        for (int i = 0; i < list.getChildCount(); i++) if (TimesheetTest.withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }
}
