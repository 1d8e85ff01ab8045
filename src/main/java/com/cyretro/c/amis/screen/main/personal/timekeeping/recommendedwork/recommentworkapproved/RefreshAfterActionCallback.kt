/*
 * Reloads page 1 without clearing items, drops the view holder's selection and redraws the
 * adapter. It then reloads the parent's forwardApplicationFragment with false, runs actionCallApi
 * if set and hides lnBottom.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment

class RefreshAfterActionCallback(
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
        // view!! throws if the fragment's view is gone, and the parent cast above throws if the
        // parent is not a RecommendedWorkFragment.
        fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
    }
}
