/*
 * Shows a timesheet dashboard with four report sections: day off, late in/early out, frequency,
 * and a by-department bar chart. Each section is loaded through the presenter and drawn when its
 * success callback returns. initView first computes this month's date range and reads each
 * section's saved filter JSON from AppPreferences. It then sets up the three lists and the click
 * handlers and fires the requests. Each request falls back to this month and the
 * TimesLateInEarlyOut criterion when the saved filter leaves a field null. When a settings screen
 * returns a new filter, the matching cache field is replaced, that section is refetched and its
 * "unit - period" header label is rewritten.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutByDepartmentParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportByDepartmentObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportDayOffObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportFrequencyObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportLateInEarlyOUtObject
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.enums.timesheet.EnumStatisticalCriteria
import com.cyretro.c.amis.data.enums.timesheet.EnumTimeSheetReportType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.MainActivity
import com.cyretro.c.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.adapter.EmployeeDayOffAdapter
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.adapter.FrequencyReportAdapter
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.adapter.LateInEarlyOutReportAdapter
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.frequencydetail.ReportFrequencyDetailFragment
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.setting.SettingTimeSheetReportFragment
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewmore.lisrearlyout.ReportLateInEarlyOutViewMoreFragment
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewmore.listdayoff.DayOffViewMoreFragment
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

/**
 * Acts as the view side of the ITimeSheetReport contract. The private get methods hand request
 * params to the presenter, and the presenter answers through the overridden success methods. Those
 * success methods are the only places in this class where the four loading overlays are set back
 * to GONE.
 */
