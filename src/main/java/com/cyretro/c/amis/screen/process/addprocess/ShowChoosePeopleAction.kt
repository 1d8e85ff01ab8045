/*
 * Closes the send-to-next-step dialog and opens the shared people chooser for a later step,
 * passing it the dialog currently held by the Ref. When a person is picked, the presenter's
 * suggested-executor list drops any old suggestion for that step and gains a new one.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import kotlin.jvm.internal.Ref

class ShowChoosePeopleAction(
    private val dialog: Ref.ObjectRef<SendToNextStepDialog?>,
    private val fragment: AddProcessFragment,
) {
    /**
     * Pairs a suggestion with a step by processStepID; two null IDs also match.
     */
    private fun matches(
        stepExecution: StepExecution,
        executor: StepSuggestExecutor,
    ): Boolean = executor.processStepID == stepExecution.processStepID

    fun showChoosePeople(stepExecution: StepExecution) {
        dialog.element?.dismissAllowingStateLoss()
        ProcessCommon.showChoosePeopleStepAfter(
            stepExecution,
            fragment.parentFragmentManager,
            fragment.navigator,
            fragment.requireContext(),
            dialog.element,
        ) { executor ->
            fragment.mPresenter
                .listSuggestExecutor
                .removeIf { matches(executor, it) }
            // The entry holds the first step version's ID, the chosen step's ID and only the first
            // executor detail; an empty pick gives null.
            fragment.mPresenter.listSuggestExecutor.add(
                StepSuggestExecutor(
                    fragment.mPresenter
                        .data
                        ?.listStepVersion
                        ?.firstOrNull()
                        ?.processStepID,
                    executor.processStepID,
                    executor.executor?.executorDetail?.firstOrNull(),
                ),
            )
        }
    }
}
