package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import kotlin.jvm.internal.Ref

class StepExecutorUpdater(
    val fragment: ProcessDetailFragment,
    val nextStepRef: Ref.ObjectRef<NextStepData?>
) : (StepExecution) -> Unit {

    /**
     * Drops suggestions whose processStepID equals the chosen step, then adds one for the chosen
     * step with the current step (nextStepRef) as its previous step. Only the first executor
     * detail is kept, or null if there is none.
     */
    fun updateSuggestExecutors(stepExecution: StepExecution) {
        fragment.getCurrentStepProcess()

        fragment.mPresenter.listSuggestExecutor.removeIf { stepSuggestExecutor ->
            // Remove if the stepSuggestExecutor corresponds to the processStepID of the stepExecution
            stepSuggestExecutor.processStepID == stepExecution.processStepID
        }

        fragment.mPresenter.listSuggestExecutor.add(
            StepSuggestExecutor(
                processStepID = stepExecution.processStepID,
                FromStepID = nextStepRef.element?.processStepID,
                suggestExecutor = stepExecution.executor?.executorDetail?.firstOrNull()
            )
        )
    }

    override fun invoke(stepExecution: StepExecution) {
        updateSuggestExecutors(stepExecution)
    }
}
