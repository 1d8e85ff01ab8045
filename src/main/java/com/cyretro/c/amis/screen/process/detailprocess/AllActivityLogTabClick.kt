/*
 * Switches ProcessDetailFragment's activity log to the All filter when its tab is tapped: the
 * typing row is shown, the header relabelled, and the data reloaded only if another filter was
 * active.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.process.enum_.EActivityLog

class AllActivityLogTabClick constructor(private val fragment: ProcessDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            view!!.findViewById<LinearLayout>(R.id.lnFakeTyping).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvActivityLog).text =
                mActivity.getString(R.string.All)
            if (typeActivityLog != EActivityLog.all) {
                //Nếu vào từ đây thì mới load lại data
                commentPage = 1
                typeActivityLog = EActivityLog.all
                allActivityList.clear()
                adapterActivity.notifyDataSetChanged()
                getAllActivityLog()
            }
        }
    }
}
