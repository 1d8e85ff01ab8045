/*
 * Shows a popup with three rows (all, activity and comment), and each row closes the popup and
 * then runs the callback the caller supplied for it. getLayout names the layout, and initView
 * attaches the row listeners to the given root view.
 */
package com.cyretro.c.amis.screen.process.popup

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

class ActivityLogPopup(context: Context,
                       val allConsummer: () -> Unit,
                       val commentConsummer: () -> Unit,
                       val activityConsummer: () -> Unit)
    : BasePopupWindow(context) {

    override fun initView(rootView: View) {
        // The try covers only finding the rows and attaching listeners; an exception thrown later
        // inside a click lambda is not caught here.
        try {
            rootView.run {
                findViewById<LinearLayout>(R.id.lnAll).setOnClickListener {
                    // Each handler disables the tapped row and calls dismiss before invoking its
                    // callback, so the callback runs after the popup has been told to close.
                    MISACommon.disableView(it)
                    dismiss()
                    allConsummer.invoke()
                }

                findViewById<LinearLayout>(R.id.lnActivity).setOnClickListener {
                    MISACommon.disableView(it)
                    dismiss()
                    activityConsummer.invoke()
                }

                findViewById<LinearLayout>(R.id.lnComment).setOnClickListener {
                    MISACommon.disableView(it)
                    dismiss()
                    commentConsummer.invoke()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayout(): Int = R.layout.popup_activity_log
}
