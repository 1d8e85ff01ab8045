/*
 * String extensions that fill a process template's placeholders. All three replace
 * "{#}ProcessName{#}" with the given name, "{#}ProcessCreatedBy{#}" with the cached user's full
 * name and "{#}ProcessCreatedDate{#}" with today in dd/MM/yyyy. Each input also has its own
 * "{#}formInput<code>{#}". buildTextTitle deletes those input placeholders, and
 * buildTextTitleAfterMapData puts each input's value, joined list names or name in their place.
 * buildTextPushApiDetail works the other way: it finds an input's shown text and swaps it for the
 * mention HTML that buildTitleHtml builds from the same value.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toJson
import java.lang.reflect.Type
import org.joda.time.DateTime

/**
 * Table inputs are skipped. For each other input, the text searched for is its value (reformatted
 * for date types), else the comma-joined names from listData, else its name or placeholder. Every
 * occurrence of that text becomes the mention HTML. The match is a plain, case-sensitive
 * substring, so a value "5" replaces every "5" in the text.
 */
fun String.buildTextPushApiDetail(data : String?, inputConfigList : ArrayList<InputConfig>?) : String {
    // ignoreCase makes the process placeholders match whatever their case.
    var result = this.replace("{#}ProcessName{#}", data ?: "", true)
    result = result.replace("{#}ProcessCreatedBy{#}", AppPreferences.cacheUser?.fullName
        ?: "", true)
    result = result.replace(
        "{#}ProcessCreatedDate{#}",
        DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),ignoreCase = true
    )
    inputConfigList?.forEach { inputConfig ->
        if (inputConfig.dataType != EDataTypeProcess.Table.value){
            var valueInput: Any? = null
            if (inputConfig.inputValue?.valueInput != null){
                valueInput = when(inputConfig.dataType){
                    EDataTypeProcess.Date.value -> {
                        // Date-type values go through toDate with the same patterns buildTitleHtml
                        // uses, so the search text and the mention show the value alike.
                        inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                    }
                    EDataTypeProcess.DateTime.value -> {
                        inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy HH:mm")
                    }
                    EDataTypeProcess.MonthYear.value -> {
                        inputConfig.inputValue?.valueInput.toString().toDate("MM/yyyy")
                    }
                    else -> {
                        inputConfig.inputValue?.valueInput
                    }
                }
                // Kotlin's replace with an empty oldValue inserts between every character, so an
                // empty value is skipped.
                if (valueInput.toString().isNotEmpty()){
                    result = result.replace(valueInput.toString(), inputConfig.buildTitleHtml())
                }
            }else if (inputConfig.inputValue?.listData != null){
                // listData is round-tripped through JSON into JsonObjects, so each row's fields
                // can be read by their server names whatever the list's element type.
                val dataJson = inputConfig.inputValue?.listData?.toJson()
                val dataConvert : ArrayList<JsonObject>? = if (dataJson != null) {
                    val tokenType: Type = object : TypeToken<ArrayList<JsonObject>>() {}.type
                    MISACommon.convertJsonToList(dataJson, tokenType)
                } else{
                    ArrayList()
                }
                val dataHtml = StringBuilder()
                // Names are joined with "," and no space; two employees "A" and "B" give "A,B".
                // Organization, Employee and JobPosition read their name fields, and other types
                // use OptionInputName when the row has it.
                dataConvert?.forEachIndexed{ index, it ->
                    when(inputConfig.dataType){
                        EDataTypeProcess.Organization.value -> {
                            dataHtml.append(it.get("OrganizationUnitName").asString)
                            if (index != dataConvert.size - 1)
                                dataHtml.append(",")
                        }
                        EDataTypeProcess.Employee.value -> {
                            dataHtml.append(it.get("FullName").asString)
                            if (index != dataConvert.size - 1)
                                dataHtml.append(",")
                        }
                        EDataTypeProcess.JobPosition.value -> {
                            dataHtml.append(it.get("JobPositionName").asString)
                            if (index != dataConvert.size - 1)
                                dataHtml.append(",")
                        }
                        else -> {
                            if (it.get("OptionInputName") != null){
                                dataHtml.append(it.get("OptionInputName").asString)
                                if (index != dataConvert.size -1)
                                    dataHtml.append(",")
                            }
                        }
                    }
                }
                valueInput = dataHtml.toString()
                if (valueInput.isNotEmpty()){
                    result = result.replace(valueInput.toString(), inputConfig.buildTitleHtml())
                }else{
                    // An empty join falls back to the input's name, or to its placeholder when the
                    // name is null.
                    result = result.replace(inputConfig.inputName ?: "{#}formInput${inputConfig.inputCode}{#}", inputConfig.buildTitleHtml())
                }
            }else{
                result = result.replace(inputConfig.inputName ?: "{#}formInput${inputConfig.inputCode}{#}", inputConfig.buildTitleHtml())
            }
        }
    }
    // Only the ends are trimmed; spacing inside the text stays as replaced.
    return result.trim()
}

