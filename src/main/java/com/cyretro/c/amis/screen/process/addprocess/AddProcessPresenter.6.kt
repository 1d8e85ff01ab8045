package com.cyretro.c.amis.screen.process.addprocess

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

class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {


    /**
     * Evaluates one display condition against the current value of inputConfig and sets isShow on
     * each listFormLayout entry named in listFieldDisplay. The consumer is called only if control
     * reaches the end of the try block: any early return or caught exception leaves it uncalled.
     * An unrecognised dataType changes nothing but still calls the consumer.
     */
    override fun processConditionShow(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            // A null or empty listOption means the field holds a typed value (person, unit,
            // position, date or number). Otherwise it is an option field, handled in the outer
            // else branch.
            if (inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                // With no inputValue nothing is evaluated and the consumer is not called.
                if (inputConfig?.inputValue != null) {
                    if (inputConfig?.dataType == EDataTypeProcess.Employee.value) {
                        if (inputConfig?.inputValue?.listData == null) {
                            // The consumer is also skipped when there is nothing selected to
                            // compare.
                            return
                        }
                        val listEmployeeSelected = arrayListOf<ProcessEmployee>()
                        val dataSelected: ArrayList<ProcessEmployee>? =
                            MISACommon.convertJsonToList(
                                inputConfig?.inputValue?.listData?.toJson() ?: return,
                                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                        //* Push list data user, về list default
                        listEmployeeSelected.addAll(dataSelected ?: arrayListOf())
                        // An empty selection returns without touching isShow or calling the
                        // consumer.
                        if (listEmployeeSelected.isEmpty()) {
                            return
                        }
                        // Only the size of this list matters. It gains one entry for each
                        // condition entry whose userID appears among the selected employees.
                        val listIDEmployeeFinal = arrayListOf<Int>()
                        displayFieldSettingEntity?.value?.listData?.forEach { listID ->
                            listEmployeeSelected.find { it.userID == listID.userID }
                                ?.run { listIDEmployeeFinal.add(1) }
                        }
                        // Example with condition [A, B]: selecting [A, B] passes "=", selecting
                        // [A, B, C] passes "contains" but not "=", and selecting [C] passes the
                        // fallback operator.
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // Every condition entry must be selected and the selection must
                                // have the same size, so the two sets are equal when neither holds
                                // duplicates.
                                val check =
                                    listIDEmployeeFinal.size == displayFieldSettingEntity?.value?.listData?.size && (displayFieldSettingEntity?.value?.listData?.size
                                        ?: 0) == listEmployeeSelected.size
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, check)
                            }
                            "contains" -> {
                                // Every condition entry must be selected, and extra selections are
                                // allowed.
                                val check =
                                    listIDEmployeeFinal.size == displayFieldSettingEntity?.value?.listData?.size && listEmployeeSelected.size >= 1
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            else -> {
                                // Any other operator is true only when some condition entry is
                                // missing from the selection and the two lists differ in size.
                                val check =
                                    !(listIDEmployeeFinal.size == displayFieldSettingEntity?.value?.listData?.size || displayFieldSettingEntity?.value?.listData?.size == listEmployeeSelected.size)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                        }
                    } else if (inputConfig?.dataType == EDataTypeProcess.Organization.value) {
                        if (inputConfig?.inputValue?.listData == null) {
                            return
                        }
                        val listDepartmentSelected = arrayListOf<OrganizationEntity>()
                        val dataSelected: ArrayList<OrganizationEntity>? =
                            MISACommon.convertJsonToList(
                                inputConfig?.inputValue?.listData?.toJson() ?: return,
                                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                            )
                        //* Push list data user, về list default
                        listDepartmentSelected.addAll(dataSelected ?: arrayListOf())
                        if (listDepartmentSelected.isEmpty()) {
                            return
                        }
                        // Counts condition entries whose organizationUnitID is selected, with the
                        // same operator rules as the employee branch.
                        val listIDDepartmentFinal = arrayListOf<Int>()
                        displayFieldSettingEntity?.value?.listData?.forEach { listID ->
                            listDepartmentSelected.find { it.organizationUnitID == listID.organizationUnitID }
                                ?.run { listIDDepartmentFinal.add(1) }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                val check =
                                    listIDDepartmentFinal.size == displayFieldSettingEntity?.value?.listData?.size && (displayFieldSettingEntity?.value?.listData?.size
                                        ?: 0) == listDepartmentSelected.size
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "contains" -> {
                                val check =
                                    listIDDepartmentFinal.size == displayFieldSettingEntity?.value?.listData?.size && listDepartmentSelected.size >= 1
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            else -> {
                                val check =
                                    !(listIDDepartmentFinal.size == displayFieldSettingEntity?.value?.listData?.size || displayFieldSettingEntity?.value?.listData?.size == listDepartmentSelected.size)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                        }
                    } else if (inputConfig?.dataType == EDataTypeProcess.JobPosition.value) {
                        if (inputConfig?.inputValue?.listData == null) {
                            return
                        }
                        val listJobPositionSelected = arrayListOf<JobPositionEntity>()
                        val dataSelected: ArrayList<JobPositionEntity>? =
                            MISACommon.convertJsonToList(
                                inputConfig?.inputValue?.listData?.toJson() ?: return,
                                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                        //* Push list data user, về list default
                        listJobPositionSelected.addAll(dataSelected ?: arrayListOf())
                        if (listJobPositionSelected.isEmpty()) {
                            return
                        }
                        // Counts condition entries whose jobPositionID is selected, with the same
                        // operator rules as the employee branch.
                        val listIDJobPositionFinal = arrayListOf<Int>()
                        displayFieldSettingEntity?.value?.listData?.forEach { listID ->
                            listJobPositionSelected.find { it.jobPositionID == listID.jobPositionID }
                                ?.run { listIDJobPositionFinal.add(1) }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                val check =
                                    listIDJobPositionFinal.size == displayFieldSettingEntity?.value?.listData?.size && (displayFieldSettingEntity?.value?.listData?.size
                                        ?: 0) == listJobPositionSelected.size
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "contains" -> {
                                val check =
                                    listIDJobPositionFinal.size == displayFieldSettingEntity?.value?.listData?.size && listJobPositionSelected.size >= 1
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            else -> {
                                val check =
                                    !(listIDJobPositionFinal.size == displayFieldSettingEntity?.value?.listData?.size || displayFieldSettingEntity?.value?.listData?.size == listJobPositionSelected.size)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                        }
                    } else if (inputConfig?.dataType == EDataTypeProcess.Date.value || inputConfig?.dataType == EDataTypeProcess.DateTime.value) {
                        // Date and DateTime values are both parsed as "dd/MM/yyyy", so any time
                        // part does not take part in the comparison.
                        val inputValue =
                            inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                        val defaultValue =
                            displayFieldSettingEntity?.value?.fromValue.toString()
                                .toDate("dd/MM/yyyy")
                        val defaultValueToValue =
                            displayFieldSettingEntity?.value?.toValue.toString().toDate("dd/MM/yyyy")
                        // In the ordering checks below, a date that is null falls back to 0.
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                val check = defaultValue == inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<>" -> {
                                val check = defaultValue != inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            ">" -> {
                                // The operator reads as "input > fromValue", which is why
                                // fromValue sits on the left with the sign reversed.
                                val check = (defaultValue?.toDateTime()?.time ?: 0) < (inputValue?.toDateTime()?.time ?: 0)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            ">=" -> {
                                val check = (defaultValue?.toDateTime()?.time ?: 0) < (inputValue?.toDateTime()?.time ?: 0) || (defaultValue?.toDateTime()?.time
                                    ?: 0) == (inputValue?.toDateTime()?.time ?: 0)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<" -> {
                                // The operator reads as "input < fromValue".
                                val check = (defaultValue?.toDateTime()?.time ?: 0) > (inputValue?.toDateTime()?.time ?: 0)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<=" -> {
                                val check = (defaultValue?.toDateTime()?.time ?: 0) > (inputValue?.toDateTime()?.time ?: 0) || (defaultValue?.toDateTime()?.time
                                    ?: 0) == (inputValue?.toDateTime()?.time ?: 0)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            else -> {
                                //* Check 2 điều kiện
                                val greaterCondition =
                                    (inputValue?.toDateTime()?.time ?: 0) > (defaultValueToValue?.toDateTime()?.time
                                        ?: 0)
                                val lessCondition =
                                    (inputValue?.toDateTime()?.time ?: 0) < (defaultValue?.toDateTime()?.time
                                        ?: 0)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    greaterCondition && lessCondition
                                )
                            }
                        }
                    } else if (inputConfig?.dataType == EDataTypeProcess.Number.value || inputConfig?.dataType == EDataTypeProcess.Decimal.value) {
                        // valueInput, fromValue and toValue are all parsed before the operator is
                        // checked. A null value becomes the text "null" and throws, so a missing
                        // toValue stops "=" as well, and the catch block then skips the consumer.
                        val inputValue = inputConfig.inputValue?.valueInput.toString().toDouble()
                        val defaultValue =
                            displayFieldSettingEntity?.value?.fromValue.toString().toDouble()
                        val defaultValueToValue =
                            displayFieldSettingEntity?.value?.toValue.toString().toDouble()
                        // Comparisons use Double equality, so 5 and 5.0 count as equal.
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                val check = defaultValue == inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<>" -> {
                                val check = defaultValue != inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            ">" -> {
                                // The operator reads as "input > fromValue".
                                val check = defaultValue < inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            ">=" -> {
                                val check =
                                    defaultValue < inputValue || defaultValue == inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<" -> {
                                // The operator reads as "input < fromValue".
                                val check = defaultValue > inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<=" -> {
                                val check =
                                    defaultValue > inputValue || defaultValue == inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            else -> {
                                //* Check 2 điều kiện
                                val greaterCondition =
                                    (inputValue > defaultValueToValue)
                                val lessCondition =
                                    (inputValue < defaultValue)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    greaterCondition && lessCondition
                                )
                            }
                        }
                    }
                } else {
                    // A typed field with no value returns without calling the consumer.
                    return
                }
            } else {
                //* Số các optionID có chọn
                var selectedValueCount = 0
                // Counts the checked options whose optionID appears in the condition. A condition
                // that lists the same optionID twice adds two for one checked option.
                inputConfig?.dataTypeSetting?.listOption?.let { listOption ->
                    listOption.filter { it.isChecked }.forEach { optionID ->
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (optionID.optionID == it.optionID) {
                                selectedValueCount++
                            }
                        }
                    }
                }
                // The label lets a passing branch skip the hide loop below while still reaching
                // the consumer call.
                run conditionShow@{
                    // Example with condition {X, Y}: checking {X, Y} passes "=", checking {X, Y,
                    // Z} passes only "contains", and checking {Z} passes the fallback operator.
                    when (displayFieldSettingEntity?.operator) {
                        "=" -> {
                            //* Check nếu điều kiện đúng
                            if (displayFieldSettingEntity?.value?.listData?.size == selectedValueCount) {
                                //* Check nếu số phần tử được select lớn hơn hoặc = điều kiện
                                if ((displayFieldSettingEntity?.value?.listData?.size
                                        ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.size
                                        ?: 0)
                                ) {
                                    //* Check listFieldDisplay nếu null return
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                            ?.run {
                                                this.isShow = true
                                            }
                                    }
                                    return@conditionShow
                                }
                            }
                            //* Push list default
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }?.run {
                                    this.isShow = false
                                }
                            }
                        }

                        "contains" -> {
                            //* Check nếu điều kiện đúng
                            if (displayFieldSettingEntity?.value?.listData?.size == selectedValueCount) {
                                //* Check nếu số phần tử được select lớn hơn hoặc = điều kiện
                                if ((inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.size
                                        ?: 0) >= 1
                                ) {
                                    //* Check listFieldDisplay nếu null return
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                            ?.run {
                                                this.isShow = true
                                            }
                                    }
                                    return@conditionShow
                                }
                            }
                            //* Push list default
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }?.run {
                                    this.isShow = false
                                }
                            }
                        }
                        else -> {
                            // Any other operator shows the fields when the condition is not fully
                            // matched and at least one option is checked. With nothing checked,
                            // the fields are hidden.
                            if (displayFieldSettingEntity?.value?.listData?.size != selectedValueCount) {
                                if ((inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.size
                                        ?: 0) >= 1
                                ) {
                                    //* Check listFieldDisplay nếu null return
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                            ?.run {
                                                this.isShow = true
                                            }
                                    }
                                    return@conditionShow
                                }
                            }
                            // Fields whose inputCode has no match in listFormLayout are skipped
                            // without error.
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }?.run {
                                    this.isShow = false
                                }
                            }
                        }
                    }
                }
            }
            // The same list instance is handed back with isShow changed in place. A null
            // listFormLayout means the consumer is never called.
            listFormLayout?.run { consumer.invoke(this) }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
