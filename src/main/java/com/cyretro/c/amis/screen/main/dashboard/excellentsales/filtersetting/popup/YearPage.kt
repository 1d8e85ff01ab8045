package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup

import com.cyretro.c.amis.data.entities.ObjectPopup

/**
 * One page of the year picker: its years, and whether it holds the selected year.
 */
class YearPage {
    var years: ArrayList<ObjectPopup>? = null
    var isSelected = false
}
