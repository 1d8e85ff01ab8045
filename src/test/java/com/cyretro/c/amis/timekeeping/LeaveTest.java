/*
 * Drives leave requests on the timekeeping screen under Robolectric and checks the records that
 * Backend stores. It also holds the static helpers reused by LateInEarlyOutTest and other tests:
 * openTimekeeping logs in and follows the click to TimeKeepingActivity, show mounts a fragment in
 * flRoot, laidOut and latest make lists and dialogs reachable, turn drags wheel pickers, and
 * choose and unpaidLeaveSent script the employee picker and the whole leave form. Some tests edit
 * stored records directly (Status) to set up a state, and some switch users to see one request
 * from both sides. Steps are separated by AppRunner.settle or idleUntil so queued work runs first.
 */
package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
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
import com.cyretro.c.amis.data.enums.EntityState;
import com.cyretro.c.amis.newsfeed.NewsFeedTest;
import com.cyretro.c.amis.screen.main.personal.PersonalFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ApproveDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ApproveDialogV2;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttype.AbsentTypeFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Leave-request jobs of the timekeeping screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeaveTest {

    /** The timekeeping screen, opened from the More tab of the main screen. */
    static TimeKeepingActivity openTimekeeping() throws Exception {
        // Logs in as the default user; tests that later switch users call the overload, because
        // they need the main activity it returns.
        return openTimekeeping(AppRunner.logIn("an.nguyen@demo.example"));
    }

    static TimeKeepingActivity openTimekeeping(Activity main) throws Exception {
        // Clicks the timekeeping entry in each attached PersonalFragment; the cast below depends
        // on that click having started TimeKeepingActivity.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof PersonalFragment) f.requireView().findViewById(R.id.lnTimeKeeping).performClick();
        // AppRunner.follow yields the activity that main started; the cast throws
        // ClassCastException if the click opened anything else.
        TimeKeepingActivity tk = (TimeKeepingActivity) AppRunner.follow(main);
        AppRunner.settle();
        return tk;
    }

    /** Adds a screen to the timekeeping screen as its "+" sheet and Applications tab do (their entries follow the licensed configuration). */
    static <T extends Fragment> T show(TimeKeepingActivity tk, T screen) throws Exception {
        // Adds the screen into flRoot through the activity's navigator, then settles so its view
        // exists; the same instance is returned so callers can reach its child fragments and
        // views.
        tk.getNavigator().addFragment(R.id.flRoot, screen, true, 1, false);
        AppRunner.settle();
        return screen;
    }

    static RecyclerView laidOut(RecyclerView list, int count) throws Exception {
        // Waits until the adapter holds exactly COUNT items; any other count keeps idleUntil
        // polling. Measuring and laying out afterwards turns those items into child views that
        // getChildAt can reach.
        AppRunner.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static JsonObject record(String collection, String field, Object value) {
        // Returns the first record whose FIELD, read as a string, equals String.valueOf(value), so
        // the number 1 matches a stored 1 or "1". Returns null when no record matches. Several
        // tests call addProperty on the returned object and expect the app to see the change on
        // its next load.
        for (JsonObject o : Backend.records(collection))
            if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        return null;
    }

    @Test
    public void registeringALeaveRequestSendsItToTheChosenApprover() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        leave.requireView().findViewById(R.id.ivAdd).performClick();
        View form = ChangeShiftTest.dialog(tk, AddEditAbsentFragment.class).requireView();
        ((EditText) form.findViewById(R.id.etReason)).setText("Family wedding");
        form.findViewById(R.id.tvApprover).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        // Third picker row; the send is expected to store approver 30 and, with the day count left
        // as the form sets it, a LeaveDay of 1.0.
        laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        form.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        JsonObject sent = record("Attendance", "Reason", "Family wedding");
        assertEquals(10, sent.get("EmployeeID").getAsInt());
        assertEquals(30, sent.get("ApprovalToID").getAsInt());
        assertEquals(1.0, sent.get("LeaveDay").getAsDouble(), 0);
        // The list of my requests must then hold two rows: the existing one plus the new one.
        laidOut(leave.myAttendanceFragment.requireView().findViewById(R.id.rvLeaveApplication), 2);
    }

    @Test
    public void approvingALeaveRequestWaitingForMeStoresItApproved() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        View toMe = leave.toMeAttendanceFragment.requireView();
        // Long-clicks the single row waiting for me before the approve action on lnApprove is
        // used.
        laidOut(toMe.findViewById(R.id.rvData), 1).getChildAt(0).performLongClick();
        toMe.findViewById(R.id.lnApprove).performClick();
        AppRunner.settle();
        // Accepts in every attached ApproveDialog; if none was opened nothing is clicked and the
        // status assertion fails.
        for (Fragment f : tk.getSupportFragmentManager().getFragments())
            if (f instanceof ApproveDialog) f.requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.settle();
        // Request 1 is expected to be stored with status 2 after the accept.
        assertEquals(2, record("Attendance", "AttendanceID", 1).get("Status").getAsInt());
    }

    @Test
    public void myLeaveRequestsShowTheBalanceAndOneIsDeleted() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        View mine = leave.myAttendanceFragment.requireView();
        // The balance is compared as displayed text, 13.0, before anything is changed.
        assertEquals("13.0", ((TextView) mine.findViewById(R.id.tvNumberDayRemain)).getText().toString());
        // Opens the option menu of my single request through its own icon rather than the whole
        // row.
        laidOut(mine.findViewById(R.id.rvLeaveApplication), 1).getChildAt(0).findViewById(R.id.ivOptionLeaveApplication).performClick();
        // The menu is a PopupWindow, not a child of the list, so it is reached as the
        // application's latest popup through its shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnDelete).performClick();
        AppRunner.settle();
        // The delete confirmation is a DialogMessage held by the leave screen's child fragment
        // manager, not by the activity's.
        for (Fragment f : leave.getChildFragmentManager().getFragments())
            if (f instanceof DialogMessage) f.requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.settle();
        // After confirming, request 2 must be gone from the stored records and the list of my
        // requests must be empty.
        assertNull(record("Attendance", "AttendanceID", 2));
        assertEquals(0, ((RecyclerView) mine.findViewById(R.id.rvLeaveApplication)).getAdapter().getItemCount());
    }

    @Test
    public void twoDaysOfLeaveRegisteredAndApprovedAreTakenFromTheBalance() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        TextView remain = leave.myAttendanceFragment.requireView().findViewById(R.id.tvNumberDayRemain);
        // Waits for the starting balance of 13.0 so the later comparisons begin from a known
        // value.
        AppRunner.idleUntil(() -> "13.0".contentEquals(remain.getText()));
        leave.requireView().findViewById(R.id.ivAdd).performClick();
        View form = ChangeShiftTest.dialog(tk, AddEditAbsentFragment.class).requireView();
        ((EditText) form.findViewById(R.id.etReason)).setText("Two days at the coast");
        form.findViewById(R.id.tvApprover).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        // Third picker row becomes the approver, the same choice the other send tests make.
        laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        ((EditText) form.findViewById(R.id.etDayOff)).setText("2");
        form.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        JsonObject sent = record("Attendance", "Reason", "Two days at the coast");
        assertEquals(2.0, sent.get("LeaveDay").getAsDouble(), 0);
        // waiting, nothing is taken yet; approved by Le Minh Chi (as approvingALeaveRequestWaitingForMeStoresItApproved does), two days are
        LeaveApplicationFragment again = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        TextView remainAgain = again.myAttendanceFragment.requireView().findViewById(R.id.tvNumberDayRemain);
        // A fresh leave screen reloads the balance; with the new request not yet at status 2, it
        // must still read 13.0.
        AppRunner.idleUntil(() -> "13.0".contentEquals(remainAgain.getText()));
        // Sets status 2 on the stored record directly instead of going through the approval
        // dialog.
        sent.addProperty("Status", 2);
        LeaveApplicationFragment approved = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        TextView remainApproved = approved.myAttendanceFragment.requireView().findViewById(R.id.tvNumberDayRemain);
        // The next fresh screen must show 13 - 2 = 11.0 days left and, checked below, 2.0 days
        // taken.
        AppRunner.idleUntil(() -> "11.0".contentEquals(remainApproved.getText()));
        assertEquals("2.0", ((TextView) approved.myAttendanceFragment.requireView().findViewById(R.id.tvNumberDayHadLeave)).getText().toString());
    }

    /** The screen of TYPE the timekeeping screen added last. */
    static <T extends Fragment> T latest(TimeKeepingActivity tk, Class<T> type) throws Exception {
        // Settles first so pending fragment transactions are attached, then keeps the last match
        // in getFragments order; returns null when no fragment of TYPE is attached.
        AppRunner.settle();
        T found = null;
        for (Fragment f : tk.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = type.cast(f);
        return found;
    }

    /** Turns WHEEL as a finger would: to its first row, then ROWS rows on (a row of the stand-in's wheel is twice its 18sp text), let go at rest. */
    static void turn(View wheel, int rows) throws Exception {
        // One wheel row in pixels is 36sp times scaledDensity; at the xhdpi qualifier with a font
        // scale of 1 that is 36 * 2 = 72 px.
        float row = 36 * wheel.getResources().getDisplayMetrics().scaledDensity;
        // Two drags: the first moves the finger down 100 rows, pulling the wheel back to its first
        // row whatever it showed; the second moves ROWS rows up from there. Passing 0 leaves the
        // wheel at its first row.
        for (float by : new float[] {-100 * row, rows * row}) {
            long t = SystemClock.uptimeMillis();
            // The down, move and up events share down time t and are 1000 ms apart, so the drag is
            // slow and the wheel stops at the release point.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5000, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 5000 - by, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 5000 - by, 0));
            // Settles after each drag so the wheel's scrolling ends before the next drag starts.
            AppRunner.settle();
        }
    }

    /** Picks the employee offered at ROW (Nguyen Van An, Tran Thi Binh, Le Minh Chi) in the picker that FIELD of the timekeeping screen opens. */
    static void choose(TimeKeepingActivity tk, View field, int row) throws Exception {
        // The click records a start-for-result on tk; the picker is launched by hand with that
        // intent, a row is clicked, and the picker's result is delivered back to tk.
        field.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        // Waits for all three offered employees, so ROW must be 0, 1 or 2.
        laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(row).performClick();
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
    }

    /** A new request for unpaid leave today from FROM:00 to 17:30 (the office shift ends at 17:00, with a break from 12:00 to 13:00) for REASON, to Le Minh Chi (CHOSEN, or offered as the last chosen), sent from its form. */
    static View unpaidLeaveSent(TimeKeepingActivity tk, String reason, int from, boolean chosen) throws Exception {
        // Opens a new leave screen and its add form on every call, so a second call starts from a
        // fresh form rather than the one already sent.
        show(tk, LeaveApplicationFragment.Companion.newInstance(null)).requireView().findViewById(R.id.ivAdd).performClick();
        View form = latest(tk, AddEditAbsentFragment.class).requireView();
        form.findViewById(R.id.tvAbsentType).performClick();
        // Waits for three leave types, then clicks the row whose tv text is Unpaid leave; if no
        // row matches, the type stays at the form's default.
        RecyclerView types = laidOut(latest(tk, AbsentTypeFragment.class).requireView().findViewById(R.id.rvData), 3);
        for (int i = 0; i < types.getChildCount(); i++)
            if ("Unpaid leave".contentEquals(((TextView) types.getChildAt(i).findViewById(R.id.tv)).getText())) types.getChildAt(i).performClick();
        AppRunner.settle();
        form.findViewById(R.id.tvTime).performClick();
        View time = latest(tk, AbsentTimeFragment.class).requireView();
        // Only the start hour is turned; the minutes stay at the first row and the end time stays
        // as the sheet sets it.
        turn(time.findViewById(R.id.wheelHour), from);
        time.findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        ((EditText) form.findViewById(R.id.etReason)).setText(reason);
        // With CHOSEN false the approver is not picked, and the assertion below requires the form
        // to offer the last chosen approver.
        if (chosen) choose(tk, form.findViewById(R.id.tvApprover), 2);
        // The approver name shown must be the third picker row's, whether it was just chosen or
        // carried over.
        assertEquals("Le Minh Chi", ((TextView) form.findViewById(R.id.tvApprover).findViewById(R.id.tvContent)).getText().toString());
        form.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        return form;
    }

    @Test
    public void unpaidLeaveIsStoredWithinTheApprovedOvertimeHoursLeftAndRefusedBeyondThem() throws Exception {
        // my overtime today from 00:00 to 04:00, filed on its form (which sends its times, no total)
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        TimeKeepingActivity tk = openTimekeeping(main);
        // Opens the overtime add form directly in ADD state with no record and a no-op callback.
        View overtime = show(tk, AddEditOvertime.Companion.newInstance(null, EntityState.INSTANCE.getADD(), null, () -> kotlin.Unit.INSTANCE)).requireView();
        overtime.findViewById(R.id.tvTime).performClick();
        View time = latest(tk, AbsentTimeFragment.class).requireView();
        // Sets the start to 00:00, moves to the end date with lnToDate, then sets the end to 04:00
        // before saving.
        turn(time.findViewById(R.id.wheelHour), 0);
        turn(time.findViewById(R.id.wheelMin), 0);
        time.findViewById(R.id.lnToDate).performClick();
        turn(time.findViewById(R.id.wheelHour), 4);
        turn(time.findViewById(R.id.wheelMin), 0);
        time.findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        overtime.findViewById(R.id.rlOtInWorkingShift).performClick();
        // Clicks the fourth of the four entries in the popup that rlOtInWorkingShift opens.
        laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv), 4).getChildAt(3).performClick();
        ((EditText) overtime.findViewById(R.id.etReason)).setText("Night stock count");
        // The overtime goes to the second picker row, the user who approves it after the switch
        // below.
        choose(tk, overtime.findViewById(R.id.tvApprover), 1);
        overtime.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        // Drops the first 11 characters, the date part, of the stored ToDate and expects the end
        // time 04:00:00.000.
        assertEquals("04:00:00.000", record("OverTime", "Reason", "Night stock count").get("ToDate").getAsString().substring(11));
        // approved by Tran Thi Binh from her list of overtime waiting for her
        Activity binh = NewsFeedTest.switchUser(main, "binh.tran@demo.example");
        TimeKeepingActivity binhTk = openTimekeeping(binh);
        View toMe = show(binhTk, RegisterOvertimeFragment.Companion.newInstance(null)).toMeOverTimeFragment.requireView();
        View row = laidOut(toMe.findViewById(R.id.rvData), 1).getChildAt(0);
        // The single row gets a long click and then a click before lnApprove is used.
        row.performLongClick();
        row.performClick();
        toMe.findViewById(R.id.lnApprove).performClick();
        AppRunner.settle();
        // The fully qualified name selects the overtime ApproveDialog, not the leave ApproveDialog
        // imported above.
        OvertimeTest.find(binhTk, com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ApproveDialog.class)
                .requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.settle();
        // Status 2 on the overtime record is what makes its four hours available to unpaid leave
        // below.
        assertEquals(2, record("OverTime", "Reason", "Night stock count").get("Status").getAsInt());
        // three hours of unpaid leave (14:00 to 17:00) fit in its four, and are stored
        tk = openTimekeeping(NewsFeedTest.switchUser(binh, "an.nguyen@demo.example"));
        // From 14:00 to 17:30 with the shift ending at 17:00 counts 17 - 14 = 3 hours, which fits
        // within the 4 approved hours.
        View form = unpaidLeaveSent(tk, "Moving day", 14, true);
        // The balance label is the over_balance string, a space, then the hours left, 4 before any
        // leave is taken.
        assertEquals(tk.getString(R.string.over_balance) + " 4", ((TextView) form.findViewById(R.id.tvOverBalance)).getText().toString());
        JsonObject sent = record("Attendance", "Reason", "Moving day");
        // The stored request must carry leave type 8 and 3.0 hours.
        assertEquals(8, sent.get("AttendanceTypeID").getAsInt());
        assertEquals(3.0, sent.get("NumberOfHourLeave").getAsDouble(), 0);
        // once it is approved, 1 hour is left: a day (8 hours) is refused on the form
        sent.addProperty("Status", 2);
        // From 08:00 to 17:00 less the 12:00 to 13:00 break is 8 hours, more than the 1 hour left;
        // the approver is the one carried over.
        View again = unpaidLeaveSent(tk, "Second moving day", 8, false);
        assertEquals(tk.getString(R.string.over_balance) + " 1", ((TextView) again.findViewById(R.id.tvOverBalance)).getText().toString());
        // The refused request is never stored; instead a ModernDialogInfo must show the
        // validate_over_balance text.
        assertNull(record("Attendance", "Reason", "Second moving day"));
        View warning = null;
        // Keeps the last attached ModernDialogInfo; if none was shown, warning stays null and the
        // assertion throws NullPointerException.
        for (Fragment f : tk.getSupportFragmentManager().getFragments())
            if (f instanceof ModernDialogInfo) warning = f.requireView();
        assertEquals(tk.getString(R.string.validate_over_balance), ((TextView) warning.findViewById(R.id.tvDes)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notesWithPicturesComeBackNewestFirstWithTheRequestForItsApproverAndItsOwner() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.logIn("an.nguyen@demo.example");
        TimeKeepingActivity tk = openTimekeeping(main);
        // Opens request 1 from the list to me, so the first notes are added from the approver's
        // side.
        View form = opened(tk, false);
        // Adds two notes in turn, each with a picture of its own color: green for the quotes note,
        // magenta for the invoice note.
        for (String text : new String[] {"Quotes attached", "Invoice attached"}) {
            form.findViewById(R.id.tvNote).performClick();
            OvertimeTest.pick(tk, form, text.startsWith("Q") ? Color.GREEN : Color.MAGENTA);
            ((EditText) form.findViewById(R.id.etNote)).setText(text);
            form.findViewById(R.id.icSendNote).performClick();
            // Waits until this note is stored before adding the next, so the two are sent in a
            // known order.
            AppRunner.idleUntil(() -> record("Note", "Content", text) != null);
            AppRunner.settle();
        }
        form.findViewById(R.id.ivCancel).performClick();
        // Reopened on the approver's side, then on the owner's side from the list of her own
        // requests after a user switch; both must show the same two notes newest first.
        shownNewestFirst(opened(tk, false));
        shownNewestFirst(opened(openTimekeeping((FragmentActivity) NewsFeedTest.switchUser(main, "binh.tran@demo.example")), true));
    }

    /** Leave request 1 (Tran Thi Binh's, to me) opened from the list of my requests (MINE) or of those to me, on a new leave screen. */
    static View opened(TimeKeepingActivity tk, boolean mine) throws Exception {
        // Mounts a new leave screen each call; MINE picks rvLeaveApplication in my list, otherwise
        // rvData in the list to me, and exactly one row must load.
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        View list = mine ? leave.myAttendanceFragment.requireView().findViewById(R.id.rvLeaveApplication) : leave.toMeAttendanceFragment.requireView().findViewById(R.id.rvData);
        laidOut((RecyclerView) list, 1).getChildAt(0).performClick();
        return latest(tk, AddEditAbsentFragment.class).requireView();
    }

    /** The request's two notes, the later first, each with its text and picture. */
    static void shownNewestFirst(View form) throws Exception {
        RecyclerView notes = form.findViewById(R.id.rvNote);
        // Waits for both notes before laying them out, since an earlier layout could show only
        // one.
        AppRunner.idleUntil(() -> notes.getAdapter().getItemCount() == 2);
        TimesheetTest.laidOut(notes);
        for (int i = 0; i < 2; i++) {
            // Row 0 must be the note added last and row 1 the first, and each row's inner list
            // must hold exactly one picture.
            assertEquals(i == 0 ? "Invoice attached" : "Quotes attached", ((TextView) notes.getChildAt(i).findViewById(R.id.tvNoteContent)).getText().toString());
            assertEquals(1, ((RecyclerView) notes.getChildAt(i).findViewById(R.id.rv)).getAdapter().getItemCount());
        }
    }

    @Test
    public void forwardingALeaveRequestHandsItToTheChosenApproverAndListsItAsForwarded() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        View toMe = leave.toMeAttendanceFragment.requireView();
        // Long-clicks the single row to me so the transfer action on lnTransfer acts on it.
        laidOut(toMe.findViewById(R.id.rvData), 1).getChildAt(0).performLongClick();
        toMe.findViewById(R.id.lnTransfer).performClick();
        AttendanceForwardDialog forward = ChangeShiftTest.dialog(tk, AttendanceForwardDialog.class);
        forward.requireView().findViewById(R.id.rlApprover).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        // Third picker row becomes the new approver, stored below as ApprovalToID 30.
        laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        forward.requireView().findViewById(R.id.tvApprove).performClick();
        AppRunner.settle();
        assertEquals(30, record("Attendance", "AttendanceID", 1).get("ApprovalToID").getAsInt());
        // The forwarded list must then show the request as one row.
        laidOut(leave.getForwardApplicationFragment().requireView().findViewById(R.id.rvData), 1);
    }

    @Test
    public void aDraftSentFromTheMenuOfItsFormGoesForApproval() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        // Sets request 2 to status 4 on the stored record before the form opens, so the form's
        // menu offers lnSend; sending must move it to status 1.
        record("Attendance", "AttendanceID", 2).addProperty("Status", 4);
        View form = opened(tk, true);
        form.findViewById(R.id.ivOption).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(menu.findViewById(R.id.lnSend).isShown());
        menu.findViewById(R.id.lnSend).performClick();
        AppRunner.settle();
        assertEquals(1, record("Attendance", "AttendanceID", 2).get("Status").getAsInt());
    }

    @Test
    public void aForwardDialogRecreatedWithItsScreenStillForwardsTheRequest() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        View toMe = leave.toMeAttendanceFragment.requireView();
        laidOut(toMe.findViewById(R.id.rvData), 1).getChildAt(0).performLongClick();
        toMe.findViewById(R.id.lnTransfer).performClick();
        ChangeShiftTest.dialog(tk, AttendanceForwardDialog.class);
        // Recreation destroys tk and builds a new activity, restoring its fragments and dialogs.
        tk.recreate(); // as on a rotation
        AppRunner.settle();
        // tk now refers to the destroyed instance, so the new one is taken from AMISApplication's
        // current activity.
        TimeKeepingActivity again = (TimeKeepingActivity) AMISApplication.Companion.getMActivity();
        // The forward dialog must have been restored with the new activity and must still act on
        // the request chosen before.
        AttendanceForwardDialog forward = ChangeShiftTest.dialog(again, AttendanceForwardDialog.class);
        choose(again, forward.requireView().findViewById(R.id.rlApprover), 2);
        forward.requireView().findViewById(R.id.tvApprove).performClick();
        AppRunner.settle();
        assertEquals(30, record("Attendance", "AttendanceID", 1).get("ApprovalToID").getAsInt());
    }

    @Test
    public void rejectingALeaveRequestWaitingForMeStoresItRejectedWithTheReason() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        View toMe = leave.toMeAttendanceFragment.requireView();
        laidOut(toMe.findViewById(R.id.rvData), 1).getChildAt(0).performLongClick();
        toMe.findViewById(R.id.lnReject).performClick();
        // The reject dialog opens from lnReject; the typed text must be stored as the request's
        // Message.
        View reject = ChangeShiftTest.dialog(tk, RejectDialog.class).requireView();
        ((EditText) reject.findViewById(R.id.edtContent)).setText("Team is short that week");
        reject.findViewById(R.id.tvReject).performClick();
        AppRunner.settle();
        JsonObject stored = record("Attendance", "AttendanceID", 1);
        // Rejection is expected to store status 3 together with the reason.
        assertEquals(3, stored.get("Status").getAsInt());
        assertEquals("Team is short that week", stored.get("Message").getAsString());
    }

    @Test
    public void aLeaveRequestOpenedFromTheListToMeShowsItselfAndIsApprovedThere() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        // A plain click, unlike the long clicks elsewhere, opens the request in its form instead
        // of selecting it.
        laidOut(leave.toMeAttendanceFragment.requireView().findViewById(R.id.rvData), 1).getChildAt(0).performClick();
        View form = ChangeShiftTest.dialog(tk, AddEditAbsentFragment.class).requireView();
        assertEquals("Family matters", ((TextView) form.findViewById(R.id.etReason)).getText().toString());
        form.findViewById(R.id.lnApprove).performClick();
        // Approving from inside the form uses ApproveDialogV2, not the ApproveDialog of the list.
        ChangeShiftTest.dialog(tk, ApproveDialogV2.class).requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.settle();
        assertEquals(2, record("Attendance", "AttendanceID", 1).get("Status").getAsInt());
    }

    @Test
    public void aLeaveRequestLongerThanTheDaysLeftIsRefusedOnTheForm() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        leave.requireView().findViewById(R.id.ivAdd).performClick();
        View form = ChangeShiftTest.dialog(tk, AddEditAbsentFragment.class).requireView();
        ((EditText) form.findViewById(R.id.etReason)).setText("Long trip");
        form.findViewById(R.id.tvApprover).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        ((EditText) form.findViewById(R.id.etDayOff)).setText("14");
        form.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        assertNull(record("Attendance", "Reason", "Long trip"));
        View warning = null;
        for (Fragment f : tk.getSupportFragmentManager().getFragments())
            if (f instanceof ModernDialogInfo) warning = f.requireView();
        // The expected text is the day_off_validate1 HTML resource rendered to plain text, as the
        // dialog displays it.
        assertEquals(Html.fromHtml(tk.getString(R.string.day_off_validate1)).toString(), ((TextView) warning.findViewById(R.id.tvDes)).getText().toString());
    }

    @Test
    public void aNewLeaveFormClosedAtOnceLeavesTheLeaveScreenRunning() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        LeaveApplicationFragment leave = show(tk, LeaveApplicationFragment.Companion.newInstance(null));
        // A one-element array lets the handler lambda record the exception, since a lambda cannot
        // assign a local variable.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // Records any exception thrown while queued work runs on this thread, instead of letting
        // it end the test.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        leave.requireView().findViewById(R.id.ivAdd).performClick();
        // Idles only the main looper rather than a full settle, so back is pressed while the new
        // form may still be setting up.
        shadowOf(Looper.getMainLooper()).idle();
        tk.onBackPressed();
        assertNull(latest(tk, AddEditAbsentFragment.class));
        // Restores the old handler before asserting, so a failing assert does not leave this
        // handler in place for later tests.
        Thread.currentThread().setUncaughtExceptionHandler(before);
        assertNull(crash[0]);
        // The leave screen must still be shown with its add button after the form is closed.
        assertTrue(leave.requireView().findViewById(R.id.ivAdd).isShown());
    }
}
