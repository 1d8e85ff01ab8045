package com.cyretro.c.amis.screen.process.addtablerow

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.screen.process.dialog.EMonthYear
import java.util.Calendar

/**
 * Stores the chosen month/year as a date string on the associated config
 * (inputValue.valueInput) and refreshes the adapter so the field shows the new selection.
 */
class MonthYearCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment
) : (EMonthYear, Int) -> Unit {
    override fun invoke(monthYear: EMonthYear, actYear: Int) {
        // Only month and year are replaced, so the day (limited to the length of the picked month)
        // and time of day come from the current moment. Calendar months start at 0, so value 3
        // becomes MONTH 2.
        val instance = Calendar.getInstance().apply {
            val day = get(Calendar.DAY_OF_MONTH)
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.MONTH, monthYear.value - 1)
            set(Calendar.YEAR, actYear)
            set(Calendar.DAY_OF_MONTH, minOf(day, getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        if (config.inputValue == null) config.inputValue = InputValue()
        config.inputValue?.valueInput = DateTimeUtil.convertDateToString(instance.time)
        fragment.adapter?.notifyDataSetChanged()
    }
}
