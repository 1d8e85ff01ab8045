/*
 * Sends the process on with the entered comment as a note. One action entry for the next step is
 * passed to the presenter's sendProcessByActionType, together with the fragment's employees, its
 * input values and the current actionTypeRef value as nextStepExeId.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import kotlin.jvm.internal.Ref

/**
 * Send Process With Note Action
 */
class SendProcessWithNoteAction constructor(
    private val nextStepRef: Ref.ObjectRef<NextStepData>,
    private val fragment: ProcessDetailFragment,
    private val actionTypeRef: Ref.IntRef
) : (String) -> Unit {

    override fun invoke(comment: String) {
        // The entry holds the next step's version ID, which is null when the ref holds no step,
        // plus an empty Executor and the note.
        val listActionData = java.util.ArrayList<ListActionData>()
        listActionData.add(
            ListActionData(
                nextStepRef.element?.processStepVersionID,
                0,
                false,
                nextStepExecutor = Executor(),
                note = comment
            )
        )

        (
            fragment.mPresenter as IProcessDetailContact.IProcessDetailPresenter
            ).sendProcessByActionType(
            ignoreSignalRPostToNewfeed = false,
            listDataPeople = fragment.listEmployee,
            inputDataValues = fragment.adapter?.data,
            nextStepExeId = actionTypeRef.element,
            listFileManagerData = listActionData
        )

    }
}
