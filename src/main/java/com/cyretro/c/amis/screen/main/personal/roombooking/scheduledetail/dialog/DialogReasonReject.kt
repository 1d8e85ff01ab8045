/*
 * A dialog that collects a typed reason and passes it to the consumer callback when Done is
 * pressed. Both cancel controls dismiss the dialog without calling the consumer. Its width is the
 * screen width minus a _50sdp margin.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.dialog

import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.addTextChange
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.dialog_reason.view.*

class DialogReasonReject(var consumer: ((String) -> Unit)): BaseDialogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_reason

    override fun initView(view: View) {
        try {
            // Done starts disabled at half alpha. The text watcher below re-enables it only while
            // edtReason holds at least one character.
            requireView().tvDone.isEnabled = false
            requireView().tvDone.alpha = 0.5f
            requireView().ivCancel.onClick {
                dismissAllowingStateLoss()
            }
            requireView().tvCancel.onClick {
                dismissAllowingStateLoss()
            }
            requireView().edtReason.addTextChange {
                if(it.isNotEmpty()){
                    requireView().tvDone.isEnabled = true
                    requireView().tvDone.alpha = 1f
                }else{
                    requireView().tvDone.isEnabled = false
                    requireView().tvDone.alpha = 0.5f
                }
            }
            requireView().tvDone.onClick {
                // The consumer runs before dismissal, and it receives the field text exactly as
                // typed, with no trimming.
                consumer(requireView().edtReason.text.toString())
                dismissAllowingStateLoss()
            }
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // For example, a 1080px screen with a 150px offset gives a 930px-wide dialog.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }


}
