/*
 * Receives a step execution, dismisses the dialog held in dialogRef, and hands the step to
 * ProcessCommon.showChoosePeopleStepAfter with the fragment's parent manager, navigator and
 * context. A new SuggestExecutorUpdater goes along so the executor picked for that step is
 * recorded in the presenter.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import kotlin.jvm.internal.Ref

class StepExecutionCallback(
    private val dialogRef: Ref.ObjectRef<SendToNextStepDialog>,
    private val fragment: ProcessDetailFragment
) : (StepExecution) -> Unit {

    override fun invoke(stepExecution: StepExecution) {
        showChoosePeopleAfterStep(stepExecution)
    }

    private fun showChoosePeopleAfterStep(stepExecution: StepExecution) {
        dialogRef.element?.dismissAllowingStateLoss()
        // dialogRef.element is read again after the dismiss, so the same instance is passed on.
        // requireContext throws IllegalStateException if the fragment is detached.
        ProcessCommon.showChoosePeopleStepAfter(
            stepExecution,
            fragment.parentFragmentManager,
            fragment.navigator,
            fragment.requireContext(),
            dialogRef.element,
            SuggestExecutorUpdater(fragment)
        )
    }
}
