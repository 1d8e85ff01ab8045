/*
 * Hands a picked employee list to the fragment for the given config, then rebuilds its layout and
 * title, redraws and rechecks automation.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessEmployeeListUpdater(
    private val fragment: AddProcessFragment,
    private val config: InputConfig,
) {
    fun updateEmployees(value: ArrayList<ProcessEmployee>) {
        fragment.processEmployee(config, value)
        fragment.processDrawLayoutWhenSetting(config)
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
        // Here the automation check runs after the adapter refresh, not before it.
        fragment.getAutomationStepChecking()
    }
}
