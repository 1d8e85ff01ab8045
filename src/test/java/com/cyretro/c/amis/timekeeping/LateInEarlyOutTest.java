/*
 * Drives the late-in/early-out screens of the timekeeping activity under Robolectric and checks
 * what the app sent by reading the records Backend holds. Each test opens timekeeping through
 * LeaveTest.openTimekeeping, mounts a screen with LeaveTest.show, then clicks through lists,
 * sheets and dialogs found with OvertimeTest.find. AppRunner.settle and idleUntil run queued
 * main-thread work between steps, so loads and requests finish before the next click or assertion
 * reads a view or a record.
 */
package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ApproveLateInEarlyOutDialog;

import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut;
import com.cyretro.c.amis.data.enums.EntityState;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogWorkingShift;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** Late-in / early-out jobs of the timekeeping screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LateInEarlyOutTest {

    @Test
    public void approvingALateInRequestWaitingForMeStoresItApproved() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterLateInEarlyOutFragment lateIn = LeaveTest.show(tk, RegisterLateInEarlyOutFragment.Companion.newInstance(null));
        View toMe = lateIn.getMToMeLateInEarlyOutFragment().requireView();
        RecyclerView list = toMe.findViewById(R.id.rvData);
        // Waits for exactly one row in the list of requests waiting for me; clicking before the
        // adapter is filled would find no child at all.
        AppRunner.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The select control is clicked first, so the following row click and lnApprove act on a
        // selection rather than on a single opened request.
        lateIn.requireView().findViewById(R.id.tvSelectLateInEarlyOut).performClick();
        // A RecyclerView creates no child views until it is measured and laid out; the 1000x2000
        // box leaves room for the row, so getChildAt(0) is not null. LeaveTest.laidOut does the
        // same steps.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        toMe.findViewById(R.id.lnApprove).performClick();
        AppRunner.settle();
        OvertimeTest.find(tk, ApproveLateInEarlyOutDialog.class).requireView().findViewById(R.id.tvAccept).performClick();
        // Polls the first stored record until its status leaves 1, because the change arrives only
        // after the accept request completes.
        AppRunner.idleUntil(() -> Backend.records("LateInEarlyOut").get(0).get("Status").getAsInt() != 1);
        AppRunner.settle(); // the app's answer is still on its way, and would land in the next test
        // After the accept, the stored status is expected to go from 1 to 2.
        assertEquals(2, Backend.records("LateInEarlyOut").get(0).get("Status").getAsInt());
    }

    @Test
    public void afterApprovingTheSelectionTheApprovalTabOffersSelectingAgainWhenReturnedTo() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RegisterLateInEarlyOutFragment lateIn = LeaveTest.show(tk, RegisterLateInEarlyOutFragment.Companion.newInstance(null));
        View toMe = lateIn.getMToMeLateInEarlyOutFragment().requireView();
        TabLayout tabs = lateIn.requireView().findViewById(R.id.tabbarLateInEarlyOut);
        // Works on the second tab; later the test leaves this tab and comes back to it.
        tabs.getTabAt(1).select();
        AppRunner.settle();
        lateIn.requireView().findViewById(R.id.tvSelectLateInEarlyOut).performClick();
        // One row must load; clicking it while selection is on selects it for lnApprove.
        LeaveTest.laidOut(toMe.findViewById(R.id.rvData), 1).getChildAt(0).performClick();
        toMe.findViewById(R.id.lnApprove).performClick();
        AppRunner.settle();
        OvertimeTest.find(tk, ApproveLateInEarlyOutDialog.class).requireView().findViewById(R.id.tvAccept).performClick();
        // The select control showing again means the selection ended once the approval went
        // through.
        AppRunner.idleUntil(() -> lateIn.requireView().findViewById(R.id.tvSelectLateInEarlyOut).isShown());
        // Switching to the first tab and back is the return the test name speaks of; the select
        // control must then be shown and the cancel control hidden.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        AppRunner.settle();
        assertTrue(lateIn.requireView().findViewById(R.id.tvSelectLateInEarlyOut).isShown());
        assertFalse(lateIn.requireView().findViewById(R.id.tvCancelLateInEarlyOut).isShown());
    }

    @Test
    public void registeringALateInStoresItForMeWithTheChosenShiftAndApprover() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        // Opens the add form directly in ADD state with an empty LateInEarlyOut; the last argument
        // is a no-op callback that returns kotlin.Unit, as a Kotlin function type requires when it
        // is called from Java.
        View form = LeaveTest.show(tk, AddEditLateInEarlyOutFragment.Companion.newInstance(false, EntityState.INSTANCE.getADD(),
                new LateInEarlyOut(), 1, () -> kotlin.Unit.INSTANCE)).requireView();
        form.findViewById(R.id.csDate).performClick();
        AppRunner.settle();
        // Saves the date sheet with the values it starts with; only the shift, minutes, reason and
        // approver are set after this.
        OvertimeTest.find(tk, AbsentTimeFragment.class).requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        form.findViewById(R.id.clApplyShift).performClick();
        AppRunner.settle();
        View shifts = OvertimeTest.find(tk, DialogWorkingShift.class).requireView();
        // Choosing the all-day entry and confirming yields the three shift IDs checked at the end,
        // joined as "1; 2; 3".
        shifts.findViewById(R.id.llAllDay).performClick();
        shifts.findViewById(R.id.tvConfirm).performClick();
        ((EditText) form.findViewById(R.id.edtLateStart)).setText("30");
        ((EditText) form.findViewById(R.id.edtReason)).setText("Dentist appointment");
        form.findViewById(R.id.tvApproval).performClick();
        // The approver field starts ChooseEmployeeActivity for a result; Robolectric only records
        // that intent, so the picker is launched by hand and its result is passed back to tk.
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        // Third of the three offered employees; the ApprovalToID of 30 checked below follows from
        // this choice.
        LeaveTest.laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        form.findViewById(R.id.tvSendLateInEarlyOut).performClick();
        AppRunner.settle();
        // Finds the sent record by its reason; the late-start minutes must equal the 30 typed into
        // edtLateStart.
        JsonObject sent = LeaveTest.record("LateInEarlyOut", "Reason", "Dentist appointment");
        assertEquals(10, sent.get("EmployeeID").getAsInt());
        assertEquals(30, sent.get("ApprovalToID").getAsInt());
        assertEquals(30, sent.get("CheckInLateStartTime").getAsInt());
        assertEquals("1; 2; 3", sent.get("WorkingShiftIDs").getAsString());
    }
}
