/*
 * Shows one employee's check-ins for a day as tabs, one SessionTimeAttendanceFragment per entry of
 * workingShiftTimes, and saves them through the presenter. newInstance sets the fields directly
 * and also copies them into the arguments; initView reads the arguments only when timeAttendance
 * is still null. Tapping Save builds a SaveTimeKeepingParam with buildParam from the kip details
 * held in timeAttendance at that moment. The presenter answers with saveTimekeepingSuccess, which
 * runs reloadData and then pops the screen, or saveTimekeepingFail, which shows the message.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapterV2
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.DataTimeKeepingParam
import com.cyretro.c.amis.data.entities.timesheet.SaveTimeKeepingParam
import com.cyretro.c.amis.data.entities.timesheet.TimeAttendanceEntity
import com.cyretro.c.amis.data.enums.EnumTypeKip
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance.SessionTimeAttendanceFragment
import com.google.android.material.tabs.TabLayout
import java.util.Calendar

/**
 * One employee's check-ins on the chosen day, a tab per working shift. The manager marks the
 * missing check-ins with a time and saves them for the employee; the board then reloads.
 */
class DetailTimeAttendanceFragment : BaseFragment<DetailTimeAttendancePresenter>(),
    IDetailTimeAttendanceContact.IDetailTimeAttendanceView {

    /**
     * Must be set by newInstance or from the arguments before initView reads it; buildParam clones
     * it and overwrites only hour and minute, so its other time fields carry into every sent time.
     */
    lateinit var calendar: Calendar
    var timeAttendance: TimeAttendanceEntity? = null
    var workingShiftID: Int? = null
    /**
     * Null after re-creation, in which case a successful save only pops the screen.
     */
    var reloadData: (() -> Unit)? = null

    companion object {
        // The day, the employee and the shift go in the arguments too, from which initView reads
        // them when the system has re-created the screen after a rotation or a restored process;
        // reloadData is held in a field only, and is null then.
        fun newInstance(calendar: Calendar, timeAttendance: TimeAttendanceEntity, workingShiftID: Int?, reloadData: () -> Unit) =
            DetailTimeAttendanceFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("calendar", calendar)
                    putString("timeAttendance", MISACommon.convertObjectToJson(timeAttendance))
                    // Put only when non-null; the missing key reads back as null at the restore
                    // below.
                    workingShiftID?.let { putInt("workingShiftID", it) }
                }
                this.calendar = calendar
                this.timeAttendance = timeAttendance
                this.workingShiftID = workingShiftID
                this.reloadData = reloadData
            }
    }

    override fun getPresenter(): DetailTimeAttendancePresenter {
        return DetailTimeAttendancePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_time_attendance
    }

    override fun initView(view: View) {
        try {
            // Restores from the arguments only when the fields were not set by newInstance.
            if (timeAttendance == null) {
                calendar = requireArguments().getSerializable("calendar") as Calendar
                timeAttendance = MISACommon.convertJsonToObject(arguments?.getString("timeAttendance"), TimeAttendanceEntity::class.java)
                workingShiftID = arguments?.get("workingShiftID") as Int?
            }
            view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            view.findViewById<TextView>(R.id.tvEmployeeName).text = timeAttendance?.employeeName
            view.findViewById<TextView>(R.id.tvOrganization).text = timeAttendance?.organizationUnitName
            view.findViewById<TextView>(R.id.tvDate).text = DateTimeUtil.convertDateToString(calendar.time, "dd/MM/yyyy")
            val kips = timeAttendance?.workingShiftTimes ?: arrayListOf()
            val adapter = ViewPagerBaseAdapterV2(childFragmentManager, requireContext())
            kips.forEach { adapter.addFragment(SessionTimeAttendanceFragment.newInstance(calendar, it)) }
            val vp = view.findViewById<ViewPager>(R.id.vp)
            vp.adapter = adapter
            val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
            tabLayout.setupWithViewPager(vp)
            // setupWithViewPager builds its tabs from the adapter, so the titles are set
            // afterwards by the same index as the fragments.
            kips.forEachIndexed { index, kip -> tabLayout.getTabAt(index)?.text = kip.title }
            // A null workingShiftID also matches a shift whose id is null; -1 leaves the pager on
            // its first tab.
            val selected = kips.indexOfFirst { it.workingShiftID == workingShiftID }
            if (selected >= 0) vp.currentItem = selected
            view.findViewById<TextView>(R.id.tvSave).setOnClickListener {
                MISACommon.disableView(it)
                // Each tap builds a fresh param from the current kip details.
                mPresenter.saveTimekeeping(buildParam())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each shift goes with the times of its marked check-ins on the chosen day; an unmarked one
     * is sent empty.
     */
    private fun buildParam(): SaveTimeKeepingParam {
        val datas = arrayListOf<DataTimeKeepingParam>()
        timeAttendance?.workingShiftTimes?.forEach { kip ->
            val data = DataTimeKeepingParam(
                employeeID = timeAttendance?.employeeID,
                employeeCode = timeAttendance?.employeeCode,
                employeeName = timeAttendance?.employeeName,
                jobPositionID = timeAttendance?.jobPositionID,
                jobPositionName = timeAttendance?.jobPositionName,
                organizationUnitID = timeAttendance?.organizationUnitID,
                organizationUnitName = timeAttendance?.organizationUnitName,
                workingShiftID = kip.workingShiftID
            )
            kip.listKipDetail?.forEach { detail ->
                val time = if (detail.isTimed && !detail.time.isNullOrEmpty() && detail.time != "--:--") {
                    val picked = Calendar.getInstance()
                    picked.time = DateTimeUtil.convertStringToDate(detail.time!!, null, "HH:mm")
                    // Cloned so the shared calendar is not changed; with calendar on day D and
                    // detail.time "08:30", day becomes D at 08:30.
                    val day = calendar.clone() as Calendar
                    day.set(Calendar.HOUR_OF_DAY, picked[Calendar.HOUR_OF_DAY])
                    day.set(Calendar.MINUTE, picked[Calendar.MINUTE])
                    DateTimeUtil.convertDateToString(day.time)
                } else null
                // A typeKip outside these four is ignored, and a later detail of the same type
                // overwrites an earlier one in data.
                when (detail.typeKip) {
                    EnumTypeKip.StartTime.mType -> data.startTime = time
                    EnumTypeKip.BreakTimeOut.mType -> data.breakTimeOut = time
                    EnumTypeKip.BreakTimeIn.mType -> data.breakTimeIn = time
                    EnumTypeKip.EndTime.mType -> data.endTime = time
                }
            }
            datas.add(data)
        }
        // The day alone, without a time, goes in dateTimeKeeping.
        return SaveTimeKeepingParam(
            dateTimeKeeping = DateTimeUtil.convertDateToString(calendar.time, "yyyy-MM-dd"),
            datas = datas
        )
    }

    override fun saveTimekeepingSuccess() {
        // Reload runs before the pop, while the previous screen's callback is still held here.
        reloadData?.invoke()
        navigator.popFragment()
    }

    override fun saveTimekeepingFail(error: String?) {
        // A null error shows nothing.
        error?.let { showMessage(it) }
    }
}
