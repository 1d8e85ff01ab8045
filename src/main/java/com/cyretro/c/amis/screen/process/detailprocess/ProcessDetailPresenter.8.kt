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
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toDateTime
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * Presenter for the process detail screen. It decides which form fields are visible, based on
 * display-field rules.
 */
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel?>(),
    IProcessDetailContact.IProcessDetailPresenter {
    /**
     * Checks one display rule against the value entered in inputConfig. For each field in the
     * rule's listFieldDisplay, it finds the item in listFormLayout with the same inputCode and
     * sets its isShow in place. Codes with no match are skipped.
     */
    override fun processConditionHide(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: ((ArrayList<InputConfig>) -> Unit)
    ) {
        // Any exception is passed to MISACommon.handleException and not rethrown. Fields already
        // changed before the failure keep their new isShow values.
        try {
            // A non-empty listOption means the field is option-based. Null or empty means the rule
            // is evaluated by dataType.
            val listDiff = inputConfig?.dataTypeSetting?.listOption
            if (listDiff.isNullOrEmpty()) {
                // With no entered value or no listData, the method returns before any field is
                // touched.
                if (inputConfig?.inputValue == null || inputConfig.inputValue?.listData == null) return

                when (inputConfig.dataType) {
                    EDataTypeProcess.Employee.value -> {
                        var listDataDic = ArrayList<ProcessEmployee>()
                        // listData is serialized to JSON and read back through a Gson TypeToken to
                        // get typed items. The token keeps the generic element type that erasure
                        // would otherwise drop. A null conversion result becomes an empty list.
                        val stringJson = inputConfig.inputValue?.listData?.toJson()
                        if (stringJson != null) {
                            val myType = object : TypeToken<java.util.ArrayList<ProcessEmployee>>() {}.type
                            listDataDic =
                                MISACommon.convertJsonToList(stringJson, myType) ?: ArrayList()
                        }
                        // An empty selection returns here, so the isShow rules below always see at
                        // least one selected item.
                        if (listDataDic.isEmpty()) return
                        // Counts rule items whose userID appears in the selection. A rule item
                        // counts once no matter how often it is selected. Example: rule [A, B]
                        // with selection [A, C] gives 1.
                        var countDuplicate = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { b ->
                            if (listDataDic.any { a -> a.userID == b.userID }) {
                                countDuplicate++
                            }
                        }
                        // For "=", fields are hidden only when every rule item is selected and the
                        // selection has exactly as many items as the rule. Example: rule [A, B]
                        // with selection [B, A] hides them, but selection [A, B, C] shows them.
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig1 =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig1?.isShow =
                                        !(countDuplicate == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listDataDic.size)
                                }
                            }
                            "contains" -> {
                                // For "contains", fields are hidden when every rule item is among
                                // the selected ones, even with extras. Example: rule [A] with
                                // selection [A, C] hides them. Otherwise they are shown.
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) listDataDic.size < 1 else true
                                }
                            }
                            else -> {
                                // For other operators, fields are shown when every rule item is
                                // selected. Otherwise they are hidden, because the selection is
                                // never empty here.
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) true else listDataDic.size < 1
                                }
                            }
                        }
                    }
                    // Same rules as the Employee case, with items matched by organizationUnitID.
                    EDataTypeProcess.Organization.value -> {
                        var listDataDic = ArrayList<OrganizationEntity>()
                        val stringJson = inputConfig.inputValue?.listData?.toJson()
                        if (stringJson != null) {
                            val myType = object : TypeToken<java.util.ArrayList<OrganizationEntity>>() {}.type
                            listDataDic =
                                MISACommon.convertJsonToList(stringJson, myType) ?: ArrayList()
                        }
                        if (listDataDic.isEmpty()) return
                        var countDuplicate = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { b ->
                            if (listDataDic.any { a -> a.organizationUnitID == b.organizationUnitID }) {
                                countDuplicate++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        !(countDuplicate == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listDataDic.size)
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) listDataDic.size < 1 else true
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) true else listDataDic.size < 1
                                }
                            }
                        }
                    }
                    // Same rules as the Employee case, with items matched by jobPositionID.
                    EDataTypeProcess.JobPosition.value -> {
                        var listDataDic = ArrayList<JobPositionEntity>()
                        val stringJson = inputConfig.inputValue?.listData?.toJson()
                        if (stringJson != null) {
                            val myType = object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            listDataDic =
                                MISACommon.convertJsonToList(stringJson, myType) ?: ArrayList()
                        }
                        if (listDataDic.isEmpty()) return
                        var countDuplicate = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { b ->
                            if (listDataDic.any { a -> a.jobPositionID == b.jobPositionID }) {
                                countDuplicate++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        !(countDuplicate == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listDataDic.size)
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) listDataDic.size < 1 else true
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) true else listDataDic.size < 1
                                }
                            }
                        }
                    }
                    EDataTypeProcess.Number.value, EDataTypeProcess.Decimal.value -> {

                        val valueSet = inputConfig.inputValue?.valueInput.toString().toDouble()
                        val fromValue =
                            displayFieldSettingEntity?.value?.fromValue.toString().toDouble()
                        // toValue is only read by the final fallback branch. The other operators
                        // compare against fromValue alone.
                        val toValue =
                            displayFieldSettingEntity?.value?.toValue.toString().toDouble()
                        // The third argument to changeShowLayout is computed from fromValue and
                        // the entered value for each operator.
                        if (displayFieldSettingEntity?.operator == "=" || displayFieldSettingEntity?.operator == "contains") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue != valueSet
                            )
                        } else if (displayFieldSettingEntity?.operator == "<>") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue == valueSet
                            )
                        } else if (displayFieldSettingEntity?.operator == ">") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue >= valueSet
                            )
                        } else if (displayFieldSettingEntity?.operator == ">=") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                !(fromValue < valueSet || fromValue == valueSet)
                            )
                        } else if (displayFieldSettingEntity?.operator == "<") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue <= valueSet
                            )
                        } else if (displayFieldSettingEntity?.operator == "<=") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue <= valueSet || fromValue == valueSet
                            )
                        } else {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                valueSet <= toValue || valueSet >= fromValue
                            )
                        }
                    }
                    EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                        // Both Date and DateTime values are parsed with the same "dd/MM/yyyy"
                        // pattern.
                        val valueSet = inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                        val fromValue =
                            displayFieldSettingEntity?.value?.fromValue.toString().toDate("dd/MM/yyyy")
                        val toValue =
                            displayFieldSettingEntity?.value?.toValue.toString().toDate("dd/MM/yyyy")
                        // Ordered comparisons use millisecond times from toDateTime(). A value
                        // that yields null there compares as 0.
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue != valueSet
                            )
                            "<>" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue == valueSet
                            )
                            ">" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                (fromValue.toDateTime()?.time ?: 0L) >= (valueSet.toDateTime()?.time ?: 0L)
                            )
                            ">=" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,

                                (fromValue.toDateTime()?.time ?: 0L) >= (valueSet.toDateTime()?.time ?: 0L)
                                        || (fromValue.toDateTime()?.time ?: 0L) == (valueSet.toDateTime()?.time ?: 0L)
                            )
                            "<" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                (fromValue.toDateTime()?.time ?: 0L) <= (valueSet.toDateTime()?.time ?: 0L)
                            )
                            "<=" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                (fromValue.toDateTime()?.time ?: 0L) <= (valueSet.toDateTime()?.time ?: 0L)
                                        || (fromValue.toDateTime()?.time ?: 0L) == (valueSet.toDateTime()?.time ?: 0L)
                            )
                            else -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                (valueSet.toDateTime()?.time ?: 0L) <= (toValue.toDateTime()?.time ?: 0L) || (valueSet.toDateTime()?.time ?: 0L) >= (fromValue.toDateTime()?.time ?: 0L)
                            )
                        }
                    }
                    else -> {
                        // Any other data type leaves every field untouched.
                        return
                    }
                }
            } else {

                // Counts pairs where a checked option and a rule item share an optionID. A rule
                // list repeating an ID counts it once per repeat. Example: checked {1, 2} with
                // rule [1, 3] gives 1.
                var count = 0
                inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.forEach { b ->
                    displayFieldSettingEntity?.value?.listData?.forEach { a ->
                        if (b.optionID == a.optionID) {
                            count++
                        }
                    }
                }
                when (displayFieldSettingEntity?.operator) {
                    "=" -> {
                        if (count == displayFieldSettingEntity?.value?.listData?.size == true && (displayFieldSettingEntity?.value?.listData?.size
                                ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.filter { b ->
                                    b.isChecked
                                }?.size ?: 0)
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                val inputConfig =
                                    listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                inputConfig?.isShow = false
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                val inputConfig =
                                    listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                inputConfig?.isShow = false
                            }
                        }
                    }
                    "contains" -> {
                        // For "contains", fields are hidden when every rule option is checked and
                        // at least one option is checked at all. Example: rule [1] with checked
                        // {1, 2} hides them, and checked {2} shows them.
                        if (count == displayFieldSettingEntity?.value?.listData?.size
                            && (inputConfig?.dataTypeSetting?.listOption?.count { b -> b.isChecked }
                                ?: 0) >= 1
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    false
                            }

                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    true
                            }
                        }
                    }
                    else -> {
                        // For other operators, fields are shown when every rule option is checked
                        // or when nothing is checked. Example: rule [1] with checked {2} hides
                        // them.
                        if (count == displayFieldSettingEntity?.value?.listData?.size
                            || (inputConfig?.dataTypeSetting?.listOption?.count { b -> b.isChecked }
                                ?: 0) < 1
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                val inputConfig =
                                    listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                inputConfig?.isShow = true
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                val inputConfig =
                                    listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                inputConfig?.isShow = false
                            }
                        }
                    }
                }

                // The consumer receives the same list instance whose items were just changed.
                listFormLayout?.let { consumer(it) }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
