/*
 * Organization picker callback that changes the shared InputConfig in place and then redraws
 * AddTableRowFragment's list.
 */
package com.cyretro.c.amis.screen.process.addtablerow

import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

/**
 * Stores the selected organizations into the config's inputValue.listData and
 * refreshes the adapter.
 */
class OrganizationListCallback(
    private val config: InputConfig, private val fragment: AddTableRowFragment
) : (ArrayList<OrganizationEntity>?) -> Unit {
    /**
     * The list is nullable and stored unchanged, so a null result sets listData to null on the
     * InputValue rather than being ignored.
     */
    override fun invoke(listData: ArrayList<OrganizationEntity>?) {
        // InputValue is created first so that the following apply has an object to write to.
        if (config.inputValue == null) config.inputValue = InputValue()
        config.inputValue?.apply { this.listData = listData }
        fragment.adapter?.notifyDataSetChanged()
    }
}
