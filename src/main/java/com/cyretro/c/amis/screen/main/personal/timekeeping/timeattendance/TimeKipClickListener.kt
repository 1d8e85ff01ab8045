package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.ObjectPopup

class TimeKipClickListener(private val fragment : TimeAttendanceFragment) : FilterKipTimeAttendancePopup.OnClickItem {
    override fun onClickItem(entity: ObjectPopup) {
        // Reselecting the current shift returns early and keeps the list as it is.
        if (fragment.workingShiftID == entity.code) {
            return
        }
        fragment.workingShiftID = entity.code
        // Throws if the fragment's view is not created yet.
        fragment.view!!.findViewById<TextView>(R.id.tvKip).text = entity.display
        // The list is rebuilt from data under the new shift, and then the check-all state is
        // recomputed.
        fragment.items.clear()
        fragment.addItemData(fragment.mPresenter.data)
        fragment.checkAllTimeAttendance()
    }
}
