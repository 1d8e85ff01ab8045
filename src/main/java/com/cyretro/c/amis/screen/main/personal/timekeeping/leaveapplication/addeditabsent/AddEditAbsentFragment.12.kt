package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.Date

/**
 * Screen for adding, editing or viewing an absence request. Which balance rows it shows depends on
 * state and on the absence type in mAttendanceType.
 */
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {
    //region khai báo biến
    private var counyTotal: Int = 0
    private var senderOverBalance: Double? = 0.0
    private var countOnLeave: Int = 0
    private var switchSpinner: Boolean = false
    private var mAttendanceInfo: AttendanceInfo? = null
    private var mAttendanceType: AttendanceType? = null
    private var numLeaveCurrentYear: Double? = 0.0
    private var someDayRegisteredSpinner: Boolean = false
    private var regisAnnualLeave: Int? = null
    private var countOverBalance: Int = 0
    private var RemainLeaveDayToMonth: Double = 0.0
    var mAttendance: Attendance? = null
    /**
     * Starts as ADD. In VIEW the non-annual rows read the values saved on mAttendance; any other
     * state reads the freshly fetched info.
     */
    var state: Int = EntityState.ADD
    var ofMe: Boolean? = false
    var endIsSmaller: Date? = null
    var startIsSmaller: Date? = null
    private var mRemoveReceive: MutableList<Receiver> = mutableListOf()

    //endregion

    /**
     * Trả về mã ID layout
     */
    override fun getIdLayoutResource(): Int {
        return R.layout.fragment_add_edit_absent
    }

    override fun onInitSuccess(message: String?) {

    }

    override fun onUpdateSuccess() {

    }

    override fun onCheckAnnualLeaveRegistration(fromDateIsLeaving: Date?, toDateIsLeaving: Date?) {

    }

    /**
     * Copies the fetched balances into mAttendance, fills the balance rows, sets avatar
     * visibility, then revalidates the send button. Any exception, including requireView() failing
     * once the view is gone, goes to MISACommon.handleException instead of crashing.
     */
    override fun onGetInfoAttendanceSuccess(attendanceInfo: AttendanceInfo?) {
        try {
            mAttendanceInfo = attendanceInfo
            // This runs before the null check, so a null attendanceInfo first sets these five
            // fields to null. Only under isMisa() are they then reset to 0.0.
            mAttendance?.let {
                it.totalUsedLeaveDay = attendanceInfo?.totalUsedLeaveDay
                it.remainLeaveDayToMonth = attendanceInfo?.remainLeaveDayToMonth
                it.totalUseLeaveDayToMonth = attendanceInfo?.totalUseLeaveDayToMonth
                it.numLeaveCurrentYear = attendanceInfo?.numLeaveCurrentYear
                it.remainLeaveDay = attendanceInfo?.remainLeaveDay
            }

            // Trường hợp không lấy được số ngày nghỉ phép, số ngày nghỉ mặc định là 0
            if (attendanceInfo == null && MISACommon.isMisa()) {
                mAttendance?.let {
                    it.totalUsedLeaveDay = 0.0
                    it.remainLeaveDayToMonth = 0.0
                    it.numLeaveCurrentYear = 0.0
                    it.remainLeaveDay = 0.0
                    it.totalUseLeaveDayToMonth = 0.0
                }
            }
            RemainLeaveDayToMonth = attendanceInfo?.remainLeaveDayToMonth ?: 0.0
            // Takes totalLeaveDay from the info, not its numLeaveCurrentYear. Both this and
            // RemainLeaveDayToMonth fall back to 0.0 when the info is null.
            numLeaveCurrentYear = attendanceInfo?.totalLeaveDay ?: 0.0
            if (state == EntityState.VIEW) {
                // The annual-leave layout (llOnLeave) is used only under isMisa() for a system
                // type with dictionaryKey 1. Every other type uses the llUnOnLeave rows. In VIEW,
                // days taken comes from totalLeaved and days of leave from numRemain.
                if (MISACommon.isMisa() && mAttendanceType?.isSystem == true && mAttendanceType?.dictionaryKey == 1) {
                    requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text =
                        Html.fromHtml(String.format(getString(R.string.total_annual_leave_v2),
                            attendanceInfo?.numLeaveCurrentYear?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text =
                        Html.fromHtml(String.format(getString(R.string.number_of_vacation_days_taken_v2),
                            attendanceInfo?.totalLeaved?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text =
                        Html.fromHtml(String.format(getString(R.string.remaining_leave_days_v2),
                            attendanceInfo?.remainLeaveDay?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text =
                        Html.fromHtml(String.format(getString(R.string.number_of_days_of_leave_v2),
                            attendanceInfo?.numRemain?.toFloat() ?: 0
                        ))
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.GONE
                } else {
                    // Reads from mAttendance rather than attendanceInfo, so viewing shows the
                    // values stored with the request. PaidLeave picks the _1 string variants, and
                    // every other type the _2 ones.
                    requireView().findViewById<TextView>(R.id.tvTotalUsedLeaveDay).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_leaved_1
                            ) else getString(R.string.day_off_leaved_2),
                            mAttendance?.totalLeaved?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_remained_1
                            ) else getString(R.string.day_off_remained_2),
                            mAttendance?.numRemain?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_can_use_1
                            ) else getString(R.string.day_off_can_use_2),
                            mAttendance?.numLeave?.toFloat() ?: 0
                        ))
                    // A null or non-positive numLeave hides both the remaining and usable rows.
                    // For example, 0.0 hides them and 0.5 shows them.
                    if ((mAttendance?.numLeave ?: 0.0) > 0) {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).visibility =
                            View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility =
                        View.VISIBLE

                }
            } else {
                // Same layout choice as in VIEW, but days taken and days of leave come from
                // totalUsedLeaveDay and remainLeaveDayToMonth.
                if (MISACommon.isMisa() && mAttendanceType?.isSystem == true && mAttendanceType?.dictionaryKey == 1) {
                    requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text =
                        Html.fromHtml(String.format(getString(R.string.total_annual_leave_v2),
                            attendanceInfo?.numLeaveCurrentYear?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text =
                        Html.fromHtml(String.format(getString(R.string.number_of_vacation_days_taken_v2),
                            attendanceInfo?.totalUsedLeaveDay?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text =
                        Html.fromHtml(String.format(getString(R.string.remaining_leave_days_v2),
                            attendanceInfo?.remainLeaveDay?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text =
                        Html.fromHtml(String.format(getString(R.string.number_of_days_of_leave_v2),
                            attendanceInfo?.remainLeaveDayToMonth?.toFloat() ?: 0
                        ))
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.GONE
                } else {
                    // The argument is a String built from the Float, or the Int 0 when the info is
                    // null. These format strings therefore need a placeholder that accepts both,
                    // such as %s.
                    requireView().findViewById<TextView>(R.id.tvTotalUsedLeaveDay).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_leaved_1
                            ) else getString(R.string.day_off_leaved_2),
                            if (attendanceInfo != null) attendanceInfo.totalUsedLeaveDay?.toFloat()
                                .toString() else 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_remained_1
                            ) else getString(R.string.day_off_remained_2),
                            if (attendanceInfo != null) attendanceInfo.remainLeaveDayToMonth?.toFloat()
                                .toString() else 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_can_use_1
                            ) else getString(R.string.day_off_can_use_2),
                            if (attendanceInfo != null) attendanceInfo.totalUseLeaveDayToMonth?.toFloat()
                                .toString() else 0
                        ))
                    // Gated on totalUseLeaveDayToMonth, the same value shown in tvLeaveDayToMonth.
                    // A null or 0 value hides both rows.
                    if ((attendanceInfo?.totalUseLeaveDayToMonth ?: 0.0) > 0) {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).visibility =
                            View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility =
                        View.VISIBLE
                }

            }

            // displaySenderInfo runs only for one's own request outside ADD. For a new request or
            // another employee's request the avatar block is hidden.
            if (ofMe == true || mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                if (state != EntityState.ADD) {
                    displaySenderInfo()
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility =
                        View.GONE
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.GONE
            }
            // Called last so the validation sees the balances just copied into mAttendance.
            validateButtonSendNewAttendance()

        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }


}
