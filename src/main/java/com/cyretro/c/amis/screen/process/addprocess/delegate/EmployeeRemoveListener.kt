/*
 * While editing is enabled, removes the tapped employee from the shared list by userID, copies the
 * list into the input config's value and redraws the adapter.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref

internal class EmployeeRemoveListener(
    private val enabled: Ref.BooleanRef,
    private val list: Ref.ObjectRef<ArrayList<ProcessEmployee>>,
    private val config: InputConfig,
    private val adapter: MultiTypeAdapter,
) : (ProcessEmployee) -> Unit {
    override fun invoke(item: ProcessEmployee) {
        if (!enabled.element) return

        // Matching is by userID, not identity, so every entry for that user goes. If the same
        // person was added twice, both entries are removed.
        list.element.removeIf { isSameEmployee(item, it) }
        config.inputValue?.listData = list.element

        adapter.notifyDataSetChanged()
    }

    companion object {
        private fun isSameEmployee(item: ProcessEmployee, it: ProcessEmployee) = it.userID == item.userID
    }
}
