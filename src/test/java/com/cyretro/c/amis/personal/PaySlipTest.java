/*
 * Robolectric tests of the payslip screen, opened from the More tab. openPayslip logs in, follows
 * the activity that the payslip row starts, and returns its PaySlipFragment. The tests then switch
 * periods, collapse sections, confirm a slip, or send and delete feedback. They check both the
 * views and the Backend records. Amounts are compared as bare digits through shown. The feedback
 * tests wait on the size of the SalaryFeedback store, which holds two records before any is sent.
 * Each send adds one record and each delete removes one.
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
import com.cyretro.c.amis.screen.main.personal.payslip.PaySlipFragment;
import com.cyretro.c.amis.screen.main.personal.payslip.response.PaySlipResponseFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Payslip jobs: More > Payslip (PaySlipActivity), against the REST stand-in's salary periods and slips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaySlipTest {
    /**
     * settle runs after follow so that the payslip activity has added its fragment before find
     * looks for it. find throws if the fragment is missing.
     */
    private static PaySlipFragment openPayslip() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        PersonalTest.more(main).requireView().findViewById(R.id.rlPaySlip).performClick();
        Activity payslip = AppRunner.follow(main);
        AppRunner.settle();
        return PersonalTest.find(payslip, PaySlipFragment.class);
    }

    private static String shown(View view, int id) {
        // Every non-digit is removed, so grouping separators and currency text drop out:
        // "20,000,000 d" reads "20000000". A minus sign or a decimal point is dropped as well.
        return ((TextView) view.findViewById(id)).getText().toString().replaceAll("[^0-9]", "");
    }

    @Test
    public void previousPeriodShowsItsSlip() throws Exception {
        View slip = openPayslip().requireView();
        assertEquals("20000000", shown(slip, R.id.tvActualAmount));
        // The screen opens on the current period. llPrevious moves one period back and reloads,
        // which is why settle must run before reading the amount again.
        slip.findViewById(R.id.llPrevious).performClick();
        AppRunner.settle();
        assertEquals("18000000", shown(slip, R.id.tvActualAmount));
    }

    @Test
    public void salaryInfoOfASlipWithoutAdditionalInfoCollapsesAndExpands() throws Exception {
        // December's slip has income and deductions only, so its salary info is the first and only block
        RecyclerView rows = openPayslip().requireView().findViewById(R.id.rvData);
        // The count is taken before collapsing, so that expanding can be checked against it.
        // Collapsed, only the header row is left.
        int shown = rows.getChildCount();
        rows.getChildAt(0).findViewById(R.id.llSalaryHeader).performClick();
        AppRunner.settle();
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.llSalaryHeader).performClick();
        AppRunner.settle();
        assertEquals(shown, rows.getChildCount());
    }

    @Test
    public void confirmedSlipIsStoredAndOffersCancel() throws Exception {
        PaySlipFragment payslip = openPayslip();
        View slip = payslip.requireView();
        slip.findViewById(R.id.tvPaySlipConfirm).performClick();
        AppRunner.settle();
        // The confirm dialog is a fragment on the payslip activity, so it is found through that
        // activity's fragment manager.
        PersonalTest.find(payslip.requireActivity(), DialogConfirm.class).requireView().findViewById(R.id.tvAgree).performClick();
        AppRunner.settle();
        // After the agreement, the second stored Payslip record must carry Status 1 in its
        // SalaryDetail.
        assertEquals(1, Backend.records("Payslip").get(1).getAsJsonObject("SalaryDetail").get("Status").getAsInt());
        assertEquals(View.VISIBLE, slip.findViewById(R.id.clCancelPaySlip).getVisibility());
    }

    @Test
    public void feedbackOnASlipIsStored() throws Exception {
        PaySlipFragment payslip = openPayslip();
        payslip.requireView().findViewById(R.id.frmMessage).performClick();
        AppRunner.settle();
        View feedback = PersonalTest.find(payslip.requireActivity(), PaySlipResponseFragment.class).requireView();
        // The entry is opened before its text is set, and the send button submits the text of
        // etEnterFeedback.
        feedback.findViewById(R.id.tvFeedbackEnter).performClick();
        ((EditText) feedback.findViewById(R.id.etEnterFeedback)).setText("Please add the December bonus");
        feedback.findViewById(R.id.ivSendCommentPaySlip).performClick();
        // Two existing records plus the one sent. The new record is appended last, at index 2.
        AppRunner.idleUntil(() -> Backend.records("SalaryFeedback").size() == 3);
        JsonObject sent = Backend.records("SalaryFeedback").get(2);
        assertEquals("Please add the December bonus", sent.get("ContentFeedback").getAsString());
        // 12 is the current slip's salary ID; the previous period's slip uses 11 in the last
        // test's seeds. 10 is the logged-in employee.
        assertEquals(12, sent.get("SalaryID").getAsInt());
        assertEquals(10, sent.get("EmployeeID").getAsInt());
    }

    @Test
    public void replyToMyFeedbackIsMarkedUntilRead() throws Exception {
        PaySlipFragment payslip = openPayslip();
        View slip = payslip.requireView();
        // The current slip has no unread reply, so its dot is hidden.
        assertEquals(View.GONE, slip.findViewById(R.id.vCircleResponseExists).getVisibility());
        slip.findViewById(R.id.llPrevious).performClick();
        AppRunner.settle();
        // HR has answered my feedback on November's slip, unread: its feedback button has the dot.
        assertEquals(View.VISIBLE, slip.findViewById(R.id.vCircleResponseExists).getVisibility());
        slip.findViewById(R.id.frmMessage).performClick();
        AppRunner.settle();
        View feedback = PersonalTest.find(payslip.requireActivity(), PaySlipResponseFragment.class).requireView();
        assertEquals(1, ((RecyclerView) feedback.findViewById(R.id.rcvPaySlipResponse)).getChildCount());
        // Going back after the thread was shown must clear the dot. Seeing the reply counts as
        // reading it.
        feedback.findViewById(R.id.ivBackPaySlipResponse).performClick();
        AppRunner.settle();
        assertEquals(View.GONE, slip.findViewById(R.id.vCircleResponseExists).getVisibility());
    }

    @Test
    public void myFeedbackDeletedIsRemoved() throws Exception {
        PaySlipFragment payslip = openPayslip();
        payslip.requireView().findViewById(R.id.frmMessage).performClick();
        AppRunner.settle();
        View feedback = PersonalTest.find(payslip.requireActivity(), PaySlipResponseFragment.class).requireView();
        feedback.findViewById(R.id.tvFeedbackEnter).performClick();
        ((EditText) feedback.findViewById(R.id.etEnterFeedback)).setText("Please add the December bonus");
        feedback.findViewById(R.id.ivSendCommentPaySlip).performClick();
        AppRunner.idleUntil(() -> Backend.records("SalaryFeedback").size() == 3);
        AppRunner.settle();
        RecyclerView list = feedback.findViewById(R.id.rcvPaySlipResponse);
        // Only this slip's feedback is listed, although the store holds three records.
        assertEquals(1, list.getChildCount());
        // Held down, my feedback offers Delete; confirmed, it is deleted.
        list.getChildAt(0).performLongClick();
        feedback.findViewById(R.id.tvDeleteFeedback).performClick();
        AppRunner.settle();
        PersonalTest.find(payslip.requireActivity(), DialogConfirm.class).requireView().findViewById(R.id.tvAgree).performClick();
        AppRunner.idleUntil(() -> Backend.records("SalaryFeedback").size() == 2);
        // The store shrinks before the list redraws, so each is awaited on its own.
        AppRunner.idleUntil(() -> list.getChildCount() == 0);
    }

    /** The texts of the replies that the thread at POSITION of LIST shows. */
    private static List<String> replies(RecyclerView list, int position) {
        // The position must be bound, because findViewHolderForAdapterPosition gives null for a
        // position that is not laid out. The texts come from the laid-out children of the thread's
        // own inner list.
        RecyclerView shown = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rvChildrenComment);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shown.getChildCount(); i++) texts.add(((TextView) shown.getChildAt(i).findViewById(R.id.tvContent)).getText().toString());
        return texts;
    }

    @Test
    public void myUnansweredFeedbackOnASlipWithAnsweredThreadsIsDeletedAndTheAnsweredOnesKeepTheirOwnReplies() throws Exception {
        PaySlipFragment payslip = openPayslip();
        View slip = payslip.requireView();
        slip.findViewById(R.id.llPrevious).performClick();
        AppRunner.settle();
        // November's slip: two feedbacks of mine that HR has answered, each with its own replies, and a new one of mine below them
        Backend.seed("SalaryFeedback", "[{SalaryFeedbackID: 3, SalaryID: 11, EmployeeID: 10, EmployeeName: 'Nguyen Van An', ContentFeedback: 'My allowance is short',"
                + " IsEmployee: true, CreatedDate: '2026-11-28T09:00:00.000+0700', TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'},"
                + " {SalaryFeedbackID: 4, SalaryID: 11, EmployeeID: 10, FeedBackParentID: 3, FullName: 'Le Thi Hoa', ContentFeedback: 'The allowance is paid in January',"
                + " IsEmployee: false, IsRead: true, CreatedDate: '2026-11-29T10:00:00.000+0700', TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'},"
                + " {SalaryFeedbackID: 5, SalaryID: 11, EmployeeID: 10, FeedBackParentID: 3, FullName: 'Le Thi Hoa', ContentFeedback: 'With the days of December',"
                + " IsEmployee: false, IsRead: true, CreatedDate: '2026-11-29T10:05:00.000+0700', TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}]");
        slip.findViewById(R.id.frmMessage).performClick();
        AppRunner.settle();
        View feedback = PersonalTest.find(payslip.requireActivity(), PaySlipResponseFragment.class).requireView();
        feedback.findViewById(R.id.tvFeedbackEnter).performClick();
        ((EditText) feedback.findViewById(R.id.etEnterFeedback)).setText("The night shifts are missing too");
        feedback.findViewById(R.id.ivSendCommentPaySlip).performClick();
        // 2 existing + 3 seeded + 1 sent = 6.
        AppRunner.idleUntil(() -> Backend.records("SalaryFeedback").size() == 6);
        AppRunner.settle();
        RecyclerView list = feedback.findViewById(R.id.rcvPaySlipResponse);
        // Three threads are shown. The new feedback is at position 0, the thread answered in the
        // initial records is at 1, and the seeded thread is at 2.
        assertEquals(3, list.getChildCount());
        assertEquals(List.of("It is added to the December payroll"), replies(list, 1));
        assertEquals(List.of("The allowance is paid in January", "With the days of December"), replies(list, 2));
        // Held down, the answered one offers nothing; mine offers Delete, and confirmed, is deleted.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // clOption stays hidden, so an answered feedback cannot be deleted.
        assertEquals(View.GONE, feedback.findViewById(R.id.clOption).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        feedback.findViewById(R.id.tvDeleteFeedback).performClick();
        AppRunner.settle();
        PersonalTest.find(payslip.requireActivity(), DialogConfirm.class).requireView().findViewById(R.id.tvAgree).performClick();
        AppRunner.idleUntil(() -> Backend.records("SalaryFeedback").size() == 5);
        // IDs 1 to 5 remain in order, so only the record just sent, the one with the highest ID,
        // was removed, and the seeded replies remain.
        assertEquals(List.of(1, 2, 3, 4, 5), Backend.records("SalaryFeedback").stream().map(o -> o.get("SalaryFeedbackID").getAsInt()).collect(Collectors.toList()));
        AppRunner.idleUntil(() -> list.getChildCount() == 2);
        // After the deletion each thread moves up one position and keeps its own replies.
        assertEquals(List.of("It is added to the December payroll"), replies(list, 0));
        assertEquals(List.of("The allowance is paid in January", "With the days of December"), replies(list, 1));
    }
}
