package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity as FileChatEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.addprocess.EStateProcess
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import io.reactivex.disposables.CompositeDisposable

class ProcessDetailPresenter(
    view: IProcessDetailContact.IProcessDetailView,
    disposable: CompositeDisposable
) :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel?>(view, disposable),
    IProcessDetailContact.IProcessDetailPresenter {
    private var listMemberLocal: ArrayList<ProcessEmployee> = arrayListOf()

    private var mData: DetailProcessResponse? = null

    private var mPermissionAppProcess: PermissionAppProcess? = null

    private var mListStepExecution = arrayListOf<StepExecution>()
    private var triggerSendMailModel: TriggerSendMailModel? = null
    private var responseNextStep: ResponseNextStep? = null

    private var mIsCheckShowOption = false
    private var firstNextStep: ResponseNextStep? = null

    private var listSuggestExecutor = arrayListOf<StepSuggestExecutor>()

    private fun changeShowLayout(
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        // Applies check to both isShow and isDisplay of the first input matching each listed code.
        // Codes with no matching input are skipped, and a null setting or list changes nothing.
        displayFieldSettingEntity?.listFieldDisplay?.forEach {
            val inputFormDisplayNext = listFormLayout?.find { inputItem ->
                inputItem.inputCode == it.inputCode
            }
            inputFormDisplayNext?.isShow = check
            val index = listFormLayout?.find { inputItem -> inputItem.inputCode == it.inputCode }
                ?: return@forEach
            // indexOf finds the first element equal to the match, which under a value-based equals
            // may not be the same object found above.
            listFormLayout[listFormLayout.indexOf(index)].isDisplay = check
        }
    }

    private fun changeValueLayout(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        // Nothing changes unless the input has a value and check is true, so unchecking never
        // clears existing ticks.
        if (inputConfig?.inputValue?.valueInput == null) return
        if (!check) return
        // The target is the first input whose inputCode equals inputCodeSelect, not the input
        // passed in.
        val index =
            listFormLayout?.find { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
                ?: return
        val indexDataTypeSetting = listFormLayout.indexOf(index)
        if (index.dataTypeSetting == null) return
        val optionSize = index.dataTypeSetting?.listOption?.size ?: return
        // Tick every option that appears in the selected values
        for (i in 0 until optionSize) {
            // A null listDataValueSelectItem gives no match, so every option ends up unchecked.
            // For example, options [A, B, C] with selection [B] give false, true, false.
            val option = displayFieldSettingEntity?.listDataValueSelectItem
                ?.find { it.optionID == listFormLayout[indexDataTypeSetting].dataTypeSetting?.listOption?.get(i)?.optionID }
            listFormLayout[indexDataTypeSetting].dataTypeSetting?.listOption?.get(i)?.checkBox =
                option != null
        }
    }

    /**
     * Builds the member list to send. Every incoming member is marked ADD in place, and a null
     * list counts every local member as removed.
     */
    private fun getListMember(listMember: ArrayList<ProcessEmployee>?): ArrayList<ProcessEmployee> {
        val listDelete =
            ArrayList<ProcessEmployee>()
        listMember?.forEach {
            it.state = EStateProcess.ADD.value
        }
        listMember?.let { listDelete.addAll(it) }
        listMemberLocal.forEach { itLocal ->
            if (listMember?.find { it.userID == itLocal.userID } == null) {
                itLocal.state = EStateProcess.DELETE.value
                listDelete.add(itLocal)
            }
        }
        // Drops any entry whose userID is in listMemberLocal, so the returned list keeps only
        // members whose userID is not in listMemberLocal.
        listMemberLocal.forEach { itLocal ->
            listDelete.removeIf { it.userID == itLocal.userID }
        }
        return listDelete
    }

    // Re-parses the list data into the concrete entity type of the input
    private fun mapDataSend(inputConfig: InputConfig) {
        if (inputConfig.dataType != null
            && inputConfig.dataType == EDataTypeProcess.ValueSelect.value
            && inputConfig.inputValue != null
            && inputConfig.inputValue?.listData != null
        ) {
            // Serialising to JSON and parsing back with a concrete TypeToken turns the elements
            // into instances of the entity type for this data type. An empty string is parsed if
            // the serialised value is null.
            inputConfig.inputValue?.listData =
                MISACommon.convertJsonToList(
                    inputConfig.inputValue?.listData?.toJson() ?: "",
                    object : TypeToken<ArrayList<Option>>() {}.type
                )
        }
        if (inputConfig.dataType != null
            && inputConfig.dataType == EDataTypeProcess.Employee.value
            && inputConfig.inputValue != null
            && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData =
                MISACommon.convertJsonToList(
                    inputConfig.inputValue?.listData?.toJson() ?: "",
                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                )
        }
        if (inputConfig.dataType != null
            && inputConfig.dataType == EDataTypeProcess.Organization.value
            && inputConfig.inputValue != null
            && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData =
                MISACommon.convertJsonToList(
                    inputConfig.inputValue?.listData?.toJson() ?: "",
                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                )
        }
        if (inputConfig.dataType != null
            && inputConfig.dataType == EDataTypeProcess.JobPosition.value
            && inputConfig.inputValue != null
            && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData =
                MISACommon.convertJsonToList(
                    inputConfig.inputValue?.listData?.toJson() ?: "",
                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                )
        }
        if (inputConfig.dataType != null
            && inputConfig.dataType == EDataTypeProcess.LoadFile.value
            && inputConfig.inputValue != null
            && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData =
                MISACommon.convertJsonToList(
                    inputConfig.inputValue?.listData?.toJson() ?: "",
                    object : TypeToken<ArrayList<FileChatEntity>>() {}.type
                )
        }
    }

    /**
     * Returns the mentions whose userID is absent from listTemp, skipping null entries. For
     * example, users [1, 2, 3] with temp [2] gives [1, 3]. If either list is null or empty, the
     * original list itself is returned rather than a copy.
     */
    fun validateList(listMentionUser: ArrayList<MentionUser>?, listTemp: ArrayList<MentionUser>?): ArrayList<MentionUser>? {
        if (listMentionUser.isNullOrEmpty() || listTemp.isNullOrEmpty()) return listMentionUser
        var listMentionNew = ArrayList<MentionUser>()
        listMentionUser.forEach { mention ->
            if (mention == null) return@forEach
            var isFound = false
            listTemp.forEach { mentionTemp ->
                if (mentionTemp?.userID == mention?.userID) {
                    isFound = true
                    // This only ends the current inner lambda call, so the scan goes on, but
                    // isFound stays true.
                    return@forEach
                }
            }
            if (isFound.not()) {
                listMentionNew.add(mention)
            }
        }
        return listMentionNew
    }
}
