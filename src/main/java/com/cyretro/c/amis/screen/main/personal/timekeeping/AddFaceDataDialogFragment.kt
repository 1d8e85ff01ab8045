/*
 * Dialog that offers two ways to provide face data: capture or pick from the gallery. Each option
 * runs the matching callback passed in by the caller, and the close icon only dismisses the
 * dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

class AddFaceDataDialogFragment(
    val captureConsumer: (() -> Unit),
    val chooseImageConsumer: (() -> Unit)
) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.add_fragment_face_data_dialog
    }

    override fun getLayoutWidth(): Int {
        // The dialog is narrower than the screen by one fixed dimension.
        return MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<ImageView>(R.id.icClose).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
            }
            // The capture callback runs before dismiss, so it starts while the dialog is still
            // attached.
            requireView().findViewById<LinearLayout>(R.id.lnCapture).setOnClickListener {
                MISACommon.disableView(it)
                captureConsumer.invoke()
                dismiss()
            }
            // Unlike capture, the gallery option does not dismiss the dialog here, so the dialog
            // stays open after the callback runs.
            requireView().findViewById<LinearLayout>(R.id.lnGallery).setOnClickListener {
                MISACommon.disableView(it)
                chooseImageConsumer.invoke()
            }
        } catch (e: Exception) {
            // Any exception while binding listeners, such as requireView failing when there is no
            // view, goes to the shared handler instead of crashing.
            MISACommon.handleException(e)
        }
    }
}
