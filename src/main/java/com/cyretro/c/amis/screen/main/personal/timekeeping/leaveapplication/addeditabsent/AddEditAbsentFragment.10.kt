package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.text.DecimalFormat
import java.util.Calendar

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(), IAddEditAbsentContract.IAddEditAttendanceView {

    private var senderOverBalance: Double? = 0.0
    private var numLeaveCurrentYear: Double? = 0.0

    internal fun setAttendanceTypeForBaseObjectAndDisplay() {
        try {
            // Fields copied from the selected type must be set before the rate text below, because
            // that text reads salaryRate back from mAttendance.
            val isStatusSelectLeave = mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code
            requireView().findViewById<TextView>(R.id.tvAbsentLeaveTime).text =
                    if (isStatusSelectLeave) getString(R.string.absent_hour)
                    else getString(R.string.absent_day)
            // In hour mode a missing numberOfHourLeave shows 9.5, which matches the default 08:00
            // to 17:30 span set in setDefaulStartTimeEndTime.
            requireView().findViewById<EditText>(R.id.etDayOff).setText(
                    if (!isStatusSelectLeave) mAttendance?.leaveDay.toString()
                    else (mAttendance?.numberOfHourLeave ?: 9.5).toString()
            )
            // When the leave-type key equals EStatusAbsent.UnpaidLeave.code, the form switches to
            // hours: the label reads hours, the field is read-only, the summary row is hidden and
            // the over-balance line is shown.
            mAttendance?.apply {
                attendanceTypeID = getMAttendanceType()?.attendanceTypeID
                attendanceTypeName = getMAttendanceType()?.attendanceTypeName
                salaryRate = getMAttendanceType()?.achievedRate
                dictionaryKey = getMAttendanceType()?.dictionaryKey
            }
            // The English name is used only for the "en" language outside isMisa, falling back to
            // the default name, then to an empty string.
            requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType).setContent(
                    if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa())
                        mAttendanceType?.attendanceTypeName_EN ?: mAttendanceType?.attendanceTypeName ?: ""
                    else
                        mAttendanceType?.attendanceTypeName ?: ""
            )
            // The rate is truncated to an integer, so 75.9 shows as 75.
            requireView().findViewById<TextView>(R.id.tvArchivedRate).text =
                    Html.fromHtml(
                            String.format(
                                    getString(R.string.archived_rate_html),
                                    mAttendance?.salaryRate?.toInt() ?: 0
                            )
                    )


            requireView().findViewById<RelativeLayout>(R.id.ln).visibility = if (isStatusSelectLeave) View.GONE else View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvOverBalance).visibility = if (isStatusSelectLeave) View.VISIBLE else View.GONE
            // DecimalFormat follows the device locale and may use a comma, so commas are replaced
            // to always show a dot, e.g. 1,5 becomes 1.5; at most two decimals are kept.
            requireView().findViewById<TextView>(R.id.tvOverBalance).text =
                    Html.fromHtml(
                            String.format(
                                    "%s <b>%s</b>",
                                    getString(R.string.over_balance),
                                    if (state == 1) DecimalFormat("#.##").format(senderOverBalance).replace(",", ".")
                                    else DecimalFormat("#.##").format(mAttendance?.numRemain ?: 0.0).replace(",", ".")
                            )
                    )

            requireView().findViewById<EditText>(R.id.etDayOff).apply {
                isEnabled = !isStatusSelectLeave
            }

            // The leave summary block appears only in the two view states, for isMisa, on a system
            // type with dictionary key 1; every other case shows the other layout.
            if ((state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) && MISACommon.isMisa() && mAttendanceType?.isSystem == true && mAttendanceType?.dictionaryKey == 1) {
                // Nếu là phép năm
                requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text = Html.fromHtml(
                        String.format(
                                getString(R.string.total_annual_leave_v2),
                                (mAttendance?.numLeaveCurrentYear?.toFloat() ?: 0)
                        )
                )
                requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text = Html.fromHtml(
                        String.format(
                                getString(R.string.number_of_vacation_days_taken_v2),
                                (mAttendance?.totalLeaved?.toFloat() ?: 0)
                        )
                )
                requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text = Html.fromHtml(
                        String.format(
                                getString(R.string.remaining_leave_days_v2),
                                mAttendance?.remainLeaveDay?.toFloat() ?: 0
                        )
                )
                requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text = Html.fromHtml(
                        String.format(
                                getString(R.string.number_of_days_of_leave_v2),
                                mAttendance?.numRemain?.toFloat() ?: 0
                        )
                )
                requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.VISIBLE

                if (!isStatusSelectLeave) {
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        // A missing or unparseable fromDate falls back to the current time, and
                        // missing IDs are sent as 0.
                        mPresenter.getInfoAttendance(
                                mAttendance?.employeeID ?: 0,
                                DateTimeUtil.convertStringToDate(
                                        mAttendance?.fromDate ?: "",
                                        toFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                )
                                        ?: Calendar.getInstance().time,
                                mAttendance?.attendanceTypeID ?: 0,
                                mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code
                        )
                    } else {
                        // Without a network the info handler is still called, with null, instead
                        // of sending the request.
                        onGetInfoAttendanceSuccess(null)
                    }
                } else {
                    // The over-balance request runs only when state equals
                    // EStatusAbsent.PaidLeave.code; otherwise the earlier text stays.
                    if (state == EStatusAbsent.PaidLeave.code) {
                        mPresenter.getOverBalance(
                                DateTimeUtil.convertStringToDate(
                                        mAttendance?.fromDate ?: "",
                                        toFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                )
                                        ?: Calendar.getInstance().time,
                                DateTimeUtil.convertStringToDate(
                                        mAttendance?.toDate ?: "",
                                        toFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                )
                                        ?: Calendar.getInstance().time,
                                AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0
                        ) {
                            setSenderOverBalance(it)
                            // The callback rewrites the same text shown earlier, because the value
                            // stored by setSenderOverBalance only arrives after the request
                            // returns.
                            requireView().findViewById<TextView>(R.id.tvOverBalance).text =
                                    Html.fromHtml(
                                            String.format(
                                                    "%s <b>%s</b>",
                                                    getString(R.string.over_balance),
                                                    DecimalFormat("#.##").format(getSenderOverBalance()
                                                            ?: 0.0).replace(",", ".")
                                            )
                                    )
                        }
                    }
                }

            }

        } catch (e: Exception) {
            // Any failure here, including requireView throwing when no view exists, goes to
            // handleException, so later steps are skipped.
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets today from 08:00 to 17:30, which is 9.5 hours.
     */
    private fun setDefaulStartTimeEndTime() {
        Calendar.getInstance().apply {
            time = Calendar.getInstance().time
            DateTimeUtil.resetTimeInDayToStart(this)
            set(Calendar.HOUR_OF_DAY, 8)
            mAttendance?.fromDate = convertDateToString(time)
        }

        Calendar.getInstance().apply {
            time = Calendar.getInstance().time
            DateTimeUtil.resetTimeInDayToStart(this)
            set(Calendar.HOUR_OF_DAY, 17)
            set(Calendar.MINUTE, 30)
            mAttendance?.toDate = convertDateToString(time)
        }

        mAttendance?.numberOfHourLeave = 9.5
    }

    internal var mAttendance: Attendance? = null
    private var mAttendanceType: AttendanceType? = null
    /**
     * A new fragment starts in add mode until state is assigned.
     */
    internal var state: Int = EntityState.ADD
}
