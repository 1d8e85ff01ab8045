/*
 * Forwards a chosen employee list, paired with the InputConfig it was built for, to
 * AddTableRowFragment.processEmployee, keeping no state itself.
 */
package com.cyretro.c.amis.screen.process.addtablerow

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class EmployeeSelectionCallback(
    private val fragment: AddTableRowFragment,
    private val config: InputConfig
) : (ArrayList<ProcessEmployee>) -> Unit {
    override fun invoke(dataRec: ArrayList<ProcessEmployee>) {
        fragment.processEmployee(config, dataRec)
    }
}
