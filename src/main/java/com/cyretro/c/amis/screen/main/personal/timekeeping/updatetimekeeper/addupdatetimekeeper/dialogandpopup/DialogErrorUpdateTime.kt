/*
 * Shows an error message dialog with one button. The button runs the caller's onClickAccept
 * callback and then closes the dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup

import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

class DialogErrorUpdateTime : BaseDialogFragment() {
    /**
     * Must be assigned before the button is tapped, because the click handler reads it without a
     * check.
     */
    lateinit var onClickAccept: OnClickAccept
    var message: String? = null

    override fun getLayoutWidth(): Int {
        // Screen width less a fixed 50sdp margin, in pixels.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                onClickAccept.onClickAccept()
                dismiss()
            }
            // Shows the message set by newInstance; a null message leaves the text empty.
            requireView().findViewById<TextView>(R.id.tvMessage).text = this.message
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_error_update_time_keeper
    }

    interface OnClickAccept {
        fun onClickAccept()
    }

    companion object {
        fun newInstance(
            message: String?
        ): DialogErrorUpdateTime {
            val fragment = DialogErrorUpdateTime()
            fragment.message = message
            return fragment
        }
    }
}
