/*
 * Option picker callback that replaces listOption on the config's dataTypeSetting and refreshes
 * the adapter. When dataTypeSetting is null the assignment is skipped, but the adapter is still
 * refreshed.
 */
package com.cyretro.c.amis.screen.process.addtablerow

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class OptionListCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment
) : (ArrayList<Option>) -> Unit {
    override fun invoke(options: ArrayList<Option>) {
        config.dataTypeSetting?.listOption = options
        fragment.adapter?.notifyDataSetChanged()
    }
}
