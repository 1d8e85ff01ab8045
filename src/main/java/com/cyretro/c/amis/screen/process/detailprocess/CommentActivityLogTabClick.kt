/*
 * Switches ProcessDetailFragment's activity log to comments when that tab is tapped, showing the
 * typing row and relabelling the header; the list is cleared and reloaded from page one only when
 * the filter actually changes.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.process.enum_.EActivityLog

class CommentActivityLogTabClick constructor(private val fragment: ProcessDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            view!!.findViewById<LinearLayout>(R.id.lnFakeTyping).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvActivityLog).text =
                mActivity.getString(R.string.comment_lable)
            // A repeated tap on the active tab keeps the pages already loaded.
            if (typeActivityLog != EActivityLog.comment) {
                typeActivityLog = EActivityLog.comment
                commentPage = 1
                allActivityList.clear()
                adapterActivity.notifyDataSetChanged()
                getAllActivityLog()
            }
        }
    }
}
