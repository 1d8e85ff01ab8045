/*
 * Shows an options popup holding an edit row; tapping that row calls the callback's onEdit and
 * then closes the popup.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

@SuppressLint("InflateParams")
class ItemOptionPopup(
    context: Context,
    val  callback : IOptionCallback
) : BasePopupWindow(context) {
    override fun getLayout(): Int =  R.layout.popup_time_attendace

    override fun initView(rootView: View) {
        try {
            // The callback runs before dismiss, so the caller acts while the popup is still open.
            rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                callback.onEdit()
                dismiss()
            }
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }

    }

    interface IOptionCallback{
        fun onEdit()
    }

}
