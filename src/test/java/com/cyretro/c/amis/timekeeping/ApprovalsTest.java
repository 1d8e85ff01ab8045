/*
 * Drives the timekeeping screen through request lists and approval actions, then checks what was
 * stored in Backend. Each test opens the screen through LeaveTest.openTimekeeping and then either
 * shows one request screen or finds the overview. It taps views in the order a user would, lets
 * AppRunner drain pending work, and reads records back with LeaveTest.record. The static helpers
 * child, deleteFirst and forwardToChi hold tap sequences that several tests share.
 * ChangeShiftTest.dialog finds dialogs at activity level, while child looks only among one host
 * fragment's own children.
 */
package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.screen.main.personal.timekeeping.ProcessDialogFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.TimekeepingOverviewFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme.TabNeedToApproveOfMeFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ApproveLateInEarlyOutDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** Late-in, correction and overtime requests handled from their lists, and the approvals waiting for me, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApprovalsTest {

    /** The screen of that type that HOST shows inside itself, or null. */
    static <T extends Fragment> T child(Fragment host, Class<T> type) {
        // Searches only the host's child fragment manager, not the activity's, and returns the
        // first fragment of the type in that manager's order. A dialog added by the activity, or
        // one nested a level deeper, is not found, and the caller gets null rather than an error.
        for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Taps Delete in the options of the list's first row and confirms it in the dialog its screen shows. */
    static void deleteFirst(RecyclerView mine, Fragment host) throws Exception {
        // The options icon of the first laid-out row opens a popup window. Robolectric records
        // that popup, so getLatestPopupWindow reaches its Delete entry directly.
        mine.getChildAt(0).findViewById(R.id.ivOptionLeaveApplication).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnDelete).performClick();
        // Settling lets the confirmation dialog be added before child looks for it among the
        // host's fragments. Without it, child returns null and the chained requireView throws.
        AppRunner.settle();
        child(host, DialogMessage.class).requireView().findViewById(R.id.tvAccept).performClick();
        // Waits for the adapter to be empty, so the list must hold only the deleted row. With more
        // rows the condition would never be met.
        AppRunner.idleUntil(() -> mine.getAdapter().getItemCount() == 0);
    }

    @Test
    public void myLateInRequestDeletedFromItsOptionsLeavesTheStandInAndTheList() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterLateInEarlyOutFragment lateIn = LeaveTest.show(tk, RegisterLateInEarlyOutFragment.Companion.newInstance(null));
        // The row count of 1 given to laidOut is the one request of mine in the data. The request
        // removed is record 2, and the test expects no record with that key afterwards.
        deleteFirst(LeaveTest.laidOut(lateIn.getMMyLateInEarlyOutFragment().requireView().findViewById(R.id.rvData), 1), lateIn);
        assertNull(LeaveTest.record("LateInEarlyOut", "LateInEarlyOutID", 2));
    }

    @Test
    public void myCorrectionDeletedFromItsOptionsLeavesTheStandInAndTheList() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        UpdateTimekeeperFragment corrections = LeaveTest.show(tk, UpdateTimekeeperFragment.Companion.newInstance(null));
        // Same flow as the late-in deletion, but on the list held by the correction screen's own
        // child fragment. The record removed is again key 2.
        deleteFirst(LeaveTest.laidOut(corrections.getMyUpdateTimekeeperFragment().requireView().findViewById(R.id.rcvListUpdateTimekeeperOfMe), 1), corrections);
        assertNull(LeaveTest.record("UpdateTimekeeper", "UpdateTimekeeperID", 2));
    }

    @Test
    public void rejectingALateInRequestWaitingForMeStoresItRejectedWithTheReason() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterLateInEarlyOutFragment lateIn = LeaveTest.show(tk, RegisterLateInEarlyOutFragment.Companion.newInstance(null));
        // The to-me child fragment holds both the list of requests waiting for the current user
        // and the action bar with lnReject, so both are found under its view.
        View toMe = lateIn.getMToMeLateInEarlyOutFragment().requireView();
        RecyclerView list = LeaveTest.laidOut(toMe.findViewById(R.id.rvData), 1);
        // The select control is tapped before the row, in that order. The overtime test reaches
        // the same state with a long press on the row instead.
        lateIn.requireView().findViewById(R.id.tvSelectLateInEarlyOut).performClick();
        list.getChildAt(0).performClick();
        toMe.findViewById(R.id.lnReject).performClick();
        // ChangeShiftTest.dialog settles first, so the reject dialog opened by the tap is already
        // in the activity's fragment manager when it is searched.
        View reject = ChangeShiftTest.dialog(tk, RejectLateInEarlyOut.class).requireView();
        ((EditText) reject.findViewById(R.id.edtContent)).setText("Too many late arrivals this month");
        // Tapping Reject sends the reason typed just before. The settle lets that request finish
        // before the record is read.
        reject.findViewById(R.id.tvReject).performClick();
        AppRunner.settle();
        // Status 3 is the value the record is expected to hold after a rejection, and Message
        // carries the typed reason unchanged. Both checks read record 1, the one request waiting
        // for the current user.
        assertEquals(3, LeaveTest.record("LateInEarlyOut", "LateInEarlyOutID", 1).get("Status").getAsInt());
        assertEquals("Too many late arrivals this month", LeaveTest.record("LateInEarlyOut", "LateInEarlyOutID", 1).get("Message").getAsString());
    }

    /** Picks the third employee (Le Minh Chi) as the approver in the forward dialog shown, and forwards. */
    static void forwardToChi(TimeKeepingActivity tk, Fragment forward) throws Exception {
        // Tapping the approver row starts the employee picker for a result. Robolectric does not
        // run it, so the pending started-for-result intent is taken from the activity's shadow.
        forward.requireView().findViewById(R.id.rlApprover).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        // AppRunner.launch builds the picker from that same intent, so the picker sees whatever
        // extras the dialog put in.
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        // Waits for three rows and taps the third (index 2). The tests that use this helper then
        // expect ApprovalToID 30.
        LeaveTest.laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        // The picker's result code and intent exist only after the row tap, so handing them back
        // must come after it. The original intent ties the result to the request that asked for
        // it.
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Settling lets the forward dialog apply the chosen approver before Approve is tapped.
        AppRunner.settle();
        forward.requireView().findViewById(R.id.tvApprove).performClick();
        AppRunner.settle();
    }

    @Test
    public void forwardingALateInRequestHandsItToTheChosenApproverAndListsItAsForwarded() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterLateInEarlyOutFragment lateIn = LeaveTest.show(tk, RegisterLateInEarlyOutFragment.Companion.newInstance(null));
        View toMe = lateIn.getMToMeLateInEarlyOutFragment().requireView();
        RecyclerView list = LeaveTest.laidOut(toMe.findViewById(R.id.rvData), 1);
        lateIn.requireView().findViewById(R.id.tvSelectLateInEarlyOut).performClick();
        list.getChildAt(0).performClick();
        toMe.findViewById(R.id.lnTransfer).performClick();
        forwardToChi(tk, ChangeShiftTest.dialog(tk, ForwardLateInEarlyOutDialog.class));
        // ApprovalToID 30 is the employee picked in the picker, so the record has moved to that
        // approver.
        assertEquals(30, LeaveTest.record("LateInEarlyOut", "LateInEarlyOutID", 1).get("ApprovalToID").getAsInt());
        ((TabLayout) lateIn.requireView().findViewById(R.id.tabbarLateInEarlyOut)).getTabAt(2).select();
        // After the tabbar switches to index 2, settling lets the forwarded list load. laidOut
        // with a count of 1 then expects the forwarded request there.
        AppRunner.settle();
        LeaveTest.laidOut(lateIn.forwardApplicationFragment.requireView().findViewById(R.id.rvData), 1);
    }

    @Test
    public void forwardingAnOvertimeRequestHandsItToTheChosenApproverAndListsItAsForwarded() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterOvertimeFragment overtime = LeaveTest.show(tk, RegisterOvertimeFragment.Companion.newInstance(null));
        View toMe = overtime.toMeOverTimeFragment.requireView();
        RecyclerView list = LeaveTest.laidOut(toMe.findViewById(R.id.rvData), 1);
        // The long press comes before the tap. Together they put the row into the state the
        // transfer action works on, as the select control does on the late-in screen.
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        toMe.findViewById(R.id.lnTransfer).performClick();
        forwardToChi(tk, ChangeShiftTest.dialog(tk, ForwardDialog.class));
        assertEquals(30, LeaveTest.record("OverTime", "OverTimeID", 1).get("ApprovalToID").getAsInt());
        // Unlike the late-in test, no tab is switched here; the forwarded list is read directly
        // through the screen's field.
        LeaveTest.laidOut(overtime.forwardApplicationFragment.requireView().findViewById(R.id.rvData), 1);
    }

    @Test
    public void theProcessOfMyLateInRequestShowsItsStepsAndApprovers() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterLateInEarlyOutFragment lateIn = LeaveTest.show(tk, RegisterLateInEarlyOutFragment.Companion.newInstance(null));
        RecyclerView mine = LeaveTest.laidOut(lateIn.getMMyLateInEarlyOutFragment().requireView().findViewById(R.id.rvData), 1);
        mine.getChildAt(0).findViewById(R.id.ivOptionLeaveApplication).performClick();
        // The options popup of my first request holds a Process entry, which opens a dialog
        // listing the approval steps.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnProcess).performClick();
        RecyclerView steps = ChangeShiftTest.dialog(tk, ProcessDialogFragment.class).requireView().findViewById(R.id.rcv);
        // Four steps are expected. Row 1's status reads as the approved string, a colon and the
        // approver's name; row 2's step name is "HR review".
        LeaveTest.laidOut(steps, 4);
        assertEquals(tk.getString(R.string.approved) + ": Le Minh Chi", ((TextView) steps.getChildAt(1).findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("HR review", ((TextView) steps.getChildAt(2).findViewById(R.id.tvStepName)).getText().toString());
    }

    @Test
    public void theProcessOfMyLateInRequestStillShowsItsStepsAfterARotation() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterLateInEarlyOutFragment lateIn = LeaveTest.show(tk, RegisterLateInEarlyOutFragment.Companion.newInstance(null));
        RecyclerView mine = LeaveTest.laidOut(lateIn.getMMyLateInEarlyOutFragment().requireView().findViewById(R.id.rvData), 1);
        mine.getChildAt(0).findViewById(R.id.ivOptionLeaveApplication).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnProcess).performClick();
        ChangeShiftTest.dialog(tk, ProcessDialogFragment.class);
        // recreate builds a new activity instance, as a rotation would, which leaves the old
        // reference stale. After settling, the new instance is taken from
        // AMISApplication.Companion.getMActivity.
        tk.recreate();
        AppRunner.settle();
        TimeKeepingActivity again = (TimeKeepingActivity) AMISApplication.Companion.getMActivity();
        // The process dialog is looked up on the new activity. Finding it there with its four
        // steps shows the dialog was restored along with its list.
        RecyclerView steps = ChangeShiftTest.dialog(again, ProcessDialogFragment.class).requireView().findViewById(R.id.rcv);
        assertEquals("HR review", ((TextView) LeaveTest.laidOut(steps, 4).getChildAt(2).findViewById(R.id.tvStepName)).getText().toString());
    }

    @Test
    public void allLateInRequestsWaitingForMeApprovedAtOnceFromTheOverviewAreStoredApproved() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        // Seeds a third late-in request that is waiting (Status 1) and addressed to employee 10.
        // Together with record 1, that makes two waiting requests for the overview to count.
        Backend.seed("LateInEarlyOut", "{\"LateInEarlyOutID\": 3, \"EmployeeID\": 3, \"EmployeeName\": \"Le Van Cuong\", \"FromDate\": \"2026-12-18T00:00:00.000\","
                + " \"ToDate\": \"2026-12-18T00:00:00.000\", \"WorkingShiftIDs\": \"1\", \"CheckInLateStartTime\": 15, \"Reason\": \"Train delayed\", \"Status\": 1,"
                + " \"ApprovalToID\": 10, \"IsProcess\": false, \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\"}");
        TimekeepingOverviewFragment overview = OvertimeTest.find(tk, TimekeepingOverviewFragment.class);
        // The overview creates its to-me child later. The wait therefore covers both the fragment
        // and its view before the tab is selected.
        AppRunner.idleUntil(() -> overview.getToMeFragment() != null && overview.getToMeFragment().getView() != null);
        ((TabLayout) overview.requireView().findViewById(R.id.tabCustomize)).getTabAt(1).select();
        RecyclerView kinds = overview.getToMeFragment().requireView().findViewById(R.id.rvData);
        String lateInTitle = tk.getString(R.string.title_register_late_in_early_out);
        // Each pass lays the list out again and looks for the late-in title row whose count reads
        // "2", the two waiting requests.
        AppRunner.idleUntil(() -> TimesheetTest.withText(TimesheetTest.laidOut(kinds), lateInTitle) != null
                && "2".equals(((TextView) OvertimeTest.rowOf(kinds, lateInTitle).findViewById(R.id.tvCount)).getText().toString()));
        View row = OvertimeTest.rowOf(kinds, lateInTitle);
        // Tapping the row opens the late-in screen, which is then found by type among the
        // activity's fragments.
        row.performClick();
        AppRunner.settle();
        RegisterLateInEarlyOutFragment lateIn = OvertimeTest.find(tk, RegisterLateInEarlyOutFragment.class);
        View toMe = lateIn.getMToMeLateInEarlyOutFragment().requireView();
        // Both waiting requests must be listed before selection starts.
        LeaveTest.laidOut(toMe.findViewById(R.id.rvData), 2);
        lateIn.requireView().findViewById(R.id.tvSelectLateInEarlyOut).performClick();
        // Select-all follows the select control, marking both rows so that one approve covers
        // them.
        lateIn.requireView().findViewById(R.id.tvSelectAllLateInEarlyOut).performClick();
        toMe.findViewById(R.id.lnApprove).performClick();
        ChangeShiftTest.dialog(tk, ApproveLateInEarlyOutDialog.class).requireView().findViewById(R.id.tvAccept).performClick();
        // Waits for record 3 to leave Status 1. Because the bulk approve covers both requests,
        // both are then expected at Status 2.
        AppRunner.idleUntil(() -> LeaveTest.record("LateInEarlyOut", "LateInEarlyOutID", 3).get("Status").getAsInt() != 1);
        assertEquals(2, LeaveTest.record("LateInEarlyOut", "LateInEarlyOutID", 1).get("Status").getAsInt());
        assertEquals(2, LeaveTest.record("LateInEarlyOut", "LateInEarlyOutID", 3).get("Status").getAsInt());
    }

    @Test
    public void myWaitingLateInRequestShowsWithItsReasonOnTheOverviewAndIsDeletedThere() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        TimekeepingOverviewFragment overview = OvertimeTest.find(tk, TimekeepingOverviewFragment.class);
        // My own requests are listed by a child of the overview that appears later. child is
        // called twice because the fragment can exist before its view does.
        AppRunner.idleUntil(() -> child(overview, TabNeedToApproveOfMeFragment.class) != null && child(overview, TabNeedToApproveOfMeFragment.class).getView() != null);
        TabNeedToApproveOfMeFragment ofMe = child(overview, TabNeedToApproveOfMeFragment.class);
        RecyclerView mine = ofMe.requireView().findViewById(R.id.rvData);
        // The expected row text is the resource format filled with the reason. The later ends-with
        // check holds whatever prefix the resource puts before the colon.
        String reason = tk.getString(R.string.reason_late_in_early_out, "Parent-teacher meeting");
        AppRunner.idleUntil(() -> TimesheetTest.withText(TimesheetTest.laidOut(mine), reason) != null);
        assertTrue(((TextView) TimesheetTest.withText(mine, reason)).getText().toString().endsWith(": Parent-teacher meeting"));
        // The row is found by its text before its options icon is used, since the overview list
        // can hold other rows.
        OvertimeTest.rowOf(mine, reason).findViewById(R.id.ivOptionLeaveApplication).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnDelete).performClick();
        AppRunner.settle();
        // Here the confirmation dialog belongs to the overview rather than the tab fragment, so
        // child searches the overview.
        child(overview, DialogMessage.class).requireView().findViewById(R.id.tvAccept).performClick();
        // Waits for the row text to disappear from the re-laid-out list, then checks that record 2
        // is gone from the data.
        AppRunner.idleUntil(() -> TimesheetTest.withText(TimesheetTest.laidOut(mine), reason) == null);
        assertNull(LeaveTest.record("LateInEarlyOut", "LateInEarlyOutID", 2));
    }
}