/**
 * Fills the three process placeholders, then deletes the placeholder of every input that has a
 * code, so the title keeps only process-level values. The trim comes before the deletions, so
 * spaces left next to a deleted placeholder at either end remain.
 */
fun String.buildTextTitle(data: DataLayoutAddProcessEntity?): String {
    var result = this.replace(oldValue = "{#}ProcessName{#}", newValue =  data?.processName ?: "", ignoreCase = true)
    result = result.replace(oldValue = "{#}ProcessCreatedBy{#}", newValue =  AppPreferences.cacheUser?.fullName ?: "", ignoreCase = true)
    result = result.replace(oldValue = "{#}ProcessCreatedDate{#}", newValue =  DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),ignoreCase = true)
    result = result.trim()
    data?.inputConfig?.forEach {
        // An input with a null code leaves the result unchanged.
        result = it.inputCode?.let { inputCode -> result.replace("{#}formInput${inputCode}{#}", "") } ?: result
    }
    return result
}

 /**
  * Each input's text replaces both its placeholder and any occurrence of its name. The text is its
  * value (dates formatted), else the joined checked or named list entries, else its name. With
  * hasMapInputName false, both placeholder and name are removed instead.
  */
 fun String.buildTextTitleAfterMapData(data : String?, inputConfigList : ArrayList<InputConfig>?, hasMapInputName: Boolean = true) : String {
    var result = this
    result = result.replace("{#}ProcessName{#}", data ?: "", ignoreCase = true)
    result = result.replace("{#}ProcessCreatedBy{#}", AppPreferences.cacheUser?.fullName ?: "", ignoreCase = true)
    result = result.replace(oldValue = "{#}ProcessCreatedDate{#}", newValue =  DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),ignoreCase = true)
    inputConfigList?.forEach { inputConfig ->
        var valueInput: Any? = null
        if (inputConfig.inputValue?.valueInput != null){
            valueInput = when(inputConfig.dataType){
                EDataTypeProcess.Date.value -> {
                    inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                }
                EDataTypeProcess.MonthYear.value ->{
                    // A MonthYear value without a 'T' gets '/' turned to '-' and a fixed time and
                    // offset appended, giving it the timestamp form the first branch passes to
                    // toDate.
                    if (inputConfig.inputValue?.valueInput.toString().contains("T")) {
                        inputConfig.inputValue?.valueInput.toString().toDate("MM/yyyy")
                    } else {
                        ("${inputConfig.inputValue?.valueInput}T10:00:00.997+07:00".replace("/", "-")).toDate("MM/yyyy")
                    }
                }
                EDataTypeProcess.DateTime.value -> {
                    inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy HH:mm")
                }
                else -> {
                    inputConfig.inputValue?.valueInput
                }
            }
            result = result.replace("{#}ProcessName{#}", data ?: "", ignoreCase = true)
            result = result.replace("{#}ProcessCreatedBy{#}", AppPreferences.cacheUser?.fullName ?: "", ignoreCase = true)
            result = result.replace(oldValue = "{#}ProcessCreatedDate{#}", newValue =  DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),ignoreCase = true)
            // For input code 12, this replaces "{#}formInput12{#}".
            result = result.replace("{#}formInput${inputConfig.inputCode}{#}", valueInput.toString())
            // Fallback text that never occurs, so nothing is replaced without an input name
            result = result.replace(inputConfig.inputName ?: "98adsfkj8sdf7", valueInput.toString())
            // Leaves only this input's lambda; the loop goes on with the next input.
            return@forEach
        }else if (inputConfig.inputValue?.listData != null){
            val dataJson = inputConfig.inputValue?.listData?.toJson()
            val dataConvert : ArrayList<JsonObject>? = if (dataJson != null) {
                val tokenType: Type = object : TypeToken<ArrayList<JsonObject>>() {}.type
                MISACommon.convertJsonToList(dataJson, tokenType)
            } else{
                ArrayList()
            }
            val dataHtml = StringBuilder()
            dataConvert?.forEachIndexed{ index, it ->
                when(inputConfig.dataType){
                    EDataTypeProcess.Organization.value -> {
                        dataHtml.append(it.get("OrganizationUnitName").asString)
                        if (index != dataConvert.size - 1)
                            dataHtml.append(",")
                    }
                    EDataTypeProcess.Employee.value -> {
                        dataHtml.append(it.get("FullName").asString)
                        if (index != dataConvert.size - 1)
                            dataHtml.append(",")
                    }
                    EDataTypeProcess.Email.value -> {
                        dataHtml.append(it.get("OptionInputName").asString)
                        if (index != dataConvert.size - 1)
                            dataHtml.append(",")
                    }
                    EDataTypeProcess.JobPosition.value -> {
                        dataHtml.append(it.get("JobPositionName").asString)
                        if (index != dataConvert.size - 1)
                            dataHtml.append(",")
                    }
                    else -> {
                        // For option lists, only rows with IsChecked true are joined. The comma is
                        // left off after the last checked row, found by identity, so rows A
                        // (checked), B (unchecked) and C (checked) give "A,C".
                        if (it.get("IsChecked") != null && it.get("IsChecked").asBoolean) {
                            if (it.get("OptionInputName") != null) {
                                dataHtml.append(it.get("OptionInputName").asString)
                                val listTemp = dataConvert.filter { it.get("IsChecked")?.asBoolean == true }
                                if (it !== listTemp.last())
                                    dataHtml.append(",")
                            }
                        } else {
                            return@forEachIndexed
                        }
                    }
                }
            }

            // Drop trailing commas
            var removeCommaArray: String? = ""
            val longStr = dataHtml.toString()
            // Walks back from the end to the last non-comma character, dropping trailing commas:
            // "A,B,," becomes "A,B". An empty or all-comma string leaves the value "".
            for (i in longStr.indices.reversed()) {
                if (longStr[i].toString() != ",") {
                    removeCommaArray = longStr.substring(0, i+1)
                    break
                }
            }
            valueInput = removeCommaArray
            result = result.replace("{#}ProcessName{#}", data ?: "", ignoreCase = true)
            result = result.replace("{#}ProcessCreatedBy{#}", AppPreferences.cacheUser?.fullName ?: "", ignoreCase = true)
            result = result.replace(oldValue = "{#}ProcessCreatedDate{#}", newValue =  DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),ignoreCase = true)
            result = result.replace("{#}formInput${inputConfig.inputCode}{#}", valueInput.toString())
            result = result.replace(inputConfig.inputName ?: "98adsfkj8sdf7", valueInput.toString())
            return@forEach
        }
        result = result.replace("{#}ProcessName{#}", data ?: "", ignoreCase = true)
        result = result.replace("{#}ProcessCreatedBy{#}", AppPreferences.cacheUser?.fullName ?: "", ignoreCase = true)
        result = result.replace(oldValue = "{#}ProcessCreatedDate{#}", newValue =  DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),ignoreCase = true)
        // With no value and no list, the input's name stands in when hasMapInputName is true, and
        // an empty string otherwise.
        var valueReplace = if (hasMapInputName) inputConfig.inputName ?: "" else ""
        result = result.replace("{#}formInput${inputConfig.inputCode}{#}", valueReplace.toString())
        // With an empty valueReplace, this also deletes every occurrence of the input's name from
        // the text.
        result = result.replace(inputConfig.inputName ?: "98adsfkj8sdf7", valueReplace.toString())

    }
    return result.trim()
}

