/*
 * Handles an employee list picked for one input config by setting the fragment's inputForm flag,
 * passing the config and list to processEmployee, then calling the layout, title and
 * automation-step methods in that order.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class EmployeesSelectedAction(private val fragment: ProcessDetailFragment,private val config: InputConfig) : (ArrayList<ProcessEmployee>) -> Unit {
    override fun invoke(it: ArrayList<ProcessEmployee>) {
        fragment.inputForm = true
        fragment.processEmployee(config,it)
        fragment.processDrawLayoutWhenSetting(config)
        fragment.mapTitleWhenChangeValue()
        fragment.getAutomationStepChecking()
    }
}
