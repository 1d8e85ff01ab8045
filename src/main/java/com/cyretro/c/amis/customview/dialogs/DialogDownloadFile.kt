/*
 * A download dialog that cannot be closed by tapping outside it. Its back icon dismisses the
 * dialog and then runs the optional dismissConsumer passed to the constructor.
 */
package com.cyretro.c.amis.customview.dialogs

import android.view.View
import android.widget.ImageView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

class DialogDownloadFile(val dismissConsumer : (()->Unit)? = null) :
    BaseDialogFragment() {

    override fun getLayoutId() = R.layout.dialog_download_file

    override fun getLayoutWidth(): Int {
        // activity!! requires the fragment to be attached. The width is the screen width minus the
        // _50sdp dimension.
        return MISACommon.getScreenWidth(activity!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            // Disable touch outside
            dialog?.setCanceledOnTouchOutside(false)
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                dismiss()
                // The callback runs only for the back icon, not for other ways of closing the
                // dialog.
                dismissConsumer?.invoke()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissAllowingStateLoss()
    }
}
