/*
 * Writes a new text value into the adapter's matching row and into the given config, then redraws
 * the whole list.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

class InputValueUpdater(
    private val fragment: AddProcessFragment,
    private val config: InputConfig,
) {
    fun updateInputValue(value: String) {
        // Takes the first adapter row with the config's inputCode; if the adapter, its data or a
        // match is missing, only the config is updated.
        val inputValue =
            fragment.adapter
                ?.data
                ?.firstOrNull { it.inputCode == config.inputCode }
                ?.inputValue
        inputValue?.valueInput = value
        config.inputValue?.ValueLocal = value
        config.inputValue?.isEditMultiline = true
        fragment.adapter?.notifyDataSetChanged()
    }
}
