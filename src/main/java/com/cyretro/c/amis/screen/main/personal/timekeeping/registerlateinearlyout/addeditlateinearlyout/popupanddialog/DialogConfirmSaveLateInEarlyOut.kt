/*
 * A yes/no confirmation dialog: initView fills the layout with a fixed Vietnamese message and
 * Save/Cancel labels, and either button reports to the onClickAccept callback before dismissing.
 * The callback is a lateinit property, so the caller must assign it before either button is
 * tapped.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog

import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

class DialogConfirmSaveLateInEarlyOut() : BaseDialogFragment() {

    var isColorBlue: Boolean? = null

    var title: String? = null
    var message: String? = null

    lateinit var onClickAccept : OnClickAccept

    /**
     * Callback for the two buttons; onClickCancel has an empty default body, so implementers only
     * need to supply onClickAccept.
     */
    interface OnClickAccept {
        fun onClickAccept()
        fun onClickCancel() {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_logout_fragment
    }

    override fun getLayoutWidth(): Int {
        // The dialog is the screen width minus the _80sdp dimension, leaving that much total
        // margin.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._80sdp)
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvMessage).text = "Tổng thời gian đi muộn, về sớm trên đơn đang bằng 0. Bạn có chắc chắn muốn lưu (hoặc gửi) đơn không?"

            requireView().findViewById<TextView>(R.id.tvAccept).text = "Lưu"
            requireView().findViewById<TextView>(R.id.tvCancel).text = "Hủy"

            // The callback runs before dismiss(), so it fires while the dialog is still attached.
            requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener {
                onClickAccept.onClickAccept()
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                onClickAccept.onClickCancel()
                dismiss()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
