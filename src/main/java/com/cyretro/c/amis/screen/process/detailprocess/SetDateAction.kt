/*
 * Applies a picked Calendar to one date field: its time is saved as a string in the field's input
 * value, then the fragment redraws the field, updates titles and automation checks, and refreshes
 * its list.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import java.util.Calendar

class SetDateAction(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (Calendar) -> Unit {
    override fun invoke(it: Calendar) {
        // The input value is created first so that the safe-call write below is not skipped.
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        config.inputValue?.valueInput = DateTimeUtil.convertDateToString(it.time)
        fragment.processDrawLayoutWhenSetting(config)
        fragment.mapTitleWhenChangeValue()
        fragment.getAutomationStepChecking()
        fragment.adapter?.notifyDataSetChanged()
    }
}
