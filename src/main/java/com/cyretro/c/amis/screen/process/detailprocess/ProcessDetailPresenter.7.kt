package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.extensions.toDateTime
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailPresenter(

) :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    /**
     * Evaluates one display condition (operator plus value) against the current value of
     * inputConfig. The boolean result is passed to changeValueLayout, and then the form layout is
     * passed to consumer.
     */
    override fun processConditionChangeValue(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            // Compares the field's dataType with the enum's value, so the `when` below selects a
            // branch by data type. If no type matches, nothing is changed but consumer still runs.
            fun EDataTypeProcess.check(): Boolean {
                return inputConfig?.dataType == this.value
            }

            val inputCheck =
                listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
                    ?.apply {
                        // This is a side effect on the shared form layout. Every option of the
                        // referenced input is marked checkBox = true before evaluation, and the
                        // same list is later handed to consumer.
                        this.dataTypeSetting?.listOption?.forEach {
                            it.checkBox = true
                        }
                    }
            // The typed comparisons below run only when the layout input named by inputCodeSelect
            // exists and has options. Otherwise the checked options of inputConfig are matched
            // against the condition values by optionID.
            if (inputCheck?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                // Counts the pairs (checked option, condition value) with equal optionID. A
                // condition value listed twice counts twice, so the size checks below can fail.
                var countCheck = 0
                inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.forEach {
                    displayFieldSettingEntity?.value?.listData?.forEach { oldValue ->
                        if (it.optionID == oldValue.optionID)
                            countCheck += 1
                    }
                }
                val countCheckTwo = inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.size ?: 0
                // For "=", all condition values must be matched and there must be no more checked
                // options than condition values. Example: condition {X,Y} with X,Y checked is
                // true, but X,Y,Z checked gives 2 >= 3, which is false. A null listData makes
                // every branch compare countCheck with null, so "=" and "contains" are false.
                when (displayFieldSettingEntity?.operator) {
                    "=" -> changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                        (countCheck == displayFieldSettingEntity?.value?.listData?.size) && (displayFieldSettingEntity?.value?.listData?.size ?: 0 >= countCheckTwo)
                    )
                    "contains" -> changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                         (countCheck == displayFieldSettingEntity?.value?.listData?.size) && (countCheckTwo >= 1)
                    )
                    else -> changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                         (countCheck != displayFieldSettingEntity?.value?.listData?.size) && (countCheckTwo >= 1)
                    )
                }
            } else {
                when {
                    EDataTypeProcess.Date.check() || EDataTypeProcess.DateTime.check() -> {
                        val timeInput =
                            inputConfig?.inputValue?.valueInput.toString().toDateTime()?.time
                        val timeMin =
                            displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                        // The ordered operators treat an unparsed time as 0, but "=" and "<>"
                        // compare the nullable values directly. Two unparsed dates are therefore
                        // equal.
                        when (displayFieldSettingEntity?.operator.toString()) {
                            "<" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (timeInput ?: 0) < (timeMin ?: 0)
                                )
                            }
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     timeInput == timeMin
                                )
                            }
                            ">" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (timeInput ?: 0) > (timeMin ?: 0)
                                )
                            }
                            ">=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (timeInput ?: 0) >= (timeMin ?: 0)
                                )
                            }
                            "<>" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     timeInput != timeMin
                                )
                            }
                            "<=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (timeInput ?: 0) <= (timeMin ?: 0)
                                )
                            }
                            else -> {
                                // This branch is true only when toValue < input < fromValue, both
                                // bounds exclusive. For example, toValue 1 Jan, fromValue 10 Jan
                                // and input 5 Jan gives true, while input 10 Jan gives false. A
                                // missing toValue counts as 0.
                                val timeMax =
                                    displayFieldSettingEntity?.value?.toValue?.toDateTime()?.time
                                        ?: 0
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (timeInput ?: 0) > (timeMax) && (timeInput ?: 0) < (timeMin
                                        ?: 0)
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Number.check() || EDataTypeProcess.Decimal.check() -> {
                        val numberInput = inputConfig?.inputValue?.valueInput.toString().toDouble()
                        // Parsed only when a branch needs it
                        val numberMin by lazy { displayFieldSettingEntity?.value?.fromValue?.toDouble() }
                        // If fromValue is missing, ordered comparisons use 0.0, "=" is false and
                        // "<>" is true. "=" is an exact Double comparison.
                        when (displayFieldSettingEntity?.operator.toString()) {
                            "<" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (numberInput < (numberMin ?: 0.0))
                                )
                            }
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     numberInput == numberMin
                                )
                            }
                            ">" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     numberInput > (numberMin ?: 0.0)
                                )
                            }
                            ">=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     numberInput >= (numberMin ?: 0.0)
                                )
                            }
                            "<>" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     numberInput != numberMin
                                )
                            }
                            "<=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     numberInput <= (numberMin ?: 0.0)
                                )
                            }
                            else -> {
                                val numberMax =
                                    displayFieldSettingEntity?.value?.toValue?.toDouble() ?: 0.0
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (numberInput > numberMax) && (numberInput < (numberMin
                                        ?: 0.0))
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Employee.check() -> {
                        // `return` here leaves the whole method, not just this branch, so consumer
                        // is never called when listData is null. The list goes through JSON so
                        // that it can be read back as typed ProcessEmployee objects.
                        val valueList = (inputConfig?.inputValue?.listData ?: return).toJson()
                        val list: ArrayList<ProcessEmployee> =
                            valueList?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<java.util.ArrayList<ProcessEmployee>>() {}.type
                                )
                            } ?: ArrayList()
                        // Counts condition entries whose userID is among the selected employees.
                        // With condition {A,B} and selection {A,C} this gives 1, so "=",
                        // "contains" and the else branch are all false here (2 != 1, but 2 == 2).
                        val valueOld =
                            displayFieldSettingEntity?.value?.listData?.count { old -> list.any { it.userID == old.userID } }
                                ?: 0
                        // An empty selection also returns before consumer. Because of this,
                        // `list.size >= 1` in "contains" is always true past this line.
                        if (list.isEmpty()) return
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size == list.size)
                                )
                            }
                            "contains" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (list.size >= 1)
                                )
                            }
                            else -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (displayFieldSettingEntity?.value?.listData?.size != valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size != list.size)
                                )
                            }
                        }

                    }
                    EDataTypeProcess.Organization.check() -> {
                        // As with employees, a null listData returns from the method and skips
                        // consumer. Matching here is by organizationUnitID.
                        val valueList = (inputConfig?.inputValue?.listData ?: return).toJson()
                        val list: ArrayList<OrganizationEntity> =
                            valueList?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<java.util.ArrayList<OrganizationEntity>>() {}.type
                                )
                            } ?: ArrayList()
                        val valueOld =
                            displayFieldSettingEntity?.value?.listData?.count { old -> list.any { it.organizationUnitID == old.organizationUnitID } }
                                ?: 0
                        // An empty organization selection returns before consumer is called.
                        if (list.isEmpty()) return
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size == list.size)
                                )
                            }
                            "contains" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (list.size >= 1)
                                )
                            }
                            else -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (displayFieldSettingEntity?.value?.listData?.size != valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size != list.size)
                                )
                            }
                        }
                    }
                    EDataTypeProcess.JobPosition.check() -> {
                        // A null listData returns from the method without calling consumer.
                        // Matching here is by jobPositionID.
                        val valueList = (inputConfig?.inputValue?.listData ?: return).toJson()
                        val list: ArrayList<JobPositionEntity> =
                            valueList?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            } ?: ArrayList()
                        val valueOld =
                            displayFieldSettingEntity?.value?.listData?.count { old -> list.any { it.jobPositionID == old.jobPositionID } }
                                ?: 0
                        // An empty job position selection returns before consumer is called.
                        if (list.isEmpty()) return
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size == list.size)
                                )
                            }
                            "contains" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (list.size >= 1)
                                )
                            }
                            else -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (displayFieldSettingEntity?.value?.listData?.size != valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size != list.size)
                                )
                            }
                        }
                    }
                }
            }
            listFormLayout?.also {
                consumer(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
