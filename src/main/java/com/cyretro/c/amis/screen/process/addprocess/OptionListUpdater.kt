/*
 * Callable as a function on an option list: stores it as the config's input data, creating the
 * input value if missing, then refreshes the fragment's titles, adapter, drawn layout and
 * automation step check.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

class OptionListUpdater(private val config: InputConfig, private val fragment: AddProcessFragment) :
    (ArrayList<Option>) -> Unit {
    override fun invoke(options: ArrayList<Option>) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        config.inputValue?.listData = options
        // Same list instance as listData; skipped when dataTypeSetting is null.
        config.dataTypeSetting?.listOption = options
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
        fragment.processDrawLayoutWhenSetting(config)
        fragment.getAutomationStepChecking()
    }
}
