/*
 * Receives the employees picked for forwarding a step and records them as the step execution's
 * executor details. It then passes the updated execution to the callback and shows the forward
 * dialog through the fragment manager. The object itself is the selection function, so invoking it
 * with a list runs the whole sequence.
 */
package com.cyretro.c.amis.screen.process

import androidx.fragment.app.FragmentManager
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ForwardExecutorSelector(
    private val execution: StepExecution,
    private val callback: ((StepExecution) -> Unit)?,
    private val dialog: DialogIsForwardProcess?,
    private val manager: FragmentManager
) : (ArrayList<ProcessEmployee>) -> Unit {
    fun onUsersSelected(users: ArrayList<ProcessEmployee>) {
        // Creates an executor on demand, so the selection always has an object to land in.
        if (execution.executor == null) execution.executor = Executor()
        execution.executor?.apply {
            executorDetail = users
            // Keeps any existing executor type, and only an untyped executor falls back to
            // Self_Select.
            executorType = execution.executor?.executorType ?: EExecutorType.Self_Select.value
        }
        // The callback sees the updated execution before the dialog opens, and a null callback or
        // dialog skips that step.
        callback?.invoke(execution)
        dialog?.show(manager, null)
    }

    override fun invoke(users: ArrayList<ProcessEmployee>) {
        onUsersSelected(users)
    }
}
