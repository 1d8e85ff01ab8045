/*
 * Runs timesheet, check-in history and mission allowance jobs on the timekeeping screen through
 * its views, then checks what Backend stored or what the screen shows. withText finds rows by
 * their visible text, and laidOut lays out a list so its rows exist before a test clicks them.
 * Navigation and waiting go through AppRunner and through helpers of sibling test classes. Three
 * tests recreate the activity partway through and look up the new one through AMISApplication.
 */
package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.personal.PersonalTest;
import com.cyretro.c.amis.screen.main.personal.setting.SettingFragment;
import com.cyretro.c.amis.screen.main.personal.setting.language.LanguageSettingFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseauthenticator.ChooseAuthenticatorFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet.HistoryTimeSheetFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.more.TimekeepingMoreFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.TimeSheetsFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm;

import com.cyretro.c.amis.data.enums.EntityState;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation.AddEditRecommendedWorkInformationFragment;
import com.cyretro.c.amis.customview.TextViewWithTitle;
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.addmoneyaddvance.AddEditMoneyAdvanceFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog.AddSpentMoney;
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ChooseListWorkAddressDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ForwardRecommendedWorkDialog;
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog.MoneySpentDialog;
import com.google.gson.JsonObject;

import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved.ToMeMissionAllowanceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.OffsetDateTime;

import backend.Backend;

