/*
 * Handles an option-picker result by storing the full option list on the field's setting and only
 * the checked options as its input value, then refreshes the fragment.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

class SetOptionsAction(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (ArrayList<Option>) -> Unit {
    override fun invoke(list: ArrayList<Option>) {
        // The whole list, including unchecked entries, is kept here so that the checked state
        // stays with the setting.
        config.dataTypeSetting?.listOption = list
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        fragment.inputForm = true
        // An empty pick, or one with nothing checked, leaves listData as an empty list rather than
        // null.
        config.inputValue?.listData = list.filter { it.isChecked }.toCollection(ArrayList<Option>())
        fragment.processDrawLayoutWhenSetting(config)
        fragment.mapTitleWhenChangeValue()
        fragment.getAutomationStepChecking()
        fragment.adapter?.notifyDataSetChanged()
    }
}
