/*
 * Handles the step chosen in the forward dialog. The dialog held in dialogRef is dismissed, then
 * the people picker for that step opens with the fragment's fragment manager, navigator and
 * context. The picked executor goes to a StepExecutorUpdater that shares nextStepRef, which
 * replaces the presenter's suggested executor for that step.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import kotlin.jvm.internal.Ref

class ForwardStepCallback(
    val dialogRef: Ref.ObjectRef<DialogIsForwardProcess?>,
    val fragment:  ProcessDetailFragment,
    val nextStepRef: Ref.ObjectRef<NextStepData?>
) : (StepExecution) -> Unit {
    fun onStepSelected(stepExecution: StepExecution) {
        // When dialogRef holds null, the dismiss is skipped and null is passed on to the picker
        // below.
        dialogRef.element?.dismissAllowingStateLoss()
        ProcessCommon.showChoosePeopleStepAfter(
            stepExecution,
            fragment.parentFragmentManager,
            fragment.navigator,
            fragment.requireContext(),
            dialogRef.element,
            StepExecutorUpdater( fragment,  nextStepRef)
        )
    }

    override fun invoke(stepExecution: StepExecution) {
        onStepSelected(stepExecution)
    }
}
