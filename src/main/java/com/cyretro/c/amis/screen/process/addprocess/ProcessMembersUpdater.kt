/*
 * Marks each chosen member and stores the list as the config's members, then redraws.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessMembersUpdater(
    private val config: InputConfig,
    private val fragment: AddProcessFragment,
) {
    fun updateMembers(listMembers: ArrayList<ProcessEmployee>) {
        // Every member gets state 1, overwriting earlier values; an empty list simply clears the
        // members.
        listMembers.forEach { it.state = 1 }
        // Only a null isRemove becomes false; an explicit true is kept.
        listMembers.forEach { if (it.isRemove == null) it.isRemove = false }
        config.listMember = listMembers
        fragment.adapter?.notifyDataSetChanged()
    }
}
