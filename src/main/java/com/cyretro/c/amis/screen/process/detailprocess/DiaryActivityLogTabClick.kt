/*
 * Switches ProcessDetailFragment's activity log to the Diary filter, which maps to
 * EActivityLog.activity; unlike the other tabs it hides the typing row.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.process.enum_.EActivityLog

class DiaryActivityLogTabClick constructor(private val fragment: ProcessDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            view!!.findViewById<LinearLayout>(R.id.lnFakeTyping).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvActivityLog).text =
                mActivity.getString(R.string.Diary)
            // Only a real filter change resets paging to 1, clears the list and reloads, so
            // repeated taps keep the loaded rows.
            if (typeActivityLog != EActivityLog.activity) {
                commentPage = 1
                typeActivityLog = EActivityLog.activity
                allActivityList.clear()
                adapterActivity.notifyDataSetChanged()
                getAllActivityLog()
            }
        }
    }
}
