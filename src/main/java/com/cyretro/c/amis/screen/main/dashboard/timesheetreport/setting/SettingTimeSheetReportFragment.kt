/*
 * Builds the settings screen for one of four timesheet reports: organization unit, time range,
 * from and to dates, a view-by or statistical criterion, and, for the day-off report only, a list
 * of attendance types. The caller fixes the report type, defaults and result callback through
 * newInstance. On open, processViewByType reads that report's settings JSON from AppPreferences,
 * or builds an empty object, and fills the labels from it with defaults. Each picker (popup, date
 * dialog, child fragment) writes its choice straight into that one in-memory cache object. Save
 * writes the object back as JSON under the report's key, hands it to the callback and pops the
 * screen, while the presenter loads organization units in the background for the unit picker.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.setting

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportByDepartmentObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportDayOffObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportFrequencyObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportLateInEarlyOUtObject
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.enums.timesheet.EnumStatisticalCriteria
import com.cyretro.c.amis.data.enums.timesheet.EnumTimeSheetReportType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.attendacetype.ListAttendanceTypeFragment
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.organizationtimesheet.TimeSheetFullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewby.CriteriaViewMoreFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_setting_time_sheet_report.*
import java.util.Calendar

/**
 * A view in the presenter pattern: the presenter calls back into getOrganizationUnitSuccess, and
 * everything else is driven by mReportType and the cache object that matches it.
 */
