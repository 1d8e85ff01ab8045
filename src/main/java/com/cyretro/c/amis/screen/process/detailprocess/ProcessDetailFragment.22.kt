package com.cyretro.c.amis.screen.process.detailprocess

import android.os.Bundle
import androidx.core.os.bundleOf
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog

class ProcessDetailFragment :
    BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    
    private var data:FormInputDataTypeObject? = null
    companion object {
        private const val ID_PROCESS = "ID_PROCESS"
        private const val ID_PROCESS_STEP_EXECUTION = "ID_PROCESS_STEP_EXECUTION"

        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }


        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                ID_PROCESS to mIdProcess, ID_PROCESS_STEP_EXECUTION to mProcessStepExecutionId
            )
        }
    }

    override fun onSuccessNexStepSend(response: ResponseNextStep?) {
        try {
            // This is declared before it is assigned so the callbacks below can dismiss it. They
            // run only after the dialog is shown, by which time it is set.
            var dialog: SendToNextStepDialog? = null
            //Set Thông tin của người nhận việc
            response?.nextStepData?.forEach { e ->
                if(e.userGroupID.isNullOrEmpty()){
                val str2 = StringBuilder()
                // Only the first detail's userGroupID is checked. If it is null or empty, the ids
                // of all details are joined; otherwise that first value is used as is.
                if (e.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                    e.executor?.executorDetail?.forEach {
                        val id =
                            it.jobPositionID
                                ?: it.organizationUnitID
                                ?: it.jobGroupID

                        // Each detail adds its first non-null id in the order job position,
                        // organization unit, job group. For example, jobPositionID 5 and
                        // organizationUnitID 7 give "5;7;". A detail with all three null adds
                        // "null;".
                        str2.append(id).append(";")
                    }
                    e.userGroupID = str2.toString()
                } else {
                    e.userGroupID =
                        e.executor?.executorDetail?.firstOrNull()?.userGroupID
                }
                }

                if (e.stepSuggestExecutor?.suggestExecutor == null) {
                    // Without a suggested executor, only self-select or untyped executors get a default one
                    if (e.executor?.executorType == EExecutorType.Self_Select.value || e.executor?.executorType == null) {
                        if (e.executor?.executorDetail.isNullOrEmpty()) {
                            // The list is replaced only when it is null or empty, so chosen
                            // executors are kept. When executor is null, these calls do nothing.
                            e.executor?.executorDetail = arrayListOf()
                            // In this branch suggestExecutor is null, so the default comes from
                            // peopleChosenRecent. Nothing is added when that is null too.
                            val employee = e.stepSuggestExecutor?.suggestExecutor
                                ?: e.peopleChosenRecent
                            employee?.let { e.executor?.executorDetail?.add(it) }
                        }
                    }
                } else {
                    if (e.executor?.executorDetail.isNullOrEmpty()) {
                        e.executor?.executorDetail = arrayListOf()
                    }
                    e.stepSuggestExecutor?.suggestExecutor?.let {
                        e.executor?.executorDetail?.add(
                            it
                        )
                    }
                }

            }
            dialog = SendToNextStepDialog.newInstance(
                listExecutionStatus = mPresenter.mListStepExecution,
                data = response,
                callBackSelectedNextStep = {
                    dialog?.dismiss()
                    callBack?.invoke()
                },
                callBackSelectStepExecution = { stepExecutionId: Int ->
                    mProcessStepExecutionId = stepExecutionId
                    dialog?.dismiss()
                },
                callBackSuccess = { nextStepData ->
                    val listActionData = arrayListOf<ListActionData>()
                    nextStepData.nextStepData?.forEach {
                        // One action is added per next step, always with 0 and false.
                        listActionData.add(
                            ListActionData(
                                mPresenter.mData?.processStepVersion?.find { it.sortOrder == 100 }?.processStepVersionID,
                                0,
                                false,
                                it.processStepVersionID,
                                it.executor
                            )
                        )
                    }
                    if (mPresenter.mData?.processExecution?.status == ActionExecutionEnum.CreateProcess.value) {
                        saveData(
                            ActionExecutionEnum.MoveNext.value,
                            listActionData,
                        )
                    } else {
                        saveData(
                            ActionExecutionEnum.CreateProcess.value,
                            listActionData,
                        )
                    }

                },
            )

            dialog.show(parentFragmentManager, null)
        } catch (e: Exception) {
            // Any failure while preparing or showing the dialog is handled here, and no dialog is
            // shown.
            MISACommon.handleException(e)
        }
    }
}
