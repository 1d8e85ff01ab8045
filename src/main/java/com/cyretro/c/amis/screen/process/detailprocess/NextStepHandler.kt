package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.screen.process.addprocess.backstep.BackStepProcessFragment
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogRejectProcess
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import kotlin.jvm.internal.Ref

/**
 * dialogRef is a shared mutable holder, so the dialog stored in it can be dismissed now and shown
 * again from the callbacks below.
 */
class NextStepHandler(
    private val dialogRef: Ref.ObjectRef<DialogRejectProcess>,
    private val step: ResponseNextStep?,
    private val fragment: ProcessDetailFragment
) {

    fun handleNextStep(nextStepData: NextStepData) {
        // Copies userGroupID only when the first executor detail has a non-empty one; otherwise
        // the existing value is kept.
        if (nextStepData.executor?.executorDetail?.getOrNull(0)?.userGroupID?.isNotEmpty() == true) {
            nextStepData.userGroupID = nextStepData.executor?.executorDetail?.getOrNull(0)?.userGroupID
        }

        // The dialog is hidden while the chooser screen is open and shown again only once the user
        // makes a selection.
        dialogRef.element?.dismissAllowingStateLoss()

        // Because && binds tighter than ||, this reads as "more than one next step, or an executor
        // type that is neither SelectFromPreviousStep nor SpecificPerson". A null executor also
        // takes this branch. For example, a single next step whose type is SpecificPerson goes to
        // the back-step screen instead.
        if ((step?.nextStepData?.size ?: 0) > 1 ||
            nextStepData.executor?.executorType != EExecutorType.SelectFromPreviousStep.value &&
            nextStepData.executor?.executorType != EExecutorType.SpecificPerson.value) {

            fragment.navigator.addFragment(
                R.id.flRoot,
                ChooseProcessEmployeeFragment.newInstance(
                    nextStepData.executor?.executorDetail ?: arrayListOf(),
                    EnumChooseEmployeeMode.SINGLE_MODE,
                    fragment.getString(R.string.implementer),
                    nextStepData,
                    { listSelected ->
                        if (nextStepData.executor == null) {
                            // Creates an executor when none exists, so the selected employees have
                            // somewhere to be stored.
                            nextStepData.executor = Executor()
                        }
                        nextStepData.executor?.executorDetail = listSelected
                        dialogRef.element?.show(fragment.parentFragmentManager, null)
                    }
                )
            )
        } else {
            fragment.navigator.addFragment(
                R.id.flRoot,
                BackStepProcessFragment(
                    fragment.mPresenter.mData, nextStepData
                ) { data ->
                    nextStepData.processStepVersionID = data.processStepVersionID
                    // Takes step identity and executor from the back-step result, then marks this
                    // next step as selected before the dialog returns.
                    nextStepData.executor = data.executor
                    nextStepData.processStepID = data.processStepID
                    nextStepData.processStepName = data.processStepName
                    nextStepData.isSelect = true
                    dialogRef.element?.show(fragment.parentFragmentManager, null)
                }
            )
        }
    }
}
