/*
 * Records the executor chosen for a step in the presenter's listSuggestExecutor, pairing it with
 * the fragment's current step id as the old step.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution

class SuggestExecutorUpdater(
    private val fragment: ProcessDetailFragment
) : (StepExecution) -> Unit {

    override fun invoke(stepExecution: StepExecution) {
        replaceSuggestExecutor(stepExecution)
    }

    private fun replaceSuggestExecutor(stepExecution: StepExecution) {
        // This is called before currentProcessStepVersion is read, and that value supplies
        // oldProcessStepId on the next line.
        fragment.getCurrentStepProcess()
        val oldProcessStepId = fragment.currentProcessStepVersion?.processStepID

        // Removing first keeps one entry per processStepID. For example, choosing twice for step 7
        // leaves only the second choice.
        fragment.mPresenter.listSuggestExecutor.removeIf { it.processStepID == stepExecution.processStepID }
        fragment.mPresenter.listSuggestExecutor.add(
            StepSuggestExecutor(
                oldProcessStepId,
                stepExecution.processStepID,
                stepExecution.executor?.executorDetail?.firstOrNull()
            )
        )
    }
}
