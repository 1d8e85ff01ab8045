/*
 * Popup that shows a text string in its tvContent view.
 */
package com.cyretro.c.amis.screen.process.chooseemployee

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow

class MailListPopup(context: Context, content: String) : BasePopupWindow(context) {

    var content = ""


    /**
     * The text is copied into the TextView once. Assigning content later does not update what the
     * popup displays.
     */
    init {
        this.content = content
        rootView.findViewById<TextView>(R.id.tvContent).text = content
    }

    override fun getLayout(): Int {
        return R.layout.popup_mail_list
    }


    /**
     * This override is empty, so all view setup happens in init.
     */
    override fun initView(rootView: View) {

    }
}
