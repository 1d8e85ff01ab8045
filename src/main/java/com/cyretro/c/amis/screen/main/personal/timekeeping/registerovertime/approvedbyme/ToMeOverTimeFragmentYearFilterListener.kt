/*
 * Handles a year picked from the filter popup. When it differs from the fragment's year, the
 * listener stores it, updates the year label and reloads the list.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import java.util.Calendar

class ToMeOverTimeFragmentYearFilterListener(var fragment: ToMeOverTimeFragment): FilterOptionPopup.OnClickItem {
    override fun onClickItem(entity: ObjectPopup) {
        // Picking the year already in use does nothing, so no reload is triggered.
        if (fragment.year != entity.code) {
            // A null code falls back to the device's current calendar year.
            fragment.year = entity.code ?: Calendar.getInstance().get(Calendar.YEAR)
            val tvYear = fragment.requireView().findViewById<TextView>(R.id.tvYear)
            tvYear.text = entity.display

            fragment.getData(false)
        }

    }
}
