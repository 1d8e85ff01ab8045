/*
 * Dialog for picking a month and year, or a year alone, with wheel pickers. newInstance stores the
 * starting Calendar, a from/to flag and a callback on fields, leaving the arguments bundle empty.
 * initView wires the buttons and then calls initData, which shows either the month-and-year wheels
 * or the single year wheel, seeded from the Calendar. Accept writes the wheel values back into
 * that same Calendar object, passes it to the callback and closes the dialog.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.dialogandpopup

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.aigestudio.wheelpicker.widgets.WheelMonthPicker
import com.aigestudio.wheelpicker.widgets.WheelYearPicker
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import java.util.Calendar

class DialogPaySlipSelectionDate : BaseDialogFragment() {
    /**
     * When null, Accept still updates the Calendar and dismisses without notifying anyone.
     */
    private var mConsumer: ((Calendar) -> Unit)? = null
    /**
     * Chooses the "from" or "to" title; null is treated like false and shows the "to" title.
     */
    private var mIsFrom: Boolean? = null
    /**
     * Only true selects year-only mode; null and false both use the month-and-year wheels.
     */
    private var mIsOnlyYear: Boolean? = null
    /**
     * Must be set by newInstance before the view is created, because initData and the Accept
     * handler both read it. An unset lateinit throws, and that exception is caught and passed to
     * handleException.
     */
    private lateinit var mCurrentDate: Calendar

    companion object {
        fun newInstance(
            currentDate: Calendar,
            isFrom: Boolean,
            consumer: ((Calendar) -> Unit)?
        ): DialogPaySlipSelectionDate {
            val addFeedbackFragment = DialogPaySlipSelectionDate()
            // All inputs travel on the fields above, not in this bundle.
            val args = Bundle()
            addFeedbackFragment.mIsFrom = isFrom
            addFeedbackFragment.mConsumer = consumer
            addFeedbackFragment.mCurrentDate = currentDate
            addFeedbackFragment.arguments = args
            return addFeedbackFragment
        }
    }

    private fun initData() {
        try {
            if (mIsOnlyYear == true) {
                this.requireView().findViewById<TextView>(R.id.tvTitle).text =
                    getString(R.string.year)
                this.requireView().findViewById<LinearLayout>(R.id.lnFromTo).visibility = View.GONE
                this.requireView().findViewById<WheelYearPicker>(R.id.wheel_only_year).visibility =
                    View.VISIBLE
                this.requireView().findViewById<WheelYearPicker>(R.id.wheel_only_year)
                    .setSelectedYear(mCurrentDate.get(Calendar.YEAR))
            } else {
                this.requireView().findViewById<TextView>(R.id.tvTitle).text =
                    if (mIsFrom == true) getString(R.string.from_date) else getString(R.string.to_date)
                this.requireView().findViewById<LinearLayout>(R.id.lnFromTo).visibility =
                    View.VISIBLE
                this.requireView().findViewById<WheelYearPicker>(R.id.wheel_only_year).visibility =
                    View.GONE
                // Calendar.MONTH is zero-based while the wheel shows 1 to 12, so one is added: a
                // Calendar month of 2 shows as 3.
                this.requireView().findViewById<WheelMonthPicker>(R.id.wheel_month)
                    .setSelectedMonth(mCurrentDate.get(Calendar.MONTH) + 1)
                this.requireView().findViewById<WheelYearPicker>(R.id.wheel_year)
                    .setSelectedYear(mCurrentDate.get(Calendar.YEAR))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo hành động
     */
    private fun initListener() {
        try {
            this.requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {

                try {
                    dismiss()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }

            }

            this.requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener {
                try {
                    // In year-only mode only the year changes; the month and day of the Calendar
                    // stay as they were.
                    if (mIsOnlyYear == true) {
                        mCurrentDate.set(
                            Calendar.YEAR,
                            this.requireView().findViewById<WheelYearPicker>(R.id.wheel_only_year)
                                .getCurrentYear()
                        )
                    } else {
                        // The wheel's 1 to 12 is converted back to the zero-based month: wheel 12
                        // becomes 11.
                        mCurrentDate.set(
                            Calendar.MONTH,
                            this.requireView().findViewById<WheelMonthPicker>(R.id.wheel_month)
                                .getCurrentMonth() - 1
                        )
                        mCurrentDate.set(
                            Calendar.YEAR,
                            this.requireView().findViewById<WheelYearPicker>(R.id.wheel_year)
                                .getCurrentYear()
                        )

                    }

                    // The callback receives the same Calendar object that was passed to
                    // newInstance, now modified in place, so the caller's reference sees the
                    // change.
                    this.mConsumer?.invoke(mCurrentDate)
                    dismiss()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_date_misa_dashboard
    }

    override fun initView(view: View) {
        this.requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE

        // Both calls look up views through requireView, so they work only once the view exists;
        // listeners are attached before the wheels are filled.
        initListener()
        initData()
    }
    override fun getLayoutWidth(): Int {
        // Multiplying before dividing keeps integer math from reducing 7/8 to zero; a 1080 px
        // screen gives 945 px.
        return MISACommon.getScreenWidth(requireContext()) * 7 / 8
    }
}
