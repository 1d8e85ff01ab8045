package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.JsonObject
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.NextStepStatusEnum
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(), IProcessDetailContact.IProcessDetailPresenter {

    private var mData: DetailProcessResponse? = null

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Hoàn thành quy trình
     */
    override fun completeProcess(
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            /**
             * Build Lại danh sách nhận việc
             */
            val listWorker = ArrayList<ProcessEmployee>()
            val listMember = getListMember(listEmployee)
            for (employee in listMember) {
                /**
                 * lấy tạm step ID truyền vào bên ngoài
                 */
                val stepID = listFormLayout?.firstOrNull()?.processStepID
                // Every member is added with the same fixed isWork, isRole and role values,
                // whatever the input employee had.
                val processEmployee = ProcessEmployee(
                    userID = employee.userID, officeEmail = employee.officeEmail,
                    fullName = employee.fullName, email = employee.email, stepID = stepID, isWork = 2, isRole = 2, role = "Người liên quan"
                )
                listWorker.add(processEmployee)
            }

            /**
             * Nếu có lưới input thì xử lý danh sách Option lưới input
             */
            if (listFormLayout != null && listFormLayout.isNotEmpty()) {
                // Build lại Listoption
                for (formInput in listFormLayout) {
                    // This is true only when at least one option is checked. Inputs with no
                    // checked option, or no option list, keep whatever inputValue they already
                    // had.
                    val isHaveOption: Boolean = formInput.dataTypeSetting?.listOption?.let {
                        val listOptionSelected = ArrayList<Option>()
                        it.forEach { option ->
                            if (option.isChecked) {
                                listOptionSelected.add(option)
                            }
                        }
                        listOptionSelected.isNotEmpty()
                    } ?: false
                    if (isHaveOption) {
                        formInput.inputValue = InputValue()
                        if (formInput.dataType != EDataTypeProcess.ValueSelect.value) {
                            // apply returns the same list object, so the state of every option in
                            // dataTypeSetting.listOption is set to 2, checked or not, and that
                            // whole list becomes the input value.
                            formInput.inputValue?.listData = formInput.dataTypeSetting?.listOption?.apply {
                                forEach {
                                    it.state = 2
                                }
                            }
                        } else {
                            // A ValueSelect input sends only its checked options, in a new list;
                            // the options in dataTypeSetting keep their state.
                            formInput.inputValue?.listData = formInput.dataTypeSetting?.listOption?.let {
                                val listOptionSelected = ArrayList<Option>()
                                it.forEach { option ->
                                    if (option.isChecked) {
                                        listOptionSelected.add(option)
                                    }
                                }
                                listOptionSelected
                            }
                        }
                        formInput.inputValue?.inputConfigSelect = formInput.dataTypeSetting?.typeSelect
                        formInput.inputValue?.typeShowValueSelect = formInput.dataTypeSetting?.displayValueSelectType
                        if (formInput.dataTypeSetting?.displayValueSelectType == 2) {
                            // Trường hợp là select từ config ta phải gán mục config từ data api o dataTypeSetting sang data param
                            formInput.inputValue?.listDataConfig = ArrayList()
                            // If listOption is null here, continue skips to the next input and
                            // leaves listDataConfig as the empty list set just above.
                            formInput.inputValue?.listDataConfig?.addAll(formInput.dataTypeSetting?.listOption ?: continue)
                        }
                    }
                }
            }

            /**
             * Build lại request
             */
            val listRequestInput = ArrayList<InputConfig>()
            if (listFormLayout != null) {
                // Inputs without an inputCode are dropped. Only dataType, code, name and the value
                // built above are sent.
                listRequestInput.addAll(listFormLayout.filter { input ->
                    input.inputCode != null
                }.map { input ->
                    // Build request
                    InputConfig(dataType = input.dataType, inputCode = input.inputCode, inputName = input.inputName, inputValue = input.inputValue)
                })
            }

            // When model is null, no request is sent and the view gets no callback, so no loading
            // dialog appears. Creator and process fields are read from mData and go out as null
            // when it is unset.
            model?.let {
                // Call Request
                it.async(
                    this,
                    apiService.processExecution(
                        ParamAddProcess(
                            actionExecutionType = ActionExecutionEnum.Complete.value, formLayout = listRequestInput, worker = listWorker, nextStepStatus = NextStepStatusEnum.Force.value,
                            runningStatus = 1,
                            listActionData = listActionData, creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                            creatorOrgID = mData?.processExecution?.creatorOrgID, creatorOrgName = mData?.processExecution?.creatorOrgName,
                            stepExecution = mData?.stepExecution, createdDate = mData?.processExecution?.createdDate,
                            creatorEmail = mData?.processExecution?.creatorEmail, creatorID = mData?.processExecution?.creatorID,
                            creatorJobPositionID = mData?.processExecution?.creatorJobPositionID, creatorName = mData?.processExecution?.creatorName,
                            processExecutionID = mData?.processExecution?.processExecutionID, processExecutionTitle = mData?.processExecution?.processExecutionTitle,
                            processExecutionCode = mData?.processExecution?.processExecutionCode, processGroupID = mData?.processExecution?.processGroupID,
                            processName = mData?.processExecution?.processName, publishDate = mData?.processExecution?.publishDate,
                            processVersionID = mData?.processExecution?.processVersionID, processGroupName = mData?.processExecution?.processGroupName,
                            processDataType = 2, deadlineDate = mData?.processExecution?.deadlineDate

                        )
                    ), object : ICallbackResponse<DetailProcessResponse> {
                        override fun onSuccess(response: DetailProcessResponse?) {
                            // Lấy danh sách thông báo
                            val notify = response?.processExecution?.connectResultInfo?.detail
                            // An empty or missing detail list ends here with no view callback at
                            // all.
                            if (notify == null || notify.isEmpty()) {
                                return
                            }
                            // Danh sách thành công
                            val listSuccess = ArrayList<Detail>()
                            notify.forEach { detail ->
                                if (detail.subCode == SubCodeEnum.Success.value) {
                                    listSuccess.add(detail)
                                }
                            }
                            // Danh sách lỗi hệ thống
                            val listSystemError = ArrayList<Detail>()
                            notify.forEach { detail ->
                                if (detail.subCode == SubCodeEnum.ErrorSystem.value) {
                                    listSystemError.add(detail)
                                }
                            }

                            // Both sides need listSuccess to be non-empty, so any success reaches
                            // onSuccessNewFeed, with system errors passed along. For example, 2
                            // successes and 1 system error give a partial success.
                            if ((listSuccess.isNotEmpty() && listSystemError.isEmpty()) || (listSuccess.isNotEmpty() && listSystemError.isNotEmpty())) {
                                // Trường hợp thành công toàn bộ hoặc có một phần thành công
                                view.onSuccessNewFeed(listSuccess = listSuccess, listError = listSystemError)
                            } else {
                                // Trường hợp còn lại là toàn bộ là sai
                                when (notify.firstOrNull()?.subCode) {
                                    SubCodeEnum.NotPermision.value -> {
                                        // Không có quyền
                                        view.onNoPermissionNewFeed()
                                    }
                                    // A code saying the app is not installed is shown the same way
                                    // as missing permission.
                                    SubCodeEnum.AppIsNotInstall.value -> {
                                        // Không có quyền (chưa cài đặt)
                                        view.onNoPermissionNewFeed()
                                    }
                                    SubCodeEnum.ErrorSystem.value -> {
                                        // Lỗi hệ thống
                                        view.onErrorSystemNewFeed()
                                    }
                                }
                            }
                        }

                        override fun onFail(error: String?) {
                            view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                        }

                        override fun onFailSystemMessage(systemMessage: String?) {
                            // The match is exact and case-sensitive. A null message does not
                            // match, so it falls through to the general error.
                            if (systemMessage.equals("502-700", ignoreCase = false)) {
                                // String báo lỗi hệ thống của NewFeed
                                view.onErrorSystemNewFeed()
                            } else {
                                view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                            }
                        }

                        override fun onStart() {
                            super.onStart()
                            // The loading dialog shown here is hidden in onFinish.
                            view.showDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }
                    }
                )
            }
        } catch (e: Exception) {
            // An exception while building the request is handled here, so no request goes out.
            MISACommon.handleException(e)
        }
    }

    /**
     * Xóa đối tượng con của comment
     * @param commentId id của comment cần xóa
     * @param commentChildID id của đối tượng con
     */
    override fun deleteChildComment(commentId: String?, commentChildID: String?) {
        try {

            // No callback is passed, so the view is not told whether the delete succeeded or
            // failed.
            model?.async(this, apiService.deleteProcessChildComment(commentId, commentChildID))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
