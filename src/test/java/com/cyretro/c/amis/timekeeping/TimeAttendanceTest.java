/*
 * Drives the time attendance board the way a manager would, then checks what Backend stored and
 * what the board shows back. board switches the timekeeping pager to its More page, clicks the row
 * labelled with the time attendance string and waits until the board holds two items, and both
 * tests start from it. The first test enters start times in the board's edit mode and reads them
 * back. The second opens one employee's detail, recreates the activity, and saves a time from the
 * session list shown after the recreation.
 */
package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.entities.timesheet.TimeAttendanceEntity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.TimeAttendanceFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.DetailTimeAttendanceFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance.SessionTimeAttendanceFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.dialog.DialogSelectTime;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;

/** The time attendance board (timekeeping More > Time attendance): a manager enters the day's times of the units kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimeAttendanceTest {

    /**
     * Measure specs of 0 mean UNSPECIFIED with no size, and layout then fixes the bounds at 1000
     * by 2000, so the RecyclerView binds its rows and getChildAt can find them.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** The board, opened from the timekeeping screen's More tab, with its two employees loaded. */
    static TimeAttendanceFragment board(TimeKeepingActivity tk) throws Exception {
        ((ViewPager) tk.findViewById(R.id.vp)).setCurrentItem(3, false);
        // Lets the page switch finish, so the More fragment is attached and its rows are bound
        // before they are searched.
        AppRunner.settle();
        RecyclerView more = null;
        // Matches on the simple class name rather than the class. If no fragment matches, more
        // stays null and the loop below fails.
        for (Fragment f : tk.getSupportFragmentManager().getFragments())
            if (f.getClass().getSimpleName().equals("TimekeepingMoreFragment")) more = f.requireView().findViewById(R.id.rvData);
        // Clicks every visible row whose label equals the time attendance string, so a duplicate
        // label would be clicked twice.
        for (int i = 0; i < more.getChildCount(); i++)
            if (tk.getString(R.string.time_attendance).contentEquals(((TextView) more.getChildAt(i).findViewById(R.id.tv)).getText()))
                more.getChildAt(i).performClick();
        TimeAttendanceFragment board = FaceTest.shown(tk, TimeAttendanceFragment.class);
        // Two items are the two seeded employees, the IDs 20 and 30 that the first test expects
        // among the stored records.
        AppRunner.idleUntil(() -> board.getItems().size() == 2);
        return board;
    }

    @Test
    public void startTimesEnteredForTwoEmployeesAreStoredAndShownAgain() throws Exception {
        TimeKeepingActivity tk = FaceTest.openTimekeeping();
        TimeAttendanceFragment board = board(tk);
        // tvSumEmployee counts the board's employees, so it should show the same 2.
        assertEquals("2", ((TextView) board.requireView().findViewById(R.id.tvSumEmployee)).getText().toString());

        // edit mode, filled with the shifts' hours (saved as the user's option), start of shift marked for all
        board.requireView().findViewById(R.id.tvTimeAttendance).performClick();
        // Opens the settings popup. Settling first lets the popup show, so getLatestPopupWindow
        // returns it.
        board.requireView().findViewById(R.id.ivSetting).performClick();
        AppRunner.settle();
        RecyclerView options = laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvPopupList));
        options.getChildAt(0).performClick();
        // Choosing the first option makes the user's OptionTimekeeping 0 in the stored app data.
        // Waiting for it keeps the next clicks from racing the save.
        AppRunner.idleUntil(() -> Backend.records("TimesheetAppData").get(0).getAsJsonObject("UserOptions").get("OptionTimekeeping").getAsInt() == 0);
        // The first row of rvDataCheckAll marks the start of shift for every employee at once.
        laidOut(board.requireView().findViewById(R.id.rvDataCheckAll)).getChildAt(0).findViewById(R.id.lnAllSkip).performClick();
        // The same button that entered edit mode now saves.
        board.requireView().findViewById(R.id.tvTimeAttendance).performClick();

        AppRunner.idleUntil(() -> Backend.records("TimeKeepingManager").size() == 2);
        List<JsonObject> stored = Backend.records("TimeKeepingManager");
        // Sorted, so the order in which the two records were stored does not matter.
        assertEquals(List.of(20, 30), stored.stream().map(o -> o.get("EmployeeID").getAsInt()).sorted().collect(Collectors.toList()));
        for (JsonObject o : stored) {
            assertEquals(LocalDate.now().toString(), o.get("DateTimeKeeping").getAsString());
            // 08:00 is the shift hour that the chosen option filled in, prefixed by today's date
            // and a T.
            assertTrue(o.get("StartTime").getAsString().startsWith(LocalDate.now() + "T08:00"));
            // Only the start was marked, so EndTime is either absent or JSON null.
            assertTrue(!o.has("EndTime") || o.get("EndTime").isJsonNull());
        }
        // the board read back: both start times shown as entered, and counted
        AppRunner.idleUntil(() -> "2".contentEquals(((TextView) board.requireView().findViewById(R.id.tvTimed)).getText()));
        for (Object row : board.getItems())
            assertEquals("08:00", ((TimeAttendanceEntity) row).getWorkingShiftTimes().get(0).getListKipDetail().get(0).getTime());
    }

    @Test
    public void aTimeEnteredOnAnEmployeesDetailAfterARotationIsStored() throws Exception {
        TimeKeepingActivity tk = FaceTest.openTimekeeping();
        laidOut(board(tk).requireView().findViewById(R.id.rvData)).getChildAt(0).findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnEdit).performClick();
        FaceTest.shown(tk, DetailTimeAttendanceFragment.class);
        // The first activity is destroyed by the recreation, so its replacement is fetched below
        // through AMISApplication.
        tk.recreate(); // as on a rotation
        AppRunner.settle();
        DetailTimeAttendanceFragment detail = FaceTest.shown((TimeKeepingActivity) AMISApplication.Companion.getMActivity(), DetailTimeAttendanceFragment.class);
        Fragment session = null;
        // Of the session fragments in the detail's child manager, keeps the one whose view is on
        // screen; if more than one is shown, the last found wins.
        for (Fragment f : detail.getChildFragmentManager().getFragments())
            if (f instanceof SessionTimeAttendanceFragment && f.requireView().isShown()) session = f;
        laidOut(session.requireView().findViewById(R.id.rvData)).getChildAt(0).performClick();
        AppRunner.settle();
        for (Fragment f : detail.getChildFragmentManager().getFragments())
            if (f instanceof DialogSelectTime) f.requireView().findViewById(R.id.lnAgree).performClick();
        detail.requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.idleUntil(() -> Backend.records("TimeKeepingManager").size() == 1);
        assertTrue(Backend.records("TimeKeepingManager").get(0).get("StartTime").getAsString().startsWith(LocalDate.now().toString()));
    }
}
