/*
 * Completes the current step with the entered comment as its note, packaging it as one action
 * entry for the next step and saving it through the fragment.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import kotlin.jvm.internal.Ref

/**
 * Complete Step With Note Action
 */
class CompleteStepWithNoteAction constructor(
    private val nextStepRef: Ref.ObjectRef<NextStepData>,
    private val actionTypeRef: Ref.IntRef,
    private val fragment: ProcessDetailFragment
) : (String) -> Unit {

    override fun invoke(comment: String) {
        val listActionData = java.util.ArrayList<ListActionData>()
        // The entry takes the next step's version ID, which is null when the ref holds no step,
        // plus an empty Executor.
        listActionData.add(
            ListActionData(
                nextStepRef.element?.processStepVersionID,
                0,
                false,
                nextStepExecutor = Executor(),
                note = comment
            )
        )
        // Writing into the shared ref lets other holders of actionTypeRef see Complete.
        actionTypeRef.element = ActionExecutionEnum.Complete.value
        fragment.saveData(actionTypeRef.element, listActionData)
    }
}
