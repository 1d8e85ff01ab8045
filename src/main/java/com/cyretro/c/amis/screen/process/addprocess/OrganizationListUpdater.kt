/*
 * Stores a chosen organization list on an input config. It then asks the fragment to remap titles,
 * check automation steps and redraw.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

class OrganizationListUpdater(
    private val config: InputConfig,
    private val fragment: AddProcessFragment,
) {
    fun updateOrganizations(value: ArrayList<OrganizationEntity>?) {
        // Creates an empty InputValue first so the list is not lost on a null holder.
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // A null value is stored as is, clearing any previous list.
        config.inputValue?.listData = value
        fragment.mapTitleWhenChangeValue()
        fragment.getAutomationStepChecking()
        fragment.adapter?.notifyDataSetChanged()
    }
}
