/*
 * Shows a popup with approve and reject rows. Setting status hides the action that does not apply.
 * A tap on either row runs its callback once and then dismisses the popup. The layout id comes
 * from getLayout, and initView attaches the click handlers to both rows.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.tome

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

class OptionPopup(
    context: Context,
    val onApprove: () -> Unit,
    val onReject: () -> Unit,
) : BasePopupWindow(context) {
    /**
     * The property initializer 0 does not run the setter, so no view lookup happens at
     * construction. Each later assignment sets visibility as follows: 1 shows both rows, 2 hides
     * approve, 3 hides reject, and any other value, including null, shows both.
     */
    var status: Int? = 0
        set(value) {
            field = value
            if (value == 1) {
                rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
            } else if (value == 2) {
                rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
            } else if (value == 3) {
                rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
            } else {
                rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
            }
        }

    override fun getLayout(): Int {
        return R.layout.popup_timekeep_item_option
    }

    override fun initView(rootView: View) {
        try {
            rootView.findViewById<LinearLayout>(R.id.lnApprove)
            .run {
                setOnClickListener {
                    // Guard against repeated taps
                    MISACommon.disableView(it)
                    onApprove.invoke()
                    this@OptionPopup.dismiss()
                }
            }
            rootView.findViewById<LinearLayout>(R.id.lnReject)
            .run {
                setOnClickListener {
                    // The row is disabled before its callback runs, so a second tap cannot fire
                    // the action again while the popup is closing.
                    MISACommon.disableView(it)
                    onReject.invoke()
                    this@OptionPopup.dismiss()
                }
            }
        } catch (e: Exception) {
            // If finding or wiring either row throws, the error goes to handleException and the
            // remaining rows may be left without click handlers.
            MISACommon.handleException(e)
        }
    }

}
