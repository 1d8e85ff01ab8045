/*
 * Stores the employees picked for reassignment as the next step's executor details, then reopens
 * the fragment's reassign dialog with the same step and execution.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * Lambda Reassign employees
 */
class ReassignEmployeesCallback(
    private val nextStep: NextStepData,
    private val fragment: ProcessDetailFragment,
    private val execution: StepExecution
) : (java.util.ArrayList<ProcessEmployee>?) -> Unit {

    override fun invoke(listEmployees: java.util.ArrayList<ProcessEmployee>?) {
        // If the step has no executor, the list is not stored, but the dialog still opens.
        nextStep.executor?.executorDetail = listEmployees
        fragment.showDialogReassigned(nextStep, execution)
    }
}
