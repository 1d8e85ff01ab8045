package com.cyretro.c.amis.screen.process

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.ExecutorDetailX
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.ProcessExecution
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode

object ProcessCommon {
    fun mapTableDefaultByRow(
        listFormLayout: ArrayList<InputConfig>,
        isScreenAdd: Boolean
    ) {
        var listFormTable = listFormLayout.filter {
            it.dataType == EDataTypeProcess.Table.value && it.isShow == true
        }
        listFormTable = ArrayList(listFormTable)
        for (inputConfig: InputConfig in listFormTable) {
            // Guarantees a non-null inputValue, so the listData assignments below always take
            // effect.
            inputConfig.inputValue?:run {
                inputConfig.inputValue = InputValue()
            }
            val listGridDefault = MISACommon.convertJsonToList<Any>(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<Any>>() {}.type
            ) ?: arrayListOf()
            // On the add screen, non-empty setting defaults replace any value. When editing,
            // defaults fill in only if the saved grid is empty.
            if (isScreenAdd) {
                if (!inputConfig.dataTypeSetting?.listData.isNullOrEmpty()) {
                    inputConfig.inputValue?.listData =
                        inputConfig.dataTypeSetting?.listData
                }
            } else if (listGridDefault.isEmpty()) {
                inputConfig.inputValue?.listData =
                    inputConfig.dataTypeSetting?.listData
            }
        }
    }

    /**
     * Returns null when mData or its processExecution is null; otherwise the same execution object
     * is filled in place and returned.
     */
    fun paramSendEmailTrigger(
        mData: DetailProcessResponse?,
        data: ArrayList<InputConfig>?
    ): ProcessExecution? {
        val execution = mData?.processExecution
        val listData = arrayListOf<InputConfig>()
        // Items without an inputCode are dropped, since the merge below matches entries only by
        // that code.
        data?.filter { item ->
            item.inputCode != null
        }?.forEach { item: InputConfig ->
            mapDataSend(item)
            val dataType = item.dataType
            val inputName = item.inputName
            val inputCode = item.inputCode
            val inputValue = item.inputValue
            val isDisplay = item.isDisplay
            listData.add(
                InputConfig(
                    null,
                    null,
                    null,
                    null,
                    dataType,
                    null,
                    null,
                    inputCode,
                    null,
                    inputName,
                    null,
                    null,
                    null,
                    null,
                    isDisplay,
                    null,
                    null,
                    null,
                    null,
                    null,
                    inputValue,
                )
            )
        }

        // Stored execution data missing from the form is kept but sent hidden (isDisplay false),
        // so the request still holds every field the execution already had.
        mData?.processExecution?.data?.forEach {
            val isExistedProcess =
                listData.filter { item1 -> it.inputCode == item1.inputCode }
            if (isExistedProcess.isEmpty()) {
                listData.add(
                    InputConfig(
                        null,
                        null,
                        null,
                        null,
                        it.dataType,
                        null,
                        it.document,
                        it.inputCode,
                        null,
                        it.inputName,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        it.inputValue,
                    )
                )
            }
        }
        // Form values win over stored ones with the same inputCode, because stored entries are
        // only appended when no form entry already carries that code.
        execution?.data = getListData(listData)
        execution?.listStepExecution = mData?.stepExecution
        return execution
    }


    /**
     * Mutates the trigger's own DataMail lists and returns that same list, or null when the
     * trigger has none.
     */
    fun processTriggerEmail(
        trigger: TriggerSendMailModel?,
        listActionData: ArrayList<ListActionData>?
    ): ArrayList<DataMail>? {
        var executorDetailX: ExecutorDetailX? = null
        listActionData?.run {
            // The executor of the last action wins: the current user if present, else the first one
            for (actionData in this) {
                val nextStepExecutor =
                    actionData.nextStepExecutor?.toJson()
                        ?.let {
                            MISACommon.convertJsonToObject(
                                it,
                                com.cyretro.c.amis.data.entities.process.addprocess.param.Executor::class.java
                            )
                        }
                executorDetailX =
                    nextStepExecutor?.executorDetail?.firstOrNull { item -> item.userID == AppPreferences.cacheUser.userID }
                        ?: nextStepExecutor?.executorDetail?.firstOrNull()
            }
        }
        val listDataMail = trigger?.listDataMail
        listDataMail?.forEach { item: DataMail ->
            if (item.cc?.any { itemTo -> itemTo.contains("##") } == true) {
                item.cc?.removeIf { itemCc -> itemCc.contains("##") }
                item.cc?.add(
                    executorDetailX?.officeEmail ?: executorDetailX?.email ?: ""
                )
            }
            // Unlike cc, only the exact "##Executor##" marker is replaced in the to list.
            if (item.to?.any { itemTo -> itemTo.contains("##Executor##") } == true) {
                item.to?.removeIf { itemCc -> itemCc.contains("##Executor##") }
                item.to?.add(executorDetailX?.officeEmail ?: executorDetailX?.email ?: "")
            }
        }
        return listDataMail
    }

