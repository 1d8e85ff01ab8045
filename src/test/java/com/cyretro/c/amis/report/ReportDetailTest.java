/*
 * Robolectric tests that seed records through `Backend`, log in with `AppRunner`, open a dashboard
 * card or report screen and poll until its charts and lists show values derived from those
 * records. The helpers turn rendered views into plain lists (`column`, `bars`, `slices`) or build
 * record literals (`lateness`, `salary`) that all end with the shared `TENANT` field. `shows`
 * handles dashboard cards, which only exist while scrolled into view. The `find`, `openReport` and
 * `shown` helpers come from `ReportTest`. Each test logs in before seeding or clearing records,
 * then navigates, then waits with `AppRunner.idleUntil` rather than asserting at once, because the
 * screens load asynchronously.
 */
package com.cyretro.c.amis.report;

import static com.cyretro.c.amis.report.ReportTest.find;
import static com.cyretro.c.amis.report.ReportTest.openReport;
import static com.cyretro.c.amis.report.ReportTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.dialogs.DialogChooseDateMisaDashboard;
import com.cyretro.c.amis.screen.main.dashboard.DashboardFragment;
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.PayRollReportFragment;
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting.SettingPayrollReportFragment;
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting.jobposition.JobPositionReportFragment;
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.setting.RevenueAnalyticSettingBinder;
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.setting.SettingRevenueAnalysisFragment;
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.TimeSheetReportFragment;
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.frequencydetail.ReportFrequencyDetailFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dashboard's cards, the timesheet report's late-in/early-out views and the payroll report by job position, against the REST stand-in's records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportDetailTest {
    /**
     * Key-value pair appended verbatim to every record literal built in this class, so all seeded
     * records carry the same tenant field.
     */
    static final String TENANT = "TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'";

    /** The texts of ID in each row of a list. */
    static List<String> column(RecyclerView rows, int id) {
        // Only attached child views are read, so rows scrolled off or not yet laid out are absent,
        // and a row without the id contributes null through `shown`.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(shown(rows.getChildAt(i), id));
        return texts;
    }

    /** Scrolls the dashboard to each card until one of them shows what READ finds there as EXPECTED. */
    static void shows(RecyclerView cards, Object expected, Function<View, Object> read) throws InterruptedException {
        // Distinct values read in the latest pass, kept only for the failure message.
        List<Object> seen = new ArrayList<>();
        try {
            // The catch below relies on a timed-out `idleUntil` surfacing as an `AssertionError`;
            // it is rethrown with what the cards actually showed.
            AppRunner.idleUntil(() -> {
                // Cleared on each retry so the message reports only the last pass, not values from
                // stale renders.
                seen.clear();
                for (int p = 0; p < cards.getAdapter().getItemCount(); p++) {
                    cards.scrollToPosition(p);
                    // Advancing the main looper 50 ms after each scroll lets the `RecyclerView`
                    // bind the holder at position p before it is looked up.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(p);
                    // A position that is still unbound yields null and is skipped, as is any card
                    // where `read` returns null because it lacks the chart or list.
                    Object value = holder == null ? null : read.apply(holder.itemView);
                    // `seen.add` is false for a value already recorded this pass; that value was
                    // already compared, so the `equals` check is skipped for it.
                    if (value != null && seen.add(value) && expected.equals(value)) return true;
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError("expected " + expected + ", shown " + seen);
        }
    }

    /**
     * Returns the Y values of the chart's last data set, or null when the card has no such chart,
     * no data or zero entries, so `shows` treats that card as not matching.
     */
    static List<Float> bars(View card, int id) {
        BarChart chart = card.findViewById(id);
        if (chart == null || chart.getData() == null || chart.getData().getEntryCount() == 0) return null;
        List<Float> values = new ArrayList<>();
        for (BarEntry entry : chart.getData().getDataSets().get(chart.getData().getDataSetCount() - 1).getEntries()) values.add(entry.getY());
        return values;
    }

    @Test
    public void dashboardCardsShowTheHeadcountSalesAndAccountsOfTheStoredRecords() throws Exception {
        // Sales and ledger rows are dated on the first of this month; a copy one year earlier
        // checks that only the current period is counted.
        LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1);
        int year = today.getYear();
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // Emptying these three kinds first makes the expected totals depend only on the records
        // seeded below.
        for (String kind : List.of("Employment", "SaleOrder", "LedgerEntry")) Backend.records(kind).clear();
        // One hire dated this year and one termination dated this year.
        Backend.seed("Employment", "[{EmployeeCode: 'NV0060', OrganizationUnitID: '5a0c7f3e-2d41-4b8e-8c6a-000000000004', HireDate: '" + year + "-01-10', " + TENANT + "},"
                + " {EmployeeCode: 'NV0070', OrganizationUnitID: '5a0c7f3e-2d41-4b8e-8c6a-000000000002', HireDate: '2020-01-01', TerminationDate: '" + year + "-02-15', " + TENANT + "}]");
        // The two orders this month total 800,000,000; the third, a year back, falls outside the
        // period.
        Backend.seed("SaleOrder", "[{OrderDate: '" + first + "T10:00:00', Amount: 300000000, OwnerID: 'u2', OwnerName: 'Tran Thi Binh', OrganizationUnitID: '5a0c7f3e-2d41-4b8e-8c6a-000000000002', ItemName: 'Desks', " + TENANT + "},"
                + " {OrderDate: '" + first + "T11:00:00', Amount: 500000000, OwnerID: 'u4', OwnerName: 'Pham Quoc Dung', OrganizationUnitID: '5a0c7f3e-2d41-4b8e-8c6a-000000000002', ItemName: 'Desks', " + TENANT + "},"
                + " {OrderDate: '" + first.minusYears(1) + "T10:00:00', Amount: 200000000, OwnerID: 'u2', OwnerName: 'Tran Thi Binh', OrganizationUnitID: '5a0c7f3e-2d41-4b8e-8c6a-000000000002', ItemName: 'Desks', " + TENANT + "}]");
        Backend.seed("LedgerEntry", "[{PostedDate: '" + first.minusYears(1) + "T08:00:00', Account: 'Cash', Amount: 100000000, " + TENANT + "},"
                + " {PostedDate: '" + first + "T08:00:00', Account: 'Revenue', Amount: 800000000, " + TENANT + "}, {PostedDate: '" + first + "T09:00:00', Account: 'Cost', Amount: 300000000, " + TENANT + "},"
                + " {PostedDate: '" + first + "T09:00:00', Account: 'Cash', Amount: -30000000, " + TENANT + "}, {PostedDate: '" + first + "T10:00:00', Account: 'Tax', Amount: 100000000, " + TENANT + "}]");
        ((RecyclerView) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        AppRunner.settle();
        RecyclerView cards = find(main, DashboardFragment.class).requireView().findViewById(R.id.rcvDashboard);
        // Each refresh icon is clicked so every card reloads from the newly seeded records.
        for (int p = 0; p < cards.getAdapter().getItemCount(); p++) { // each card's refresh, as after the records changed
            RecyclerView.ViewHolder holder = null;
            // Up to 20 attempts, each scrolling and idling 100 ms, to get the holder bound; if it
            // is still null after that, the `itemView` access below throws.
            for (int tries = 0; holder == null && tries < 20; tries++) {
                cards.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                holder = cards.findViewHolderForAdapterPosition(p);
            }
            // Cards use either of two ids for their refresh icon, so whichever one is present is
            // clicked.
            for (int id : new int[]{R.id.ivRefresh, R.id.icRefresh})
                if (holder.itemView.findViewById(id) != null) holder.itemView.findViewById(id).performClick();
        }
        // Twelve monthly bars, all zero except the current month. The 800,000,000 of this month's
        // sales is expected as 0.8, so values are in billions; for example, in March index 2 holds
        // 0.8.
        List<Float> months = new ArrayList<>(java.util.Collections.nCopies(12, 0f));
        months.set(today.getMonthValue() - 1, 0.8f);
        // The same month list is expected from two different chart ids, each on its own card.
        shows(cards, months, v -> bars(v, R.id.revenueBarChart));
        shows(cards, months, v -> bars(v, R.id.chart));
        // Only the first two bars of the headcount chart are compared, against 2 and 1.
        shows(cards, List.of(2f, 1f), v -> bars(v, R.id.humanBarChart) == null ? null : bars(v, R.id.humanBarChart).subList(0, 2));
        // Expected in order of this month's amounts: the owner with 500,000,000 comes before the
        // one with 300,000,000.
        shows(cards, List.of("Pham Quoc Dung", "Tran Thi Binh"), v -> v.findViewById(R.id.rvExcellentStaff) == null ? null : column(v.findViewById(R.id.rvExcellentStaff), R.id.tvName));
        // The card is identified by having a `progress` view; its row values are dot-grouped and
        // compared as a whole list in row order.
        shows(cards, List.of("70.000.000", "0", "0", "70.000.000", "800.000.000", "300.000.000", "500.000.000", "400.000.000", "0", "0"),
                v -> v.findViewById(R.id.progress) == null ? null : column(v.findViewById(R.id.rcv), R.id.tvRight));
        // Unit suffix with its leading space, appended to each billion value below.
        String bn = " " + main.getString(R.string.sme_billion);
        // Matches the card that has a `rcv` list but no `progress` view. The values use a decimal
        // comma in billions, so 0,8 corresponds to 800,000,000.
        shows(cards, List.of("0,8" + bn, "0,3" + bn, "0,1" + bn, "0,4" + bn, "50 %"), v -> v.findViewById(R.id.progress) != null || v.findViewById(R.id.rcv) == null ? null : column(v.findViewById(R.id.rcv), R.id.tvRight));
    }

    /** An approved (2) or waiting late-in (minutes LATE) or early-out (EARLY) of a seeded employee, from DAY for DAYS days. */
    static String lateness(int employee, String name, LocalDate day, int days, int late, int early, int status) {
        // Builds one late-in/early-out record. `ToDate` is `DAY` plus `DAYS - 1`, so 2 spans two
        // days and 1 starts and ends on `DAY`. Field names, including `CheckOutEarlyEndTimeint`,
        // are sent exactly as written.
        return "{EmployeeID: " + employee + ", EmployeeCode: 'NV00" + employee + "', EmployeeName: '" + name + "', FullName: '" + name + "', OrganizationUnitID: 1,"
                + " OrganizationUnitName: 'Sales', JobPositionName: 'Sales executive', FromDate: '" + day + "T00:00:00.000', ToDate: '" + day.plusDays(days - 1)
                + "T00:00:00.000', CheckInLateStartTime: " + late + ", CheckOutEarlyEndTimeint: " + early + ", Status: " + status + ", " + TENANT + "}";
    }

    @Test
    public void timesheetReportCountsTheMonthsLateInsAndEarlyOutsAndOpensAFrequencysPeople() throws Exception {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // Employee 20 has an approved two-day record and employee 40 an approved one-day one.
        // Employee 40's waiting record (status 1) and last year's record are expected not to
        // count.
        Backend.seed("LateInEarlyOut", "[" + lateness(20, "Tran Thi Binh", first, 2, 30, 0, 2) + ", " + lateness(40, "Pham Quoc Dung", first, 1, 0, 15, 2) + ", "
                + lateness(40, "Pham Quoc Dung", first, 1, 20, 0, 1) + ", " + lateness(40, "Pham Quoc Dung", first.minusYears(1), 1, 20, 0, 2) + "]");
        openReport(main, R.id.tvTimeSheetReport);
        View report = find(main, TimeSheetReportFragment.class).requireView();
        RecyclerView late = report.findViewById(R.id.rcvListLateInEarlyOutReport), frequency = report.findViewById(R.id.rcvDataFrequency);
        // Two people in the lateness list and seven frequency buckets.
        AppRunner.idleUntil(() -> late.getChildCount() == 2 && frequency.getChildCount() == 7);
        assertEquals(List.of("Tran Thi Binh", "Pham Quoc Dung"), column(late, R.id.tvDayOffStaffName));
        // The two-day record counts 2 and the one-day record 1; the waiting and last-year records
        // add nothing.
        assertEquals(List.of("2", "1"), column(late, R.id.tvSumDayOff));
        // Buckets 0 and 1 each hold one person: the one with one occurrence and the one with two.
        assertEquals(List.of("1", "1", "0", "0", "0", "0", "0"), column(frequency, R.id.tvNumberOfEmployee));
        // The department chart's single bar is 3, the sum 2 + 1.
        AppRunner.idleUntil(() -> List.of(3f).equals(bars(report, R.id.bcLateInEarlyOutByDepartment)));
        // Bucket 1 is the two-occurrence bucket, so its detail should list only employee 20.
        frequency.getChildAt(1).performClick();
        AppRunner.settle();
        RecyclerView people = find(main, ReportFrequencyDetailFragment.class).requireView().findViewById(R.id.rcvFrequencyDetail);
        AppRunner.idleUntil(() -> people.getChildCount() > 0);
        assertEquals(List.of("Tran Thi Binh"), column(people, R.id.tvDayOffStaffName));
    }

    @Test
    public void aFrequencysPeopleStayShownWhenTheirNextPageIsEmpty() throws Exception {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        List<String> once = new ArrayList<>();
        // Twenty employees with one approved late-in each, all landing in frequency bucket 0.
        for (int employee = 100; employee < 120; employee++) once.add(lateness(employee, "Employee " + employee, first, 1, 10, 0, 2));
        Backend.seed("LateInEarlyOut", "[" + String.join(", ", once) + "]");
        openReport(main, R.id.tvTimeSheetReport);
        RecyclerView frequency = find(main, TimeSheetReportFragment.class).requireView().findViewById(R.id.rcvDataFrequency);
        AppRunner.idleUntil(() -> frequency.getChildCount() == 7);
        frequency.getChildAt(0).performClick();
        AppRunner.settle();
        View detail = find(main, ReportFrequencyDetailFragment.class).requireView();
        RecyclerView people = detail.findViewById(R.id.rcvFrequencyDetail);
        AppRunner.idleUntil(() -> people.getAdapter().getItemCount() == 20);
        // Measured and laid out by hand at 1000×1000 px so the list has a size and `scrollBy` can
        // reach its end.
        people.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 1000, 1000);
        people.scrollBy(0, 100_000); // to the end of the first page, which asks for the second
        AppRunner.settle();
        // Still 20 after the request for the second page, which returns nothing, so the empty page
        // must not clear the rows already shown.
        assertEquals(20, people.getAdapter().getItemCount());
        // The no-data placeholder must stay hidden while rows are present.
        assertEquals(View.GONE, detail.findViewById(R.id.lnNoDataFrequency).getVisibility());
    }

    /** A salary record of this month with its basic salary and allowance. */
    static String salary(int employee, int job, int basic, int allowance) {
        // Dated today so the record falls in the current month. `ActualAmount` repeats the basic
        // salary, and the two income entries become the pie's slices.
        return "{EmployeeID: " + employee + ", OrganizationUnitID: 1, JobPositionID: " + job + ", SalaryDate: '" + LocalDate.now() + "T00:00:00', BasicSalary: " + basic
                + ", ActualAmount: " + basic + ", Incomes: [{Name: 'Basic salary', Value: " + basic + "}, {Name: 'Allowance', Value: " + allowance + "}], " + TENANT + "}";
    }

    /**
     * Each slice as its label plus its value truncated to a `long`; null while the pie is missing
     * or has no data yet.
     */
    static List<String> slices(View report) {
        PieChart pie = report.findViewById(R.id.pcIncomesStructure);
        if (pie == null || pie.getData() == null) return null;
        List<String> slices = new ArrayList<>();
        for (PieEntry entry : pie.getData().getDataSets().get(0).getEntries()) slices.add(entry.getLabel() + " " + (long) entry.getValue());
        return slices;
    }

    @Test
    public void payrollIncomeStructureCountsTheJobPositionsChosenInItsSettings() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Backend.records("SalaryRecord").clear();
        // Job 1 has one employee and job 2 has two. All three give basic 20M + 15M + 12M =
        // 47,000,000 and allowance 2M + 1M + 0.5M = 3,500,000.
        Backend.seed("SalaryRecord", "[" + salary(10, 1, 20000000, 2000000) + ", " + salary(20, 2, 15000000, 1000000) + ", " + salary(40, 2, 12000000, 500000) + "]");
        openReport(main, R.id.tvPayrollReport);
        View report = find(main, PayRollReportFragment.class).requireView();
        ((RecyclerView) report.findViewById(R.id.rcvPayRollData)).scrollToPosition(1);
        AppRunner.idleUntil(() -> List.of("Basic salary 47000000", "Allowance 3500000").equals(slices(report)));
        report.findViewById(R.id.ivSettingIncomesStructure).performClick();
        AppRunner.settle();
        find(main, SettingPayrollReportFragment.class).requireView().findViewById(R.id.llPositionNamePayRoll).performClick();
        AppRunner.settle();
        View positions = find(main, JobPositionReportFragment.class).requireView();
        RecyclerView rows = positions.findViewById(R.id.rvData);
        AppRunner.idleUntil(() -> rows.getChildCount() > 0);
        assertEquals(List.of("Director", "Sales executive", "HR specialist", "Developer"), column(rows, R.id.tvStatisticName));
        // Selects the second row, the position list's job with two employees in this data.
        rows.getChildAt(1).performClick();
        positions.findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        find(main, SettingPayrollReportFragment.class).requireView().findViewById(R.id.tvSettingSavePayRoll).performClick();
        // Only job 2 remains: basic 15M + 12M = 27,000,000 and allowance 1M + 0.5M = 1,500,000.
        AppRunner.idleUntil(() -> List.of("Basic salary 27000000", "Allowance 1500000").equals(slices(report)));
    }

    @Test
    public void theRevenueAnalysisMonthPickerStillShowsItsDateAfterARotation() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        ((RecyclerView) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        AppRunner.settle();
        RecyclerView cards = find(main, DashboardFragment.class).requireView().findViewById(R.id.rcvDashboard);
        RecyclerView.ViewHolder card = null;
        // Scans positions from 0 upward, idling after each scroll, until a bound holder is the
        // revenue analysis settings card.
        for (int p = 0; !(card instanceof RevenueAnalyticSettingBinder.ViewHolder); p++) {
            cards.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            card = cards.findViewHolderForAdapterPosition(p);
        }
        card.itemView.findViewById(R.id.ivSetting).performClick();
        // `follow` yields the activity opened by the settings click.
        Activity settings = AppRunner.follow(main);
        View setting = find(settings, SettingRevenueAnalysisFragment.class).requireView();
        // The from-date text shown before the picker opens, compared after recreation.
        String from = shown(setting, R.id.tvFromDate);
        setting.findViewById(R.id.lnFromDate).performClick();
        AppRunner.settle();
        // Recreating the activity, as a rotation does, must keep the open picker's title and date.
        settings.recreate();
        AppRunner.settle();
        // Looked up through the activity the application holds, because `recreate` replaces the
        // settings activity instance.
        DialogChooseDateMisaDashboard picker = find(AMISApplication.Companion.getMActivity(), DialogChooseDateMisaDashboard.class);
        assertEquals(settings.getString(R.string.from_date), picker.tvTitle.getText().toString());
        // The picker's month is zero-padded and followed by the year, so month 3 of year Y reads
        // `03/Y`.
        assertEquals(from, String.format("%02d/%d", picker.wheelMonth.getCurrentMonth(), picker.wheelYear.getCurrentYear()));
    }

    @Test
    public void aFrequencysPeopleStayTheSameWhenTheirScreenIsRecreated() throws Exception {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // The same two approved records as the counting test, so bucket 1 holds only employee 20.
        Backend.seed("LateInEarlyOut", "[" + lateness(20, "Tran Thi Binh", first, 2, 30, 0, 2) + ", " + lateness(40, "Pham Quoc Dung", first, 1, 0, 15, 2) + "]");
        openReport(main, R.id.tvTimeSheetReport);
        RecyclerView frequency = find(main, TimeSheetReportFragment.class).requireView().findViewById(R.id.rcvDataFrequency);
        AppRunner.idleUntil(() -> frequency.getChildCount() == 7);
        frequency.getChildAt(1).performClick();
        AppRunner.settle();
        // Re-created as the fragment manager does after a rotation: from its class, with its arguments.
        FragmentManager manager = ((FragmentActivity) main).getSupportFragmentManager();
        Fragment shown = find(main, ReportFrequencyDetailFragment.class);
        // The factory builds the fragment from its class alone, so only what is in the copied
        // arguments bundle survives into the new instance.
        Fragment again = manager.getFragmentFactory().instantiate(main.getClassLoader(), ReportFrequencyDetailFragment.class.getName());
        again.setArguments(shown.getArguments());
        // `commitNow` runs the swap synchronously, so `requireView` on the new fragment succeeds
        // right after.
        manager.beginTransaction().remove(shown).add(R.id.frmHumanResource, again).commitNow();
        RecyclerView people = again.requireView().findViewById(R.id.rcvFrequencyDetail);
        // The shimmer turning `GONE` marks the end of the new instance's load, after which its
        // rows are final.
        AppRunner.idleUntil(() -> again.requireView().findViewById(R.id.sflShimmerFrequency).getVisibility() == View.GONE);
        assertEquals(List.of("Tran Thi Binh"), column(people, R.id.tvDayOffStaffName));
    }

    @Test
    public void anUpperBoundTypedInTheLastSalaryBandKeepsItsDigitsInOrder() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        openReport(main, R.id.tvPayrollReport);
        RecyclerView cards = find(main, PayRollReportFragment.class).requireView().findViewById(R.id.rcvPayRollData);
        // Waits until the salary analysis card with its settings icon is bound.
        AppRunner.idleUntil(() -> cards.findViewById(R.id.ivSettingAnalysis) != null);
        cards.findViewById(R.id.ivSettingAnalysis).performClick();
        AppRunner.settle();
        View setting = find(main, SettingPayrollReportFragment.class).requireView();
        RecyclerView bands = setting.findViewById(R.id.rcvSettingWageSalary);
        // Upper bound of the last salary band, the only band whose edits this test checks.
        EditText last = bands.getChildAt(bands.getChildCount() - 1).findViewById(R.id.etToSalary);
        assertEquals("30000000", last.getText().toString());
        last.requestFocus();
        // Cursor placed after the last digit, so the typed keys append rather than insert earlier
        // in the text.
        last.setSelection(last.length());
        for (int key : new int[] {KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0}) { // typed where the cursor is: 30000000 becomes 3000000050
            // Keys go through the activity so they reach the focused field, and the settle after
            // each pair lets any text watcher reformat before the next key.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            AppRunner.settle();
        }
        // Fetched again because the row may have been rebound while typing.
        last = bands.getChildAt(bands.getChildCount() - 1).findViewById(R.id.etToSalary);
        assertEquals("3000000050", last.getText().toString());
        // The end-salary field must mirror the last band's upper bound exactly.
        assertEquals("3000000050", ((EditText) setting.findViewById(R.id.etEndSalary)).getText().toString());
    }
}
