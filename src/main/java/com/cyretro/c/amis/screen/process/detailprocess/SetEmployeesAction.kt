/*
 * Takes the picked employee list for the fragment, marks the entries, then updates the "view more"
 * state and the people list.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class SetEmployeesAction(private val fragment: ProcessDetailFragment) : (ArrayList<ProcessEmployee>) -> Unit {
    override fun invoke(listEmployee: ArrayList<ProcessEmployee>) {
        fragment.listEmployee = listEmployee
        for (employee in fragment.listEmployee) {
            // The `!= false` check also matches a null isRemove, so only entries explicitly set to
            // false are left unchanged.
            if (employee.isRemove != false) {
                employee.state = 1
                employee.isRemove = true
            }
        }
        fragment.checkViewMorePeoRelate()
        fragment.adapterPeopleInvolved?.notifyDataSetChanged()
    }
}
