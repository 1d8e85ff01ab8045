/*
 * Robolectric tests of the main screen's Report tab, plus the helpers that `ReportDetailTest` also
 * imports. `openReport` clicks the tab in the bottom bar, opens the type popup from the toolbar
 * and picks a report. `find` fetches a screen's fragment, and `shown` and `people` produce the
 * texts compared. Each test optionally seeds records through `Backend`, opens a report and polls
 * with `AppRunner.idleUntil` until the counts appear, since data loads asynchronously.
 */
package com.cyretro.c.amis.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment;
import com.cyretro.c.amis.screen.main.dashboard.humanreport.HumanReportActivity;
import com.cyretro.c.amis.screen.main.dashboard.humanreport.setting.HumanResourceSettingFragment;
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.PayRollReportFragment;
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.TimeSheetReportFragment;
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewmore.listdayoff.DayOffViewMoreFragment;
import com.cyretro.c.amis.screen.main.dashboard.DashboardFragment;
import com.cyretro.c.amis.screen.main.dashboard.initiative.setting.InitiativeSettingBinder;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.BarEntry;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Report tab of the main screen and the reports its type popup opens, against the REST stand-in's records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportTest {
    /**
     * Scans only the activity's top-level support fragments, not child fragments, and returns the
     * first instance of `type`. When there is none it fails with an `AssertionError` naming the
     * type.
     */
    static <T extends Fragment> T find(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return type.cast(fragment);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Logs in, opens the Report tab from the bottom bar and picks a report type from the popup its title opens. */
    static void openReport(Activity main, int option) throws Exception {
        RecyclerView bar = main.findViewById(R.id.bottomBar);
        // Child 2 of the bottom bar is the Report tab.
        bar.getChildAt(2).performClick();
        AppRunner.settle();
        // The toolbar click opens the report type popup; the option must be visible there before
        // it is clicked.
        main.findViewById(R.id.llToolbar).performClick();
        assertTrue(main.findViewById(option).isShown());
        main.findViewById(option).performClick();
        AppRunner.settle();
    }

    /** The structure card's head count as the app shows it: human_report_structure_person without its markup. */
    static String people(Activity activity, int count) {
        // Fills the count into the string resource, then parses it as HTML and keeps only the
        // text, so markup tags never reach the comparison.
        return Html.fromHtml(String.format(activity.getString(R.string.human_report_structure_person), count)).toString();
    }

    static String shown(View root, int id) {
        // Null when the view is absent; any other view must be a `TextView`, or the cast fails.
        View view = root.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void humanReportCountsTheUnitsStaffHiresAndLeavers() throws Exception {
        int year = Year.now().getValue();
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // One employee hired this year and one terminated this year, which the report should count
        // as one reception and one termination.
        Backend.seed("Employment", "[{EmployeeCode: 'NV0060', FullName: 'Do Gia Han', OrganizationUnitID: '5a0c7f3e-2d41-4b8e-8c6a-000000000004',"
                + " HireDate: '" + year + "-01-01', TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'},"
                + " {EmployeeCode: 'NV0070', FullName: 'Bui Van Khoa', OrganizationUnitID: '5a0c7f3e-2d41-4b8e-8c6a-000000000003',"
                + " HireDate: '2024-05-01', TerminationDate: '" + year + "-01-01', TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}]");
        openReport(main, R.id.tvOptionChartHuman);
        View report = find(main, HumanReportActivity.class).requireView();
        AppRunner.idleUntil(() -> shown(report, R.id.tvHumanTerminate) != null);
        // Both labels expect the quantity string formatted with 1.
        String one = String.format(main.getString(R.string.human_quantity), 1);
        assertEquals(main.getString(R.string.receive) + " " + one, shown(report, R.id.tvHumanReception));
        assertEquals(main.getString(R.string.terminate) + " " + one, shown(report, R.id.tvHumanTerminate));
        ((RecyclerView) report.findViewById(R.id.rcvHumanReport)).scrollToPosition(2);
        AppRunner.idleUntil(() -> shown(report, R.id.tvTotalEmployeeHuman) != null);
        assertEquals(people(main, 5), shown(report, R.id.tvTotalEmployeeHuman));
    }

    @Test
    public void humanReportStructureFollowsTheUnitChosenInItsSettings() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        openReport(main, R.id.tvOptionChartHuman);
        View report = find(main, HumanReportActivity.class).requireView();
        ((RecyclerView) report.findViewById(R.id.rcvHumanReport)).scrollToPosition(2);
        // The structure card shows 4 people before any unit is chosen and 2 once the Sales unit is
        // chosen below.
        AppRunner.idleUntil(() -> people(main, 4).equals(shown(report, R.id.tvTotalEmployeeHuman)));
        report.findViewById(R.id.ivSettingStructure).performClick();
        AppRunner.settle();
        find(main, HumanResourceSettingFragment.class).requireView().findViewById(R.id.lnUnitSetting).performClick();
        AppRunner.settle();
        RecyclerView units = find(main, FullLevelOrganizationFragment.class).requireView().findViewById(R.id.rcvData);
        // Clicks the root of each row named Sales among the currently attached rows.
        for (int i = 0; i < units.getChildCount(); i++)
            if ("Sales".equals(shown(units.getChildAt(i), R.id.tvOrganizationName))) units.getChildAt(i).findViewById(R.id.lnRoot).performClick();
        AppRunner.settle();
        find(main, HumanResourceSettingFragment.class).requireView().findViewById(R.id.tvSaveReport).performClick();
        AppRunner.idleUntil(() -> people(main, 2).equals(shown(report, R.id.tvTotalEmployeeHuman)));
    }

    /** One approved (2) or other leave application of a seeded employee, starting on DAY. */
    static String leave(int employee, String name, LocalDate day, int type, double days, int status) {
        // `LeaveDay` is a `double`, so half days such as 1.5 are written as 1.5. Type and status
        // are written as numbers as given.
        return "{EmployeeID: " + employee + ", EmployeeCode: 'NV00" + employee + "', EmployeeName: '" + name + "', OrganizationUnitName: 'Sales',"
                + " JobPositionName: 'Sales executive', AttendanceTypeID: " + type + ", FromDate: '" + day + "T08:00:00.000', LeaveDay: " + days
                + ", Status: " + status + ", TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}";
    }

    @Test
    public void timesheetReportRanksThisMonthsApprovedLeave() throws Exception {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // Employee 20 has approved leave of 1 + 2 days across two types, which counts as 3.
        // Employee 40 counts 1: the 5-day record has status 3 and the 4-day record is from last
        // year, so neither counts.
        Backend.seed("Attendance", "[" + leave(20, "Tran Thi Binh", first, 1, 1, 2) + ", " + leave(20, "Tran Thi Binh", first, 2, 2, 2) + ", "
                + leave(40, "Pham Quoc Dung", first, 1, 1, 2) + ", " + leave(40, "Pham Quoc Dung", first, 1, 5, 3) + ", "
                + leave(40, "Pham Quoc Dung", first.minusYears(1), 1, 4, 2) + "]");
        openReport(main, R.id.tvTimeSheetReport);
        RecyclerView rows = find(main, TimeSheetReportFragment.class).requireView().findViewById(R.id.rcvListDataDayOff);
        AppRunner.idleUntil(() -> rows.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            shown.add(shown(rows.getChildAt(i), R.id.tvDayOffStaffName) + " " + shown(rows.getChildAt(i), R.id.tvSumDayOff));
        assertEquals(List.of("Tran Thi Binh 3", "Pham Quoc Dung 1"), shown);
    }

    @Test
    public void timesheetReportsViewMoreListShowsHalfDaysOfLeave() throws Exception {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Backend.seed("Attendance", "[" + leave(20, "Tran Thi Binh", first, 1, 3, 2) + ", " + leave(40, "Pham Quoc Dung", first, 1, 2, 2) + ", "
                + leave(10, "Nguyen Van An", first, 1, 1.5, 2) + ", " + leave(30, "Le Van Cuong", first, 1, 1, 2) + "]");
        openReport(main, R.id.tvTimeSheetReport);
        View report = find(main, TimeSheetReportFragment.class).requireView();
        // The view-more link appears only once the data has loaded.
        AppRunner.idleUntil(() -> report.findViewById(R.id.tvViewMoreDayOff).isShown());
        // The third row keeps the half day as 1.5 rather than rounding it.
        assertEquals("1.5", shown(((RecyclerView) report.findViewById(R.id.rcvListDataDayOff)).getChildAt(2), R.id.tvSumDayOff));
        report.findViewById(R.id.tvViewMoreDayOff).performClick();
        AppRunner.settle();
        RecyclerView rows = find(main, DayOffViewMoreFragment.class).requireView().findViewById(R.id.rcvViewMoreDayOff);
        AppRunner.idleUntil(() -> rows.getChildCount() == 4);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            shown.add(shown(rows.getChildAt(i), R.id.tvDayOffStaffName) + " " + shown(rows.getChildAt(i), R.id.tvSumDayOff));
        // The full list is ordered by days, largest first.
        assertEquals(List.of("Tran Thi Binh 3", "Pham Quoc Dung 2", "Nguyen Van An 1.5", "Le Van Cuong 1"), shown);
    }

    @Test
    public void payrollReportCountsEmployeesByTheirLatestBasicSalary() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        openReport(main, R.id.tvPayrollReport);
        View report = find(main, PayRollReportFragment.class).requireView();
        List<Float> bars = new ArrayList<>();
        // `bars` is filled at most once, on the first poll where the chart has entries, because
        // the lambda returns true right after adding.
        AppRunner.idleUntil(() -> {
            HorizontalBarChart chart = report.findViewById(R.id.bcAnalysisSalary);
            if (chart == null || chart.getData() == null || chart.getData().getEntryCount() == 0) return false;
            for (BarEntry entry : chart.getData().getDataSets().get(0).getEntries()) bars.add(entry.getY());
            return true;
        });
        // Employee counts for each salary band, in chart order.
        assertEquals(List.of(1f, 2f, 1f, 0f), bars);
    }

    @Test
    public void dashboardCountsThisYearsInitiativesByTheirAuthorsUnits() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // First of the current year at nine, inside this year's range.
        String day = Year.now() + "-01-01T09:00:00";
        // Three type-3 posts: two by one author and one by another, expected to fall in different
        // units.
        Backend.seed("Post", "[{PostID: 901, PostType: 3, AuthorID: '3f9d2b71-6a0e-4c55-b1d8-000300000001', CreatedDate: '" + day + "', Status: 1,"
                + " TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}, {PostID: 902, PostType: 3, AuthorID: '3f9d2b71-6a0e-4c55-b1d8-000300000001',"
                + " CreatedDate: '" + day + "', Status: 1, TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}, {PostID: 903, PostType: 3,"
                + " AuthorID: '3f9d2b71-6a0e-4c55-b1d8-000100000001', CreatedDate: '" + day + "', Status: 1, TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}]");
        ((RecyclerView) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        AppRunner.settle();
        RecyclerView cards = find(main, DashboardFragment.class).requireView().findViewById(R.id.rcvDashboard);
        // The initiative card sits near the end, so it is scrolled into view before its refresh
        // icon is clicked.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 2);
        AppRunner.settle();
        for (int i = 0; i < cards.getChildCount(); i++)
            if (cards.getChildViewHolder(cards.getChildAt(i)) instanceof InitiativeSettingBinder.ViewHolder)
                cards.getChildAt(i).findViewById(R.id.icRefresh).performClick();
        // The pie card is the last one.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        List<String> slices = new ArrayList<>();
        // Slices are rebuilt on every poll, and the wait ends once the two-post unit shows.
        AppRunner.idleUntil(() -> {
            PieChart pie = cards.findViewById(R.id.pie);
            slices.clear();
            if (pie != null && pie.getData() != null)
                for (PieEntry entry : pie.getData().getDataSets().get(0).getEntries()) slices.add(entry.getLabel() + " " + (int) entry.getValue());
            return slices.contains("Human Resources 2");
        });
        assertTrue(slices.toString(), slices.contains("Information Technology 1"));
        // Sums the trailing number of each slice, so with slices of 2 and 1 the total is 3.
        int total = slices.stream().mapToInt(slice -> Integer.parseInt(slice.replaceAll(".* ", ""))).sum();
        // The pie's center text is that total, a newline, then the `ideal` string.
        assertEquals(total + "\n" + cards.getContext().getString(R.string.ideal), ((PieChart) cards.findViewById(R.id.pie)).getCenterText().toString());
    }
}
