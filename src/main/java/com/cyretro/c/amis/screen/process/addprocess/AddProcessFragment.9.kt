package com.cyretro.c.amis.screen.process.addprocess

import androidx.core.os.bundleOf
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class AddProcessFragment :
        BaseFragment<AddProcessPresenter>(),
        IAddProcessContact.IAddProcessView {

    val listActionData = ArrayList<ListActionData>()

    override fun onSuccessNexStep(response: ResponseNextStep?) {
        // Fills a missing userGroupID on each next step in place, before the dialog reads the
        // response. A step whose userGroupID is already non-empty is left untouched.
        try {
            // cần tranh thủ cập nhật lại người thực hiện và ID nhóm người thực hiện (jobID)
            response?.nextStepData?.forEach { stepData ->
                // nếu ở response không trả về jobGroupID thì đi kiếm trong json trả về thì mới cập nhật lại
                if (stepData.userGroupID.isNullOrEmpty()) {
                    // nếu người thực hiện đầu tiên không có userGroupID
                    if (stepData.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                        val strBuilder = StringBuilder()
                        // With no executors, nothing is appended, so userGroupID stays empty. The
                        // step instead gets a single self-select executor: the suggested one, else
                        // the recent one, else a blank ProcessEmployee.
                        if (stepData.executor?.executorDetail.isNullOrEmpty()) {
                            // thì việc còn lại là cập nhật ý cho executor là tự chọn
                            if (stepData.executor == null) {
                                stepData.executor = Executor()
                            }
                            stepData.executor?.apply {
                                // nếu không có người thực hiện gợi ý thì lấy người được chọn gần đây, nếu không có thì tạo người thực hiện rỗng
                                executorDetail = arrayListOf(
                                        stepData.stepSuggestExecutor?.suggestExecutor
                                        ?: stepData.peopleChosenRecent ?: ProcessEmployee()
                                )
                            }
                            stepData.executor?.executorType = EExecutorType.Self_Select.value
                        } else {
                            // cập nhật lại userGroupID dựa vào jobPositionID hoặc userGroupID hoặc jobGroupID hoặc organizationUnitID so sánh lần lượt cho đến khi nào khác null thì thôi
                            stepData.executor?.executorDetail?.forEachIndexed { index, processEmployee ->
                                val jobPositionID =
                                        processEmployee.jobPositionID
                                                ?: processEmployee.userGroupID
                                                ?: processEmployee.jobGroupID
                                                ?: processEmployee.organizationUnitID
                                // For each executor, the first non-null of jobPositionID,
                                // userGroupID, jobGroupID or organizationUnitID is joined with
                                // ";". For example, executors with IDs A and B give "A;B".
                                // Executors whose chosen ID is empty are skipped.
                                if (!jobPositionID.isNullOrEmpty()) {
                                    strBuilder.append(jobPositionID)
                                    if (index != stepData.executor?.executorDetail?.lastIndex &&
                                                    !stepData.executor?.executorDetail.isNullOrEmpty()
                                    ) {
                                        strBuilder.append(";")
                                    }
                                }
                            }
                        }
                        // Keeps the old value when no executor gave an ID.
                        if (strBuilder.isNotEmpty()) {
                            stepData.userGroupID = strBuilder.toString()
                        }
                    } else {
                        // The first executor has a userGroupID, so the step takes that value
                        // alone.
                        val processEmployee =
                                stepData.executor?.executorDetail?.firstOrNull()
                        stepData.userGroupID =
                                processEmployee?.userGroupID
                    }
                }
            }

            // Declared before it is assigned so the lambdas below can reach the dialog; they only
            // run after the dialog is shown, by which time it is set.
            var dialog: SendToNextStepDialog? = null
            dialog = SendToNextStepDialog.newInstance(
                    mPresenter.data?.listStepVersion,
                    response,
                    {
                        ChooseEmployeeDialog.newInstance(
                                it.employeeID,
                                listener = object :
                                        ChooseEmployeeDialog.IListenerEmployeeChange {
                                    override fun onChange(
                                        listEmployee: ArrayList<ProcessEmployee>?,
                                        nextEmployeeModel: NextEmployeeModel?
                                    ) {
                                        dialog?.updateListApproverVVE(nextEmployeeModel)
                                    }

                                },
                                multiChoice = false,
                                pickleNextCondition = true
                        ).show(parentFragmentManager, null)
                    },
                    {
                        dialog?.dismiss()
                    }
            ) {
                // Cleared on every confirm so repeated confirms do not pile up actions.
                listActionData.clear()
                it.nextStepData?.forEach {

                    // The source step is the version with sortOrder 100. If there is none, its ID
                    // is null.
                    listActionData.add(
                            ListActionData(
                                    mPresenter.data?.listStepVersion?.find { step ->
                                        step.sortOrder == 100
                                    }?.processStepVersionID,
                                    0,
                                    false,
                                    it.processStepVersionID,
                                    it.executor
                            )
                    )
                }
                saveData()
            }
            dialog.show(parentFragmentManager, null)

        } catch (e: Exception) {
            // Any failure while preparing the data ends here, and the dialog is not shown.
            MISACommon.handleException(e)
        }
    }

    companion object {
        fun newBundle(processID: String?, typeAdd: Int?) = bundleOf(
                Pair("PROCESS_ID", processID),
                Pair("TYPE_ADD", typeAdd)
        )
    }
}
