/*
 * Handles a tap on a choice option. For most select types it forces a single selection, then
 * stores the checked options as the input's value and reports a CHECK_BOX action to the holder.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

internal class OptionCheckListener(
    private val config: InputConfig,
    private val adapter: MultiTypeAdapter,
    private val holder: ProcessItemListHolder
) : (Option) -> Unit {
    override fun invoke(option: Option) {
        // The value is created first so that the listData assignment below is not skipped by the
        // safe call.
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        if (config.dataTypeSetting?.typeSelect != 4) {
            // This lambda's option shadows the tapped one, so every option is cleared. The toggle
            // below then checks the tapped option: with A checked, tapping B clears both and
            // checks B.
            config.dataTypeSetting?.listOption?.forEach { option ->
                option.isChecked = false
            }
            option.isChecked = !option.isChecked
            adapter.notifyDataSetChanged()
        }
        // This is null only when there is no option list. Otherwise it is a copy of the checked
        // options, possibly empty.
        val listDataFiltered = if (config.dataTypeSetting?.listOption != null) ArrayList(
            config.dataTypeSetting?.listOption?.filter { it.isChecked }
                ?: arrayListOf()
        ) else null
        config.inputValue?.listData = listDataFiltered
        holder.consumer?.invoke(EActionAddProcess.CHECK_BOX, config)
    }
}
