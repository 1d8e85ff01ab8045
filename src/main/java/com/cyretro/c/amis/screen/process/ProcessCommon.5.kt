package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.EnumDocumentStatusWesign
import com.cyretro.c.amis.data.entities.process.detailprocess.ExecutionConnected
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class ProcessCommon {
    fun getUsersByOption(it: NextStepData, consumer: (ArrayList<ProcessEmployee>) -> Unit) {
        val userID = AppPreferences.cacheUser.userID
        // Results are sorted by the view setting in this Base64 string and limited to the first
        // page of 10 users.
        val viewSettingBase64 = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ=="
        val paramCustom = CustomParamCAB(userID = userID)
        val paramCAB =
            BaseParamCAB(customParam = paramCustom, page = 1, limit = 10, viewSettingBase64 = viewSettingBase64)
        // Falls back to executor type 3 when the step has no executor configured.
        val executorType = it.executor?.executorType ?: 3
        val observableGMap = ServiceRetrofit.newInstance().getUsersByOption(paramCAB, executorType)
        BaseModel().async(CompositeDisposable(), observableGMap) { response ->
            consumer(response.data ?: arrayListOf())
        }

    }

    /**
     * Returns at the first visible LoadFile input that has a sign-request id and attachment data;
     * later inputs are not checked after that.
     */
    fun isAttachmentWeSign(
        isScreenAdd: Boolean,
        items: ArrayList<InputConfig>?,
        executionConnected: ArrayList<ExecutionConnected>?,
        currentProcessStepVersion: NextStepData?
    ): Boolean {
        return items?.let { itemsNotNull ->
            for (config in itemsNotNull.filter { it.dataType == EDataTypeProcess.LoadFile.value && it.isShow == true }) {
                if (config.inputValue?.listData == null) continue
                // A blank sign-request id counts as no sign config.
                val isHasConfigWSign = config.dataTypeSetting?.documentPublicSignRequest?.id?.let { it.isNotEmpty() } ?: false
                if (!isHasConfigWSign) continue
                // The attachment data is round-tripped through JSON only to test whether it holds
                // any entries.
                val listAttachment = config.inputValue?.listData?.toJson()?.let { json ->
                    MISACommon.convertJsonToList<Any>(
                        json,
                        object : TypeToken<ArrayList<Any>>() {}.type
                    )
                }
                // Without connected executions, only the add screen counts attachments
                if (executionConnected.isNullOrEmpty()) {
                    return isScreenAdd && !listAttachment.isNullOrEmpty()
                }
                // If no connected execution matches, or it belongs to another step, the loop moves
                // on to the next input.
                val item = executionConnected.firstOrNull { it.inputCode == config.inputCode }
                item?.let {
                    if (it.processStepID == currentProcessStepVersion?.processStepID) {
                        return !listAttachment.isNullOrEmpty()
                    }
                }
            }
            false
        } ?: run {
            false
        }
    }

    fun isHideBottomWeSign(status: Int?): Boolean {
        // A null status never hides the bottom bar.
        return status != null && status == EnumDocumentStatusWesign.Processing.value
    }

    fun listPeopleInvolvedChangeAdd(listFormLayout: ArrayList<InputConfig>?): ArrayList<ProcessEmployee> {
        val listPeopleInvolved = arrayListOf<ProcessEmployee>()
        // Only the first input with a non-empty member list is used, but stepID is taken from the
        // first input in the layout. Null input gives an empty list.
        listFormLayout?.let { listFormLayoutNotNull ->
            listFormLayoutNotNull.firstOrNull { !it.listMember.isNullOrEmpty() }?.listMember?.let { listMember ->
                for (item in listMember) {
                    listPeopleInvolved.add(
                        ProcessEmployee(
                            userID = item.userID,
                            fullName = item.fullName,
                            email = item.email,
                            officeEmail = item.officeEmail,
                            stepID = listFormLayoutNotNull.firstOrNull()?.processStepID,
                            rowStatus = 1,
                            roleType = 2,
                            employeeUserType = AMISApplication.mInstance.getString(R.string.relater)
                        )
                    )
                }
            }
        }
        return listPeopleInvolved
    }
}