class SettingTimeSheetReportFragment :
    BaseFragment<ISettingTimeSheetReport.ISettingTimeSheetReportPresenter>(),
    ISettingTimeSheetReport.ISettingTimeSheetReportView {

    /**
     * Filled only by getOrganizationUnitSuccess and otherwise empty, so the unit picker opened
     * before the presenter answers gets an empty list. processDataForView sets isParent on these
     * same entities in place.
     */
    private var mListTimeSheetOrganization = arrayListOf<OrganizationTimeSheetEntity>()
    /**
     * The list the attendance adapter shows. It is reassigned in several places, and each place
     * also assigns the adapter's listAttendance and the day-off cache's listAttendanceType so the
     * three keep pointing at the same list.
     */
    private var mListAttendanceSelected = arrayListOf<AttendanceType>()
    /**
     * JSON array of AttendanceType from the caller, parsed only by the day-off branch of
     * processViewByType when the cached settings hold no attendance IDs.
     */
    private var mListAttendanceTypeDefaultString: String? = null
    /**
     * Holds one of the EnumTimeSheetReportType type values. A null or unmatched value matches no
     * when branch, so nothing loads and saving does nothing.
     */
    private var mReportType: Int? = null
    /**
     * Receives the saved cache object as Any?. Its concrete class depends on mReportType, so the
     * caller has to cast it to the matching Cache*Object type.
     */
    private var mConsumer: ((Any?) -> Unit)? = null

    /**
     * The range picked during this visit. Both start null even when the cache holds dates, so the
     * first date dialog is seeded with nulls rather than the displayed dates.
     */
    private var mFromDate: Calendar? = null
    private var mToDate: Calendar? = null
    private var mAttendanceTypeSelectedAdapter: AttendanceTypeSelectedAdapter? = null
    /**
     * Only the cache object for the current report type is created in processViewByType. The other
     * three stay null, so the many ?. writes to them elsewhere do nothing.
     */
    private var mCacheReportDayOff: CacheReportDayOffObject? = null
    private var mCacheReportLateInEarlyOutObject: CacheReportLateInEarlyOUtObject? = null
    private var mCacheReportByDepartmentObject: CacheReportByDepartmentObject? = null
    private var mCacheReportFrequencyObject: CacheReportFrequencyObject? = null
    /**
     * Attendance ID string supplied by the caller. It is copied as is into the day-off cache when
     * the cache has no IDs; it is not computed from the default list.
     */
    private var mAttendanceTypeId: String? = ""

    /**
     * The order matters. The adapter must exist before processViewByType, because the day-off
     * branch pushes its restored list into the adapter. The listeners are attached after the
     * labels are filled, and the organization request is sent last.
     */
    override fun initView(view: View) {
        try {
            initRcvAttendanceType()
            processViewByType()
            initEvents()

            // The answer arrives asynchronously in getOrganizationUnitSuccess.
            mPresenter.getOrganizationUnit()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Every listener first passes the tapped view to the shared disableView helper, then opens a
     * picker. Each picker's callback updates both the label and the current report's cache object.
     */
    private fun initEvents() {
        try {
            ivTimeSheetSetting.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }

            // Opens the preset period popup: this month, custom and the other presets the
            // presenter supplies.
            llTimeSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showTimeSelect()
            }

            // Both date rows pass time = true, so a range picked here relabels the period as the
            // "option" text, showing the dates no longer follow a preset.
            llFromDateSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showDateOption(true, true)
            }

            llToDateSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showDateOption(false, true)
            }

            // The picker gets the current selection. An empty result does not clear it; the
            // day-off cache's stored list is used instead, or a new empty list when there is no
            // cache.
            llAttendanceTypeTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    ListAttendanceTypeFragment.newInstance(mListAttendanceSelected) {
                        mListAttendanceSelected = if (it.isEmpty()) {
                            mCacheReportDayOff?.listAttendanceType ?: arrayListOf()
                        } else {
                            it
                        }
                        // The adapter is refreshed, then the cache's ID string and list are set
                        // from the same selection so a later save writes both consistently.
                        mAttendanceTypeSelectedAdapter?.listAttendance = mListAttendanceSelected
                        mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()
                        mCacheReportDayOff?.attendanceType = processListAttendanceID(mListAttendanceSelected)
                        mCacheReportDayOff?.listAttendanceType = mListAttendanceSelected
                    }
                )
            }

            tvSettingSaveReport.setOnClickListener {
                MISACommon.disableView(it)
                saveSettingReportTimeSheet()
            }

            llUnitSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showUnit()
            }

            // Only the late-in/early-out and frequency reports react here. The other types hide
            // this row and fall through the when without a branch.
            llViewSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                when(mReportType){
                    EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type -> {
                        // Criterion ID 1 is the starting selection when the cache has none. The
                        // callback stores the chosen criterion in the cache and shows its name.
                        navigator.addFragment(
                            R.id.frmHumanResource,
                            CriteriaViewMoreFragment.newInstance(
                                (mCacheReportLateInEarlyOutObject?.currenViewBy?.statisticalID) ?: 1,
                                EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type
                            ) { item ->
                                mCacheReportLateInEarlyOutObject?.currenViewBy = item
                                tvViewSettingTimeSheet.text = item.statisticalName
                            }
                        )
                    }
                    // The frequency cache spells its property currentViewBy, while the
                    // late-in/early-out cache uses currenViewBy, so the two branches are not
                    // interchangeable.
                    EnumTimeSheetReportType.REPORT_FREQUENCY.type -> {
                        navigator.addFragment(
                            R.id.frmHumanResource,
                            CriteriaViewMoreFragment.newInstance(
                                (mCacheReportFrequencyObject?.currentViewBy?.statisticalID) ?: 1,
                                EnumTimeSheetReportType.REPORT_FREQUENCY.type
                            ) { item ->
                                mCacheReportFrequencyObject?.currentViewBy = item
                                tvViewSettingTimeSheet.text = item.statisticalName
                            }
                        )
                    }
                }
            }

            // This row stays visible only for the by-department report, which hides the view-by
            // row instead. The result goes into the department cache's currentViewBy.
            llStatisticalCriteria.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    CriteriaViewMoreFragment.newInstance(
                        (mCacheReportByDepartmentObject?.currentViewBy?.statisticalID) ?: 1,
                        EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type
                    ) { item ->
                        mCacheReportByDepartmentObject?.currentViewBy = item
                        tvStatisticalCriteria.text = item.statisticalName
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Removing a chip through the adapter callback drops it from the shared list, then resyncs the
     * day-off cache's list and joined ID string so a save reflects the removal.
     */
    private fun initRcvAttendanceType() {
        try {
            rcvAttendanceTypeSelected.layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            mAttendanceTypeSelectedAdapter = AttendanceTypeSelectedAdapter(
                mActivity,
                mListAttendanceSelected
            ) { item, _ ->
                mListAttendanceSelected.remove(item)
                mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()
                mCacheReportDayOff?.listAttendanceType = mListAttendanceSelected
                mCacheReportDayOff?.attendanceType = processListAttendanceID(mListAttendanceSelected)
            }
            rcvAttendanceTypeSelected.adapter = mAttendanceTypeSelectedAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Marks each unit that is the parent of at least one other unit by comparing every pair,
     * O(n²). For units A(id 1), B(id 2, parent 1) and C(id 3, parent 2), A and B get isParent and
     * C does not. Flags are only ever set to true and never cleared. The entities are mutated in
     * place and the same list instance is returned.
     */
    private fun processDataForView(): ArrayList<OrganizationTimeSheetEntity> {
        for (parent in mListTimeSheetOrganization) {
            for (child in mListTimeSheetOrganization) {
                // Skipping the unit itself means a unit whose parentID equals its own ID is not
                // marked as a parent by that match.
                if (parent.organizationUnitID != child.organizationUnitID) {
                    if (parent.organizationUnitID == child.parentID) {
                        parent.isParent = true
                        // One child is enough to mark the parent, so the inner scan stops at the
                        // first match.
                        break
                    }
                }
            }
        }
        return mListTimeSheetOrganization
    }

    /**
     * Joins the IDs with ";" and no trailing separator: IDs 3, 7, 9 give "3;7;9", and a single ID
     * 5 gives "5". A null or empty list, or any exception, gives "".
     */
    private fun processListAttendanceID(listAttendanceType: ArrayList<AttendanceType>?): String {
        return try {
            val text = StringBuilder("")
            listAttendanceType?.forEachIndexed { index, item ->
                text.append(item.attendanceTypeID)
                // The separator is added after every item except the last index, which avoids a
                // trailing ";".
                if (listAttendanceType.size - 1 != index) {
                    text.append(";")
                }
            }
            text.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * Sets up the screen for the current report type. Each branch hides the rows that do not
     * apply, starts a fresh cache object, replaces it with the parsed preference JSON when the
     * stored string is non-empty, and then fills every label from the cache or from a default.
     */
    private fun processViewByType() {
        try {
            // Fallback start date, day 1 of the current month. It keeps the current time of day,
            // but only dd/MM/yyyy is shown.
            val cal1 = Calendar.getInstance()
            cal1.set(Calendar.DAY_OF_MONTH, 1)

            val cal2 = Calendar.getInstance()
            // Fallback end date, the last day of the current month from getActualMaximum: 29 in
            // February of a leap year, 31 in March.
            cal2[Calendar.DAY_OF_MONTH] = cal2.getActualMaximum(Calendar.DAY_OF_MONTH)

            when(mReportType){
                EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type -> {
                    tvSettingTitle.text = getString(R.string.report_list_late_in_early_out)
                    llStatisticalCriteria.visibility = View.GONE
                    vViewBy.visibility = View.GONE
                    llAttendanceTypeTimeSheet.visibility = View.GONE
                    vAttendanceType.visibility = View.GONE
                    rcvAttendanceTypeSelected.visibility = View.GONE

                    // A null or empty stored string leaves the new empty object in place, so every
                    // label below falls back to its default.
                    val cache = AppPreferences.getString(CACHE_REPORT_LATE_IN_EARLY_OUT)
                    mCacheReportLateInEarlyOutObject = CacheReportLateInEarlyOUtObject()
                    if (cache != null && cache.isNotEmpty()) mCacheReportLateInEarlyOutObject =
                        MISACommon.convertJsonToObject(cache, CacheReportLateInEarlyOUtObject::class.java)
                    tvUnitSettingTimeSheet.text =
                        mCacheReportLateInEarlyOutObject?.currentUnit?.organizationUnitName
                            ?: getString(R.string.all_organization)
                    tvTimeSettingTimeSheet.text =
                        mCacheReportLateInEarlyOutObject?.dateTypeName ?: getString(R.string.this_month)
                    // Cached dates are strings parsed with DateTimeUtil's default format; they are
                    // written in that same format by the date pickers. They are shown as
                    // dd/MM/yyyy, with the first of the month as the fallback.
                    tvFromDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(
                        (mCacheReportLateInEarlyOutObject?.fromDate?.let {
                            DateTimeUtil.convertStringToDate(
                                it
                            )
                        }) ?: cal1.time,
                        "dd/MM/yyyy"
                    )
                    tvToDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(
                        (mCacheReportLateInEarlyOutObject?.toDate?.let {
                            DateTimeUtil.convertStringToDate(
                                it
                            )
                        }) ?: cal2.time,
                        "dd/MM/yyyy"
                    )
                    // With no cached criterion, the label defaults to the times-late-in/early-out
                    // criterion name.
                    tvViewSettingTimeSheet.text = mCacheReportLateInEarlyOutObject?.currenViewBy?.statisticalName
                        ?: getString(EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalName)
                }

                // The day-off report is the only one that keeps the attendance type row and chip
                // list visible; it hides both view-by rows.
                EnumTimeSheetReportType.REPORT_DAY_OFF.type -> {

                    tvSettingTitle.text = getString(R.string.total_number_of_days_off_by_employee)
                    llViewSettingTimeSheet.visibility = View.GONE
                    llStatisticalCriteria.visibility = View.GONE
                    vViewBy.visibility = View.GONE
                    vAttendanceType.visibility = View.GONE

                    val cache = AppPreferences.getString(CACHE_REPORT_DAY_OFF)
                    mCacheReportDayOff = CacheReportDayOffObject()
                    if (cache != null && cache.isNotEmpty()) mCacheReportDayOff =
                        MISACommon.convertJsonToObject(cache, CacheReportDayOffObject::class.java)
                    tvUnitSettingTimeSheet.text =
                        mCacheReportDayOff?.currentUnit?.organizationUnitName ?: getString(R.string.all_organization)
                    tvTimeSettingTimeSheet.text = mCacheReportDayOff?.dateTypeName ?: getString(R.string.this_month)
                    tvFromDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(
                        (mCacheReportDayOff?.fromDate?.let { DateTimeUtil.convertStringToDate(it) })
                            ?: cal1.time, "dd/MM/yyyy"
                    )
                    tvToDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(
                        (mCacheReportDayOff?.toDate?.let {
                            DateTimeUtil.convertStringToDate(
                                it
                            )
                        }) ?: cal2.time,
                        "dd/MM/yyyy"
                    )
                    // A null or empty ID string in the cache means no attendance selection was
                    // saved. The caller's default list is loaded and the caller's ID string
                    // stored; otherwise the cached list is restored.
                    if (mCacheReportDayOff?.attendanceType?.isEmpty() == true || mCacheReportDayOff?.attendanceType == null) {
                        // Without a default JSON string the list is null and becomes empty below.
                        // Save then refuses to proceed until a type is chosen.
                        val list: ArrayList<AttendanceType>? = if (mListAttendanceTypeDefaultString != null) {
                            MISACommon.convertJsonToList(
                                mListAttendanceTypeDefaultString!!,
                                object : TypeToken<ArrayList<AttendanceType>>() {}.type
                            )
                        } else {
                            null
                        }
                        mListAttendanceSelected = list ?: arrayListOf()
                        mAttendanceTypeSelectedAdapter?.listAttendance = mListAttendanceSelected
                        mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()
                        mCacheReportDayOff?.attendanceType = mAttendanceTypeId
                        mCacheReportDayOff?.listAttendanceType = mListAttendanceSelected
                    } else {
                        // Restores the saved chips. The adapter reference is replaced because
                        // mListAttendanceSelected now points at the cached list.
                        mListAttendanceSelected = mCacheReportDayOff?.listAttendanceType ?: arrayListOf()
                        mAttendanceTypeSelectedAdapter?.listAttendance = mListAttendanceSelected
                        mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()
                    }
                }

                // The by-department report hides the view-by row but keeps the statistical
                // criteria row, whose label is filled at the end of this branch.
                EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type -> {

                    tvSettingTitle.text = getString(R.string.report_late_in_early_out_by_department)
                    llViewSettingTimeSheet.visibility = View.GONE
                    vViewBy.visibility = View.GONE
                    llAttendanceTypeTimeSheet.visibility = View.GONE
                    vAttendanceType.visibility = View.GONE
                    rcvAttendanceTypeSelected.visibility = View.GONE

                    val cache = AppPreferences.getString(CACHE_REPORT_BY_DEPARTMENT)
                    mCacheReportByDepartmentObject = CacheReportByDepartmentObject()
                    if (cache != null && cache.isNotEmpty()) {
                        mCacheReportByDepartmentObject =
                            MISACommon.convertJsonToObject(cache, CacheReportByDepartmentObject::class.java)
                    }
                    tvUnitSettingTimeSheet.text =
                        mCacheReportByDepartmentObject?.currentUnit?.organizationUnitName
                            ?: getString(R.string.all_organization)
                    tvTimeSettingTimeSheet.text =
                        mCacheReportByDepartmentObject?.dateTypeName ?: getString(R.string.this_month)
                    tvFromDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(
                        (mCacheReportByDepartmentObject?.fromDate?.let {
                            DateTimeUtil.convertStringToDate(
                                it
                            )
                        }) ?: cal1.time,
                        "dd/MM/yyyy"
                    )
                    tvToDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(
                        (mCacheReportByDepartmentObject?.toDate?.let {
                            DateTimeUtil.convertStringToDate(
                                it
                            )
                        }) ?: cal2.time,
                        "dd/MM/yyyy"
                    )
                    // Defaults to the times-late-in/early-out criterion name when the department
                    // cache holds no criterion.
                    tvStatisticalCriteria.text =
                        mCacheReportByDepartmentObject?.currentViewBy?.statisticalName
                            ?: getString(EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalName)
                }

                // The frequency report shows the view-by row and hides the statistical criteria
                // and attendance rows, like the late-in/early-out branch.
                EnumTimeSheetReportType.REPORT_FREQUENCY.type -> {
                    tvSettingTitle.text = getString(R.string.list_employee_frequency)
                    llStatisticalCriteria.visibility = View.GONE
                    vViewBy.visibility = View.GONE
                    llAttendanceTypeTimeSheet.visibility = View.GONE
                    vAttendanceType.visibility = View.GONE
                    rcvAttendanceTypeSelected.visibility = View.GONE

                    val cache = AppPreferences.getString(CACHE_REPORT_FREQUENCY)
                    mCacheReportFrequencyObject = CacheReportFrequencyObject()
                    if (cache != null && cache.isNotEmpty()) mCacheReportFrequencyObject =
                        MISACommon.convertJsonToObject(cache, CacheReportFrequencyObject::class.java)
                    tvUnitSettingTimeSheet.text =
                        mCacheReportFrequencyObject?.currentUnit?.organizationUnitName
                            ?: getString(R.string.all_organization)
                    tvTimeSettingTimeSheet.text =
                        mCacheReportFrequencyObject?.dateTypeName ?: getString(R.string.this_month)
                    tvFromDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(
                        (mCacheReportFrequencyObject?.fromDate?.let {
                            DateTimeUtil.convertStringToDate(
                                it
                            )
                        }) ?: cal1.time,
                        "dd/MM/yyyy"
                    )
                    tvToDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(
                        (mCacheReportFrequencyObject?.toDate?.let {
                            DateTimeUtil.convertStringToDate(
                                it
                            )
                        }) ?: cal2.time,
                        "dd/MM/yyyy"
                    )
                    // Like the other branches, the view-by label falls back to the
                    // times-late-in/early-out criterion name when none is cached.
                    tvViewSettingTimeSheet.text = mCacheReportFrequencyObject?.currentViewBy?.statisticalName
                        ?: getString(EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalName)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Persists and returns the settings for the current report. Each branch writes the cache
     * object as JSON, or null when the object is null, under its preference key. It then passes
     * the object to the consumer and closes the screen. An unmatched report type does nothing and
     * the screen stays open.
     */
    private fun saveSettingReportTimeSheet() {
        try {
            when(mReportType){
                EnumTimeSheetReportType.REPORT_DAY_OFF.type -> {
                    // The day-off report needs at least one attendance type. With none, a message
                    // is shown and nothing is saved or returned.
                    if (mListAttendanceSelected.isEmpty()) {
                        showMessage(getString(R.string.selected_attendance_error))
                        return
                    }
                    AppPreferences.setString(
                        CACHE_REPORT_DAY_OFF,
                        if (mCacheReportDayOff != null) MISACommon.convertObjectToJson(
                            mCacheReportDayOff!!
                        ) else null
                    )
                    // The consumer runs before popFragment, so the caller receives the settings
                    // while this fragment is still on the stack.
                    mConsumer?.invoke(mCacheReportDayOff)
                    navigator.popFragment()
                }

                EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type -> {
                    AppPreferences.setString(
                        CACHE_REPORT_BY_DEPARTMENT,
                        if (mCacheReportByDepartmentObject != null) MISACommon.convertObjectToJson(
                            mCacheReportByDepartmentObject!!
                        ) else null
                    )
                    mConsumer?.invoke(mCacheReportByDepartmentObject)
                    navigator.popFragment()
                }

                EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type -> {
                    AppPreferences.setString(
                        CACHE_REPORT_LATE_IN_EARLY_OUT,
                        if (mCacheReportLateInEarlyOutObject != null) MISACommon.convertObjectToJson(
                            mCacheReportLateInEarlyOutObject!!
                        ) else null
                    )
                    mConsumer?.invoke(mCacheReportLateInEarlyOutObject)
                    navigator.popFragment()
                }

                EnumTimeSheetReportType.REPORT_FREQUENCY.type -> {
                    AppPreferences.setString(
                        CACHE_REPORT_FREQUENCY,
                        if (mCacheReportFrequencyObject != null) MISACommon.convertObjectToJson(
                            mCacheReportFrequencyObject!!
                        ) else null
                    )
                    mConsumer?.invoke(mCacheReportFrequencyObject)
                    navigator.popFragment()
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Refreshes the two date labels from mFromDate and mToDate. When time is true, it also
     * relabels the period as the "option" text in the label and in the current cache. The else
     * branch covers the by-department report and any unmatched type.
     */
    private fun setTimeTitle(time: Boolean = false) {
        try {
            if (time) {
                tvTimeSettingTimeSheet.text = getString(R.string.option)
                when(mReportType){
                    EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type -> {
                        mCacheReportLateInEarlyOutObject?.dateTypeName = getString(R.string.option)
                    }

                    EnumTimeSheetReportType.REPORT_DAY_OFF.type -> {
                        mCacheReportDayOff?.dateTypeName = getString(R.string.option)
                    }

                    EnumTimeSheetReportType.REPORT_FREQUENCY.type -> {
                        mCacheReportFrequencyObject?.dateTypeName = getString(R.string.option)
                    }

                    else -> {
                        mCacheReportByDepartmentObject?.dateTypeName = getString(R.string.option)
                    }
                }
            }
            // A null mFromDate or mToDate passes null to the converter. What that shows depends on
            // DateTimeUtil.convertDateToString.
            tvFromDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(
                mFromDate?.time,
                "dd/MM/yyyy"
            )
            tvToDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(
                mToDate?.time,
                "dd/MM/yyyy"
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the from/to dialog on the side chosen by isChooseFromDate, seeded with this visit's
     * range. On confirm, both dates are replaced, the labels are redrawn, and the dates are stored
     * in the current cache in DateTimeUtil's default format, which processViewByType parses back
     * on the next open.
     */
    private fun showDateOption(isChooseFromDate: Boolean = true, time: Boolean = false) {
        try {
            DialogChooseFromAndEndDate().setChooseFromDate(isChooseFromDate)
                .setFromDate(mFromDate).setToDate(mToDate).setConsumer { timeData: Calendar?, timeData1: Calendar? ->
                    mFromDate = timeData
                    mToDate = timeData1
                    setTimeTitle(time)
                    // Only the four known report types are written. Any other value updates the
                    // labels but no cache.
                    when(mReportType){
                        EnumTimeSheetReportType.REPORT_DAY_OFF.type -> {
                            mCacheReportDayOff?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheReportDayOff?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                        }

                        EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type -> {
                            mCacheReportByDepartmentObject?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheReportByDepartmentObject?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                        }

                        EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type -> {
                            mCacheReportLateInEarlyOutObject?.fromDate =
                                DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheReportLateInEarlyOutObject?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                        }

                        EnumTimeSheetReportType.REPORT_FREQUENCY.type -> {
                            mCacheReportFrequencyObject?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheReportFrequencyObject?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                        }

                    }
                }
                .show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the preset period popup below the time icon and dims the screen behind it. Picking
     * CUSTOM opens the date dialog without the time flag, so the label keeps the preset's display
     * text. Any other code recomputes the range at once.
     */
    private fun showTimeSelect() {
        try {
            val popup =
                FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(item: ObjectPopup) {
                    tvTimeSettingTimeSheet.text = item.display
                    // The dialog is asynchronous. For CUSTOM the cache write below runs right away
                    // with the previous dates, and the dialog's own callback overwrites them when
                    // the user confirms.
                    if (item.code == TimeFilterEnum.CUSTOM.code) {
                        showDateOption()
                    } else {
                        // Cleared first so the new range comes only from the getTimeFilterByEnum
                        // callback, not from an earlier pick.
                        mFromDate = null
                        mToDate = null
                        DateTimeUtil.getTimeFilterByEnum(
                            TimeFilterEnum.enumOf(item.code)
                        ) { calFromDate: Calendar?, calToDate: Calendar? ->
                            mFromDate = calFromDate
                            mToDate = calToDate
                        }
                        // Called without the time flag, so only the date labels change and the
                        // period keeps the preset's name.
                        setTimeTitle()
                    }
                    // Stores the preset name and its dates in the current report's cache. A null
                    // date is passed on to the converter as is.
                    when(mReportType){
                        EnumTimeSheetReportType.REPORT_DAY_OFF.type -> {
                            mCacheReportDayOff?.dateTypeName = item.display
                            mCacheReportDayOff?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheReportDayOff?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                        }

                        EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type -> {
                            mCacheReportByDepartmentObject?.dateTypeName = item.display
                            mCacheReportByDepartmentObject?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheReportByDepartmentObject?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                        }

                        EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type -> {
                            mCacheReportLateInEarlyOutObject?.dateTypeName = item.display
                            mCacheReportLateInEarlyOutObject?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheReportLateInEarlyOutObject?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                        }

                        EnumTimeSheetReportType.REPORT_FREQUENCY.type -> {
                            mCacheReportFrequencyObject?.dateTypeName = item.display
                            mCacheReportFrequencyObject?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheReportFrequencyObject?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                        }

                    }
                }
            })
            // The presenter builds the preset list; the popup only displays it and reports the
            // tapped ObjectPopup.
            popup.setData(mPresenter.getTimeOptions(mActivity))
            // Offset vertically by the _6sdp dimension so the popup opens just under the icon.
            popup.showAsDropDown(
                ivTimeSheetTime,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the organization tree with the parent-flagged list and the current unit preselected.
     * The callback stores the unit in the current cache, truncates its ID to Int (12.0 becomes 12)
     * and shows the unit's name.
     */
    private fun showUnit() {
        try {
            when(mReportType){
                EnumTimeSheetReportType.REPORT_DAY_OFF.type -> {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        TimeSheetFullLevelOrganizationFragment(
                            processDataForView(),
                            mCacheReportDayOff?.currentUnit
                        ) {
                            mCacheReportDayOff?.currentUnit = it
                            // The ID is cast to Double before toInt, so organizationUnitID has to
                            // hold a Double for this line to succeed.
                            mCacheReportDayOff?.organizationUnitID = (it.organizationUnitID as Double).toInt()
                            tvUnitSettingTimeSheet.text = it.organizationUnitName
                        }
                    )
                }

                EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type -> {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        TimeSheetFullLevelOrganizationFragment(
                            processDataForView(),
                            mCacheReportByDepartmentObject?.currentUnit
                        ) {
                            mCacheReportByDepartmentObject?.currentUnit = it
                            mCacheReportByDepartmentObject?.organizationUnitID =
                                ((it.organizationUnitID ?: 0) as Double).toInt()
                            tvUnitSettingTimeSheet.text = it.organizationUnitName
                        }
                    )

                }

                EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type -> {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        TimeSheetFullLevelOrganizationFragment(
                            processDataForView(),
                            mCacheReportLateInEarlyOutObject?.currentUnit
                        ) {
                            mCacheReportLateInEarlyOutObject?.currentUnit = it
                            mCacheReportLateInEarlyOutObject?.organizationUnitID =
                                ((it.organizationUnitID ?: 0) as Double).toInt()
                            tvUnitSettingTimeSheet.text = it.organizationUnitName
                        }
                    )
                }

                EnumTimeSheetReportType.REPORT_FREQUENCY.type -> {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        TimeSheetFullLevelOrganizationFragment(
                            processDataForView(),
                            mCacheReportFrequencyObject?.currentUnit
                        ) {
                            mCacheReportFrequencyObject?.currentUnit = it
                            mCacheReportFrequencyObject?.organizationUnitID =
                                ((it.organizationUnitID ?: 0) as Double).toInt()
                            tvUnitSettingTimeSheet.text = it.organizationUnitName
                        }
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //Override

    override fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?) {
        try {
            // A null or empty result leaves the existing list untouched. Otherwise the contents
            // are replaced in place, so the instance held by mListTimeSheetOrganization stays the
            // same.
            if (listOrganizationUnit.isNullOrEmpty()) return
            mListTimeSheetOrganization.clear()
            mListTimeSheetOrganization.addAll(listOrganizationUnit)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds a new presenter with its own CompositeDisposable on each call.
     */
    override fun getPresenter(): ISettingTimeSheetReport.ISettingTimeSheetReportPresenter {
        return SettingTimeSheetReportPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_time_sheet_report
    }

    /**
     * One preference key per report type. processViewByType reads and saveSettingReportTimeSheet
     * writes the same key for a report, so renaming a key loses any settings saved under the old
     * name.
     */
    companion object {
        const val CACHE_REPORT_BY_DEPARTMENT = "CACHE_REPORT_BY_DEPARTMENT"
        const val CACHE_REPORT_FREQUENCY = "CACHE_REPORT_FREQUENCY"
        const val CACHE_REPORT_DAY_OFF = "CACHE_REPORT_DAY_OFF"
        const val CACHE_REPORT_LATE_IN_EARLY_OUT = "CACHE_REPORT_LATE_IN_EARLY_OUT"

        /**
         * The only place that sets the report type, the attendance defaults and the consumer. They
         * are plain fields, so they must be assigned before initView runs processViewByType.
         */
        fun newInstance(
            reportType: Int,
            listAttendanceTypeDefaultString: String? = null,
            attendanceTypeId: String? = null,
            consumer: (Any?) -> Unit
        ): SettingTimeSheetReportFragment {
            val data = SettingTimeSheetReportFragment()
            data.mReportType = reportType
            data.mListAttendanceTypeDefaultString = listAttendanceTypeDefaultString
            // The ID string is stored as given and copied unchanged into the day-off cache when
            // that cache has no attendance IDs.
            data.mAttendanceTypeId = attendanceTypeId
            data.mConsumer = consumer
            return data
        }
    }
}
