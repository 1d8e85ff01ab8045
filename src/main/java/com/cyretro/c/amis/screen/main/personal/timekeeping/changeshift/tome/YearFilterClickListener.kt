/*
 * Reacts to a year picked in a filter popup. When it differs from the fragment's year, it stores
 * the new year, updates the tvYear text and reloads the fragment's data.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import java.util.Calendar

class YearFilterClickListener(
    private val fragment: ToMeChangeShiftFragment
) : FilterOptionPopup.OnClickItem {

    override fun onClickItem(entity: ObjectPopup) {
        val year = fragment.year
        // Picking the already-selected year does nothing, so no reload is made.
        if (year != entity.code) {
            // A null code falls back to the device's current calendar year.
            fragment.year = entity.code ?: Calendar.getInstance().get(Calendar.YEAR)
            fragment.view!!.findViewById<TextView>(R.id.tvYear).text = entity.display
            fragment.getData(false)
        }
    }

}
