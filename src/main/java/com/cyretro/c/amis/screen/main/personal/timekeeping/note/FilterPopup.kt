/*
 * Popup with three filter choices: all, note and log. Each tap reports its choice through the
 * IOptionCallback given at construction and then dismisses the popup. getLayout names the popup
 * layout, and initView attaches a listener to each of the three rows.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.note

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

class FilterPopup(context: Context, val callback: IOptionCallback) : BasePopupWindow(context) {

    override fun getLayout(): Int {
        return R.layout.popup_note_filter
    }

    override fun initView(rootView: View) {
        try {
            rootView.findViewById<TextView>(R.id.tvAll).setOnClickListener {
                callback.onSelectAll()
                dismiss()

            }
            rootView.findViewById<TextView>(R.id.tvNote).setOnClickListener {
                callback.onSelectNote()
                dismiss()

            }
            rootView.findViewById<TextView>(R.id.tvLog).setOnClickListener {
                callback.onSelectLog()
                dismiss()

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Implemented by whoever opens the popup. Each tap calls exactly one of these methods,
     * followed by dismiss.
     */
    interface IOptionCallback {
        fun onSelectAll()
        fun onSelectNote()
        fun onSelectLog()

    }
}
