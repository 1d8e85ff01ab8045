/*
 * Shows a year picker spanning 50 years either side of the current year, starting at the caller's
 * year. Tapping Done closes the dialog and passes the picked year to consumer as ObjectPopup.code.
 * Cancel only closes it. Any exception during setup is passed to MISACommon.handleException rather
 * than thrown.
 */
package com.cyretro.c.amis.customview.dialogs

import android.view.View
import android.widget.NumberPicker
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import kotlinx.android.synthetic.main.dialog_select_year_v1.view.*
import java.util.Calendar

class SelectYearDialogV1 constructor(private val selectedYear: Int, val consumer: ((ObjectPopup) -> Unit)? = null) : BaseDialogFragment() {

    override fun getLayoutWidth(): Int {
        // The dialog is as wide as the screen minus the _50sdp dimension, so it leaves a margin.
        return MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            // If the current year is Y, the picker offers Y-50 through Y+50, which is 101 entries.
            getView()!!.yearPicker.maxValue = Calendar.getInstance().get(Calendar.YEAR) + 50
            getView()!!.yearPicker.minValue = Calendar.getInstance().get(Calendar.YEAR) - 50
            getView()!!.yearPicker.wrapSelectorWheel = false
            // This runs after wrap is turned off. NumberPicker then clamps an out-of-range
            // selectedYear to the nearest bound instead of wrapping it around.
            getView()!!.yearPicker.value = selectedYear

            // Blocking descendant focus stops the picker's inner text field from taking focus and
            // opening the keyboard.
            getView()!!.yearPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            val pickerFields = NumberPicker::class.java.declaredFields

            // Replace the picker's selection divider drawable via reflection
            pickerFields.forEach {
                // The field name is matched ignoring case. If no such field exists, the loop
                // changes nothing.
                if (it.name.equals("mSelectionDivider", true)) {
                    it.isAccessible = true
                    it.set(getView()!!.yearPicker, resources.getDrawable(R.drawable.number_picker_selector))
                }
            }

            getView()!!.tvCancel.setOnClickListener {
                dismiss()
            }
            getView()!!.tvDone.setOnClickListener {
                dismiss()
                consumer?.invoke(ObjectPopup(code = getView()!!.yearPicker.value))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_year_v1
    }
}
