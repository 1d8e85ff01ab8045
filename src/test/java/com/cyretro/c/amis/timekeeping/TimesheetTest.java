package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet.HistoryTimeSheetFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.more.TimekeepingMoreFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.TimeSheetsFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.OffsetDateTime;

import backend.Backend;

/** Timesheet and check-in history jobs of the timekeeping screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimesheetTest {

    /** The first view under ROOT that shows TEXT, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Lays out a list as a screen would, so its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void historyOfAppCheckInsShowsTodaysCheckIn() throws Exception {
        TimeKeepingActivity tk = OvertimeTest.openTimekeeping();
        Backend.seed("TimeKeepRemote", "{\"TimekeepingRemoteID\": 1, \"EmployeeID\": 10, \"EmployeeName\": \"Nguyen Van An\", \"CheckTime\": \""
                + OffsetDateTime.now().withHour(8).withMinute(5) + "\", \"WorkingShiftName\": \"Office hours\", \"Status\": 1,"
                + " \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\"}");
        TimekeepingMoreFragment more = OvertimeTest.find(tk, TimekeepingMoreFragment.class);
        RecyclerView entries = laidOut(more.requireView().findViewById(R.id.rvData));
        ((View) withText(entries, tk.getString(R.string.time_attendance_history_on_the_app)).getParent()).performClick();
        AppRunner.settle();
        HistoryTimeSheetFragment history = OvertimeTest.find(tk, HistoryTimeSheetFragment.class);
        RecyclerView days = history.requireView().findViewById(R.id.rcvData);
        AppRunner.idleUntil(() -> days.getAdapter().getItemCount() == 7);
        View today = laidOut(days).getChildAt(0);
        assertEquals("Office hours", ((TextView) laidOut(today.findViewById(R.id.rcvData)).getChildAt(0).findViewById(R.id.tvCount)).getText().toString());
    }

    @Test
    public void confirmingMyMonthlyTimesheetFromTheWorkBoardStoresTheConfirmation() throws Exception {
        TimeKeepingActivity tk = OvertimeTest.openTimekeeping();
        ((ViewPager) tk.findViewById(R.id.vp)).setCurrentItem(2, false);
        TimeSheetsFragment sheet = OvertimeTest.find(tk, TimeSheetsFragment.class);
        TextView totalWorking = sheet.requireView().findViewById(R.id.tvTotalWorking);
        AppRunner.idleUntil(() -> "21".contentEquals(totalWorking.getText()));
        sheet.requireView().findViewById(R.id.tvAcceptTimeSheet).performClick();
        AppRunner.settle();
        OvertimeTest.find(tk, DialogConfirm.class).requireView().findViewById(R.id.tvAgree).performClick();
        AppRunner.idleUntil(() -> Backend.records("TimeSheetSummary").get(0).get("IsConfirm").getAsString().equals("true"));
        AppRunner.settle();
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.rlCancelTimeSheet).getVisibility());
    }
}
