/*
 * Receives the employees picked in the reassignment picker, stores them as the next step's
 * executor details, and shows the reassign dialog held in dialogRef again.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogReassigned
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref

class ReassignEmployeesAction(
    private val data: NextStepData,
    private val dialogRef: Ref.ObjectRef<DialogReassigned>,
    private val fragment: ProcessDetailFragment
) : (ArrayList<ProcessEmployee>) -> Unit {
    override fun invoke(list: ArrayList<ProcessEmployee>) {
        // A missing executor is created with executorType 3 before the details are set; an
        // existing executor keeps its type.
        if (data.executor == null) {
            data.executor = Executor()
            data.executor?.executorType = 3
        }
        data.executor?.executorDetail = list
        // Nothing is shown if the ref holds no dialog.
        dialogRef.element?.show(fragment.parentFragmentManager,null)
    }
}
