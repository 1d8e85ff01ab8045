/*
 * Popup window that inflates popup_change_authenticator and handles a single tap on
 * tvEditAuthenticator. The tap calls MISACommon.disableView on the tapped view, then runs
 * consumer, then dismisses the popup.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.detailattachment

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

class ChangeAuthenticatorPopup(context: Context, val consumer: () -> Unit) : BasePopupWindow(context) {

    override fun initView(rootView: View) {
        try {
            // Khởi tạo
            rootView.findViewById<TextView>(R.id.tvEditAuthenticator).setOnClickListener {
                MISACommon.disableView(it)
                // consumer runs before dismiss(), so the caller's action starts while the popup is
                // still showing.
                consumer.invoke()
                dismiss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_change_authenticator
    }
}
