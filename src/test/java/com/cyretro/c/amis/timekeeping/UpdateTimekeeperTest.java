/*
 * Runs timekeeping correction jobs through the timekeeping screen's views and checks the records
 * Backend stored or the rows shown. The first test fills a new correction form, picks an approver
 * through ChooseEmployeeActivity's result, and drags a time wheel to set the start. The other two
 * work from the list of corrections sent to the user: one approves in select mode, the other opens
 * a correction and lists the employee's check-ins for its day.
 */
package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.dialogs.DialogUpdateHistoryTimeKeeper;
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper;
import com.cyretro.c.amis.data.enums.EntityState;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.BottomSheetChooseDate;
import com.google.gson.JsonObject;

import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ApproveUpdateTimeKeeperDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** Timekeeping correction jobs of the timekeeping screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateTimekeeperTest {

    @Test
    public void requestingACorrectionForTodayStoresItWithTheStartPickedOnItsRowAndTheShiftsBreak() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        // A fresh UpdateTimekeeper in ADD state. The 1 matches the WorkingShiftID stored below,
        // and the callback only returns Unit.
        View form = LeaveTest.show(tk, AddUpdateTimeKeeperFragment.Companion.newInstance(false, EntityState.INSTANCE.getADD(),
                new UpdateTimekeeper(), 1, () -> kotlin.Unit.INSTANCE)).requireView();
        ((EditText) form.findViewById(R.id.etReasonTimekeeper)).setText("Forgot to check in");
        // Opens ChooseEmployeeActivity for a result. The captured intent launches the picker, and
        // its result is fed back to tk.
        form.findViewById(R.id.clPersonAccept).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        // The third row is employee 30, the ApprovalToID expected below.
        LeaveTest.laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        // the shift's start row opens its time wheels: the hour wheel dragged to its end, 23:00
        form.findViewById(R.id.clHourStart).performClick();
        View wheels = ChangeShiftTest.dialog(tk, BottomSheetChooseDate.class).requireView();
        View hour = wheels.findViewById(R.id.wheelHour);
        // Uses the current uptime as the touch events' down time.
        long t = SystemClock.uptimeMillis();
        // A drag from y 5000 to y -5000 over two seconds goes far past the wheel's height, so the
        // wheel stops at its last hour, 23.
        hour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5000, 0));
        hour.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, -5000, 0));
        hour.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, -5000, 0));
        // Settling lets the wheel finish scrolling before its value is confirmed.
        AppRunner.settle();
        wheels.findViewById(R.id.tvSuccess).performClick();
        AppRunner.settle();
        assertEquals("23:00", ((TextView) form.findViewById(R.id.tvHourStart)).getText().toString());
        form.findViewById(R.id.tvSendUpdateTimekeeper).performClick();
        AppRunner.settle();
        JsonObject sent = LeaveTest.record("UpdateTimekeeper", "Reason", "Forgot to check in");
        // The start time is stored as hours and minutes only, "23:00".
        assertEquals("23:00", sent.get("CheckInStartTime").getAsString());
        assertEquals(10, sent.get("EmployeeID").getAsInt());
        assertEquals(30, sent.get("ApprovalToID").getAsInt());
        assertEquals(1, sent.get("WorkingShiftID").getAsInt());
        // Out for the break when it starts, back when it ends, as the form's rows show them.
        assertEquals("12:00:00", sent.get("CheckOutBreakTime").getAsString());
        assertEquals("13:00:00", sent.get("CheckInBreakTime").getAsString());
        // 1 is the status that the approval test below waits to see change to 2.
        assertEquals(1, sent.get("Status").getAsInt());
    }

    @Test
    public void approvingACorrectionWaitingForMeStoresItApproved() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        UpdateTimekeeperFragment corrections = LeaveTest.show(tk, UpdateTimekeeperFragment.Companion.newInstance(null));
        View toMe = corrections.getToMeUpdateTimeKeeperFragment().requireView();
        // The list is laid out before select mode, so row 0 exists for the click.
        RecyclerView list = LeaveTest.laidOut(toMe.findViewById(R.id.rcvListApproveByMe), 1);
        corrections.requireView().findViewById(R.id.tvSelect).performClick();
        list.getChildAt(0).performClick();
        toMe.findViewById(R.id.lnApprove).performClick();
        AppRunner.settle();
        // The approve dialog's accept button stores the decision.
        OvertimeTest.find(tk, ApproveUpdateTimeKeeperDialog.class).requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.idleUntil(() -> Backend.records("UpdateTimekeeper").get(0).get("Status").getAsInt() != 1);
        assertEquals(2, Backend.records("UpdateTimekeeper").get(0).get("Status").getAsInt());
    }

    @Test
    public void aCorrectionSentToMeShowsTheEmployeesCheckInsOfItsDay() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        // the employee's check-ins on the app: two on the correction's day (2026-12-15), earliest first, and one the day after
        String[][] checkIns = {{"2026-12-15T17:31:00", "2"}, {"2026-12-15T08:02:00", "3"}, {"2026-12-16T08:10:00", "4"}};
        // Each check-in belongs to employee 2.
        for (String[] c : checkIns)
            Backend.seed("TimeKeepRemote", "{\"TimekeepingRemoteID\": " + c[1] + ", \"EmployeeID\": 2, \"CheckTime\": \"" + c[0]
                    + "\", \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\"}");
        UpdateTimekeeperFragment corrections = LeaveTest.show(tk, UpdateTimekeeperFragment.Companion.newInstance(null));
        // Without select mode the row click opens the correction form as a dialog.
        LeaveTest.laidOut(corrections.getToMeUpdateTimeKeeperFragment().requireView().findViewById(R.id.rcvListApproveByMe), 1).getChildAt(0).performClick();
        View form = ChangeShiftTest.dialog(tk, AddUpdateTimeKeeperFragment.class).requireView();
        form.findViewById(R.id.ivOptionUpdateTimeKeper).performClick();
        AppRunner.settle();
        // The history entry of the form's option popup opens the check-in list.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnHistoryUpdateTimeKeeper).performClick();
        RecyclerView times = LeaveTest.laidOut(ChangeShiftTest.dialog(tk, DialogUpdateHistoryTimeKeeper.class).requireView().findViewById(R.id.rvData), 2);
        // 08:02 comes first: it is the earlier of the two same-day check-ins, although it was
        // seeded second.
        assertEquals("08:02", ((TextView) times.getChildAt(0).findViewById(R.id.tvHistory)).getText().toString());
    }
}
