/*
 * Builds a fresh TimeAttendanceEntity from the presenter's cached page data, then pushes
 * DetailTimeAttendanceFragment onto flRoot. Each working shift of the matched employee becomes a
 * KipEntity. That KipEntity holds four DetailKipEntity rows for the start, break-out, break-in and
 * end punches, each paired with the shift's configured time from customData.listWorkingShift. The
 * fragment's dateSelect and workingShiftID are passed along with a ReloadData callback, which lets
 * the detail screen make the fragment run getData again.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.timesheet.DetailKipEntity
import com.cyretro.c.amis.data.entities.timesheet.KipEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeAttendanceEntity
import com.cyretro.c.amis.data.enums.EnumTypeKip
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.DetailTimeAttendanceFragment
import java.util.Calendar
import java.util.Date

/**
 * Opens the detail screen for the selected employee, built from the presenter's data.
 */
class ItemEditOptionCallback(private val fragment : TimeAttendanceFragment, private val selected: TimeAttendanceEntity?) :
    ItemOptionPopup.IOptionCallback {
    override fun onEdit() {
        val date = Calendar.getInstance()
        // Falls back to the current date when the fragment has no selected date.
        date.time = fragment.dateSelect ?: Date()
        // The employee is looked up again in data by employeeID. If there is no match, mData is
        // null, no shifts are built and nothing opens.
        val mData = fragment.mPresenter.data?.pageData?.firstOrNull { it.employeeID == selected?.employeeID }
        // Collects one KipEntity per working shift, and stays empty when mData or its shift list
        // is null.
        val detailsListT = ArrayList<KipEntity>()
        // A new entity is filled, so only the copied employee fields and the rebuilt shifts reach
        // the detail screen.
        val data = TimeAttendanceEntity()
        data.employeeName = mData?.employeeName
        data.employeeID = mData?.employeeID
        data.employeeCode = mData?.employeeCode
        data.jobPositionID = mData?.jobPositionID
        data.jobPositionName = mData?.jobPositionName
        data.organizationUnitID = mData?.organizationUnitID
        data.organizationUnitName = mData?.organizationUnitName
        if (mData != null) {
            if (mData.workingShiftTimes != null) {
                for (w in mData.workingShiftTimes!!) {
                    // data cannot be null here because mData was found through it. When no
                    // configured shift has this workingShiftID, dataCustom is null, and every
                    // row's check flag, its configured time and the shift name are passed as null.
                    val dataCustom =
                        fragment.mPresenter.data!!.customData?.listWorkingShift?.firstOrNull { it.workingShiftID == w.workingShiftID }
                    val detailList = ArrayList<DetailKipEntity>()
                    // Each row shows its punch as hours and minutes, for example 08:05, or --:--
                    // when the punch string is null or empty. The fourth argument is true only
                    // when that punch exists.
                    detailList.add(
                        DetailKipEntity(
                            fragment.getString(R.string.go_in),
                            if (!w.startTime.isNullOrEmpty())
                                DateTimeUtil.convertDateToString(
                                    DateTimeUtil.convertStringToDate(w.startTime!!),
                                    "HH:mm"
                                )
                            else "--:--",
                            false,
                            !w.startTime.isNullOrEmpty(),
                            dataCustom?.checkStartTime,
                            EnumTypeKip.StartTime.mType,
                            dataCustom?.startTime
                        )
                    )
                    // This is the break-out punch row, paired with the shift's configured
                    // startBreakTime.
                    detailList.add(
                        DetailKipEntity(
                            fragment.getString(R.string.go_out),
                            if (!w.breakTimeOut.isNullOrEmpty())
                                DateTimeUtil.convertDateToString(
                                    DateTimeUtil.convertStringToDate(w.breakTimeOut!!),
                                    "HH:mm"
                                )
                            else "--:--",
                            false,
                            !w.breakTimeOut.isNullOrEmpty(),
                            dataCustom?.checkBreakTimeOut,
                            EnumTypeKip.BreakTimeOut.mType,
                            dataCustom?.startBreakTime
                        )
                    )
                    // This is the break-in punch row, paired with the configured endBreakTime and
                    // labelled go_in like the start row.
                    detailList.add(
                        DetailKipEntity(
                            fragment.getString(R.string.go_in),
                            if (!w.breakTimeIn.isNullOrEmpty())
                                DateTimeUtil.convertDateToString(
                                    DateTimeUtil.convertStringToDate(w.breakTimeIn!!),
                                    "HH:mm"
                                )
                            else "--:--",
                            false,
                            !w.breakTimeIn.isNullOrEmpty(),
                            dataCustom?.checkBreakTimeIn,
                            EnumTypeKip.BreakTimeIn.mType, dataCustom?.endBreakTime
                        )
                    )
                    // This is the end punch row, paired with the configured endTime.
                    detailList.add(
                        DetailKipEntity(
                            fragment.getString(R.string.go_out),
                            if (!w.endTime.isNullOrEmpty())
                                DateTimeUtil.convertDateToString(
                                    DateTimeUtil.convertStringToDate(w.endTime!!),
                                    "HH:mm"
                                )
                            else "--:--",
                            false,
                            !w.endTime.isNullOrEmpty(),
                            dataCustom?.checkEndTime,
                            EnumTypeKip.EndTime.mType,
                            dataCustom?.endTime
                        )
                    )
                    if (detailList.size > 0) {
                        // The subtitle is the configured range, parsed as HH:mm:ss and shown as
                        // HH:mm. For example, 08:00:00 and 17:30:00 give 08:00 - 17:30.
                        detailsListT.add(
                            KipEntity(
                                dataCustom?.workingShiftName,
                                DateTimeUtil.convertDateToString(
                                    DateTimeUtil.convertStringToDate(
                                        dataCustom?.startTime ?: "",
                                        format = "HH:mm:ss"
                                    ), "HH:mm"
                                ) +
                                        " - " +
                                        DateTimeUtil.convertDateToString(
                                            DateTimeUtil.convertStringToDate(
                                                dataCustom?.endTime ?: "",
                                                format = "HH:mm:ss"
                                            ), "HH:mm"
                                        )
                                ,
                                w.workingShiftID,
                                listKipDetail = detailList
                            )
                        )
                    }
                }
            }
        }
        // Nothing opens when no shift was built, so the detail screen is only shown with at least
        // one shift.
        if (detailsListT.size > 0) {
            data.workingShiftTimes = detailsListT
            // Invoking ReloadData from the detail screen calls fragment.getData to fetch the list
            // again.
            fragment.navigator.addFragment(
                R.id.flRoot,
                DetailTimeAttendanceFragment.newInstance(
                    date,
                    data,
                    fragment.workingShiftID,
                    ReloadData(fragment)
                ),
                true,
                1
            )
        }
    }

}
