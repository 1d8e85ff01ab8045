/*
 * Replaces the send-to-next-step dialog with a single-choice employee picker. When a choice comes
 * back, it is stored as the step's executor and the same dialog is shown again. The dialog is read
 * through the Ref at each use, so the instance held at that moment is the one dismissed and
 * reshown.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import kotlin.jvm.internal.Ref

class OpenEmployeeChooserAction(
    private val dialog: Ref.ObjectRef<SendToNextStepDialog?>,
    private val fragment: AddProcessFragment,
) {
    fun openEmployeeChooser(nextStepData: NextStepData) {
        // dismissAllowingStateLoss does not throw if the host's state was already saved.
        dialog.element?.dismissAllowingStateLoss()
        fragment.navigator.addFragment(
            R.id.flRoot,
            ChooseProcessEmployeeFragment.newInstance(
                nextStepData.executor?.executorDetail ?: ArrayList(),
                EnumChooseEmployeeMode.SINGLE_MODE,
                fragment.getString(R.string.implementer),
                nextStepData,
                { employees ->
                    val executor =
                        nextStepData.executor ?: Executor().also { nextStepData.executor = it }
                    executor.executorDetail = employees
                    // Keeps any existing executor type; only a null type becomes 3.
                    executor.executorType = executor.executorType ?: 3
                    // Reshows whatever dialog the Ref holds now; if it is null, nothing is shown.
                    dialog.element?.show(fragment.parentFragmentManager, null)
                },
            ),
        )
    }
}
