/*
 * Shows a calendar dialog limited to a single date and passes the chosen date to a callback as
 * both start and end. The caller sets the callback with setConsumer and may preset a date with
 * setDateChoose; tapping a date replaces it. On Done, a date earlier than the current moment is
 * sent and the dialog closes. Otherwise an error dialog appears, and accepting that error closes
 * this dialog as well.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi
import com.archit.calendardaterangepicker.customviews.DateRangeMonthView
import com.archit.calendardaterangepicker.models.SelectionMode
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import java.util.Calendar

class DialogChooseDate : BaseDialogFragment() {
    private var consumer: ((startDate: Calendar, endDate: Calendar) -> Unit)? = null
    /**
     * The last picked date, or one preset by setDateChoose. It stays null until either happens,
     * and in that case Done shows the error.
     */
    private var dateChoose: Calendar? = null

    private fun initEvents() {
        try {
            requireView().findViewById<DateRangeCalendarView>(R.id.calendar).setCalendarListener(object : DateRangeCalendarViewApi.CalendarListener {
                override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
                    TODO("Not yet implemented")
                }

                override fun onFirstDateSelected(startDate: Calendar) {
                    // In single mode the first date tapped is the whole selection, so it is stored
                    // here for Done.
                    dateChoose = startDate
                }
            })
            requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
                // only a date before now is accepted
                if (dateChoose != null && dateChoose!!.before(Calendar.getInstance())) {
                    MISACommon.disableView(it)
                    // The same Calendar is passed as both start and end, because the callback
                    // takes a range.
                    consumer?.let { it1 -> dateChoose?.let { it2 -> it1(it2, it2) } }
                    dismissAllowingStateLoss()
                    return@setOnClickListener
                }
                showDialogErrorChooseDate()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // Seven eighths of the screen width. Multiplying before dividing keeps integer precision;
        // for example, 1080 gives 7560 / 8 = 945 pixels.
        return MISACommon.getScreenWidth(context!!) * 7 / 8
    }

    override fun initView(view: View) {
        try {
            setVisibilityDateContent()
            // Set on the DateRangeMonthView class rather than on this instance, so single-date
            // mode applies to the class as a whole.
            DateRangeMonthView.selectionMode = SelectionMode.MODE_SINGLE
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return com.cyretro.c.amis.R.layout.dialog_choose_from_and_end_date
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setConsumer(consumer: ((startDate: Calendar, endDate: Calendar) -> Unit)?): DialogChooseDate {
        this.consumer = consumer
        return this
    }

    fun setDateChoose(calendar: Calendar) {
        this.dateChoose = calendar
    }

    fun setVisibilityDateContent() {
        try {
            // Hides the date summary row and its divider, leaving only the calendar.
            requireView().findViewById<LinearLayout>(R.id.llDateContent).visibility = View.GONE
            requireView().findViewById<View>(R.id.divider).visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun showDialogErrorChooseDate() {
        try {
            DialogErrorUpdateTime.newInstance(
                mActivity.resources.getString(R.string.error_date_update_time_keeper)
            ).apply {
                onClickAccept = object : DialogErrorUpdateTime.OnClickAccept {
                    override fun onClickAccept() {
                        // Closing the error also closes the chooser, so the user must open it
                        // again to pick another date.
                        this@DialogChooseDate.dismiss()
                    }
                }
            }.show(fragmentManager!!)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
