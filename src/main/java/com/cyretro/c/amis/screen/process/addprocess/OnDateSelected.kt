/*
 * Date-picker callback for one form input. It creates the InputValue if missing and stores the
 * picked date as a string. It then updates the fragment in a fixed order: titles, layout for this
 * config, adapter redraw, and automation step checking.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import java.util.Calendar

internal class OnDateSelected(
    private val inputConfig: InputConfig,
    private val fragment: AddProcessFragment
) : (Calendar) -> Unit {
    override fun invoke(dateTime: Calendar) {
        if (inputConfig.inputValue == null) {
            inputConfig.inputValue = InputValue()
        }
        // Only the string produced by DateTimeUtil is kept, not the Calendar itself.
        inputConfig.inputValue?.valueInput = DateTimeUtil.convertDateToString(dateTime.time)
        fragment.mapTitleWhenChangeValue()
        fragment.processDrawLayoutWhenSetting(inputConfig)
        fragment.adapter?.notifyDataSetChanged()
        fragment.getAutomationStepChecking()
    }
}
