/*
 * Option popup for the timekeeping screen whose single row, rlFaceId, runs the caller-supplied
 * faceIdConsumer and then closes the popup. Its layout comes from getLayout and its click wiring
 * from initView.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.mine

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

class MyTimekeepOptionPopup(context: Context, val faceIdConsumer: () -> Unit) :
    BasePopupWindow(context) {
    override fun getLayout(): Int {
        return R.layout.popup_my_time_keep_option
    }

    override fun initView(rootView: View) {
        try {
            // The tapped row is disabled through MISACommon, then the consumer runs before
            // dismiss.
            rootView.findViewById<LinearLayout>(R.id.rlFaceId).setOnClickListener {
                MISACommon.disableView(it)
                faceIdConsumer.invoke()
                dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
