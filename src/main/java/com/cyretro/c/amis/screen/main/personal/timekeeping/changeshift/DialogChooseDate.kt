/*
 * Shows a calendar dialog where the user picks one date, then passes that date to a callback set
 * by the caller. The caller sets the callback with setConsumer before showing the dialog;
 * setConsumer returns the dialog, so calls can be chained. When the view is built, initView hides
 * the date summary area, switches the calendar to single selection and wires the listeners. The
 * first date the user taps is kept in dateChoose. Tapping Done sends that date to the callback as
 * both start and end, then closes the dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift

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

    /**
     * Last date the user tapped. It stays null until a date is picked, so Done does nothing before
     * then.
     */
    private var dateChoose: Calendar? = null
    private var consumer: ((startDate: Calendar?, endDate: Calendar?) -> Unit)? = null

    fun setConsumer(consumer: ((startDate: Calendar?, endDate: Calendar?) -> Unit)?): DialogChooseDate {
        this.consumer = consumer
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_from_and_end_date
    }

    override fun getLayoutWidth(): Int {
        // The dialog is seven eighths of the screen wide; for example, a 1080 px screen gives 945
        // px. The multiply runs before the integer divide, so the result is rounded down only
        // once.
        return MISACommon.getScreenWidth(context!!) * 7 / 8
    }

    override fun initView(view: View) {
        try {
            setVisibilityDateContent()
            // The mode is set through the DateRangeMonthView class, not through this dialog's
            // calendar view. It runs before any tap can reach the listener, so taps count as
            // single-date picks.
            DateRangeMonthView.selectionMode = SelectionMode.MODE_SINGLE
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Set hiển thị cho layout chứa nội dung ngày
     */
    fun setVisibilityDateContent() {
        try {
            requireView().findViewById<LinearLayout>(R.id.llDateContent).visibility = View.GONE
            requireView().findViewById<View>(R.id.divider).visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            requireView().findViewById<DateRangeCalendarView>(R.id.calendar).setCalendarListener(object : DateRangeCalendarViewApi.CalendarListener {
                override fun onFirstDateSelected(startDate: Calendar) {
                    dateChoose = startDate
                }

                override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
                    TODO("Not yet implemented")
                }
            })
            requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener { view ->
                dateChoose?.let {
                    // A date that is not before the current moment is ignored: the dialog stays
                    // open and the callback is not called. The Done view is disabled before the
                    // callback runs, so more taps cannot call the consumer again before the dialog
                    // closes.
                    if (it.before(Calendar.getInstance())) {
                        //Khóa view
                        MISACommon.disableView(view)

                        //Tạo sự kiện
                        consumer?.invoke(dateChoose, dateChoose)

                        //Đóng dialog
                        dismissAllowingStateLoss()
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
