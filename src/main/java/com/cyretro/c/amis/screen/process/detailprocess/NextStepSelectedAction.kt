/*
 * When a next step is chosen, this closes the send-to-next-step dialog held in dialogRef. It then
 * pushes ChooseProcessEmployeeFragment into flRoot in single-choice mode, with the step's current
 * executors preselected. The picked employee goes to SendToEmployeesAction, which receives the
 * same Ref.ObjectRef. So the dialog can be assigned to the ref after this action is created, and
 * each reader sees the instance the ref holds at that moment.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import kotlin.jvm.internal.Ref

class NextStepSelectedAction(
    private val dialogRef: Ref.ObjectRef<SendToNextStepDialog>,
    private val fragment: ProcessDetailFragment
) : (NextStepData) -> Unit {

    override fun invoke(nextStepData: NextStepData) {
        openEmployeeChooser(nextStepData)
    }

    private fun openEmployeeChooser(nextStepData: NextStepData) {
        // If the ref is still null, nothing is dismissed. dismissAllowingStateLoss avoids the
        // exception a plain dismiss throws after the host's state has been saved.
        dialogRef.element?.dismissAllowingStateLoss()
        fragment.navigator.addFragment(
            R.id.flRoot,
            ChooseProcessEmployeeFragment.newInstance(
                listSelected = nextStepData.executor?.executorDetail ?: arrayListOf(),
                chooseMode = EnumChooseEmployeeMode.SINGLE_MODE,
                title = fragment.getString(R.string.implementer),
                nextStepData = nextStepData,
                chooseEmployeeConsumer = SendToEmployeesAction(nextStepData, dialogRef, fragment)
            )
        )
    }
}
