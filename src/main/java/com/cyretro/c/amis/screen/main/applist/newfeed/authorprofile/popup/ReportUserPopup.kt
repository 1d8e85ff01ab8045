/*
 * Shows a popup whose root row, when tapped, runs the consumer callback and then closes the popup.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.popup

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick

class ReportUserPopup(context: Context,var consumer:() -> Unit):BasePopupWindow(context) {
    override fun initView(rootView: View) {
        // Any exception here, such as lnRoot missing from item_report_user_popup, goes to
        // handleException and leaves the row without a click handler.
        try {
            val lnRoot = rootView.findViewById<LinearLayout>(R.id.lnRoot)
            lnRoot.onClick {
                consumer()
                dismiss()
            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_report_user_popup
    }
}
