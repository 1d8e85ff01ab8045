/*
 * Turns a month-and-year pick into a full date string for one field, based on the current day and
 * time. It then runs the same fragment refresh steps as the other setters.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.screen.process.dialog.EMonthYear
import java.util.Calendar

class SetMonthYearAction(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (EMonthYear, Int) -> Unit {
    override fun invoke(eMonthYear: EMonthYear, year: Int) {
        // Starts from now, so day (limited to the length of the picked month) and time of day are
        // kept; only month and year are replaced.
        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // The day is set to 1 before the month changes so that a short month cannot roll the date
        // forward. For example, on the 31st, picking April would otherwise become 1 May.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // The value is treated as 1-based: 1 becomes Calendar month 0, which is January.
        calendar.set(Calendar.MONTH, eMonthYear.value - 1)
        calendar.set(Calendar.YEAR, year)
        // The day is clamped to the target month. On the 31st, February 2024 gives the 29th and
        // February 2023 gives the 28th.
        calendar.set(Calendar.DAY_OF_MONTH, minOf(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        fragment.inputForm = true
        config.inputValue?.valueInput = DateTimeUtil.convertDateToString(calendar.time)
        fragment.mapTitleWhenChangeValue()
        fragment.processDrawLayoutWhenSetting(config)
        fragment.getAutomationStepChecking()
        fragment.adapter?.notifyDataSetChanged()
    }
}
