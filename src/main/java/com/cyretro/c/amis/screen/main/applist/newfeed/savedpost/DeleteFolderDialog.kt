/*
 * Confirmation dialog for deleting a folder: the close icon and Cancel only dismiss it, while
 * Delete dismisses it and then runs deleteConsumer, which does nothing by default.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.savedpost

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

class DeleteFolderDialog(val deleteConsumer:() -> Unit = {}):BaseDialogFragment() {
    override fun getLayoutId(): Int {
            return R.layout.dialog_delete_folder
    }
    override fun getLayoutWidth(): Int {
        // Width is the screen width minus _24sdp, leaving a margin on both sides; context!! throws
        // if the dialog is not attached.
        return MISACommon.getScreenWidth(context!!)-resources.getDimensionPixelOffset(R.dimen._24sdp)
    }
    override fun initView(view: View) {
        try {
            requireView().apply {
                findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                    dismiss()
                }
                findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    dismiss()
                }
                findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                    dismiss()
                    // Runs after dismiss, so the callback fires once the dialog is already
                    // closing.
                    deleteConsumer.invoke()
                }
            }
        }
        catch (e:Exception)
        {
            MISACommon.handleException(e)
        }
    }
}
