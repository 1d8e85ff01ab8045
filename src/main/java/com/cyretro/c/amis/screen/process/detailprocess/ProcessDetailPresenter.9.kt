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
 * Decides which dependent form fields are visible from one input's value and one display rule. It
 * sets isShow on matching items of listFormLayout in place, then hands that same list to consumer.
 */
class ProcessDetailPresenter: BasePresenter<IProcessDetailContact.IProcessDetailView,BaseModel>()
    , IProcessDetailContact.IProcessDetailPresenter {


    /*
   * process show field by condition
   * */
    override fun processConditionShow(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            // xử lý loại list
            if (!inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()){
                // số lượng option được chọn thỏa mãn
                var count = 0
                // count is the number of (checked option, reference entry) pairs whose optionID
                // match. A duplicated reference ID is counted once for each copy.
                inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.forEach { option ->
                    if (displayFieldSettingEntity?.value?.listData.isNullOrEmpty()) {
                        // This skips only the current option, not the whole loop. When the
                        // reference list is empty, count stays 0.
                        return@forEach
                    }
                        for ((_, data) in displayFieldSettingEntity?.value?.listData!!.withIndex()) {
                            if (option.optionID == data.optionID){
                                count++
                            }
                        }
                }

                // nếu là dạng bằng
                if (displayFieldSettingEntity?.operator == "=") {
                    // điều kiện thỏa mãn là dãy id option tự chọn bằng với dãy id tham chiếu
                    val conditionShow = (
                            (count == displayFieldSettingEntity.value?.listData?.size)
                                    && (displayFieldSettingEntity.value?.listData?.size ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.filter { o -> o.isChecked }?.size ?: 0)
                            )
                    // Shows the fields when every reference entry was matched and no more options
                    // are checked than there are references. For example, checked {A,B} with
                    // reference {A,B} gives count 2, so the fields show. Checked {A,B,C} with
                    // reference {A,B} also gives count 2, but 2 >= 3 fails, so they hide.
                    displayFieldSettingEntity.listFieldDisplay?.forEach { entity ->
                        listFormLayout?.firstOrNull { it.inputCode == entity.inputCode }?.isShow = conditionShow
                    }
                }
                // nếu là dạng có chứa
                else if (displayFieldSettingEntity?.operator == "contains") {
                    //  nếu các item tự chọn có chứa các item trong dãy tham chiếu
                    if ((count == displayFieldSettingEntity.value?.listData?.size)
                        && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked } ?: 0) >= 1 // cần ít nhất 1 phần tử được chọn.
                    ) {
                        // For example, checked {A,B,C} with reference {A,B} gives count 2 == 2
                        // with at least one option checked, so the fields show.
                        displayFieldSettingEntity.listFieldDisplay?.forEach { entity ->
                            listFormLayout?.firstOrNull { it.inputCode == entity.inputCode }?.isShow = true
                        }
                    } else {
                        displayFieldSettingEntity.listFieldDisplay?.forEach { entity ->
                            listFormLayout?.firstOrNull { it.inputCode == entity.inputCode }?.isShow = false
                        }

                    }
                } // tương tự với nhứng dạng khác
                else {
                    // nếu các lựa chọn không khớp hoàn toàn với dãy tham chiếu và có ít nhất 1 lựa chọn thì hiện, ngược lại thì ẩn
                    if ((count != displayFieldSettingEntity?.value?.listData?.size)
                        && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked }
                            ?: 0) >= 1
                    ) {
                        // For example, checked {C} with reference {A,B} gives count 0 != 2, so the
                        // fields show. If the reference list is null, its size is null, which
                        // never equals count, so any checked option shows the fields.
                        displayFieldSettingEntity?.listFieldDisplay?.forEach { entity ->
                            listFormLayout?.firstOrNull { it.inputCode == entity.inputCode }?.isShow = true
                        }
                    } else {
                        displayFieldSettingEntity?.listFieldDisplay?.forEach { entity ->
                            listFormLayout?.firstOrNull { it.inputCode == entity.inputCode }?.isShow = false
                        }
                    }

                }
                // update lại layout
                consumer((listFormLayout ?: return))
            }
            else {
                // Without an input value, nothing is updated and consumer is not called.
                if (inputConfig?.inputValue == null) return
                // xử lý loại khác
                when (inputConfig.dataType) {
                    // DateTime values are parsed with the same day-only pattern as Date.
                    EDataTypeProcess.Date.value,EDataTypeProcess.DateTime.value -> {
                        val selectValue = toDate((inputConfig.inputValue?.valueInput).toString(),
                            "dd/MM/yyyy")
                        val compareValueFrom = toDate((displayFieldSettingEntity?.value?.fromValue).toString(),
                            "dd/MM/yyyy")
                        val compareValueTo = toDate((displayFieldSettingEntity?.value?.toValue).toString(),
                            "dd/MM/yyyy")
                        // xử lý các dạng điều kiện của field
                        when {
                            // For dates and numbers, "contains" is treated the same as equality.
                            displayFieldSettingEntity?.operator == "=" || displayFieldSettingEntity?.operator == "contains" -> {
                                // thoả mãn tương đương với tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom==selectValue)
                            }
                            displayFieldSettingEntity?.operator == "<>" -> {
                                // thoả mãn khác tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom!=selectValue)
                            }

                            // A date that does not convert falls back to 0L here, so it compares
                            // as the earliest possible time. The operands are written in reverse:
                            // ">" shows when the reference is earlier than the selected date.
                            displayFieldSettingEntity?.operator ==  ">" -> {
                                // giá trị tự chọn lớn hơn giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(((compareValueFrom.toDateTime()?.time ?: 0L)) < ((selectValue.toDateTime()?.time ?: 0L))))
                            }

                            displayFieldSettingEntity?.operator ==   ">="-> {
                                // giá trị tự chọn lớn hơn bằng giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,((compareValueFrom.toDateTime()?.time ?: 0L) < (selectValue.toDateTime()?.time ?: 0L)) || (compareValueFrom.toDateTime()?.time ?: 0L) ==(selectValue.toDateTime()?.time ?: 0L))
                            }

                            displayFieldSettingEntity?.operator ==  "<"-> {
                                // giá trị tự chọn bé hơn giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(((compareValueFrom.toDateTime()?.time ?: 0L)) > ((selectValue.toDateTime()?.time ?: 0L))))
                            }

                            displayFieldSettingEntity?.operator ==   "<="-> {
                                // giá trị tự chọn bé hơn bằng giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(((compareValueFrom.toDateTime()?.time ?: 0L)) > ((selectValue.toDateTime()?.time ?: 0L))) || (compareValueFrom.toDateTime()?.time ?: 0L) ==(selectValue.toDateTime()?.time ?: 0L))
                            }

                            else -> {
                                // Shows only when the selected time is strictly after toValue and
                                // strictly before fromValue.
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,((selectValue.toDateTime()?.time ?: 0L) > (compareValueTo.toDateTime()?.time ?: 0L)) && (selectValue.toDateTime()?.time ?: 0L) < (compareValueFrom.toDateTime()?.time ?: 0L))
                            }
                        }
                    }
                    EDataTypeProcess.Number.value,EDataTypeProcess.Decimal.value -> {
                        val selectValue = (inputConfig.inputValue?.valueInput).toString().toDouble()
                        val compareValueFrom = (displayFieldSettingEntity?.value?.fromValue).toString().toDouble()
                        val compareValueTo = (displayFieldSettingEntity?.value?.toValue).toString().toDouble()
                        when {
                            displayFieldSettingEntity?.operator == "=" || displayFieldSettingEntity?.operator == "contains" -> {
                                // thoả mãn tương đương với tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom==selectValue)
                            }
                            displayFieldSettingEntity?.operator == "<>" -> {
                                // thoả mãn khác tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom!=selectValue)
                            }

                            displayFieldSettingEntity?.operator ==  ">" -> {
                                // giá trị tự chọn lớn hơn giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom <  selectValue)
                            }

                            // ">=" is written as "<" or exact Double equality. For example,
                            // reference 5.0 with selected 5.0 shows the fields.
                            displayFieldSettingEntity?.operator ==   ">="-> {
                                // giá trị tự chọn lớn hơn bằng giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(compareValueFrom <  selectValue) || compareValueFrom ==  selectValue)
                            }

                            displayFieldSettingEntity?.operator ==  "<"-> {
                                // giá trị tự chọn bé hơn giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom >  selectValue)
                            }

                            displayFieldSettingEntity?.operator ==   "<="-> {
                                // giá trị tự chọn bé hơn bằng giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(compareValueFrom >  selectValue) || compareValueFrom ==  selectValue)
                            }

                            else -> {
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(selectValue > compareValueTo) && selectValue <  compareValueFrom)
                            }
                        }
                    }
                    EDataTypeProcess.JobPosition.value -> {
                        if (inputConfig.inputValue?.listData == null ) return
                        // The stored listData is serialized to JSON and parsed back so it can be
                        // read as JobPositionEntity items.
                        val temp: ArrayList<JobPositionEntity> = inputConfig.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(it, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)
                        } ?: arrayListOf()
                        // An empty selection returns before any visibility change and without
                        // calling consumer.
                        if (temp.isEmpty() == true) return
                        var countJobPositionID = 0
                        // This counts reference entries whose jobPositionID appears somewhere in
                        // the selection. Duplicated reference IDs each count.
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (temp.firstOrNull { j -> j.jobPositionID == it.jobPositionID } != null) countJobPositionID++
                        }
                        when {
                            displayFieldSettingEntity?.operator == "=" -> {
                                // Shows when every reference position is selected and the two
                                // lists have the same size. For example, reference {1,2} with
                                // selection {2,1} shows the fields. Selection {1,2,3} hides them
                                // because 2 != 3.
                                val conditionShow = ((displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countJobPositionID == displayFieldSettingEntity.value?.listData?.size) && displayFieldSettingEntity.value?.listData?.size == temp.size)
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,conditionShow)
                            }
                            displayFieldSettingEntity?.operator == "contains" -> {
                                // The temp.isNotEmpty() check is already guaranteed by the early
                                // return above. Here the only deciding factor is that every
                                // reference position is selected.
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countJobPositionID == displayFieldSettingEntity.value?.listData?.size) && temp.isNotEmpty())
                            }

                            else -> {
                                // Shows only when not every reference entry is matched and the
                                // sizes differ. For example, reference {1,2} with selection {1}
                                // gives count 1 and sizes 2 vs 1, so the fields show.
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,!((displayFieldSettingEntity?.value != null && displayFieldSettingEntity?.value?.listData != null && countJobPositionID == displayFieldSettingEntity?.value?.listData?.size)) && displayFieldSettingEntity?.value?.listData?.size != temp.size)
                            }
                        }
                    }
                    EDataTypeProcess.Organization.value -> {
                        if (inputConfig.inputValue?.listData == null ) return
                        // This follows the same rules as the job position branch, keyed on
                        // organizationUnitID.
                        val temp: ArrayList<OrganizationEntity> = inputConfig.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<OrganizationEntity>(it, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type)
                        } ?: arrayListOf()
                        if (temp.isEmpty() == true) return
                        var countOrganization = 0
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (temp.firstOrNull { j -> j.organizationUnitID == it.organizationUnitID } != null) countOrganization++
                        }
                        when {
                            displayFieldSettingEntity?.operator == "=" -> {
                                val conditionShow = ((displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countOrganization == displayFieldSettingEntity.value?.listData?.size) && displayFieldSettingEntity.value?.listData?.size == temp.size)
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,conditionShow)
                            }
                            displayFieldSettingEntity?.operator == "contains" -> {
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countOrganization == displayFieldSettingEntity.value?.listData?.size) && temp.size >= 1)
                            }

                            else -> {
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,!((displayFieldSettingEntity?.value != null && displayFieldSettingEntity?.value?.listData != null && countOrganization == displayFieldSettingEntity?.value?.listData?.size)) && displayFieldSettingEntity?.value?.listData?.size != temp.size)
                            }
                        }
                    }
                    EDataTypeProcess.Employee.value -> {
                        if (inputConfig.inputValue?.listData == null ) return
                        // This follows the same rules as the job position branch, keyed on userID.
                        val temp: ArrayList<ProcessEmployee> = inputConfig.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(it, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                        } ?: arrayListOf()
                        if (temp.isEmpty() == true) return
                        var countEmployee = 0
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (temp.firstOrNull { j -> j.userID == it.userID } != null) countEmployee++
                        }
                        when {
                            displayFieldSettingEntity?.operator == "=" -> {
                                val conditionShow = ((displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countEmployee == displayFieldSettingEntity.value?.listData?.size) && displayFieldSettingEntity.value?.listData?.size == temp.size)
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,conditionShow)
                            }
                            displayFieldSettingEntity?.operator == "contains" -> {
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countEmployee == displayFieldSettingEntity.value?.listData?.size) && temp.size >= 1 )
                            }
                            else -> {
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,!((displayFieldSettingEntity?.value != null && displayFieldSettingEntity?.value?.listData != null && countEmployee == displayFieldSettingEntity?.value?.listData?.size)) && displayFieldSettingEntity?.value?.listData?.size != temp.size)
                            }
                        }
                    }
                }
                // update lại layout
                consumer((listFormLayout ?: return))
            }

        }catch (ex: Exception) {
            // Any failure, including parse errors, ends here, and consumer is not called.
            MISACommon.handleException(ex)
        }
    }

}
