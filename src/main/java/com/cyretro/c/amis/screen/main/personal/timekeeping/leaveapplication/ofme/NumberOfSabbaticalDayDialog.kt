/*
 * Shows a dialog summing up one statistic record's leave-day figures. It fills six text views from
 * the record's fields and sizes itself to nearly the full screen width.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme

import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceStatistic

class NumberOfSabbaticalDayDialog(
    val attendanceStatistic: AttendanceStatistic?,
    val consumer: ((ObjectPopup) -> Unit)? = null
) :
    BaseDialogFragment() {
    /**
     * Width is the screen width minus one _32sdp margin. For example, a 1080-pixel screen with the
     * dimension resolving to 84 pixels gives 996.
     */
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._32sdp)
    }


    override fun initView(view: View) {
        try {
            // A null record or a null field shows 0 rather than an empty view. A null getView()
            // throws, and the catch below passes that to handleException.
            getView()!!.findViewById<TextView>(R.id.tvTotalSabbaticalDayInYear).text =
                (attendanceStatistic?.leaveDayPerYear ?: 0).toString()
            getView()!!.findViewById<TextView>(R.id.tvSabbaticalDayLastYearTransfer).text =
                (attendanceStatistic?.lastYearTransferred ?: 0).toString()
            getView()!!.findViewById<TextView>(R.id.tvSabbaticalDaySeniorityLeaves).text =
                (attendanceStatistic?.leaveDaySeniority ?: 0).toString()
            getView()!!.findViewById<TextView>(R.id.tvSabbaticalDayGrantedLeaves).text =
                (attendanceStatistic?.bonusLeaveDay ?: 0).toString()
            getView()!!.findViewById<TextView>(R.id.tvSabbaticalDayCancel).text =
                (attendanceStatistic?.canceledLeaveDay ?: 0).toString()
            getView()!!.findViewById<TextView>(R.id.tvLeaveNumberDayOfTheYear).text =
                (attendanceStatistic?.totalLeaveDay ?: 0).toString()


        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Supplies the layout whose text view ids are looked up in initView.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_number_of_sabbatical_day_in_year
    }

}