class TimeSheetReportFragment : BaseFragment<ITimeSheetReport.ITimeSheetReportPresenter>(),
    ITimeSheetReport.ITimeSheetReportView {

    //region các biến
    private var mCacheReportByDepartmentObject: CacheReportByDepartmentObject? = null
    /**
     * Saved day-off filter. Besides unit and dates, its attendanceType decides whether the
     * attendance types must be fetched before the day-off report can be requested.
     */
    private var mCacheReportDayOffObject: CacheReportDayOffObject? = null
    /**
     * Saved frequency filter, read by getReportFrequency and initRcvFrequencyReport and replaced
     * by the frequency settings callback.
     */
    private var mCacheReportFrequencyObject: CacheReportFrequencyObject? = null
    /**
     * Saved late in/early out filter. Its view-by value is read through currenViewBy for the
     * request, while the header label uses currentUnit and dateTypeName.
     */
    private var mCacheReportLateInEarlyOutObject: CacheReportLateInEarlyOUtObject? = null
    /**
     * Created in initRcvDayOff. getCacheReport can call getListReportDayOff before that point, and
     * the null-safe notify call there then does nothing.
     */
    private var mEmployeeDayOffAdapter: EmployeeDayOffAdapter? = null
    private var mFrequencyReportAdapter: FrequencyReportAdapter? = null
    private var mLateInEarlyOutReportAdapter: LateInEarlyOutReportAdapter? = null
    /**
     * Rows actually shown in the day-off list, at most three. getReportDayOffSuccess may swap this
     * reference, so it also reassigns the adapter's mListData instead of relying on the list
     * passed at construction.
     */
    private var mListReportDayOff = ArrayList<ReportDayOffObject>()
    /**
     * Full last day-off response, kept so the view-more screen receives every row and not only the
     * three shown.
     */
    private var mListReportDayOffDefault = ArrayList<ReportDayOffObject>()
    /**
     * Shown late in/early out rows, at most three. It follows the same reference-swapping rule as
     * mListReportDayOff.
     */
    private var mListDataLateInEarlyOut = ArrayList<ReportLateInEarlyOutObject>()
    /**
     * Full last late in/early out response, serialized to JSON when the view-more screen opens.
     */
    private var mListDataLateInEarlyOutDefault = ArrayList<ReportLateInEarlyOutObject>()
    /**
     * Read only by checkDisplayViewMoreDayOff. A null value is not equal to false, so it would
     * show the view-less text.
     */
    private var mCheckViewMoreListDayOff: Boolean? = false
    /**
     * Copies the day-off flag's value once at construction, so it starts false. Later changes to
     * either flag do not affect the other.
     */
    private var mCheckViewMoreLateInEarlyOut: Boolean? = mCheckViewMoreListDayOff
    /**
     * Attendance types from the last getAllAttendanceSuccess. They are serialized and passed to
     * the day-off settings screen.
     */
    private var mListAttendanceTye: ArrayList<AttendanceType>? = arrayListOf()
    /**
     * Attendance type IDs joined with ";" by processListAttendanceID. Used as the day-off filter
     * when the saved day-off filter has no attendanceType of its own.
     */
    private var mAttendanceTypeID: String? = ""
    /**
     * Overwritten with this month's start by getFromDateAndToDateThisMonth. Every request uses it
     * as the fallback fromDate, so it must be set before any request is built.
     */
    var fromDateDefault = Calendar.getInstance()
    /**
     * Overwritten with this month's end and used as the fallback toDate in all four requests.
     */
    var toDateDefault = Calendar.getInstance()
    //endregion

    /**
     * set giao diện khi ấn vào nút xem thêm
     */
    private fun checkDisplayViewMoreDayOff() {
        try {
            // Picks the label from the flag: view_more while it is false, view_less for true or
            // null.
            view?.findViewById<TextView>(R.id.tvViewMoreDayOff)?.text =
                if (mCheckViewMoreListDayOff == false) getString(R.string.view_more) else getString(
                    R.string.view_less
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * set giao diện khi ấn vào nút xem thêm của đi muộn về sớm
     */
    private fun checkDisplayViewMoreLateInEarlyOut() {
        try {
            // Same rule as the day-off label, driven by mCheckViewMoreLateInEarlyOut.
            view?.findViewById<TextView>(R.id.tvViewMoreEarlyOut)?.text =
                if (mCheckViewMoreLateInEarlyOut == false) getString(R.string.view_more) else getString(
                    R.string.view_less
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * check quyền user cho hiển thị dashboard
     */
    private fun checkUserPermission() {
        // Sets up the header from four stored boolean flags. The header is the popup icon, the
        // toolbar (whose click opens the dashboard-type chooser) and the back arrow. A disabled
        // toolbar does not run its click listener, so only the first branch lets the user switch
        // dashboard type from here.
        try {
            // Case 1: no dashboard or human-resource access, but both timesheet and payroll
            // reports. The popup icon is shown and the toolbar enabled, and there is no back arrow
            // because this screen acts as the entry point.
            if (!AppPreferences.getBoolean(
                    "CAN_VIEW_DASH_BROAD"
                ) && !AppPreferences.getBoolean(
                    "CAN_VIEW_HUMAN_RESOURCE"
                ) && AppPreferences.getBoolean(
                    "CAN_VIEW_REPORT_TIME_SHEET"
                ) && AppPreferences.getBoolean(
                    "CAN_VIEW_REPORT_PAYROLL"
                )
            ) {
                view?.findViewById<AppCompatImageView>(R.id.ivShowPopupTimeSheet)?.visibility =
                    View.VISIBLE
                view?.findViewById<RelativeLayout>(R.id.llToolbarTimeSheet)?.isEnabled = true
                view?.findViewById<ImageView>(R.id.ivTimeSheetBack)?.visibility = View.GONE
            } else if ((!AppPreferences.getBoolean(
                    "CAN_VIEW_DASH_BROAD"
                ) && !AppPreferences.getBoolean(
                    "CAN_VIEW_HUMAN_RESOURCE"
                )) && AppPreferences.getBoolean(
                    "CAN_VIEW_REPORT_TIME_SHEET"
                ) && !AppPreferences.getBoolean(
                    "CAN_VIEW_REPORT_PAYROLL"
                )
            ) {
                // Case 2: timesheet report is the only one of the four granted. There is nothing
                // to switch to, so the popup is hidden and the toolbar disabled, still without a
                // back arrow.
                view?.findViewById<AppCompatImageView>(R.id.ivShowPopupTimeSheet)?.visibility =
                    View.GONE
                view?.findViewById<RelativeLayout>(R.id.llToolbarTimeSheet)?.isEnabled = false
                view?.findViewById<ImageView>(R.id.ivTimeSheetBack)?.visibility = View.GONE
            } else {
                // Every other combination, including any dashboard or human-resource access. The
                // screen is reached from elsewhere, so the back arrow is shown and switching is
                // disabled.
                view?.findViewById<ImageView>(R.id.ivTimeSheetBack)?.visibility =
                    View.VISIBLE
                view?.findViewById<AppCompatImageView>(R.id.ivShowPopupTimeSheet)?.visibility =
                    View.GONE
                view?.findViewById<RelativeLayout>(R.id.llToolbarTimeSheet)?.isEnabled = false
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy cache cho báo cáo
     */
    private fun getCacheReport() {
        try {
            // A missing or empty string keeps the default instance created on the next line. That
            // means the later ?. reads see an object whose own fields decide the fallbacks.
            val cacheDayOff = AppPreferences.getString("CACHE_REPORT_DAY_OFF")
            mCacheReportDayOffObject = CacheReportDayOffObject()
            if (!cacheDayOff.isNullOrEmpty())
                mCacheReportDayOffObject =
                    MISACommon.convertJsonToObject(cacheDayOff, CacheReportDayOffObject::class.java)

            // An empty saved attendanceType means the ID list must be built first.
            // getListAttendanceType leads to getAllAttendanceSuccess, which then requests the
            // day-off report; otherwise the saved filter is used right away.
            if (mCacheReportDayOffObject?.attendanceType.isNullOrEmpty()) {
                getListAttendanceType()
            } else {
                getListReportDayOff()
            }


            // The remaining three caches are only parsed here. initView issues their requests
            // itself after this method returns.
            val cacheLateInEarlyOut = AppPreferences.getString("CACHE_REPORT_LATE_IN_EARLY_OUT")
            mCacheReportLateInEarlyOutObject = CacheReportLateInEarlyOUtObject()
            if (!cacheLateInEarlyOut.isNullOrEmpty()) {
                mCacheReportLateInEarlyOutObject = MISACommon.convertJsonToObject(
                    cacheLateInEarlyOut,
                    CacheReportLateInEarlyOUtObject::class.java
                )
            }
            val cacheFrequency = AppPreferences.getString("CACHE_REPORT_FREQUENCY")
            mCacheReportFrequencyObject = CacheReportFrequencyObject()
            if (!cacheFrequency.isNullOrEmpty()) {
                mCacheReportFrequencyObject =
                    MISACommon.convertJsonToObject(cacheFrequency, CacheReportFrequencyObject::class.java)
            }

            val cacheReportByDepartment = AppPreferences.getString("CACHE_REPORT_BY_DEPARTMENT")
            mCacheReportByDepartmentObject = CacheReportByDepartmentObject()
            if (!cacheReportByDepartment.isNullOrEmpty()) {
                mCacheReportByDepartmentObject = MISACommon.convertJsonToObject(
                    cacheReportByDepartment,
                    CacheReportByDepartmentObject::class.java
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy thời gian cho mặc địng là tháng này
     */
    private fun getFromDateAndToDateThisMonth() {
        try {
            // The callback writes both bounds, so fromDateDefault and toDateDefault always change
            // together.
            DateTimeUtil.getTimeFilterByEnum(
                TimeFilterEnum.enumOf(
                    TimeFilterEnum.THIS_MONTH.code
                )
            ) { fDate, tDate ->
                fromDateDefault = fDate
                toDateDefault = tDate
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Danh sách trạng thái ngày công
     */
    private fun getListAttendanceType() {
        try {
            // Only starts the request. The result comes back in getAllAttendanceSuccess, which
            // stores the types and then calls getListReportDayOff.
            mPresenter.getAllAttendance()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Danh sách báo cáo nghỉ
     */
    private fun getListReportDayOff() {
        try {
            // Both lists and the visible rows are emptied before the request, so the previous
            // period's rows are not shown under the loading overlay.
            mListReportDayOff.clear()
            mListReportDayOffDefault.clear()
            mEmployeeDayOffAdapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.tvDayOffNoData)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(R.id.viewLoadingDayOff)?.visibility = View.VISIBLE
            // Each null saved field falls back to this month's range. takeIf rejects an empty
            // saved attendanceType, so mAttendanceTypeID is sent instead.
            val reportDayOffParam = ReportDayOffParam(
                organizationUnitID = mCacheReportDayOffObject?.organizationUnitID,
                fromDate = mCacheReportDayOffObject?.fromDate
                    ?: DateTimeUtil.convertDateToString(fromDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                toDate = mCacheReportDayOffObject?.toDate
                    ?: DateTimeUtil.convertDateToString(toDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                attendanceType = mCacheReportDayOffObject?.attendanceType?.takeIf { it.isNotEmpty() } ?: mAttendanceTypeID
            )
            mPresenter.getReportDayOff(reportDayOffParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Danh sách đi muộn làm về sớm
     */
    private fun getListReportLateInEarlyOut() {
        try {
            // Same reset as the day-off section: old rows are cleared and the no-data text hidden
            // while loading is shown.
            mListDataLateInEarlyOut.clear()
            mListDataLateInEarlyOutDefault.clear()
            mLateInEarlyOutReportAdapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.tvLateInEarlyNoData)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(R.id.viewLoadingLateInEarlyOut)?.visibility =
                View.VISIBLE
            // totalEmployee is fixed at 20 for this request. The criterion falls back to
            // TimesLateInEarlyOut when no view-by is saved.
            val reportLateInEarlyOutParam = ReportLateInEarlyOutParam(
                organizationUnitID = mCacheReportLateInEarlyOutObject?.organizationUnitID,
                fromDate = mCacheReportLateInEarlyOutObject?.fromDate
                    ?: DateTimeUtil.convertDateToString(fromDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                toDate = mCacheReportLateInEarlyOutObject?.toDate
                    ?: DateTimeUtil.convertDateToString(toDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                totalEmployee = 20,
                StatisticalCriteria = mCacheReportLateInEarlyOutObject?.currenViewBy?.statisticalID
                    ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
            )
            mPresenter.getReportLateInEarlyOut(reportLateInEarlyOutParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy tiêu đề tối đa 7 ký tự
     */
    private fun getMaxSixCharacterValue(title: String): String {
        // Keeps at most 7 characters and marks a cut with "...". For example, "Accounting" (10
        // characters) becomes "Account...", while "Finance" (exactly 7) is returned unchanged.
        return try {
            val value = StringBuilder()
            val maxCharacter = 7
            if (title.length > maxCharacter) {
                value.append(title.substring(0, maxCharacter))
                value.append("...")
            } else {
                value.append(title)
            }
            value.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * Danh sách phiếu làm việc muộn về sớm
     */
    private fun getReportFrequency() {
        try {
            // Unlike the two list sections, the old frequency rows are not cleared here. They stay
            // visible until getReportFrequencySuccess replaces them.
            view?.findViewById<FrameLayout>(R.id.viewLoadingFrequency)?.visibility = View.VISIBLE
            // Reuses ReportLateInEarlyOutParam without totalEmployee, with the same date and
            // criterion fallbacks as the other requests.
            val reportFrequencyParam = ReportLateInEarlyOutParam(
                organizationUnitID = mCacheReportFrequencyObject?.organizationUnitID,
                fromDate = mCacheReportFrequencyObject?.fromDate
                    ?: DateTimeUtil.convertDateToString(fromDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                toDate = mCacheReportFrequencyObject?.toDate
                    ?: DateTimeUtil.convertDateToString(toDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                StatisticalCriteria = mCacheReportFrequencyObject?.currentViewBy?.statisticalID
                    ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
            )
            mPresenter.getReportFrequency(reportFrequencyParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * lấy danh sách đi muộn về sớm theo phòng ban
     */
    private fun getReportLateInEarlyOutByDepartmentData() {
        try {
            view?.findViewById<FrameLayout>(R.id.viewLoadingByDepartment)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvByDepartmentNoData)?.visibility = View.GONE
            // The saved view-by goes into TypeLateInEarlyOut here, not StatisticalCriteria as in
            // the list requests.
            val reportLateInEarlyOutByDepartmentParam = ReportLateInEarlyOutByDepartmentParam(
                fromDate = mCacheReportByDepartmentObject?.fromDate
                    ?: DateTimeUtil.convertDateToString(fromDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                toDate = mCacheReportByDepartmentObject?.toDate
                    ?: DateTimeUtil.convertDateToString(toDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                organizationUnitID = mCacheReportByDepartmentObject?.organizationUnitID,
                TypeLateInEarlyOut = mCacheReportByDepartmentObject?.currentViewBy?.statisticalID
                    ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
            )
            mPresenter.getReportLateInEarlyOutByDepartment(reportLateInEarlyOutByDepartmentParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Các sự kiện
     */
    private fun initEvents() {
        try {
            // Each click handler first passes its view to MISACommon.disableView before
            // navigating.
            view?.findViewById<ImageView>(R.id.ivTimeSheetBack)?.setOnClickListener { view ->
                MISACommon.disableView(view)
                navigator.popFragment()
            }
            // Passes the full default list as a Gson JSON string, so the view-more screen gets
            // every day-off row even though only three are shown here.
            view?.findViewById<TextView>(R.id.tvViewMoreDayOff)?.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    DayOffViewMoreFragment.newInstance(Gson().toJsonTree(mListReportDayOffDefault).toString())
                )
            }
            view?.findViewById<TextView>(R.id.tvViewMoreEarlyOut)?.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    ReportLateInEarlyOutViewMoreFragment.newInstance(
                        Gson().toJsonTree(
                            mListDataLateInEarlyOutDefault
                        ).toString()
                    )
                )
            }

            // The settings screen returns a filter object through consumer. The cast must match
            // REPORT_LATE_IN_EARLY_OUT, and the section is refetched and relabelled with the new
            // unit and period.
            view?.findViewById<AppCompatImageView>(R.id.ivSettingEarlyOut)?.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    SettingTimeSheetReportFragment.newInstance(
                        EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type,
                        consumer = { cacheData ->
                            mCacheReportLateInEarlyOutObject = cacheData as CacheReportLateInEarlyOUtObject
                            getListReportLateInEarlyOut()
                            view?.findViewById<TextView>(R.id.tvOrganizationEarlyOut)?.text =
                                String.format(
                                    "%s - %s",
                                    mCacheReportLateInEarlyOutObject?.currentUnit?.organizationUnitName
                                        ?: getString(R.string.all_organization),
                                    mCacheReportLateInEarlyOutObject?.dateTypeName
                                        ?: getString(R.string.this_month)
                                )
                        }
                    )
                )
            }
            // The day-off settings screen also receives the attendance type list as JSON and the
            // current joined IDs, so it can offer and preselect attendance types.
            view?.findViewById<AppCompatImageView>(R.id.ivSettingDayOff)?.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    SettingTimeSheetReportFragment.newInstance(
                        EnumTimeSheetReportType.REPORT_DAY_OFF.type,
                        Gson().toJsonTree(mListAttendanceTye).toString(),
                        mAttendanceTypeID,
                        consumer = { cacheData ->
                            mCacheReportDayOffObject = cacheData as CacheReportDayOffObject
                            getListReportDayOff()
                            view?.findViewById<TextView>(R.id.tvOrganizationDayOff)?.text =
                                String.format(
                                    "%s - %s",
                                    mCacheReportDayOffObject?.currentUnit?.organizationUnitName
                                        ?: getString(R.string.all_organization),
                                    mCacheReportDayOffObject?.dateTypeName
                                        ?: getString(R.string.this_month)
                                )
                        }
                    )
                )
            }

            // Frequency settings follow the same pattern: store the returned filter, refetch,
            // rewrite the header label.
            view?.findViewById<AppCompatImageView>(R.id.ivSettingFrequency)?.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    SettingTimeSheetReportFragment.newInstance(
                        EnumTimeSheetReportType.REPORT_FREQUENCY.type,
                        consumer = { cacheData ->
                            mCacheReportFrequencyObject = cacheData as CacheReportFrequencyObject
                            getReportFrequency()
                            view?.findViewById<TextView>(R.id.tvOrganizationFrequency)?.text =
                                String.format(
                                    "%s - %s",
                                    mCacheReportFrequencyObject?.currentUnit?.organizationUnitName
                                        ?: getString(R.string.all_organization),
                                    mCacheReportFrequencyObject?.dateTypeName
                                        ?: getString(R.string.this_month)
                                )
                        }
                    )
                )
            }

            // chỉnh sửa cho màn hình báo cáo đi muộn về sớm theo phòng ban
            view?.findViewById<AppCompatImageView>(R.id.ivSettingByDepartment)?.setOnClickListener {
                // The by-department filter is refetched, and the chart is rebuilt when the
                // response arrives.
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    SettingTimeSheetReportFragment.newInstance(
                        EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type,
                        consumer = { cacheData ->
                            mCacheReportByDepartmentObject = cacheData as CacheReportByDepartmentObject
                            getReportLateInEarlyOutByDepartmentData()
                            view?.findViewById<TextView>(R.id.tvOrganizationByDepartment)?.text =
                                String.format(
                                    "%s - %s",
                                    mCacheReportByDepartmentObject?.currentUnit?.organizationUnitName
                                        ?: getString(R.string.all_organization),
                                    mCacheReportByDepartmentObject?.dateTypeName
                                        ?: getString(R.string.this_month)
                                )
                        }
                    )
                )
            }
            // The swipe spinner is stopped at once because each section shows its own loading
            // overlay. All four reports are then reloaded, and the day-off report keeps the same
            // attendance-type-first rule as getCacheReport.
            view?.findViewById<SwipeRefreshLayout>(R.id.swpTimeSheetReport)?.setOnRefreshListener {
                view?.findViewById<SwipeRefreshLayout>(R.id.swpTimeSheetReport)?.isRefreshing =
                    false

                if (mCacheReportDayOffObject?.attendanceType.isNullOrEmpty()) {
                    getListAttendanceType()
                } else {
                    getListReportDayOff()
                }

                //Danh sách đi muộn về sớm
                getListReportLateInEarlyOut()

                //Danh sách làm việc muộn về sớm
                getReportFrequency()

                getReportLateInEarlyOutByDepartmentData()
            }
            // Only fires while checkUserPermission has left the toolbar enabled. The safe cast
            // makes the click do nothing on any host other than MainActivity.
            view?.findViewById<RelativeLayout>(R.id.llToolbarTimeSheet)?.setOnClickListener {
                (mActivity as? MainActivity)?.onChooseDashboardType()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo rcv báo cáo nghỉ
     */
    private fun initRcvDayOff() {
        try {
            // The header label reads "unit - period" from the saved filter. It defaults to
            // all_organization and this_month, so getCacheReport must run before this.
            view?.findViewById<TextView>(R.id.tvOrganizationDayOff)?.text =
                String.format(
                    "%s - %s",
                    mCacheReportDayOffObject?.currentUnit?.organizationUnitName
                        ?: getString(R.string.all_organization),
                    mCacheReportDayOffObject?.dateTypeName
                        ?: getString(R.string.this_month)
                )
            view?.findViewById<RecyclerView>(R.id.rcvListDataDayOff)?.layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            // Starts with the shared mListReportDayOff. The success handler later sets mListData
            // explicitly, because that list reference can be replaced.
            mEmployeeDayOffAdapter = EmployeeDayOffAdapter(mActivity, mListReportDayOff)
            view?.findViewById<RecyclerView>(R.id.rcvListDataDayOff)?.adapter =
                mEmployeeDayOffAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo rcv báo cáo làm việc muộn về sớm
     */
    private fun initRcvFrequencyReport() {
        try {
            view?.findViewById<TextView>(R.id.tvOrganizationFrequency)?.text =
                String.format(
                    "%s - %s",
                    mCacheReportFrequencyObject?.currentUnit?.organizationUnitName
                        ?: getString(R.string.all_organization),
                    mCacheReportFrequencyObject?.dateTypeName
                        ?: getString(R.string.this_month)
                )
            view?.findViewById<RecyclerView>(R.id.rcvDataFrequency)?.layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            // Starts empty; each success replaces listFrequency. Tapping a row hands its objectID
            // to the consumer, which opens the detail screen.
            mFrequencyReportAdapter =
                FrequencyReportAdapter(mActivity, ArrayList(), mConsumer = { objectID ->
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        ReportFrequencyDetailFragment.newInstance(objectID)
                    )
                })
            view?.findViewById<RecyclerView>(R.id.rcvDataFrequency)?.adapter =
                mFrequencyReportAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo rcv đi muộn về sớm
     */
    private fun initRcvLateInEarlyOut() {
        try {
            view?.findViewById<TextView>(R.id.tvOrganizationEarlyOut)?.text =
                String.format(
                    "%s - %s",
                    mCacheReportLateInEarlyOutObject?.currentUnit?.organizationUnitName
                        ?: getString(R.string.all_organization),
                    mCacheReportLateInEarlyOutObject?.dateTypeName
                        ?: getString(R.string.this_month)
                )
            view?.findViewById<RecyclerView>(R.id.rcvListLateInEarlyOutReport)?.layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            mLateInEarlyOutReportAdapter = LateInEarlyOutReportAdapter(mActivity, mListDataLateInEarlyOut)
            view?.findViewById<RecyclerView>(R.id.rcvListLateInEarlyOutReport)?.adapter =
                mLateInEarlyOutReportAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo danh sách đi muộn về sớm theo phòng ban
     */
    private fun initReportLateInEarlyOutByDepartment(mListReportLateInEarlyOUtByDepartment: ArrayList<LateInEarlyOutByDepartmentObject>) {
        try {
            // Clears the previous data, zoom and label formatter, so a smaller new result does not
            // keep old bars or labels.
            resetChart()
            view?.findViewById<TextView>(R.id.tvOrganizationByDepartment)?.text =
                String.format(
                    "%s - %s",
                    mCacheReportByDepartmentObject?.currentUnit?.organizationUnitName
                        ?: getString(R.string.all_organization),
                    mCacheReportByDepartmentObject?.dateTypeName
                        ?: getString(R.string.this_month)
                )

            val listNames = ArrayList<String>()
            val listEntryValues = ArrayList<BarEntry>()

            // Hiển thị 10 phòng ban đầu, các phòng ban còn lại gộp vào cột "khác"
            if (mListReportLateInEarlyOUtByDepartment.isNotEmpty() && mListReportLateInEarlyOUtByDepartment.size > 10) {
                for (i in 0 until 10) {
                    val item = mListReportLateInEarlyOUtByDepartment[i]
                    // The label prefers a non-empty shortCutName, otherwise organizationUnitName,
                    // otherwise an empty string, and is then shortened by getMaxSixCharacterValue.
                    val title = if (!item.shortCutName.isNullOrEmpty()) {
                        item.shortCutName ?: item.organizationUnitName ?: ""
                    } else {
                        item.organizationUnitName ?: ""
                    }
                    listNames.add(getMaxSixCharacterValue(title))
                    listEntryValues.add(
                        BarEntry(
                            i.toFloat(),
                            (item.totalValue?.toFloat() ?: 0f)
                        )
                    )
                }

                var sumOtherOrganization = 0.0
                for (i in 10 until mListReportLateInEarlyOUtByDepartment.size) {
                    // A null totalValue counts as 0, in the same way as a null total becomes a 0f
                    // bar.
                    sumOtherOrganization += mListReportLateInEarlyOUtByDepartment[i].totalValue ?: 0.0
                }

                val title = context?.getString(R.string.other) ?: ""
                listNames.add(title)
                listEntryValues.add(
                    BarEntry(
                        10f,
                        sumOtherOrganization.toFloat()
                    )
                )
            } else {
                // With 10 or fewer departments, each gets its own bar at its index. An empty list
                // produces no bars.
                for (i in 0 until mListReportLateInEarlyOUtByDepartment.size) {
                    val item = mListReportLateInEarlyOUtByDepartment[i]
                    val title = if (!item.shortCutName.isNullOrEmpty()) {
                        item.shortCutName ?: item.organizationUnitName ?: ""
                    } else {
                        item.organizationUnitName ?: ""
                    }
                    listNames.add(getMaxSixCharacterValue(title))
                    listEntryValues.add(
                        BarEntry(
                            i.toFloat(),
                            (item.totalValue?.toFloat() ?: 0f)
                        )
                    )
                }
            }
            // An empty label is passed, and the legend is switched off below.
            val dataSet = BarDataSet(listEntryValues, "")
            dataSet.color = ContextCompat.getColor(mActivity!!, R.color.secondaryUnFinished)
            dataSet.valueTextSize = 9f
            dataSet.notifyDataSetChanged()
            val barData = BarData(dataSet)
            barData.setValueFormatter(IntValueFormatter())
            // A bar width of 0.6 on x-unit spacing leaves a gap between neighbouring bars.
            barData.barWidth = 0.6f
            barData.notifyDataChanged()


            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.data = barData
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.description?.isEnabled =
                false
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.legend?.isEnabled =
                false
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.axisRight?.isEnabled =
                false
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.xAxis?.setDrawGridLines(
                false
            )
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.xAxis?.setDrawAxisLine(
                false
            )
            //Ẩn đường trục bên trái
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.axisLeft?.setDrawAxisLine(
                false
            )
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.axisLeft?.granularity =
                1f
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.axisLeft?.axisMinimum =
                0f

            // Vị trí hiển thị tên ở dưới trục x
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.xAxis?.position =
                XAxis.XAxisPosition.BOTTOM

            // Số cột hiển thị tối đa trên trục x
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.setVisibleXRangeMaximum(
                12f
            )

            //Độ xoay nghiêng của chữ theo phòng ban
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.xAxis?.labelRotationAngle =
                -60f

            //Thêm khoảng cách bên dưới trục x
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.setExtraBottomOffset(4f)

            //Line max hiển thị phía trên cùng chart
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.axisLeft?.axisMaximum =
                listEntryValues.maxByOrNull { it.y + 10f }?.let { it.y + 10f } ?: 0f
            // IndexAxisValueFormatter maps each x position to listNames at that index. That only
            // lines up because the bars sit at integer x values and the x granularity below is 1.
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.xAxis?.valueFormatter =
                IndexAxisValueFormatter(listNames)
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.xAxis?.granularity =
                1f
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.xAxis?.isGranularityEnabled =
                true
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.axisLeft?.gridColor =
                ContextCompat.getColor(mActivity!!, R.color.colorLine)
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.setScaleEnabled(false)
            // One label per bar. Together with a visible range of up to 12 x-units, all at most 11
            // bars fit without scrolling.
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.xAxis?.labelCount =
                listNames.size

            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)
                ?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onNothingSelected() {
                    }

                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                    }
                })
            // Recomputes the chart's ranges from the new data before invalidate redraws it.
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.notifyDataSetChanged()
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.invalidate()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * xử lý list mã trạng thái ngày công khi gửi lên server
     */
    private fun processListAttendanceID(listAttendanceType: ArrayList<AttendanceType>?): String {
        // Joins the attendanceTypeIDs with ";" and no trailing separator. For example, IDs 1, 2
        // and 3 give "1;2;3", and a null or empty list gives "".
        return try {
            val value = StringBuilder("")
            listAttendanceType?.let {
                it.forEachIndexed { index, atTime ->
                    value.append(atTime.attendanceTypeID)
                    if (it.size - 1 != index) value.append(";")
                }
            }
            value.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * lấy chữ cái đầu viết hoa của mỗi từ trong tiêu đề
     */
    private fun processTitle(title: String): String {
        return try {
            val title = title.split(" ").map {
                it.first().toUpperCase()
            }.joinToString("")
            title
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
    }

    //region reset chart
    private fun resetChart() {
        try {
            // fitScreen undoes any zoom or pan before the old values, label formatter and data are
            // dropped and the chart is redrawn.
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.fitScreen()
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.data?.clearValues()
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.xAxis?.valueFormatter =
                null
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)
                ?.notifyDataSetChanged() // let the chart know it's data has changed
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.clear()
            view?.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)?.invalidate()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    //endregion

    override fun getAllAttendanceSuccess(listData: ArrayList<AttendanceType>?) {
        // This completes the attendance-first chain started from getCacheReport or the refresh
        // handler. It stores the types for the settings screen and the joined IDs for the request,
        // then asks for the day-off report.
        try {
            mListAttendanceTye = listData
            mAttendanceTypeID = processListAttendanceID(listData)
            getListReportDayOff()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_time_sheet_report
    }

    override fun initView(view: View) {
        // Order matters. The date range must exist before getCacheReport, which may already build
        // the day-off request. The caches must be read before the initRcv methods write the header
        // labels. The adapters are created before the late in/early out and frequency requests are
        // issued. checkUserPermission runs last, after the toolbar click handler has been set.
        try {
            getFromDateAndToDateThisMonth()
            //lấy dữ liệu
            getCacheReport()
            getReportLateInEarlyOutByDepartmentData()

            //Danh sách báo cáo nghỉ
            initRcvDayOff()

            //Danh sách đi muộn về sớm
            initRcvLateInEarlyOut()

            //Danh sách làm việc muộn về sớm
            initRcvFrequencyReport()

            //Sự kiện
            initEvents()


            getListReportLateInEarlyOut()
            checkDisplayViewMoreDayOff()
            checkDisplayViewMoreLateInEarlyOut()
            getReportFrequency()
            checkUserPermission()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): ITimeSheetReport.ITimeSheetReportPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return TimeSheetReportPresenter(this, CompositeDisposable())
    }

    override fun getReportDayOffSuccess(listDayOff: ArrayList<ReportDayOffObject>?) {
        // The full response is kept for view-more even when it is null-mapped to empty. More than
        // three rows: the first three are copied into the shown list and view-more appears. For
        // example, 5 rows show rows 0 to 2. Three or fewer: the response list itself becomes the
        // shown list. Empty or null: the no-data text shows, and the shown list stays as
        // getListReportDayOff cleared it.
        try {
            mListReportDayOffDefault = listDayOff ?: ArrayList()
            view?.findViewById<FrameLayout>(R.id.viewLoadingDayOff)?.visibility = View.GONE
            if (listDayOff.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.tvDayOffNoData)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvViewMoreDayOff)?.visibility = View.GONE
            } else {
                if (listDayOff.size > 3) {
                    mListReportDayOff.clear()
                    for (index in 0 until 3) {
                        mListReportDayOff.add(listDayOff[index])
                    }
                    view?.findViewById<TextView>(R.id.tvViewMoreDayOff)?.visibility = View.VISIBLE
                } else {
                    mListReportDayOff = listDayOff
                    view?.findViewById<TextView>(R.id.tvViewMoreDayOff)?.visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.tvDayOffNoData)?.visibility = View.GONE
            }
            mEmployeeDayOffAdapter?.mListData = mListReportDayOff
            mEmployeeDayOffAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getReportFrequencySuccess(listData: ArrayList<ReportFrequencyObject>?) {
        // A null response is turned into an empty list, so the adapter clears its rows instead of
        // keeping the old ones.
        try {
            view?.findViewById<FrameLayout>(R.id.viewLoadingFrequency)?.visibility = View.GONE
            mFrequencyReportAdapter?.listFrequency = listData ?: ArrayList()
            mFrequencyReportAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * trả về thông tin báo cáo đi muộn về sớm theo phòng ban
     */
    override fun getReportLateInEarlyOutByDepartmentSuccess(listLateInEarlyOut: ArrayList<LateInEarlyOutByDepartmentObject>?) {
        // The chart is still rebuilt for an empty or null result. resetChart inside it then clears
        // the previous bars, and the y-axis maximum becomes 0.
        try {
            listLateInEarlyOut.let {
                if (it.isNullOrEmpty()) {
                    view?.findViewById<TextView>(R.id.tvByDepartmentNoData)?.visibility =
                        View.VISIBLE
                } else {
                    view?.findViewById<TextView>(R.id.tvByDepartmentNoData)?.visibility = View.GONE
                }
            }
            view?.findViewById<FrameLayout>(R.id.viewLoadingByDepartment)?.visibility = View.GONE
            initReportLateInEarlyOutByDepartment(listLateInEarlyOut ?: ArrayList())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getReportLateInEarlyOutSuccess(listLateInEarlyOut: ArrayList<ReportLateInEarlyOutObject>?) {
        // Same three-row rule as getReportDayOffSuccess. The full list is kept for the view-more
        // screen, at most three rows are shown, and view-more appears only when rows were cut.
        try {
            mListDataLateInEarlyOutDefault = listLateInEarlyOut ?: ArrayList()
            view?.findViewById<FrameLayout>(R.id.viewLoadingLateInEarlyOut)?.visibility =
                View.GONE
            if (listLateInEarlyOut.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.tvLateInEarlyNoData)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvViewMoreEarlyOut)?.visibility = View.GONE
            } else {
                if (listLateInEarlyOut.size > 3) {
                    mListDataLateInEarlyOut.clear()
                    for (index in 0 until 3) {
                        mListDataLateInEarlyOut.add(listLateInEarlyOut[index])
                    }
                    view?.findViewById<TextView>(R.id.tvViewMoreEarlyOut)?.visibility =
                        View.VISIBLE
                } else {
                    mListDataLateInEarlyOut = listLateInEarlyOut
                    view?.findViewById<TextView>(R.id.tvViewMoreEarlyOut)?.visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.tvLateInEarlyNoData)?.visibility = View.GONE
            }
            mLateInEarlyOutReportAdapter?.mListData = mListDataLateInEarlyOut
            mLateInEarlyOutReportAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
