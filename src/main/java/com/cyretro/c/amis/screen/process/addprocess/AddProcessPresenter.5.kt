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
     * Description : Xử lý condition tạo event show/hide view
     */
    override fun processConditionHide(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (listFormLayout: ArrayList<InputConfig>) -> Unit
    ) {
        // countCheck counts how many rule entries are found in the current input. The operator
        // branches compare it with the rule's size.
        try {
            var countCheck = 0
            // A field with a non-empty listOption is always compared by option, whatever its
            // dataType. All other fields are compared through inputValue.
            if (inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                if (inputConfig?.inputValue == null) {
                    return
                }
                // Number and date inputs also need a non-null listData. Otherwise nothing is
                // evaluated and consumer is not called.
                if (inputConfig?.inputValue?.listData == null) {
                    return
                }
                // A dataType outside these cases leaves every field unchanged. This branch updates
                // listFormLayout in place and never calls consumer, so callers see its changes
                // only through the shared list.
                when (inputConfig?.dataType) {
                    EDataTypeProcess.Number.value, EDataTypeProcess.Decimal.value -> {
                        val sourceDataValue = inputConfig?.inputValue?.valueInput.toString().toDouble()

                        val filterValueFrom = displayFieldSettingEntity?.value?.fromValue.toString().toDouble()

                        // toValue is parsed for every operator, not only the final branch. A rule
                        // without toValue therefore throws before any comparison, even for "=".
                        val filterValueTo = displayFieldSettingEntity?.value?.toValue.toString().toDouble()

                        // The flag passed to changeShowLayout is the negation of the rule, so a
                        // match hides the target fields. For example, with "=" and fromValue 5
                        // against input 5, 5 != 5 is false, and with ">" and fromValue 10 against
                        // input 12, 10 >= 12 is false. "=" and "contains" both mean exact equality
                        // here.
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom != sourceDataValue
                                )
                            }
                            "<>" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom == sourceDataValue
                                )
                            }
                            ">" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom >= sourceDataValue
                                )
                            }
                            ">=" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    !(filterValueFrom < sourceDataValue || filterValueFrom == sourceDataValue)
                                )
                            }
                            "<" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom <= sourceDataValue
                                )
                            }
                            "<=" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    !(filterValueFrom > sourceDataValue && filterValueFrom != sourceDataValue)
                                )
                            }
                            else -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    !(sourceDataValue > filterValueTo && sourceDataValue < filterValueFrom)
                                )
                            }
                        }
                    }

                    EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                        // Both sides use the "dd/MM/yyyy" pattern, so DateTime values are compared
                        // the same way as Date values.
                        val sourceDataValue = toDate(
                            inputConfig?.inputValue?.valueInput.toString(),
                            "dd/MM/yyyy"
                        )

                        val filterValueFrom =
                            toDate(displayFieldSettingEntity?.value?.fromValue.toString(), "dd/MM/yyyy")

                        val filterValueTo =
                            toDate(displayFieldSettingEntity?.value?.toValue.toString(), "dd/MM/yyyy")

                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                // Equality compares the toDate results directly, not their
                                // millisecond values.
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom != sourceDataValue
                                )
                            }
                            "<>" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom == sourceDataValue
                                )
                            }
                            ">" -> {
                                // Ordered date comparisons use epoch milliseconds. A value that
                                // toDateTime cannot resolve counts as 0L, so it sorts before every
                                // real date.
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (toDateTime(filterValueFrom)?.time ?: 0L) >= (toDateTime(sourceDataValue)?.time
                                        ?: 0L)
                                )
                            }
                            ">=" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (toDateTime(filterValueFrom)?.time ?: 0L) > (toDateTime(sourceDataValue)?.time
                                        ?: 0L) || (toDateTime(filterValueFrom)?.time ?: 0L) == (toDateTime(
                                        sourceDataValue
                                    )?.time
                                        ?: 0L)
                                )
                            }
                            "<" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (toDateTime(filterValueFrom)?.time ?: 0L) <= (toDateTime(sourceDataValue)?.time
                                        ?: 0L)
                                )
                            }
                            "<=" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (toDateTime(filterValueFrom)?.time ?: 0L) < (toDateTime(sourceDataValue)?.time
                                        ?: 0L) || (toDateTime(filterValueFrom)?.time ?: 0L) == (toDateTime(
                                        sourceDataValue
                                    )?.time
                                        ?: 0L)
                                )
                            }
                            else -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    !((toDateTime(sourceDataValue)?.time ?: 0L) > (toDateTime(filterValueTo)?.time
                                        ?: 0L) && (toDateTime(sourceDataValue)?.time
                                        ?: 0L) < (toDateTime(filterValueFrom)?.time ?: 0L))
                                )
                            }
                        }
                    }

                    EDataTypeProcess.Employee.value -> {
                        val listEmployee = arrayListOf<ProcessEmployee>()
                        // listData is round-tripped through JSON to obtain typed ProcessEmployee
                        // entries. A null listData yields an empty list.
                        val listEmployeeData = inputConfig?.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(
                                it,
                                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                        } ?: arrayListOf()

                        // An empty employee selection returns before any field changes, so the
                        // target fields keep their previous visibility.
                        if (listEmployeeData.isNullOrEmpty()) {
                            return
                        }

                        // countCheck counts rule entries whose userID appears in the selection. A
                        // repeated rule entry is counted again. For example, with rule [A, B] and
                        // selection [A, B, C], countCheck is 2. "=" then gives (2 != 2) || (2 !=
                        // 3), which is true, so the fields stay shown. "contains" gives !(2 == 2
                        // && 3 >= 1), which is false, so the fields are hidden.
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (listEmployeeData.any { emp -> emp.userID == it.userID }) {
                                countCheck += 1
                            }
                        }

                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        // find updates only the first layout entry with this
                                        // inputCode. Any later entry with the same code keeps its
                                        // old visibility.
                                        listFormLayout?.find { it.inputCode == field.inputCode }
                                            ?.apply {
                                                // The fields are hidden only when every rule entry
                                                // is selected and the selection has the same size as
                                                // the rule. If the rule list is null, its size is
                                                // null, so this is true and the fields are shown.
                                                isShow =
                                                    displayFieldSettingEntity.value?.listData?.size != countCheck || displayFieldSettingEntity?.value?.listData?.size != listEmployeeData.size
                                            }
                                    }
                                }
                            }

                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }?.apply {
                                            isShow = !(displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                    && listEmployeeData.size >= 1)
                                        }
                                    }
                                }
                            }

                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }?.apply {
                                            isShow = displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                    || listEmployeeData.size < 1
                                        }
                                    }
                                }
                            }
                        }
                    }

                    EDataTypeProcess.Organization.value -> {
                        val listOrg = arrayListOf<OrganizationEntity>()
                        val listOrgData = inputConfig?.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<OrganizationEntity>(
                                it,
                                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                            )
                        } ?: arrayListOf()

                        if (listOrgData.isNullOrEmpty()) {
                            return
                        }

                        displayFieldSettingEntity?.value?.listData?.forEach {
                            // Organization entries are matched by organizationUnitID, using the
                            // same counting as for employees.
                            if (listOrgData.any { org -> org.organizationUnitID == it.organizationUnitID }) {
                                countCheck += 1
                            }
                        }

                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }
                                            ?.apply {
                                                // The fields are hidden only when the organization
                                                // selection has exactly the rule's size and contains
                                                // every rule entry.
                                                isShow =
                                                    displayFieldSettingEntity.value?.listData?.size != countCheck || displayFieldSettingEntity?.value?.listData?.size != listOrgData.size
                                            }
                                    }
                                }
                            }

                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }?.apply {
                                            isShow = !(displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                    && listOrgData.size >= 1)
                                        }
                                    }
                                }
                            }

                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }?.apply {
                                            isShow = displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                    || listOrgData.size < 1
                                        }
                                    }
                                }
                            }
                        }
                    }

                    EDataTypeProcess.JobPosition.value -> {
                        val listJobData = arrayListOf<JobPositionEntity>()
                        val listJobDataFromSource = inputConfig?.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(
                                it,
                                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                        } ?: arrayListOf()

                        if (listJobDataFromSource.isNullOrEmpty()) {
                            return
                        }

                        displayFieldSettingEntity?.value?.listData?.forEach {
                            // Job positions are matched by jobPositionID, using the same counting
                            // as for employees.
                            if (listJobDataFromSource.any { job -> job.jobPositionID == it.jobPositionID }) {
                                countCheck += 1
                            }
                        }

                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }
                                            ?.apply {
                                                // The fields are hidden only when the job selection
                                                // has exactly the rule's size and contains every
                                                // rule entry.
                                                isShow =
                                                    displayFieldSettingEntity.value?.listData?.size != countCheck || displayFieldSettingEntity?.value?.listData?.size != listJobDataFromSource.size
                                            }
                                    }
                                }
                            }

                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }
                                            ?.apply {
                                                isShow = !(displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                        && listJobDataFromSource.size >= 1)
                                            }
                                    }
                                }
                            }

                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }
                                            ?.apply {
                                                isShow =
                                                    displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                            || listJobDataFromSource.size < 1
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // List option Compare
                countCheck = 0
                // Only checked options are counted, and each one adds 1 for every rule entry with
                // the same optionID. inputValue is not consulted in this branch.
                inputConfig?.dataTypeSetting?.listOption?.filter { option -> option.isChecked }?.forEach {
                    displayFieldSettingEntity?.value?.listData?.forEach { item ->
                        if (it.optionID == item.optionID) {
                            countCheck += 1
                        }
                    }
                }

                when (displayFieldSettingEntity?.operator) {
                    "=" -> {
                        // This matches when every rule option is checked and the rule has at least
                        // as many entries as there are checked options. For example, with rule {1,
                        // 2} and checked {1, 2}, countCheck is 2 and 2 >= 2, so the fields are
                        // hidden. With checked {1, 2, 3}, 2 >= 3 fails and the fields are shown.
                        if (displayFieldSettingEntity.value?.listData?.size == countCheck && (displayFieldSettingEntity?.value?.listData?.size
                                ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.count { f -> f.isChecked } ?: 0)
                        ) {
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, false)
                            displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = false }
                                }
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = true }
                                }
                            }
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, true)
                        }
                    }

                    "contains" -> {
                        // This hides the fields when every rule option is checked and at least one
                        // option is checked. An empty rule list gives size 0 == countCheck 0, so
                        // any checked option hides the fields.
                        if (displayFieldSettingEntity.value?.listData?.size == countCheck
                            && (inputConfig?.dataTypeSetting?.listOption?.count { f -> f.isChecked } ?: 0) >= 1
                        ) {
                            displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = false }
                                }
                            }
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, false)
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = true }
                                }
                            }
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, true)
                        }
                    }

                    else -> {
                        // For other operators, the fields are hidden when some rule option is
                        // unchecked while at least one option is checked. With nothing checked,
                        // the fields always stay shown.
                        if (displayFieldSettingEntity?.value?.listData?.size != countCheck
                            && (inputConfig?.dataTypeSetting?.listOption?.count { f -> f.isChecked } ?: 0) >= 1
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = false }
                                }
                            }
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, false)
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = true }
                                }
                            }
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, true)
                        }
                    }
                }

                // consumer receives the same list instance whose isShow values were just changed.
                if (null != listFormLayout) {
                    consumer(listFormLayout)
                }
            }
        } catch (ex: Exception) {
            // Any failure, including a number parse error, is only reported. Fields updated before
            // the failure keep their new isShow values, and consumer is not called.
            MISACommon.handleException(ex)
        }
    }

}
