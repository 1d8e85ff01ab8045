/*
 * Decides whether tapping a step in the process timeline opens that step's detail. If it does, a
 * fresh ProcessDetailFragment is launched in a standalone activity, keyed by the execution ID and
 * the step-execution ID.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.AloneFragmentActivity

class StepExecutionClickHandler(private val fragment: ProcessDetailFragment) {

    fun onStepExecutionClicked(stepExecution: StepExecution) {
        val presenter = fragment.mPresenter

        // Sort order of the first active step, or 0 when no step is active.
        val sortOrderPopupStep = presenter.mData?.stepExecution
            ?.firstOrNull { it.isActive == true }?.sortOrder ?: 0
        val step = stepExecution.sortOrder
        val statuses = listOf(
            EnumProcessStepExecutionStatus.Agreed.value,
            EnumProcessStepExecutionStatus.Executed.value,
            EnumProcessStepExecutionStatus.Completed.value,
            EnumProcessStepExecutionStatus.Cancel.value,
            EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value,
            EnumProcessStepExecutionStatus.Rejected.value
        )

        // A tap is allowed when the step is at or before the active step, shares its processStepID
        // with an active step, or has a finished-type status. A step that is both non-parallel and
        // active is always refused. For example, if the active step's sortOrder is 3, tapping step
        // 2 opens it. Tapping step 5 with a status outside the list does not. A null sortOrder
        // counts as 0.
        val shouldClick = (
            sortOrderPopupStep >= (step ?: 0) ||
                presenter.mData?.stepExecution?.any { stepExe ->
                    stepExe.isActive == true && stepExe.processStepID == stepExecution.processStepID
                } == true ||
                statuses.contains(stepExecution.processStepExecutionStatus)
            ) && !(stepExecution.isParallel == false && stepExecution.isActive == true)

        if (shouldClick) {
            AloneFragmentActivity.with(fragment.mActivity)
                .parameters(
                    ProcessDetailFragment.newBundle(
                        stepExecution.processExecutionID,
                        stepExecution.processStepExecutionID
                    )
                )
                .start(ProcessDetailFragment::class.java)
        }
    }
}
