/*
 * Shows a dialog with two buttons and reports the user's choice to the consumer callback. Cancel
 * passes true and Accept passes false. Each button disables itself, calls the consumer and then
 * dismisses the dialog. The width is the screen width minus 50dp.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact

import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import kotlinx.android.synthetic.main.dialog_update_contact.view.*

class UpdateContactDialog(val consumer: (isClose: Boolean)-> Unit): BaseDialogFragment() {

    override fun initView(view: View) {
        try {
            // Views are read from the fragment's root view, so initView must run after that view
            // exists.
            getView()!!.tvCancel.setOnClickListener {
                MISACommon.disableView(it)

                // The consumer runs before dismiss, so the callback happens while the dialog is
                // still attached.
                consumer.invoke(true)
                dismiss()
            }

            getView()!!.tvAccept.setOnClickListener {
                MISACommon.disableView(it)

                consumer.invoke(false)
                dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId() = R.layout.dialog_update_contact

    // For example, a 1080px screen at density 3 gives 1080 − 150 = 930px.
    override fun getLayoutWidth() = MISACommon.getScreenWidth(mActivity) - MISACommon.convertDpToPx(50f, mActivity)
}
