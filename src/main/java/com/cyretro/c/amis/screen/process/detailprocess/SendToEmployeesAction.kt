/*
 * Stores the employees chosen for the next step as its executor details, then shows the
 * send-to-next-step dialog held in dialogRef.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref

class SendToEmployeesAction(
    private val data: NextStepData,
    private val dialogRef: Ref.ObjectRef<SendToNextStepDialog>,
    private val fragment: ProcessDetailFragment) : (ArrayList<ProcessEmployee>) -> Unit {
    override fun invoke(it: ArrayList<ProcessEmployee>) {
        // Unlike ReassignEmployeesAction, a newly created executor keeps Executor's default
        // executorType rather than 3.
        if (data.executor == null) {
            data.executor = Executor()
        }
        data.executor?.executorDetail = it
        // No dialog is shown if the ref is empty.
        dialogRef.element?.show(fragment.parentFragmentManager, null)
    }
}
