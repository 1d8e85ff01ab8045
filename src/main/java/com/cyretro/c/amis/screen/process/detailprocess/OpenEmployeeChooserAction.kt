/*
 * Opens the single-choice employee picker for a next step from within the forward dialog. For
 * group-based executors it first packs the executor details' IDs into nextStepData.userGroupID as
 * a semicolon-separated string. The dialog held in dialogRef is dismissed while the picker is
 * shown, and the picker's callback writes the chosen employees back into the step's executor
 * before showing that same dialog again.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref

/**
 * Lambda OpenChoiceUser
 */
class OpenEmployeeChooserAction(
    private val dialogRef: Ref.ObjectRef<DialogIsForwardProcess?>,
    private val fragment: ProcessDetailFragment
) : (NextStepData) -> Unit {
    override fun invoke(nextStepData: NextStepData) {
        val userGroupId = nextStepData.executor?.executorDetail?.firstOrNull()?.userGroupID
        // Only executors whose first detail has a user group get userGroupID rebuilt; otherwise it
        // keeps its existing value.
        val isSendGroup = !userGroupId.isNullOrEmpty()
        if (isSendGroup) {
            val value = StringBuilder()
            val jobId = nextStepData.executor?.executorDetail?.firstOrNull()?.jobPositionID
            // Without a job position on the first detail, group IDs are joined; with one, either
            // organization unit IDs or job position IDs are joined, depending on the executor
            // type. For example, group IDs A and B give "A;B".
            if (jobId == null) {
                nextStepData.executor?.executorDetail?.forEachIndexed { index, it ->
                    value.append(it.userGroupID)
                    if (index != nextStepData.executor?.executorDetail?.lastIndex) {
                        if (!nextStepData.executor?.executorDetail.isNullOrEmpty()) {
                            value.append(";")
                        }
                    }
                }
            } else {
                if (nextStepData.executor?.executorType == EExecutorType.Organization.value) {
                    // This branch appends a separator after every ID, so units U1 and U2 give
                    // "U1;U2;".
                    nextStepData.executor?.executorDetail?.forEach {
                        value.append(it.organizationUnitID)
                        value.append(";")
                    }
                    nextStepData.userGroupID = value.toString()
                } else {
                    nextStepData.executor?.executorDetail?.forEachIndexed { index, it ->
                        value.append(it.jobPositionID)
                        if (index != nextStepData.executor?.executorDetail?.lastIndex) {
                            if (!nextStepData.executor?.executorDetail.isNullOrEmpty()) {
                                value.append(";")
                            }
                        }
                    }
                }
            }
            nextStepData.userGroupID = value.toString()
        }
        // Dismissing with state loss allowed avoids an exception if the fragment's state has
        // already been saved.
        dialogRef.element?.dismissAllowingStateLoss()

        fragment.navigator.addFragment(
            R.id.frProcessDetail,
            ChooseProcessEmployeeFragment.newInstance(nextStepData.executor?.executorDetail
                    ?: java
                        .util.ArrayList<ProcessEmployee>(), chooseMode = EnumChooseEmployeeMode.SINGLE_MODE,
                title = fragment.getString(R.string.implementer),
                nextStepData = nextStepData,
                chooseEmployeeConsumer = {
                    if (nextStepData.executor == null) {
                        // A missing executor is created so the picked list can be stored;
                        // executorType keeps its value or defaults to 3.
                        nextStepData.executor = Executor()
                    }
                    nextStepData.executor?.executorDetail = it
                    nextStepData.executor?.executorType =
                        nextStepData.executor?.executorType ?: 3
                    // Show the forward dialog again
                    dialogRef.element?.show(fragment.parentFragmentManager, null)
                })
        )
    }
}
