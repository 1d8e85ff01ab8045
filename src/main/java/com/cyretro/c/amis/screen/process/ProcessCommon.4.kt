package com.cyretro.c.amis.screen.process

import androidx.core.text.HtmlCompat
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextTitle
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.c.amis.data.entities.process.addprocess.param.Header
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.extensions.toJson

object ProcessCommon {
    /**
     * Adds entries to listFormLayout in place, fills each entry's inputValue, then returns new
     * InputConfig objects built from the layout. Returns null if any step throws.
     */
    fun getListInputLayoutAdd(
        mListDisplaySetting: ArrayList<InputConfig>,
        mListInput: ArrayList<InputConfig>,
        listFormLayout: ArrayList<InputConfig>?,
        data: DataLayoutAddProcessEntity?,
        responseNextStep: ResponseNextStep?
    ): ArrayList<InputConfig>? {
        try {
            // A display setting is appended only when no layout entry has the same inputCode.
            // Nothing is added when listFormLayout is null.
            mListDisplaySetting.forEach { p ->
                val it = listFormLayout?.firstOrNull { p1 -> p1.inputCode == p.inputCode }
                if (it == null) {
                    listFormLayout?.add(p)
                }
            }
            // Inputs missing from the layout are added hidden
            if (mListInput.isEmpty()) {
                // When mListInput is empty, data.inputConfig is the source of extra inputs
                // instead. Entries without an inputCode are skipped.
                data?.inputConfig?.filter { t -> t.inputCode != null }?.forEach { p ->
                    val checkEqualParam =
                        listFormLayout?.firstOrNull { it.inputCode == p.inputCode }
                    if (checkEqualParam == null) {
                        // This sets isDisplay on the source object itself, so the item in
                        // data.inputConfig or mListInput is hidden as well.
                        p.isDisplay = false
                        listFormLayout?.add(p)
                    }
                }
            } else {
                mListInput.filter { t -> t.inputCode != null }.forEach { p ->
                    val checkEqualParam =
                        listFormLayout?.firstOrNull { it.inputCode == p.inputCode }
                    if (checkEqualParam == null) {
                        p.isDisplay = false
                        listFormLayout?.add(p)
                    }
                }
            }
            listFormLayout?.forEach { p2 ->
                if (p2.dataType == null || p2.dataType != EDataTypeProcess.Table.value) {
                    // inputValue is replaced only when at least one option is checked. Otherwise
                    // any existing value is kept as is.
                    if (p2.dataTypeSetting?.listOption?.filter { it.isChecked }?.isNotEmpty() == true) {
                        p2.inputValue = InputValue()
                        // ValueSelect keeps only the checked options. Other types take every
                        // option.
                        if (p2.dataType == EDataTypeProcess.ValueSelect.value) {
                            val listChecked =
                                p2.dataTypeSetting?.listOption?.filterTo(ArrayList()) { p -> p.isChecked }
                            listChecked?.forEach { tp ->
                                tp.data = tp.listDataSelectTable
                            }
                            p2.inputValue?.listData = listChecked
                        } else {
                            val listOption = p2.dataTypeSetting?.listOption
                            // These writes change the option objects in dataTypeSetting. listData
                            // is then that same list, not a copy.
                            listOption?.forEach { it.state = 2 }
                            listOption?.forEach { op -> op.data = op.listDataSelectTable }
                            p2.inputValue?.listData = listOption
                        }
                        p2.inputValue?.inputConfigSelect = p2.dataTypeSetting?.typeSelect
                        p2.inputValue?.typeShowValueSelect = p2.dataTypeSetting?.displayValueSelectType
                        // With displayValueSelectType 2, listDataConfig holds every option,
                        // checked or not.
                        if (p2.dataTypeSetting?.displayValueSelectType == 2) {
                            p2.inputValue?.listDataConfig = arrayListOf()
                            p2.dataTypeSetting?.listOption?.let { it1 ->
                                p2.inputValue?.listDataConfig?.addAll(
                                    it1
                                )
                            }
                        }
                    }
                } else {
                    // Table inputs: build a column header for each option
                    if (p2.inputValue == null) {
                        // An existing table value is kept. Only its listHeader is replaced below.
                        p2.inputValue = InputValue()
                    }
                    val listHeaders = ArrayList<Header>()
                    p2.dataTypeSetting?.listOption?.forEach { v ->
                        val obj = JsonObject()
                        obj.addProperty("FieldName", "Header/${v.optionID}")
                        obj.addProperty("OptionInputName", v.optionInputName)
                        obj.addProperty("Caption", v.optionInputName)
                        obj.addProperty("OptionID", v.optionID)
                        obj.addProperty("Id", v.optionID)
                        obj.addProperty("TypeColumn", v.typeColumn)
                        obj.addProperty("IsVisible", true)
                        obj.addProperty("Selected", true)
                        obj.addProperty("Editing", true)
                        obj.addProperty("ControlType", v.controlType)
                        obj.addProperty("DataType", v.formatColumn)
                        obj.addProperty("FormatColumn", v.formatColumn)
                        obj.addProperty("IsRequired", v.isRequired)
                        obj.addProperty("SortOrder", v.sortOrder)
                        if (v.isRecentData != null) {
                            obj.addProperty("IsRecentData", v.isRecentData)
                        }
                        val cHd = Header()
                        // The column key comes from the option ID, e.g. optionID 7 gives
                        // "Header/7".
                        cHd.fieldName = "Header/${v.optionID}"
                        cHd.optionInputName = v.optionInputName
                        cHd.caption = v.optionInputName
                        cHd.optionID = v.optionID
                        cHd.id = v.optionID
                        cHd.typeColumn = v.typeColumn
                        cHd.isVisible = true
                        cHd.selected = true
                        cHd.editing = true
                        cHd.controlType = v.controlType
                        cHd.dataType = v.formatColumn
                        cHd.formatColumn = v.formatColumn
                        cHd.isRequired = v.isRequired
                        cHd.sortOrder = v.sortOrder
                        if (v.isRecentData != null) {
                            cHd.isRecentData = v.isRecentData
                        }
                        // A ValueSelect column copies only the ID, name and sort order of each
                        // selectable row.
                        if (v.controlType == EDataTypeProcess.ValueSelect.value) {
                            val lOption = ArrayList<Option>()
                            v.listDataSelectTable?.forEach { tp ->
                                lOption.add(Option().apply {
                                    optionID = tp.optionID
                                    optionInputName = tp.optionInputName
                                    sortOrder = tp.sortOrder
                                })
                            }
                            cHd.data = lOption
                        }
                        listHeaders.add(cHd)
                    }
                    p2.inputValue?.listHeader = listHeaders
                }
            }
            var cListFormLayout = ArrayList<InputConfig>()
            // Layout entries without an inputCode are left out of the returned list.
            listFormLayout?.filter { t -> t.inputCode != null }?.forEach { fl ->
                val cFl = fl.inputValue
                if (fl.dataType == EDataTypeProcess.ValueSelect.value) {
                    if (fl.inputValue?.listData != null) {
                        // listData is serialized to JSON and parsed back as a list of Option. A
                        // null result becomes an empty list.
                        val listOption: ArrayList<Option> = fl.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList(
                                it,
                                object : TypeToken<ArrayList<Option>>() {}.type
                            )
                        } ?: ArrayList()
                        val l = ArrayList<Option>()
                        listOption.forEach {
                            l.add(
                                Option().apply {
                                    isChecked = it.isChecked
                                    optionID = it.optionID
                                    optionInputName = it.optionInputName
                                    sortOrder = it.sortOrder
                                }
                            )
                        }
                        // cFl is the layout entry's own inputValue, so this also changes the value
                        // held in listFormLayout.
                        cFl?.listData = listOption
                    }
                }
                // The returned entry carries only these five fields. Its inputValue is the same
                // object as the layout entry's.
                cListFormLayout.add(
                    InputConfig().apply {
                        dataType = fl.dataType
                        inputCode = fl.inputCode
                        inputName = fl.inputName
                        isDisplay = fl.isDisplay
                        inputValue = cFl
                    }
                )
            }
            cListFormLayout = getListData(cListFormLayout)
            // Inputs used by the current or previous step are always shown
            cListFormLayout.forEach { fl ->
                responseNextStep?.nextStepData?.forEach { nextStep ->
                    if (nextStep.stepInputConfig?.current?.find { cur ->
                            cur.inputCode == fl.inputCode
                        } != null) {
                        // This overrides the hiding done above for missing inputs. Visibility is
                        // never turned off here.
                        fl.isDisplay = true
                    }
                    if (nextStep.stepInputConfig?.previous?.find { prev ->
                            prev.inputCode == fl.inputCode
                        } != null) {
                        fl.isDisplay = true
                    }
                }
            }
            return cListFormLayout
        } catch (ex: Exception) {
            // Any exception is passed to handleException, and the method then returns null.
            MISACommon.handleException(ex)
        }
        return null
    }
    /**
     * Uses processExecutionTitle when it is non-empty. Otherwise it falls back to titleTemplate,
     * then processName, then an empty string.
     */
    fun getTitleFormAdd(
        data: DataLayoutAddProcessEntity?,
        listFormLayout: ArrayList<InputConfig>?
    ): String {
        return if (data?.processExecutionTitle != null && data.processExecutionTitle?.isNotEmpty() == true) {
            var cTitle =
                data.processExecutionTitle?.let {
                    buildTextTitleAfterMapData(
                        it,
                        data.processName,
                        listFormLayout,
                        false
                    )
                } ?: ""
            // The mapped title may hold HTML, so it is reduced to plain text here. Div blocks are
            // separated by a single line break.
            cTitle = HtmlCompat.fromHtml(
                cTitle, HtmlCompat.FROM_HTML_MODE_COMPACT or
                        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
            ).toString()
            cTitle
        } else {
            data?.titleTemplate?.let { buildTextTitle(it, data) } ?: data?.processName ?: ""
        }
    }
}
