package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.screen.process.dialog.EMonthYear
import java.util.Calendar

internal class OnMonthYearSelected(
    private val inputConfig: InputConfig,
    private val fragment: AddProcessFragment
) :
    (EMonthYear, Int) -> Unit {
    override fun invoke(month: EMonthYear, year: Int) {
        // Calendar months are zero-based, so month.value 1 becomes 0; day of month keeps today's value,
        // limited to the length of the picked month, and time of day keeps today's values from getInstance.
        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month.value - 1)
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.DAY_OF_MONTH, minOf(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
        // Create the holder first, or the safe-call assignment below would silently skip.
        if (inputConfig.inputValue == null) {
            inputConfig.inputValue = InputValue()
        }
        inputConfig.inputValue?.valueInput = DateTimeUtil.convertDateToString(calendar.time)
        fragment.mapTitleWhenChangeValue()
        fragment.processDrawLayoutWhenSetting(inputConfig)
        fragment.adapter?.notifyDataSetChanged()
        fragment.getAutomationStepChecking()
    }
}
