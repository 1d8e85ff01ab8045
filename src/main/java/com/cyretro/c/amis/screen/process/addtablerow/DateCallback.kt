/*
 * Date-picker callback for one table-row field. It creates the config's InputValue if absent,
 * stores the picked date as a DateTimeUtil string in valueInput, then refreshes the fragment's
 * adapter so the field redraws.
 */
package com.cyretro.c.amis.screen.process.addtablerow

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import java.util.Calendar

class DateCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment
) : (Calendar) -> Unit {
    override fun invoke(cal: Calendar) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        config.inputValue?.valueInput = DateTimeUtil.convertDateToString(cal.time)
        fragment.adapter?.notifyDataSetChanged()
    }
}
