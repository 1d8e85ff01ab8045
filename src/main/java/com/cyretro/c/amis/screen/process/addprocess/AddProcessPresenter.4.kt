package com.cyretro.c.amis.screen.process.addprocess

import android.util.Log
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

/**
 * This presenter decides whether a dependent field in the add-process layout is shown, based on
 * the value of another field. It reports the result by passing the updated layout to a callback.
 */
class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {

    /**
     * Hàm xử lý khi thay đổi giá trị trường này trường khác có ấn hiện hay không ấn hiện hay không
     * inputConfig là trường này
     * displayFieldSettingEntity là trường được ấn hiện so với trường này
     * listFormLayout là layout add process
     */
    override fun processConditionChangeValue(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        checkCondition: Boolean,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            // The target is the first layout field whose inputCode equals inputCodeSelect. If none
            // matches, check is null and the option branch is skipped in favour of the data-type
            // branch below.
            val check = listFormLayout?.firstOrNull {
                it.inputCode.equals(displayFieldSettingEntity?.inputCodeSelect)
            }
            Log.e("vao_day_nay", check?.toJson() ?: "")
            Log.e("displayFieldSettingEntity", displayFieldSettingEntity?.toJson() ?: "")
            // This marks every option of the target field as checkBox = true before any condition
            // is evaluated. It mutates items inside listFormLayout itself, so the change is
            // visible to whoever holds that list.
            check?.dataTypeSetting?.listOption?.forEach {
                it.checkBox = true
            }
            //nếu là trường dùng chung theo option trước hết lấy được option đã được chọn của trường này
            //so sánh các condition

            if (check?.dataTypeSetting?.listOption.isNullOrEmpty().not()) {
                // This counts pairs of a checked option in this field and a listData entry with
                // the same optionID. It is not the number of distinct options, so a duplicated
                // optionID in listData counts twice. With checked {A,B} and listData {A,C} the
                // count is 1.
                var countGetExistOption = 0
                inputConfig?.dataTypeSetting?.listOption?.filter { option ->
                    return@filter option.isChecked
                }?.onEach {

                    displayFieldSettingEntity?.value?.listData?.onEach { option ->
                        countGetExistOption += if (it.optionID == option.optionID) 1 else 0
                    }
                }
                //kiểm tra xem trong load dữ liệu ấn hiện có phải là đang check khoảng cách option k

                if (checkCondition) {
                    changeValueLayout(inputConfig, displayFieldSettingEntity, listFormLayout, true)
                } else {
                    when (displayFieldSettingEntity?.operator) {
                        //= thì là phải nhận đủ số phần tử trong danh sách value (option khởi tạo ban đầu) và size value không nhỏ hơn size đã chọn
                        "=" -> {
                            // For "=", every listData entry must match a checked option, and
                            // listData must be no smaller than the checked set. With listData
                            // {A,B} and checked {A,B}: count 2 equals size 2, and 2 >= 2, so the
                            // field shows. With checked {A,B,C}: count 2 equals size 2, but 2 < 3,
                            // so it hides.
                            val checkCondition = if (countGetExistOption == displayFieldSettingEntity?.value?.listData?.size) {
                                val sizeSelect =
                                    displayFieldSettingEntity?.value?.listData?.size ?: 0
                                val sizeDefault =
                                    inputConfig?.dataTypeSetting?.listOption?.filter {
                                        it.isChecked
                                    }?.size ?: 0
                                sizeSelect >= sizeDefault
                            } else {
                                false
                            }
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                checkCondition
                            )
                        }
                        //1 phần thì luôn hiển thị
                        "OfParts" -> {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                true
                            )
                        }
                        //contain thì chỉ cần có là xong
                        "contains" -> {
                            // "contains" needs every listData entry matched and at least one
                            // option checked. An empty listData matches trivially, since 0 == 0,
                            // so any checked option is enough. A null listData never matches
                            // because its size is null.
                            val checkCondition = if (countGetExistOption == displayFieldSettingEntity?.value?.listData?.size) {
                                inputConfig?.dataTypeSetting?.listOption?.filter {
                                    it.isChecked
                                }?.size
                                    ?: 0 > 0
                            } else {
                                false
                            }
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                checkCondition
                            )
                        }
                        else -> {
                            // Any other operator is true only when some listData entry has no
                            // checked counterpart and at least one option is checked.
                            val checkCondition = if (countGetExistOption != displayFieldSettingEntity?.value?.listData?.size) {
                                inputConfig?.dataTypeSetting?.listOption?.filter {
                                    it.isChecked
                                }?.size
                                    ?: 0 > 0
                            } else {
                                false
                            }
                            changeValueLayout(inputConfig, displayFieldSettingEntity, listFormLayout, checkCondition)
                        }
                    }
                }

            } else {


                // A dataType not listed here leaves the layout untouched, but consumer is still
                // called with the list.
                when (inputConfig?.dataType) {

                    EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                        // Both sides become epoch milliseconds so that the operators compare
                        // instants.
                        val numberCheck =
                            inputConfig?.inputValue?.valueInput.toString().toDateTime()?.time
                        val from = displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                        when (displayFieldSettingEntity?.operator) {
                            ">" -> {
                                // Every date operator falls back to the incoming checkCondition
                                // when its own test fails, so a caller passing true always gets a
                                // visible field. An unparsable date is treated as 0 for ordering
                                // operators.
                                val checkCondition =
                                    if ((numberCheck ?: 0) > (from ?: 0)) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "<" -> {
                                val checkCondition =
                                    if ((numberCheck ?: 0) < (from ?: 0)) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "=" -> {
                                // Equality compares the nullable millis directly, so two
                                // unparsable dates count as equal, unlike the ordering cases,
                                // which substitute 0.
                                val checkCondition =
                                    if (numberCheck == from) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "<>" -> {
                                val checkCondition =
                                    if (numberCheck != from) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            ">=" -> {
                                val checkCondition =
                                    if ((numberCheck ?: 0) >= (from ?: 0)) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "<=" -> {
                                val checkCondition =
                                    if ((numberCheck ?: 0) <= (from ?: 0)) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            else -> {
                                val checkCondition = if ((numberCheck ?: 0) > (displayFieldSettingEntity?.value?.toValue?.toDateTime()?.time
                                            ?: 0)
                                ) {
                                    if ((numberCheck ?: 0) < (from ?: 0)) true else {
                                        // This range case is true only when the date is after
                                        // toValue and before fromValue, both bounds exclusive. In
                                        // every other case it keeps the incoming checkCondition.
                                        checkCondition
                                    }
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Employee.value -> {
                        val valueCheck = inputConfig?.inputValue
                        val listData = valueCheck?.listData?.toJson()?.let {
                            // listData is serialised and parsed back so that its entries can be
                            // read as ProcessEmployee.
                            MISACommon.convertJsonToList<ProcessEmployee>(it, object :
                                TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                        }
                        val listItem = listData ?: arrayListOf()
                        // Returning here leaves the whole function, so consumer is not invoked
                        // when no employee is selected.
                        if (listItem.isEmpty()) return
                        val listSrcRequire = displayFieldSettingEntity?.value?.listData
                        // This counts how many required entries appear among the selected
                        // employees, matched by userID. Duplicate selections do not raise the
                        // count.
                        val indexGetExist = listSrcRequire?.count {
                            listItem.any { processEmployee ->
                                processEmployee.userID == it.userID
                            }
                        } ?: 0
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // "=" needs every required userID present and the same number
                                // selected. Required {u1,u2} with selected {u2,u1} is true;
                                // selected {u1,u2,u3} fails on size. With null listSrcRequire the
                                // size is null, never equal to 0, so the fallback is used.
                                val checkCondition = if (listSrcRequire?.size == indexGetExist && listSrcRequire?.size == listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "contains" -> {
                                // "contains" needs every required entry found. The isEmpty test
                                // cannot be true here because the empty case already returned
                                // above.
                                val checkCondition = if ((listSrcRequire?.size != indexGetExist || listItem.isEmpty()).not()) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            else -> {
                                // Both the match count and the selected count must differ from the
                                // required size. Selected {u1} against required {u1,u2} gives
                                // count 1 but size 1 ≠ 2, so it is true. Selected {u1,u3} gives
                                // count 1 and size 2, so it falls back to checkCondition.
                                val checkCondition = if (listSrcRequire?.size != indexGetExist && listSrcRequire?.size != listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                        }
                    }
                    EDataTypeProcess.JobPosition.value -> {
                        // A null listData ends the function without calling consumer. The JSON
                        // round trip converts the untyped listData into JobPositionEntity objects.
                        val valueCheck =
                            inputConfig?.inputValue?.listData?.toJson() ?: return
                        val list: ArrayList<JobPositionEntity>? =
                            MISACommon.convertJsonToList(valueCheck, object :
                                TypeToken<ArrayList<JobPositionEntity>>() {}.type)
                        val listItem = list ?: arrayListOf()
                        // An empty selection also returns early, before any operator is applied.
                        if (listItem.isEmpty()) return
                        val listSrcRequire = displayFieldSettingEntity?.value?.listData
                        // Entries are matched by jobPositionID. The operator rules below are the
                        // same as for employees.
                        val indexGetExist = listSrcRequire?.count {
                            listItem.any { jobPositionEntity ->
                                jobPositionEntity.jobPositionID == it.jobPositionID
                            }
                        } ?: 0
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                val checkCondition = if (listSrcRequire?.size == indexGetExist && listSrcRequire?.size == listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "contains" -> {
                                val checkCondition = if ((listSrcRequire?.size != indexGetExist || listItem.isEmpty()).not()) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            else -> {
                                val checkCondition = if (listSrcRequire?.size != indexGetExist && listSrcRequire?.size != listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Organization.value -> {
                        // A missing inputValue or listData returns without calling consumer.
                        val valueCheck =
                            inputConfig?.inputValue ?: return
                        if (valueCheck.listData == null) return
                        val list: ArrayList<OrganizationEntity>? =
                            valueCheck.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(it, object :
                                    TypeToken<ArrayList<OrganizationEntity>>() {}.type)
                            }
                        val listItem = list ?: arrayListOf()
                        if (listItem.isEmpty()) return
                        val listSrcRequire = displayFieldSettingEntity?.value?.listData
                        // Entries are matched by organizationUnitID. The operator rules below are
                        // the same as for employees and job positions.
                        val indexGetExist = listSrcRequire?.count {
                            listItem.any { organizationEntity ->
                                organizationEntity.organizationUnitID == it.organizationUnitID
                            }
                        } ?: 0
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                val checkCondition = if (listSrcRequire?.size == indexGetExist && listSrcRequire?.size == listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "contains" -> {
                                val checkCondition = if ((listSrcRequire?.size != indexGetExist || listItem.isEmpty()).not()) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            else -> {
                                val checkCondition = if (listSrcRequire?.size != indexGetExist && listSrcRequire?.size != listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Number.value, EDataTypeProcess.Decimal.value -> {
                        when (displayFieldSettingEntity?.operator) {
                            "<>" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() != displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            ">" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() > (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "<" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() < (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "=" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() == displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            ">=" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() >= (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "<=" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() <= (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            else -> {
                                // This range case is true only for a number above toValue and
                                // below fromValue. Otherwise it keeps the incoming checkCondition.
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() > (displayFieldSettingEntity?.value?.toValue?.toDouble()
                                        ?: 0.0)
                                ) {
                                    if (inputConfig?.inputValue?.valueInput.toString()
                                            .toDouble() < (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                            ?: 0.0)
                                    ) {
                                        true
                                    } else {
                                        checkCondition
                                    }
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                        }
                    }
                }



            }
            // consumer runs only on normal completion with a non-null list. Early returns and
            // caught exceptions skip it, so the caller gets no callback in those cases.
            listFormLayout?.let { consumer.invoke(it) }
        } catch (ex: Exception) {
            // Any failure, including a number parse failure, ends evaluation here. Changes already
            // applied to listFormLayout items, such as the checkBox flags, remain.
            MISACommon.handleException(ex)
        }
    }
}
