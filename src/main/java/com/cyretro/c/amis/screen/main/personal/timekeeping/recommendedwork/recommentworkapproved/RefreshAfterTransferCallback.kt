/*
 * Runs the same refresh steps as RefreshAfterActionCallback: page-1 reload without clearing items,
 * selection reset, adapter redraw, parent forwardApplicationFragment reload with false, optional
 * actionCallApi, and hiding lnBottom.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment

class RefreshAfterTransferCallback(
    private val fragment: ToMeMissionAllowanceFragment
) : () -> Unit {
    override fun invoke() {
        fragment.pageIndex = 1
        fragment.getData()
        fragment.recommendedWorkViewHolder?.isSelect = false
        fragment.adapter.notifyDataSetChanged()
        (fragment.parentFragment as RecommendedWorkFragment).forwardApplicationFragment.getData(
            false
        )
        fragment.actionCallApi?.invoke()
        // Needs a RecommendedWorkFragment parent and a live view, or the cast and !! throw.
        fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
    }
}