/** Timesheet, check-in history and mission allowance jobs of the timekeeping screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimesheetTest {

    /** The first view under ROOT that shows TEXT, or null. */
    static View withText(View root, String text) {
        // The root is checked before its children, so the first match in depth-first order wins.
        // contentEquals also compares styled CharSequences by their characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // A null result from one branch moves on to the next child.
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Lays out a list as a screen would, so its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        // The width is exactly 1000 and the height at most 4000, so a list can grow tall enough to
        // bind rows up to 4000 pixels instead of collapsing to its content.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void historyOfAppCheckInsShowsTodaysCheckInWhichIsGivenToAnotherApprover() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        // Seeds one check-in for employee 10, approver 20 and status 1, at 08:05 today. Building
        // the time from now keeps it among the dated entries the history shows.
        Backend.seed("TimeKeepRemote", "{\"TimekeepingRemoteID\": 1, \"EmployeeID\": 10, \"EmployeeName\": \"Nguyen Van An\", \"CheckTime\": \""
                + OffsetDateTime.now().withHour(8).withMinute(5) + "\", \"WorkingShiftName\": \"Office hours\", \"Status\": 1,"
                + " \"ApprovalToID\": 20, \"ApprovalName\": \"Tran Thi Binh\", \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\"}");
        TimekeepingMoreFragment more = OvertimeTest.find(tk, TimekeepingMoreFragment.class);
        RecyclerView entries = laidOut(more.requireView().findViewById(R.id.rvData));
        ((View) withText(entries, tk.getString(R.string.time_attendance_history_on_the_app)).getParent()).performClick();
        AppRunner.settle();
        HistoryTimeSheetFragment history = OvertimeTest.find(tk, HistoryTimeSheetFragment.class);
        RecyclerView days = history.requireView().findViewById(R.id.rcvData);
        // Seven entries means the history has loaded its days; reading the list earlier would find
        // it empty.
        AppRunner.idleUntil(() -> days.getAdapter().getItemCount() == 7);
        // Both the outer day list and the first day's inner list are laid out, so the seeded
        // check-in's row exists as the inner list's first child.
        View checkIn = laidOut(laidOut(days).getChildAt(0).findViewById(R.id.rcvData)).getChildAt(0);
        // This row's tvCount shows the shift name.
        assertEquals("Office hours", ((TextView) checkIn.findViewById(R.id.tvCount)).getText().toString());
        checkIn.performClick();
        AppRunner.settle();
        View detail = OvertimeTest.find(tk, DetailAttachmentFragment.class).requireView();
        TextView shift = detail.findViewById(R.id.tvShiftName);
        // The detail loads asynchronously, so the test waits for the shift name before using the
        // option menu.
        AppRunner.idleUntil(() -> "Office hours".contentEquals(shift.getText()));
        // its options: change the approver to Le Minh Chi, saved
        detail.findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        // The popup's edit entry unlocks the approver field, which is why rlAuthenticator is
        // clicked only after it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvEditAuthenticator).performClick();
        detail.findViewById(R.id.rlAuthenticator).performClick();
        RecyclerView people = LeaveTest.laidOut(FaceTest.shown(tk, ChooseAuthenticatorFragment.class).requireView().findViewById(R.id.rvData), 3);
        for (int i = 0; i < people.getChildCount(); i++)
            if ("Le Minh Chi".contentEquals(((TextView) people.getChildAt(i).findViewById(R.id.tvName)).getText())) people.getChildAt(i).performClick();
        AppRunner.settle();
        detail.findViewById(R.id.tvSave).performClick();
        // The save completes asynchronously, so the test polls the stored record until
        // ApprovalToID becomes 30.
        AppRunner.idleUntil(() -> Backend.records("TimeKeepRemote").get(0).get("ApprovalToID").getAsInt() == 30);
        assertEquals("Le Minh Chi", Backend.records("TimeKeepRemote").get(0).get("ApprovalName").getAsString());
    }

    @Test
    public void confirmingMyMonthlyTimesheetFromTheWorkBoardStoresTheConfirmation() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        ((ViewPager) tk.findViewById(R.id.vp)).setCurrentItem(2, false);
        TimeSheetsFragment sheet = OvertimeTest.find(tk, TimeSheetsFragment.class);
        TextView totalWorking = sheet.requireView().findViewById(R.id.tvTotalWorking);
        // 21 working days comes from the seeded summary and shows that the sheet has loaded, so
        // the accept button acts on real data.
        AppRunner.idleUntil(() -> "21".contentEquals(totalWorking.getText()));
        sheet.requireView().findViewById(R.id.tvAcceptTimeSheet).performClick();
        AppRunner.settle();
        OvertimeTest.find(tk, DialogConfirm.class).requireView().findViewById(R.id.tvAgree).performClick();
        // getAsString returns "true" for a JSON boolean true as well as for the string, so either
        // form passes.
        AppRunner.idleUntil(() -> Backend.records("TimeSheetSummary").get(0).get("IsConfirm").getAsString().equals("true"));
        AppRunner.settle();
        // After confirmation the sheet offers to cancel it, so rlCancelTimeSheet becomes visible.
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.rlCancelTimeSheet).getVisibility());
    }

    @Test
    public void anOvertimeTotalWithAZeroAfterItsPointShowsAsItIs() throws Exception {
        // Logs in first so the timesheet record exists and can be edited before the timekeeping
        // screen fetches it.
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // 3.05 has a zero right after the point, the case where a formatter could drop the digit
        // and show 3.5.
        Backend.records("TimeSheetData").get(0).getAsJsonObject("SummaryData").addProperty("TotalOTSalaryTaxable", 3.05);
        TimeKeepingActivity tk = LeaveTest.openTimekeeping(main);
        ((ViewPager) tk.findViewById(R.id.vp)).setCurrentItem(2, false);
        TextView overtime = OvertimeTest.find(tk, TimeSheetsFragment.class).requireView().findViewById(R.id.tvTotalOTSalary);
        // Waits for the loaded value to start with "3" before comparing the whole text.
        AppRunner.idleUntil(() -> overtime.getText().toString().startsWith("3"));
        assertEquals("3.05", overtime.getText().toString());
    }

    @Test
    public void aLateAndEarlyTotalWithAZeroAfterItsPointShowsAsItIs() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // 1.05 puts the zero right after the point, as in the overtime test above.
        Backend.records("TimeSheetData").get(0).getAsJsonObject("SummaryData").addProperty("TotalLateOutEarly", 1.05);
        TimeKeepingActivity tk = LeaveTest.openTimekeeping(main);
        ((ViewPager) tk.findViewById(R.id.vp)).setCurrentItem(2, false);
        TextView lateOrEarly = OvertimeTest.find(tk, TimeSheetsFragment.class).requireView().findViewById(R.id.tvTotalLateOutEarly);
        AppRunner.idleUntil(() -> lateOrEarly.getText().toString().startsWith("1"));
        assertEquals("1.05", lateOrEarly.getText().toString());
    }

    @Test
    public void theTimesheetConfirmationRecreatedByARotationStillAsksItsQuestion() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        ((ViewPager) tk.findViewById(R.id.vp)).setCurrentItem(2, false);
        TimeSheetsFragment sheet = OvertimeTest.find(tk, TimeSheetsFragment.class);
        TextView totalWorking = sheet.requireView().findViewById(R.id.tvTotalWorking);
        AppRunner.idleUntil(() -> "21".contentEquals(totalWorking.getText()));
        sheet.requireView().findViewById(R.id.tvAcceptTimeSheet).performClick();
        AppRunner.settle();
        // Recreates the activity while the confirmation dialog is open.
        tk.recreate(); // as on a rotation
        AppRunner.settle();
        // The dialog must come back inside the new activity and keep its title text.
        View dialog = OvertimeTest.find((FragmentActivity) AMISApplication.Companion.getMActivity(), DialogConfirm.class).requireView();
        assertEquals(tk.getString(R.string.accept_time_sheet), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void requestingAMissionAllowanceStoresItForMeWithThePlaceAndApprover() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        // An ADD form opened directly, without the list screen.
        AddEditRecommendedWorkFragment screen = LeaveTest.show(tk, AddEditRecommendedWorkFragment.Companion.newInstance(EntityState.INSTANCE.getADD(), null, true, null));
        AddEditRecommendedWorkInformationFragment info = screen.getAddEditMissionAllowanceDetail();
        View form = info.requireView();
        // Each date field opens a DatePickerDialog, and its positive button accepts the preset
        // date. With both left at the preset, LeaveDay is stored as 1.0.
        for (int id : new int[] {R.id.tvFromDate, R.id.tvToDate}) {
            form.findViewById(id).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.settle();
        }
        form.findViewById(R.id.tvLocation).performClick();
        AppRunner.settle();
        // The location picker is expected to be the information page's only child fragment, so it
        // is index 0.
        ChooseListWorkAddressDialog places = (ChooseListWorkAddressDialog) info.getChildFragmentManager().getFragments().get(0);
        // The first place row is the one stored as Da Nang branch.
        LeaveTest.laidOut(places.requireView().findViewById(R.id.rvDataProfile), 3).getChildAt(0).findViewById(R.id.lnRoot).performClick();
        ((EditText) form.findViewById(R.id.etPurpose)).setText("Open the Da Nang office");
        form.findViewById(R.id.tvApprover).performClick();
        // The approver field starts ChooseEmployeeActivity for a result. The intent is captured
        // here so the picker can be launched with it.
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        // Index 2, the third row, is employee 30.
        LeaveTest.laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        // Hands the picker's result code and intent back to the form's activity, as if the picker
        // had finished.
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        screen.requireView().findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        // LeaveTest.record finds the stored record by its purpose text.
        JsonObject sent = LeaveTest.record("MissionAllowance", "Purpose", "Open the Da Nang office");
        // EmployeeID 10 is the requester, matching the 10 the seeded check-in used for the user.
        assertEquals(10, sent.get("EmployeeID").getAsInt());
        assertEquals(30, sent.get("ApprovalToID").getAsInt());
        assertEquals("Da Nang branch", sent.get("Location").getAsString());
        assertEquals(1.0, sent.get("LeaveDay").getAsDouble(), 0);
        // Status 1 is the value the approval tests see change to 2 once approved.
        assertEquals(1, sent.get("Status").getAsInt());
    }

    @Test
    public void anAdvancesSpendingKindAddedOnItsPickerIsStoredAndChosen() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        View advance = LeaveTest.show(tk, AddEditMoneyAdvanceFragment.Companion.newInstance(EntityState.INSTANCE.getADD(), null, null)).requireView();
        advance.findViewById(R.id.tvtMoneyAdvance).performClick();
        MoneySpentDialog kinds = ChangeShiftTest.dialog(tk, MoneySpentDialog.class);
        // Laid out before the add, so the list exists when the new kind is added to it.
        LeaveTest.laidOut(kinds.requireView().findViewById(R.id.rvData), 2);
        kinds.requireView().findViewById(R.id.llAdd).performClick();
        View add = ChangeShiftTest.dialog(tk, AddSpentMoney.class).requireView();
        ((EditText) add.findViewById(R.id.edName)).setText("Taxi");
        ((EditText) add.findViewById(R.id.edContent)).setText("Airport transfers");
        add.findViewById(R.id.tvApprove).performClick();
        AppRunner.settle();
        // The new spending kind is stored as a pick list value of type PaymentID.
        JsonObject stored = LeaveTest.record("PickList", "PickListValue", "Taxi");
        assertEquals("PaymentID", stored.get("PickListType").getAsString());
        // Laid out again so the row for the added kind is bound and can be clicked.
        RecyclerView listed = LeaveTest.laidOut(kinds.requireView().findViewById(R.id.rvData), 3);
        for (int i = 0; i < listed.getChildCount(); i++)
            if ("Taxi".contentEquals(((TextView) listed.getChildAt(i).findViewById(R.id.tvSpentMoneyName)).getText())) listed.getChildAt(i).performClick();
        AppRunner.settle();
        // Choosing the row writes the kind into the form field.
        assertEquals("Taxi", ((TextViewWithTitle) advance.findViewById(R.id.tvtMoneyAdvance)).getContent());
    }

    @Test
    public void anAdvancesPriceInThousandsIsKeptAndTotalledWithTheAppInEnglish() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        PersonalTest.more(main).requireView().findViewById(R.id.rlSetting).performClick();
        // The settings click starts another activity, and AppRunner.follow returns it.
        FragmentActivity settings = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        OvertimeTest.find(settings, SettingFragment.class).requireView().findViewById(R.id.rlLanguage).performClick();
        AppRunner.settle();
        // Switches the app language to English before the advance form opens.
        OvertimeTest.find(settings, LanguageSettingFragment.class).requireView().findViewById(R.id.rlEn).performClick();
        AppRunner.settle();
        View advance = LeaveTest.show(LeaveTest.openTimekeeping(main), AddEditMoneyAdvanceFragment.Companion.newInstance(EntityState.INSTANCE.getADD(), null, null)).requireView();
        ((EditText) advance.findViewById(R.id.etQuantity)).setText("2");
        ((EditText) advance.findViewById(R.id.etUnitPrice)).setText("1500");
        ((EditText) advance.findViewById(R.id.etUnitPrice)).append("0");
        // 15000 is expected grouped as "15.000", with a dot as the thousands separator even in
        // English.
        assertEquals("15.000", ((TextView) advance.findViewById(R.id.etUnitPrice)).getText().toString());
        // The total is 2 × 15000 = 30000, shown as "30.000".
        assertEquals("30.000", ((TextView) advance.findViewById(R.id.etPrice)).getText().toString());
    }

    @Test
    public void approvingAMissionAllowanceWaitingForMeStoresItApproved() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RecommendedWorkFragment allowances = LeaveTest.show(tk, RecommendedWorkFragment.Companion.newInstance(null));
        ToMeMissionAllowanceFragment toMe = null;
        for (Fragment f : allowances.getChildFragmentManager().getFragments()) if (f instanceof ToMeMissionAllowanceFragment) toMe = (ToMeMissionAllowanceFragment) f;
        // Select mode comes first. Without it a row click opens the item, as the correction tests
        // in this package do.
        allowances.requireView().findViewById(R.id.tvSelect).performClick();
        LeaveTest.laidOut(toMe.requireView().findViewById(R.id.rvData), 1).getChildAt(0).performClick();
        toMe.requireView().findViewById(R.id.lnApprove).performClick();
        AppRunner.settle();
        DialogMessage confirm = null;
        for (Fragment f : allowances.getChildFragmentManager().getFragments()) if (f instanceof DialogMessage) confirm = (DialogMessage) f;
        confirm.requireView().findViewById(R.id.tvAccept).performClick();
        // Waits for Status to leave 1, then checks that it became 2, the approved value.
        AppRunner.idleUntil(() -> Backend.records("MissionAllowance").get(0).get("Status").getAsInt() != 1);
        assertEquals(2, Backend.records("MissionAllowance").get(0).get("Status").getAsInt());
    }

    @Test
    public void aMissionAllowanceForwardDialogRecreatedByARotationStillHandsItToTheChosenApprover() throws Exception {
        TimeKeepingActivity tk = LeaveTest.openTimekeeping();
        RecommendedWorkFragment allowances = LeaveTest.show(tk, RecommendedWorkFragment.Companion.newInstance(null));
        ToMeMissionAllowanceFragment toMe = null;
        for (Fragment f : allowances.getChildFragmentManager().getFragments()) if (f instanceof ToMeMissionAllowanceFragment) toMe = (ToMeMissionAllowanceFragment) f;
        allowances.requireView().findViewById(R.id.tvSelect).performClick();
        LeaveTest.laidOut(toMe.requireView().findViewById(R.id.rvData), 1).getChildAt(0).performClick();
        // lnTransfer opens the forward dialog, which the recreation below must keep.
        toMe.requireView().findViewById(R.id.lnTransfer).performClick();
        AppRunner.settle();
        tk.recreate(); // as on a rotation
        AppRunner.settle();
        TimeKeepingActivity again = (TimeKeepingActivity) AMISApplication.Companion.getMActivity();
        Fragment forward = null;
        // After recreation the forward dialog is looked up in the new activity's
        // RecommendedWorkFragment children.
        for (Fragment f : OvertimeTest.find(again, RecommendedWorkFragment.class).getChildFragmentManager().getFragments())
            if (f instanceof ForwardRecommendedWorkDialog) forward = f;
        ApprovalsTest.forwardToChi(again, forward);
        // Allowance 1 now goes to approver 30.
        assertEquals(30, LeaveTest.record("MissionAllowance", "MissionAllowanceID", 1).get("ApprovalToID").getAsInt());
    }
}