    fun showChoosePeopleStepAfter(
       stepExecution: StepExecution,
       parentFragmentManager: FragmentManager,
       navigator: Navigator,
       context: Context,
       dialog: DialogIsForwardProcess?,
       consumer: ((result: StepExecution?) -> Unit)?
    ) {
        // With no group on the step, one is built from the executors, with each id followed by
        // ";". For example, ids g1 and p2 give "g1;p2;". If no executor has an id, userGroupID
        // stays as it was.
        if (stepExecution.userGroupID.isNullOrEmpty()) {
            val joinTokensAppended = StringBuilder()

            stepExecution.executor?.executorDetail?.forEach { employee ->
                // Ưu tiên lấy theo thứ tự: userGroupID > jobPositionID > organizationUnitID > jobGroupID
                val id = employee.userGroupID
                    ?: employee.jobPositionID
                    ?: employee.organizationUnitID
                    ?: employee.jobGroupID

                if (!id.isNullOrEmpty()) {
                    joinTokensAppended.append(id).append(";")
                }
            }

            if (joinTokensAppended.isNotEmpty()) {
                stepExecution.userGroupID = joinTokensAppended.toString()
            }

        }

        val executor = stepExecution.executor?.executorDetail ?: arrayListOf()
        val listEmployeePeopleStep = ChooseProcessEmployeeFragment.newInstance(
            executor,
            EnumChooseEmployeeMode.SINGLE_MODE,
            context.getString(R.string.implementer),
            NextStepData(executor = stepExecution.executor, userGroupID = stepExecution.userGroupID),
            object : ForwardExecutorSelector {
                override fun onExecutorSelected(
                    executor: Executor?,
                    nextStepData: NextStepData?,
                    selectedStepExecution: StepExecution?
                ) {
                    // The step is updated before the consumer and the dialog run, so both see the
                    // chosen executor.
                    stepExecution.executor = executor
                    consumer?.invoke(stepExecution)
                    dialog?.bindChooseUser(executor, stepExecution)
                }
            }
        )
        navigator.addFragment(R.id.flRoot, listEmployeePeopleStep)
    }


    fun showFormLayout(
        currentStepExecution: NextStepData?,
        listFormLayout: ArrayList<InputConfig>
    ) {
        // Everything starts hidden, so only fields named in the step's previous or current config
        // end up visible.
        for (inputConfig in listFormLayout) {
            inputConfig.isShow = false
        }

        // Phần previous
        currentStepExecution?.stepInputConfig?.previous?.forEach { previousStepInputConfig ->
            val inputConfig = listFormLayout.firstOrNull {
                it.inputCode == previousStepInputConfig.inputCode
            }

            // A previous-step field follows its own isDisplay flag and defaults to shown when that
            // flag is null.
            if (inputConfig?.isDisplay != null) {
                listFormLayout.firstOrNull {
                    it.inputCode == previousStepInputConfig.inputCode
                }?.isShow = listFormLayout.firstOrNull {
                    it.inputCode == previousStepInputConfig.inputCode
                }?.isDisplay
            } else {
                listFormLayout.firstOrNull {
                    it.inputCode == previousStepInputConfig.inputCode
                }?.isShow = true
            }
        }
        // Runs after the previous pass, so a field listed in both is always shown.
        currentStepExecution?.stepInputConfig?.current?.forEach { currentStepInputConfig ->
            listFormLayout.firstOrNull {
                it.inputCode == currentStepInputConfig.inputCode
            }?.isShow = true
        }

    }
}
