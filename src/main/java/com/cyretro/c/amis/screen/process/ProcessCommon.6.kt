package com.cyretro.c.amis.screen.process

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import org.joda.time.DateTime
import java.util.Calendar

object ProcessCommon {

    /**
     * Fills the default values of the form's input configs and builds the default table rows.
     */
    fun mapDataDefault(
        listFormLayout: ArrayList<InputConfig>?,
        isScreenAdd: Boolean
    ) {
        // Read once and shared by every Employee default below, in fields and in table columns.
        val userInfo = AppPreferences.cacheUser
        // Null when no user detail is stored, in which case flagged job positions get a null name.
        val userinfoNewFeed = AppPreferences.getString("USER_INFO_DETAIL")
            ?.let { MISACommon.convertJsonToObject(it, UserInfoNewFeed::class.java) }
        listFormLayout?.filter {
            it.isShowValueDefault == true
        }?.forEach { inputConfig ->
            val valueDefault = inputConfig.dataTypeSetting?.valueDefault ?: return@forEach
            // neu khong cho phep thay doi
            if (inputConfig.dataType != EDataTypeProcess.Table.value && (inputConfig.isAllowChange != false || isScreenAdd) && inputConfig.isShow == true) {
                when (inputConfig.dataType) {
                    EDataTypeProcess.ValueSelect.value -> {
                        if (valueDefault.listData != null) {
                            val listDataOption = valueDefault.listData
                            val jsonListDataOption = listDataOption?.toJson()
                            if (!jsonListDataOption.isNullOrEmpty()) {
                                val list: ArrayList<Option>? =
                                    MISACommon.convertJsonToList(jsonListDataOption, object :
                                        TypeToken<ArrayList<Option>>() {}.type)
                                // Every option's checked state is reset to match the default list,
                                // so options absent from it become unchecked. This happens even
                                // when the field already has a value.
                                inputConfig.dataTypeSetting?.listOption?.forEach {
                                    it.isChecked =
                                        list?.firstOrNull { option -> option.optionID == it.optionID } != null
                                }
                                // An existing input value is kept; the default list is applied
                                // only to an empty field.
                                if (inputConfig.inputValue == null) {
                                    inputConfig.inputValue = InputValue()
                                    inputConfig.inputValue?.listData =
                                        valueDefault.listData
                                }
                            }
                        }
                    }
                    EDataTypeProcess.Date.value -> {
                        if (inputConfig.inputValue == null && valueDefault.valueInput != null) {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            // The default is a day offset from now that keeps the current time of
                            // day. It may arrive as a number or as text like "3.0", hence the
                            // Double step. For example, "3.0" gives today plus three days.
                            // Non-numeric text throws.
                            val dateTime = DateTime.now()
                                .plusDays(valueDefault.valueInput.toString().toDouble().toInt())
                            // Every generated default is stored as text in this server pattern,
                            // with the zone offset.
                            inputConfig.inputValue?.valueInput = DateTimeUtil.convertServerTime(
                                dateTime.toDate(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                            )
                        }
                    }
                    EDataTypeProcess.DateTime.value -> {
                        if (inputConfig.inputValue == null && valueDefault.type != null) {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            // Type 1 offsets from the current moment. Any other type pins the hour
                            // and minute from the "HH:mm" time before adding the day offset. For
                            // example, "08:30" with 1 gives tomorrow at 08:30. Seconds and
                            // milliseconds stay those of now.
                            when (valueDefault.type) {
                                1 -> {
                                    val dateTime = DateTime.now()
                                        .plusDays((valueDefault.valueInput ?: 0).toString().toDouble().toInt())
                                    inputConfig.inputValue?.valueInput = DateTimeUtil.convertServerTime(
                                        dateTime.toDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                    )
                                }
                                else -> {
                                    val calendar = Calendar.getInstance()
                                    // A missing time gives hour 0.
                                    val hours =
                                        valueDefault.time?.split(":")?.firstOrNull() ?: "0"
                                    calendar.set(
                                        Calendar.HOUR_OF_DAY,
                                        hours.toDouble().toInt()
                                    )
                                    // set minutes to calendar
                                    val minutes = valueDefault.time?.split(":")?.get(1) ?: "0"
                                    calendar.set(
                                        Calendar.MINUTE,
                                        minutes.toDouble().toInt()
                                    )
                                    val currentDate =
                                        DateTimeUtil.convertDateToString(calendar.time)
                                    // The calendar value is turned into text and reparsed by Joda,
                                    // so that text must be in a form the DateTime(String)
                                    // constructor accepts.
                                    val dateTime = DateTime(currentDate)
                                        .plusDays((valueDefault.valueInput ?: 0).toString().toDouble().toInt())
                                    inputConfig.inputValue?.valueInput = DateTimeUtil.convertServerTime(
                                        dateTime.toDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                    )
                                }
                            }
                        }
                    }
                    EDataTypeProcess.MonthYear.value -> {
                        if (inputConfig.inputValue == null && valueDefault.valueInput != null) {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            // Month offset from the current moment. For example, -1 gives the same
                            // day last month.
                            val dateTime = DateTime.now()
                                .plusMonths(
                                    valueDefault.valueInput.toString().toDouble().toInt()
                                )
                            inputConfig.inputValue?.valueInput = DateTimeUtil.convertServerTime(
                                dateTime.toDate(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                            )
                        }
                    }
                    EDataTypeProcess.JobPosition.value -> {
                        val returnJsonListData = valueDefault.listData?.toJson()
                        if (!returnJsonListData.isNullOrEmpty()) {
                            val list = MISACommon.convertJsonToList<JobPositionEntity>(
                                returnJsonListData,
                                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                            val listNew = arrayListOf<JobPositionEntity>()
                            list?.forEach {
                                // Flagged entries keep their ID but take the job position name
                                // from the cached user detail. The name is null when that detail
                                // is not stored.
                                if (it.isShowItemDisplayField == true) {
                                    listNew.add(
                                        JobPositionEntity(
                                            jobPositionID = it.jobPositionID,
                                            jobPositionName = userinfoNewFeed?.jobPositionName
                                        )
                                    )
                                } else {
                                    listNew.add(it)
                                }
                            }
                            // Unlike the date fields, the list here replaces any list already on
                            // the field.
                            if (inputConfig.inputValue == null)
                                inputConfig.inputValue = InputValue()
                            inputConfig.inputValue?.listData =
                                listNew
                        }
                    }
                    EDataTypeProcess.Employee.value -> {
                        val returnJsonListData = valueDefault.listData?.toJson()
                        if (!returnJsonListData.isNullOrEmpty()) {
                            val list = MISACommon.convertJsonToList<ProcessEmployee>(
                                returnJsonListData,
                                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                            val listNew = arrayListOf<ProcessEmployee>()
                            list?.forEach {
                                // Entries with sourceType 100 are replaced by the cached user's
                                // ID, name and emails. All other entries are kept as given.
                                if (it.sourceType == 100) {
                                    listNew.add(
                                        ProcessEmployee(
                                            employeeID = userInfo.userID,
                                            employeeName = userInfo.fullName,
                                            workEmail = userInfo.contactEmail,
                                            employeeEmail = userInfo.email,
                                            officeEmail = userInfo.officeEmail
                                        )
                                    )
                                } else {
                                    listNew.add(it)
                                }
                            }
                            // The resolved list overwrites whatever list the field already had.
                            if (inputConfig.inputValue == null)
                                inputConfig.inputValue = InputValue()
                            inputConfig.inputValue?.listData =
                                listNew
                        }
                    }
                    else -> {
                        // Other types take defaults only when the field has no value yet. A list
                        // default and a plain value default can both be applied.
                        if (inputConfig.inputValue == null) {
                            if (valueDefault.listData != null) {
                                if (inputConfig.inputValue == null) {
                                    inputConfig.inputValue = InputValue()
                                }
                                if (inputConfig.inputValue?.listData is ArrayList<*>) {
                                    (inputConfig.inputValue?.listData as ArrayList<Any>).addAll(
                                        valueDefault.listData as ArrayList<Any>
                                    )
                                } else {
                                    inputConfig.inputValue?.listData = valueDefault.listData
                                }
                            }
                            if (valueDefault.valueInput != null) {
                                if (inputConfig.inputValue == null) {
                                    inputConfig.inputValue = InputValue()
                                }
                                inputConfig.inputValue?.valueInput = valueDefault.valueInput
                            }
                        }
                    }
                }
            }
        }
        //xử lý table
        val listInputError = ArrayList<InputConfig>()
        // Second pass: each table gets at most one default row, built from its columns' defaults.
        listFormLayout?.filter {
            it.dataType == EDataTypeProcess.Table.value
        }?.forEach { inputConfig ->
            listInputError.clear()
            inputConfig.dataTypeSetting?.listOption?.let {
                it.forEach { option ->
                    if (option.isShowValueDefault == true || option.controlType == EDataTypeProcess.AutoIncrement.value) {//chỉ xử lý những cột có isshowvaluedefault là true hoặc cột tự tăng
                        val valueInputNew = when (option.controlType) {
                            in arrayListOf(EDataTypeProcess.Date.value, EDataTypeProcess.MonthYear.value) -> {
                                val dateTime = DateTime.now()
                                    .plusMonths(
                                        option.valueDefault
                                            ?.valueInput.toString()
                                            .toDouble()
                                            .toInt()
                                    )
                                DateTimeUtil.convertServerTime(
                                    dateTime.toDate(),
                                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                )

                            }
                            EDataTypeProcess.DateTime.value -> {
                                if (option.valueDefault?.type == 1) {
                                    val dateTime = DateTime.now()
                                        .plusDays(
                                            (option.valueDefault?.valueInput ?: 0).toString()
                                                .toDouble().toInt()
                                        )
                                    DateTimeUtil.convertServerTime(
                                        dateTime.toDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                    )
                                } else {
                                    val calendar = Calendar.getInstance()
                                    val hours =
                                        option.valueDefault?.time?.split(":")
                                            ?.firstOrNull() ?: "0"
                                    calendar.set(
                                        Calendar.HOUR_OF_DAY,
                                        hours.toDouble().toInt()
                                    )
                                    // set minutes to calendar
                                    val minutes =
                                        option.valueDefault?.time?.split(":")?.get(1)
                                            ?: "0"
                                    calendar.set(
                                        Calendar.MINUTE,
                                        minutes.toDouble().toInt()
                                    )
                                    val currentDate =
                                        DateTimeUtil.convertDateToString(calendar.time)
                                    val dateTime = DateTime(currentDate)
                                        .plusDays(
                                            (option.valueDefault?.valueInput ?: 0).toString()
                                                .toDouble().toInt()
                                        )
                                    DateTimeUtil.convertServerTime(
                                        dateTime.toDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                    )
                                }
                            }
                            // Auto-increment columns get no default value. They are still
                            // collected so the column is present in the row.
                            EDataTypeProcess.AutoIncrement.value -> Unit

                            else -> {
                                //nếu có giá trị mặc định
                                option.valueDefault?.valueInput
                            }
                        }

                        val listInputData = when (option.controlType) {
                            EDataTypeProcess.ValueSelect.value -> {
                                //  tìm ra optionID mình sẽ lưu
                                val returnJsonListData =
                                    option.valueDefault?.listData?.toJson()
                                if (!returnJsonListData.isNullOrEmpty()) {
                                    val list = MISACommon.convertJsonToList<Option>(
                                        returnJsonListData,
                                        object : TypeToken<ArrayList<Option>>() {}.type
                                    )
                                    val listOption = arrayListOf<Option>()
                                    if (list != null) {
                                        listOption.addAll(list)
                                    }
                                    // Only the first default option's ID is stored for a select
                                    // column, even when several defaults are given.
                                    listOption.firstOrNull()?.optionID
                                } else {
                                    null
                                }
                            }
                            EDataTypeProcess.Employee.value -> {
                                val returnJsonListData =
                                    option.valueDefault?.listData?.toJson()
                                if (!returnJsonListData.isNullOrEmpty()) {
                                    val list =
                                        MISACommon.convertJsonToList<ProcessEmployee>(
                                            returnJsonListData,
                                            object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                        )
                                    // Same substitution as the Employee field: sourceType 100
                                    // entries become the cached user.
                                    val listNew = arrayListOf<ProcessEmployee>()
                                    list?.forEach {
                                        if (it.sourceType == 100) {
                                            listNew.add(
                                                ProcessEmployee(
                                                    employeeID = userInfo.userID,
                                                    employeeName = userInfo.fullName,
                                                    workEmail = userInfo.contactEmail,
                                                    employeeEmail = userInfo.email,
                                                    officeEmail = userInfo.officeEmail
                                                )
                                            )
                                        } else {
                                            listNew.add(it)
                                        }
                                    }
                                    listNew
                                } else {
                                    null
                                }
                            }
                            EDataTypeProcess.JobPosition.value -> {
                                val returnJsonListData =
                                    option.valueDefault?.listData?.toJson()
                                if (!returnJsonListData.isNullOrEmpty()) {
                                    val list =
                                        MISACommon.convertJsonToList<JobPositionEntity>(
                                            returnJsonListData,
                                            object :
                                                TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                        )
                                    val listNew = arrayListOf<JobPositionEntity>()
                                    list?.forEach {
                                        // Same substitution as the JobPosition field above.
                                        if (it.isShowItemDisplayField == true) {
                                            listNew.add(
                                                JobPositionEntity(
                                                    jobPositionID = it.jobPositionID,
                                                    jobPositionName = userinfoNewFeed?.jobPositionName
                                                )
                                            )
                                        } else {
                                            listNew.add(it)
                                        }
                                    }
                                    listNew
                                } else {
                                    null
                                }
                            }
                            else -> option.valueDefault?.listData
                        }
                        //tạo ra input config
                        val inputConfig = InputConfig(
                            // text column in datetime format is shown as a time column
                            dataType = if (option.controlType == 6 && option.formatColumn == "datetime")
                                5 else option.controlType,
                            tableTemplate = option.optionInputName,
                            columnCode = option.optionID,
                            isRequired = option.isRequired,
                            inputValue = InputValue().apply {
                                valueInput = valueInputNew
                                listData = listInputData
                            },
                            dataTypeSetting = if (option.listDataSelectTable.isNullOrEmpty()) {
                                null
                            } else {
                                DataTypeSetting(
                                    listOption = option.listDataSelectTable?.map {
                                        Option(
                                            optionID = it.optionID,
                                            optionInputName = it.optionInputName,
                                            sortOrder = it.sortOrder
                                        )
                                    } as ArrayList<Option>
                                )
                            }
                        )
                        // Options listed as defaults are marked checked. Unlike the top-level
                        // select field, other options are left as they are, not unchecked.
                        if (option.controlType == EDataTypeProcess.ValueSelect.value) {
                            val returnListData =
                                option.valueDefault?.listData
                            if (returnListData != null) {
                                val list: ArrayList<Option>? =
                                    MISACommon.convertJsonToList(
                                        returnListData.toJson(),
                                        object :
                                            TypeToken<ArrayList<Option>>() {}.type
                                    )
                                inputConfig.dataTypeSetting?.listOption?.forEach {
                                    val option = list?.firstOrNull { option ->
                                        option.optionID == it.optionID
                                    }
                                    if (option != null) {
                                        it.isChecked = true
                                    }
                                }

                            }
                        }
                        listInputError.add(
                            inputConfig
                        )
                    }
                }
            }
            // Holds the single default row; the table's list is set to this one-element list.
            val listTemp = arrayListOf<Any>()
            //nếu ko có danh sách lỗi thì k  cần xử lý gì tiếp
            if (!listInputError.isNullOrEmpty() && inputConfig.isRecentData == false && isScreenAdd) {
                //chuyển thành format json table
                if (listInputError.size > 1) {
                    // A row is built only if some non-auto-increment column carries a default.
                    // List defaults are looked for first, then plain values. Auto-increment
                    // columns alone are not enough.
                    val valueInput =
                        listInputError.filter { it.dataType != EDataTypeProcess.AutoIncrement.value }
                            .firstOrNull {
                                it.inputValue?.listData != null
                            } ?: listInputError.filter { it.dataType != EDataTypeProcess.AutoIncrement.value }
                            .firstOrNull {
                                it.inputValue?.valueInput != null
                            }
                    if (valueInput == null)//tuc la khong co default gi ca
                    {
                        return@forEach
                    }

                    val jsonTable: JsonObject =
                        addJsonTable(listInputError)
                    // Exactly one row is added; defaults never produce more than one table row.
                    listTemp.add(jsonTable)
                    // The default row is written only when the table has no value yet, or its list
                    // converts to an empty JSON array. A value whose list is null makes this test
                    // false, so that value is kept.
                    if (inputConfig.inputValue == null || inputConfig.inputValue?.listData?.toJson()
                            ?.let {
                                MISACommon.convertJsonToList<JsonObject>(
                                    it,
                                    object : TypeToken<ArrayList<JsonObject>>() {}.type
                                )
                            }
                            ?.isEmpty() == true) {
                        inputConfig.inputValue = InputValue()
                        inputConfig.inputValue?.listData = listTemp
                    } else {
                        return@forEach
                    }

                }
                return@forEach
            }
            // Edit screen: only tables with no value at all get a default row.
            if (!listInputError.isNullOrEmpty() && !isScreenAdd && inputConfig.inputValue == null) {
                val jsonTable: JsonObject =
                    addJsonTable(listInputError)
                val keySetSize = jsonTable.keySet().count()
                // A table object with one key or none is treated as having no defaults, and no row
                // is stored.
                if (keySetSize <= 1) {
                    return@forEach
                }
                inputConfig.inputValue = InputValue()
                listTemp.add(jsonTable)
                inputConfig.inputValue?.listData = listTemp
            }
        }

    }
}
