/*
 * Popup with edit and delete options. Each option calls the caller's IOptionCallback and then
 * dismisses the popup.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

class NoteActionPopup (context:Context,val callback: IOptionCallback): BasePopupWindow(context) {
    override fun getLayout(): Int {
        return R.layout.popup_note_action
    }

    override fun initView(rootView: View) {
        try {
            // The callback runs before dismiss, so the handler acts while the popup is still
            // showing.
            rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                callback.onEdit()
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnDelete).setOnClickListener {
                callback.onDelete()
                dismiss()
            }
        }catch (e:Exception){
            // A failure while binding either listener goes to the shared handler, which can leave
            // the options without listeners.
            MISACommon.handleException(e)
        }
    }

    interface IOptionCallback{
        fun onEdit()
        fun onDelete()
    }
}
