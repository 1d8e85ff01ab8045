/*
 * A non-cancellable one-button dialog that shows an HTML-formatted message. newInstance stores the
 * message and button label in fields that initView reads. onClickAccept must be assigned before
 * the button is tapped. The tap calls the callback and then dismisses the dialog.
 */
package com.cyretro.c.amis.screen.main.applist.group.popup

import android.text.Html
import android.view.View
import android.widget.TextView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

class DialogPermissionGroup: BaseDialogFragment() {

    companion object {
        fun newInstance(message: String?, textAccept:String): DialogPermissionGroup {
            var dialog = DialogPermissionGroup()
            dialog.message = message
            dialog.mTextAccept = textAccept
            return dialog
        }
    }

    var mTextAccept: String? = null
    var message: String? = null
    lateinit var onClickAccept: OnClickAccept

    override fun getLayoutWidth(): Int {
        // Dialog width is the screen width minus a _50sdp margin.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            // Touching outside does not close it, so the button is the only in-dialog way out.
            dialog?.setCanceledOnTouchOutside(false)
            // The tvCancel view serves as the accept button, labelled with mTextAccept.
            getView()!!.findViewById<TextView>(R.id.tvCancel).apply {
                text = mTextAccept
            }.setOnClickListener{
                onClickAccept.onClickAccept()
                dismiss()
            }
            getView()!!.findViewById<TextView>(R.id.tvMessage).apply {
                text = Html.fromHtml(message)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId() = R.layout.dialog_error_update_time_keeper

    interface OnClickAccept {
        fun onClickAccept()
    }
}
