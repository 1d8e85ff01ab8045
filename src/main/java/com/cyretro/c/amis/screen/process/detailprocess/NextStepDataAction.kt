/*
 * Runs when a next step is chosen for reassignment. If the step has no userGroupID, it builds one
 * first. It then closes the reassign dialog and opens a single-choice employee picker. The
 * picker's result goes to ReassignEmployeesAction, which shows the same dialog again from
 * dialogRef.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogReassigned
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import kotlin.jvm.internal.Ref

class NextStepDataAction(
    private val data: NextStepData?,
    private val dialogRef: Ref.ObjectRef<DialogReassigned>,
    private val fragment: ProcessDetailFragment,
    private val stepExecution: StepExecution?
) : (NextStepData) -> Unit {
    override fun invoke(nextStepData: NextStepData) {
        // Only a null or empty userGroupID is built here; an existing value is kept as is.
        if (nextStepData.userGroupID.isNullOrEmpty()) {
            // Job positions take priority. If the stored step's first executor detail has a
            // jobPositionID, every detail's jobPositionID is joined with a trailing semicolon. For
            // example, IDs A and B give "A;B;".
            if (data?.executor?.executorDetail?.firstOrNull()?.jobPositionID != null) {
                val strListUser = StringBuilder()
                for (item in data?.executor?.executorDetail ?: ArrayList()) {
                    strListUser.append(item.jobPositionID)
                    strListUser.append(";")
                }
                nextStepData.userGroupID = strListUser.toString()
            } else if (data?.executor?.executorType == EExecutorType.Organization.value) {
                val strListUser = StringBuilder()
                for (item in data?.executor?.executorDetail ?: ArrayList()) {
                    strListUser.append(item.organizationUnitID)
                    strListUser.append(";")
                }
                nextStepData.userGroupID = strListUser.toString()
            } else {
                // The fallback reads the incoming step's own executor, not the stored data, and
                // can leave userGroupID null.
                nextStepData.userGroupID = nextStepData.executor?.executorDetail?.firstOrNull()?.userGroupID
            }
        }
        // dismissAllowingStateLoss avoids a state-loss exception after the fragment's state is
        // saved. The ref still holds the dialog, so it can be shown again.
        dialogRef.element?.dismissAllowingStateLoss()
        fragment.navigator.addFragment(
            R.id.flRoot,
           ChooseProcessEmployeeFragment.newInstance(
                nextStepData?.executor?.executorDetail ?: ArrayList(),
                EnumChooseEmployeeMode.SINGLE_MODE,
                title = fragment.getString(R.string.implementer),
                nextStepData =nextStepData,
                chooseEmployeeConsumer =ReassignEmployeesAction(nextStepData,dialogRef,fragment),
               removeProcessEmployee = stepExecution?.executor?.executorDetail?.firstOrNull()
            )
        )
    }
}
