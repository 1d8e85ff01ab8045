/*
 * Covers requesting, approving and forwarding a shift change on the timekeeping screen. Each test
 * opens the screen through LeaveTest and shows ChangeShiftFragment. It then taps through that
 * screen's dialogs and pickers and reads the stored ChangeShift record back from Backend. dialog
 * settles and then finds a fragment of a given type in the activity's fragment manager. tapToday
 * taps the current date in a calendar by working out its grid cell; ApprovalsTest uses dialog too.
 */
package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.dialogs.DialogChooseJustSingleDate;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.changeemployee.ChooseChangeEmployeeFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.chooseemployee.ChooseEmployeeActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ApproveDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ForwardDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ofme.MyChangeShiftFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome.ToMeChangeShiftFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogListWorkShift;

import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** Shift-change jobs of the timekeeping screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangeShiftTest {

    /**
     * Settling first lets a dialog opened by the last tap be committed. The lookup covers only the
     * activity's own fragment manager and returns the first match in its order. When there is no
     * match, the test fails with the type's simple name.
     */
    static <T extends Fragment> T dialog(TimeKeepingActivity tk, Class<T> type) throws Exception {
        AppRunner.settle();
        for (Fragment f : tk.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps today's day in the calendar of a date dialog. */
    static void tapToday(DateRangeCalendarView calendar) {
        // Measures and lays out at 700 by at most 1000 px, which makes each of the seven columns
        // 100 px wide, the width the x below assumes.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        calendar.layout(0, 0, 700, 1000);
        // Touches go to the child at index 1, the month grid that the arithmetic below is for.
        View month = calendar.getChildAt(1);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // cell is today's index in a grid that starts at the week's first day: the weekday offset
        // of the 1st, plus the day of month, minus one. Example: the 1st falls on a Wednesday
        // (DAY_OF_WEEK 4) and weeks start on Sunday (1). The offset is (4 - 1 + 7) % 7 = 3, so on
        // the 10th, cell = 3 + 10 - 1 = 12.
        int cell = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // Aims at the centre of the cell. For cell 12, x = 100 * (5 + 0.5) = 550 and y = 85 * (1 +
        // 1.5) = 212.5. This takes rows as 85 px high, with one 85 px row above the dates.
        float x = 100 * (cell % 7 + 0.5f), y = 85 * (cell / 7 + 1.5f);
        // A down and an up at the same point with no move between them make a tap; both events
        // carry time 0.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void requestingAShiftChangeWithAColleagueOnTheOtherShiftSendsItToTheChosenApprover() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        // Tran Thi Binh works the morning shift too
        Backend.seed("EmployeeWorkingShift", "{\"EmployeeID\": 20, \"WorkingShiftID\": 2, \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\"}");
        ChangeShiftFragment changes = LeaveTest.show(tk, ChangeShiftFragment.Companion.newInstance(null));
        changes.requireView().findViewById(R.id.ivAdd).performClick();
        View form = dialog(tk, AddEditChangeShiftFragment.class).requireView();
        form.findViewById(R.id.rlEmployee).performClick();
        View shifts = dialog(tk, DialogListWorkShift.class).requireView();
        // Three shifts are expected, and the second (index 1) is picked; WorkingShiftIDTo 2 is
        // asserted later.
        LeaveTest.laidOut(shifts.findViewById(R.id.rcvListWorkShift), 3).getChildAt(1).performClick();
        shifts.findViewById(R.id.tvConfirm).performClick();
        form.findViewById(R.id.ivEffectiveChangeDate).performClick();
        // tapToday works from the device date, so the effective change date is today.
        tapToday(dialog(tk, DialogChooseJustSingleDate.class).requireView().findViewById(R.id.calendar));
        form.findViewById(R.id.rlEmployeeChange).performClick();
        // The colleague picker is expected to list one row, the seeded employee 20 on shift 2.
        ChooseChangeEmployeeFragment colleagues = FaceTest.shown(tk, ChooseChangeEmployeeFragment.class);
        LeaveTest.laidOut(colleagues.requireView().findViewById(R.id.rvData), 1).getChildAt(0).performClick();
        AppRunner.settle();
        ((EditText) form.findViewById(R.id.edtReason)).setText("Doctor's appointment");
        form.findViewById(R.id.rlApprover).performClick();
        // As in ApprovalsTest.forwardToChi, the approver picker is started for a result and run
        // from its intent. Its result is handed back only after the row tap.
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        LeaveTest.laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        form.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        // The record is found by the reason typed above. EmployeeIDChange 20 is the seeded
        // colleague and ApprovalToID 30 is the third picker row.
        JsonObject sent = LeaveTest.record("ChangeShift", "Reason", "Doctor's appointment");
        assertEquals(10, sent.get("EmployeeID").getAsInt());
        assertEquals(2, sent.get("WorkingShiftIDTo").getAsInt());
        assertEquals(20, sent.get("EmployeeIDChange").getAsInt());
        assertEquals(30, sent.get("ApprovalToID").getAsInt());
        // After sending, the list of my requests must show one row. laidOut runs only on
        // MyChangeShiftFragment children, so the check is skipped silently if there are none.
        for (Fragment f : changes.getChildFragmentManager().getFragments())
            if (f instanceof MyChangeShiftFragment) LeaveTest.laidOut(f.requireView().findViewById(R.id.rvData), 1);
    }

    @Test
    public void approvingAShiftChangeWaitingForMeStoresItApproved() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        ChangeShiftFragment changes = LeaveTest.show(tk, ChangeShiftFragment.Companion.newInstance(null));
        View toMe = null;
        // toMe stays null if no ToMeChangeShiftFragment child exists, and the next line then fails
        // with a NullPointerException.
        for (Fragment f : changes.getChildFragmentManager().getFragments())
            if (f instanceof ToMeChangeShiftFragment) toMe = f.requireView();
        // The long press on the single waiting row comes before the approve action, which then
        // acts on that row.
        LeaveTest.laidOut(toMe.findViewById(R.id.rvData), 1).getChildAt(0).performLongClick();
        toMe.findViewById(R.id.lnApprove).performClick();
        dialog(tk, ApproveDialog.class).requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.settle();
        // Status 2 is the approved value, the same one ApprovalsTest expects.
        assertEquals(2, LeaveTest.record("ChangeShift", "ChangeShiftID", 1).get("Status").getAsInt());
    }

    @Test
    public void forwardingAShiftChangeHandsItToTheChosenApprover() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        ChangeShiftFragment changes = LeaveTest.show(tk, ChangeShiftFragment.Companion.newInstance(null));
        View toMe = null;
        for (Fragment f : changes.getChildFragmentManager().getFragments())
            if (f instanceof ToMeChangeShiftFragment) toMe = f.requireView();
        LeaveTest.laidOut(toMe.findViewById(R.id.rvData), 1).getChildAt(0).performLongClick();
        toMe.findViewById(R.id.lnTransfer).performClick();
        ForwardDialog forward = dialog(tk, ForwardDialog.class);
        forward.requireView().findViewById(R.id.rlApprover).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        LeaveTest.laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        forward.requireView().findViewById(R.id.tvApprove).performClick();
        AppRunner.settle();
        // Forwarding moves the record to the chosen approver 30 and stores 10, the employee who
        // forwarded, in ForwardedByID.
        JsonObject stored = LeaveTest.record("ChangeShift", "ChangeShiftID", 1);
        assertEquals(30, stored.get("ApprovalToID").getAsInt());
        assertEquals(10, stored.get("ForwardedByID").getAsInt());
    }
}