/**
 * Builds a mention span for an input. Its shown text is the value (date types formatted), else the
 * comma-joined list names, falling back to the name when the join is empty, else "". The outer
 * span carries the name in data-mention-value and the input's placeholder, such as
 * "{#}formInput12{#}", in data-id. The inner span is marked not editable and shows the text, or
 * the name when the text is empty.
 */
private fun InputConfig?.buildTitleHtml() : String{
    val result = if (this?.inputValue?.valueInput != null){
        when(this.dataType){
            EDataTypeProcess.Date.value -> {
                this.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
            }
            EDataTypeProcess.DateTime.value -> {
                this.inputValue?.valueInput.toString().toDate("dd/MM/yyyy HH:mm")
            }
            EDataTypeProcess.MonthYear.value -> {
                this.inputValue?.valueInput.toString().toDate("MM/yyyy")
            }
            else -> {
                this.inputValue?.valueInput.toString()
            }
        }
    }else{
        if (this?.inputValue?.listData != null){
            val dataJson = this.inputValue?.listData?.toJson()
            val dataConvert : ArrayList<JsonObject>? = if (dataJson != null) {
                val tokenType: Type = object : TypeToken<ArrayList<JsonObject>>() {}.type
                MISACommon.convertJsonToList(dataJson, tokenType)
            } else{
                ArrayList()
            }
            val dataHtml = StringBuilder()
            dataConvert?.forEachIndexed{ index, it ->
                when(this.dataType){
                    EDataTypeProcess.Organization.value -> {
                        dataHtml.append(it.get("OrganizationUnitName").asString)
                        if (index != dataConvert.size - 1)
                            dataHtml.append(",")
                    }
                    EDataTypeProcess.Employee.value -> {
                        dataHtml.append(it.get("FullName").asString)
                        if (index != dataConvert.size - 1)
                            dataHtml.append(",")
                    }
                    EDataTypeProcess.Email.value -> {
                        dataHtml.append(it.get("OptionInputName").asString)
                        if (index != dataConvert.size - 1)
                            dataHtml.append(",")
                    }
                    EDataTypeProcess.JobPosition.value -> {
                        dataHtml.append(it.get("JobPositionName").asString)
                        if (index != dataConvert.size - 1)
                            dataHtml.append(",")
                    }
                    else -> {
                        if (it.get("OptionInputName") !=  null){
                            dataHtml.append(it.get("OptionInputName").asString)
                            if (index != dataConvert.size -1)
                                dataHtml.append(",")
                        }
                    }
                }
            }
            // Shadows the outer result. ifEmpty hands back inputName, which may itself be null.
            val result = dataHtml.toString()
            result.ifEmpty {
                inputName
            }
        }else{
            ""
        }
    }
    // A null receiver or name appears as "null" in these templates, since Kotlin string templates
    // print null that way.
    return "<span class=\"dx-mention\" spellcheck=\"false\" data-marker=\"#\"" +
            " data-mention-value=\"${this?.inputName}\" data-id=\"{#}formInput${this?.inputCode}{#}\"><span " +
            "contenteditable=\"false\">${result?.ifEmpty { this?.inputName }}</span></span>"
}
