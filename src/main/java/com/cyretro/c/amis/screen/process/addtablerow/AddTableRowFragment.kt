/*
 * Shows a form for adding or editing one row of a table field and hands the finished row back as a
 * JsonObject. The caller supplies the table's InputConfig, the whole form layout, the current step
 * and callbacks through newInstance. initView turns each column definition into an InputConfig:
 * from column defaults when adding, and from the stored row when rowIndexOnEdit is set. initRvData
 * applies per-step view and edit rules and feeds the visible columns to a FormAddProcessDelegate;
 * its actions open pickers that write results back into those same InputConfig objects. On save,
 * the tvAdd handler checks required fields, writes every column under a "Header/" + inputCode key,
 * calls the add or edit callback and closes the screen.
 */
package com.cyretro.c.amis.screen.process.addtablerow

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogChooseSingleDate
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.EActionAddProcess
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.addprocess.selectjobposition.ProcessJobPositionFragment
import com.cyretro.c.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.c.amis.screen.process.chooseunit.ProcessChooseOrganizationFragment
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.dialog.ChooseMonthYearDialog

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_add_table_row.*

import org.joda.time.DateTime

/**
 * The setup methods and the save handler each wrap their body in try/catch and pass any exception
 * to the shared handler, so a failure while building or saving does not propagate out of the
 * fragment.
 */
class AddTableRowFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * Adapter for rvData. It is created in initRvData, and processEmployee redraws it with
     * notifyDataSetChanged after writing a new selection into a column.
     */
    var adapter: FormAddProcessDelegate? = null
    /**
     * Null means a new row is being added. Otherwise it is the 1-based position of the row being
     * edited. It switches the title, both button labels, delete permission and whether cell values
     * are read from the stored row.
     */
    var rowIndexOnEdit : Int? = null
    /**
     * Receives the finished row JsonObject when saving in add mode; it may be null, in which case
     * saving only closes the screen.
     */
    var addRowConsumer : ((JsonObject) -> Unit)? = null
    /**
     * Receives the finished row JsonObject when saving in edit mode.
     */
    var editRowConsumer : ((JsonObject) -> Unit)? = null
    /**
     * Called with no arguments when the delete button is pressed in edit mode, just before the
     * screen is popped.
     */
    var deleteRowConsumer : (() -> Unit)? = null
    /**
     * Every InputConfig of the surrounding form. initView looks up the entry whose inputCode
     * equals the table's to read column defaults, and the warning dialog highlights its names.
     */
    var listFormLayout : ArrayList<InputConfig>? = null
    /**
     * The table field itself: inputValue.listData holds the existing rows, and dataTypeSetting
     * holds the column options plus the IsAddLine and isNew flags read by the button and
     * permission logic.
     */
    var originalInputConfig : InputConfig? = null
    /**
     * Number of rows already in the table, set in initView; a new row's AutoIncrement value is
     * this count plus one.
     */
    var currentTableDataSize = 0
    /**
     * One InputConfig per column, built in initView, displayed by the adapter, edited in place by
     * the pickers and read back column by column when saving, including hidden columns.
     */
    var mListInputConfig : ArrayList<InputConfig> = arrayListOf()
    /**
     * True when the form belongs to a process being created; then every column counts as editable,
     * both for permissions and for required-field checks.
     */
    var isScreenAddProcess :Boolean? = false
    /**
     * Step ID compared with StepID in each column's SettingColumn.listStep to pick that step's
     * isView and isEdit flags.
     */
    var currentStep :String? = null



    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_table_row
    }

    /**
     * Builds mListInputConfig first, then wires the buttons and the list; initListener and
     * initRvData both read the list, so that order has to stay.
     */
    override fun initView(view: View) {
        try {
            // Pans the window instead of resizing it when the soft keyboard opens over the fields.
            mActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // Existing rows of the table, each a JsonObject or a LinkedTreeMap that getValueString
            // can search; null or empty when the table has no data yet.
            val listRowData = originalInputConfig?.inputValue?.listData as ArrayList<*>?
            val tableRowData : Any? = if(!listRowData.isNullOrEmpty() && rowIndexOnEdit != null){
                // rowIndexOnEdit is 1-based, so editing row 3 reads listRowData[2]. In add mode,
                // or when there are no rows, tableRowData stays null.
                listRowData[(rowIndexOnEdit ?: 1) - 1]
            }else{
                null
            }
            // Used for numbering a new row: 4 existing rows give the new row an AutoIncrement
            // value of 5.
            currentTableDataSize = listRowData?.size ?: 0
            tvTitle.text = if(rowIndexOnEdit != null){
                getString(R.string.edit_line)
            }else{
                getString(R.string.add_line)
            }
            // An empty click handler on the root; taps on it do nothing.
            rlRoot.onClick {

            }
            // The same table field as it appears in the form layout, matched by inputCode; its
            // column options carry isShowValueDefault and valueDefault.
            val mInfoColumn =
                listFormLayout?.firstOrNull {
                    originalInputConfig?.inputCode == it.inputCode
                }

            // Takes the first branch when the layout column exists and every non-AutoIncrement
            // option has a non-null isShowValueDefault. For example, three options, one
            // AutoIncrement and two with the flag set, give 2 == 2. Otherwise the columns come
            // from originalInputConfig, and stored row values are used.
            if (mInfoColumn != null && mInfoColumn.dataTypeSetting?.listOption?.count {
                    it.controlType != EDataTypeProcess.AutoIncrement.value
                } == mInfoColumn.dataTypeSetting?.listOption?.count {
                it.controlType != EDataTypeProcess.AutoIncrement.value && it.isShowValueDefault != null
            }) {
                // First branch: columns are built only from the layout's options and their
                // defaults. In edit mode the stored row is read only for the AutoIncrement column.
                mListInputConfig = mInfoColumn.dataTypeSetting?.listOption?.map { optionChild ->
                        val formularHtml: String? = if (optionChild.controlType == EDataTypeProcess.Recipe.value) {
                            optionChild.dataTypeSetting?.formularHtml
                        } else {
                            null
                        }
                        val required = optionChild.isRequired

                        val inputValue = InputValue().apply {
                            // Date and MonthYear defaults: a value whose text contains "T" is used
                            // as a full timestamp. Any other value is read as a month offset from
                            // now, so "2.0" gives the current time plus two months, formatted as
                            // yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ.
                            this.valueInput = if (arrayListOf(EDataTypeProcess.Date.value,EDataTypeProcess.MonthYear.value).contains(optionChild.controlType)) {
                                optionChild.valueDefault?.valueInput?.let {
                                    if(it.toString().contains("T")){
                                        it
                                    }else{
                                        val currentDate = DateTime.now()
                                        val valueDate = it.toString().toDouble().toInt()
                                        DateTimeUtil.convertServerTime(currentDate.plusMonths(valueDate).toDate(),"yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                                    }
                                }
                            } else {
                                // DateTime defaults depend on valueDefault.type. Type 1 adds
                                // valueInput days to now. Type 2 takes today at the hour and
                                // minute in time and then adds valueInput days, so time "08:30"
                                // with valueInput 1 gives tomorrow at 08:30. Any other type keeps
                                // a JSON object or array as it is, parses other values as a list
                                // of strings, or uses "" when there is none.
                                if (optionChild.controlType == EDataTypeProcess.DateTime.value) {
                                    if (optionChild.valueDefault?.type == 1) {
                                        DateTimeUtil.convertServerTime(DateTime.now().plusDays((optionChild.valueDefault?.valueInput ?: 0).toString().toDouble().toInt()).toDate(),"yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                                    } else {
                                        if(optionChild.valueDefault?.type == 2){
                                            val calendar : Calendar = Calendar.getInstance()
                                            // time is split on ':' into hour and minute; when time
                                            // is null both parts fall back to 0, and a missing
                                            // valueInput adds zero days.
                                            calendar[Calendar.HOUR_OF_DAY] = (optionChild.valueDefault?.time?.split(":")?.firstOrNull() ?: 0).toString().toDouble().toInt()
                                            calendar[Calendar.MINUTE] = (optionChild.valueDefault?.time?.split(":")?.get(1) ?: 0).toString().toDouble().toInt()
                                            DateTimeUtil.convertServerTime(DateTime(DateTimeUtil.convertDateToString(calendar.time)).plusDays((optionChild.valueDefault?.valueInput ?: 0).toString().toDouble().toInt()).toDate(),"yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                                        }else{
                                            val valueData = optionChild.valueDefault?.valueInput
                                            if (valueData is JsonObject || valueData is JsonArray) {
                                                valueData
                                            } else {
                                                val listString = valueData?.toJson()?.let {
                                                    MISACommon.convertJsonToList<String>(it, String::class.java)
                                                }
                                                listString ?: ""
                                            }
                                        }
                                    }
                                } else {
                                    // AutoIncrement has no default of its own: edit mode reads the
                                    // stored number, and add mode numbers the row after the
                                    // existing ones.
                                    if (optionChild.controlType == EDataTypeProcess.AutoIncrement.value) {
                                         if (rowIndexOnEdit != null) {
                                            // A stored Double such as 3.0 becomes 3; any other
                                            // value goes through its text, so "3" also becomes 3.
                                            var value  = getValueString(optionChild.optionID!!, tableRowData!!)
                                            value = if (value is Double) {
                                                value.toInt()
                                            } else {
                                                value?.toString()?.toDouble()?.toInt()
                                            }
                                             value
                                        }else{
                                            currentTableDataSize + 1
                                        }
                                    }else {
                                        // Every other control type takes the default valueInput as
                                        // given, with a JsonElement unwrapped to its string form.
                                        optionChild.valueDefault?.valueInput?.let {
                                            //gán mặc định cho valueInput
                                            if (it is JsonElement) {
                                                it.asString
                                            } else {
                                                it
                                            }
                                        }
                                    }

                                }
                            }
                            // The listData default is chosen by control type; only Employee and
                            // JobPosition rewrite individual entries.
                            this.listData = when(optionChild.controlType){
                                EDataTypeProcess.Employee.value ->{
                                    // Entries of the default Employee list whose sourceType is 100
                                    // are replaced by a ProcessEmployee built from the cached
                                    // user's e-mail, full name, user ID, office and contact
                                    // e-mail. Other entries are copied as parsed, and no default
                                    // at all gives null.
                                    val cacheUser = AppPreferences.getCacheUser()
                                    val value = optionChild.valueDefault?.listData?.toJson()
                                    val listEmployee = arrayListOf<ProcessEmployee>()
                                    if (!value.isNullOrEmpty()) {
                                        // Text containing "[" is parsed as a list. Otherwise the
                                        // single object is added straight to listEmployee, and the
                                        // forEach below is skipped because the parse result is
                                        // null.
                                        val listEmployeeParse = if (value.contains("[")) {
                                            MISACommon.convertJsonToList<ProcessEmployee>(value, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                                        } else {
                                            listEmployee.add(MISACommon.convertJsonToObject(value, ProcessEmployee::class.java))
                                            null
                                        }
                                        listEmployeeParse?.forEach {response ->
                                            if(response.sourceType == 100){
                                                listEmployee.add(ProcessEmployee(
                                                    email = cacheUser.email,
                                                    fullName = cacheUser.fullName,
                                                    userID = cacheUser.userID,
                                                    officeEmail = cacheUser.officeEmail,
                                                    contactEmail = cacheUser.contactEmail))
                                            }else{
                                                listEmployee.add(response)
                                            }
                                        }
                                        listEmployee
                                    } else {
                                        null
                                    }
                                }
                                EDataTypeProcess.JobPosition.value ->{
                                    // Job position defaults: entries with isShowItemDisplayField
                                    // true keep their jobPositionID but take jobPositionName from
                                    // the user detail cached under USER_INFO_DETAIL. That name is
                                    // null when nothing is cached. The single-object case works as
                                    // for Employee.
                                    val cacheUser = AppPreferences.getString("USER_INFO_DETAIL")?.let {
                                        MISACommon.convertJsonToObject(it, UserInfoNewFeed::class.java)
                                    }
                                    val listJobPosition  = arrayListOf<JobPositionEntity>()
                                    val value = optionChild.valueDefault?.listData?.toJson()
                                    if (!value.isNullOrEmpty()) {
                                        val listJobPositionParse = if (value.contains("[")) {
                                            MISACommon.convertJsonToList<JobPositionEntity>(value, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)
                                        } else {
                                            listJobPosition.add(MISACommon.convertJsonToObject(value, JobPositionEntity::class.java))
                                            null
                                        }
                                        listJobPositionParse?.forEach {jobPositionEntity ->
                                            if(jobPositionEntity.isShowItemDisplayField == true){
                                                listJobPosition.add(JobPositionEntity(
                                                    jobPositionID = jobPositionEntity.jobPositionID,
                                                    jobPositionName = cacheUser?.jobPositionName))
                                            }else{
                                                listJobPosition.add(jobPositionEntity)
                                            }
                                        }
                                        listJobPosition
                                    } else {
                                        null
                                    }
                                }
                                else -> {
                                    // Other types: a default whose JSON contains "[" keeps the
                                    // original listData object. Anything else is parsed as one
                                    // value and wrapped in a one-element list, or stays an empty
                                    // list when there is no default.
                                    val value = optionChild.valueDefault?.listData?.toJson()
                                    if (value?.contains("[") == true) {
                                        value.run {
                                            optionChild.valueDefault?.listData
                                        }
                                    } else {
                                        val valueObject = value?.let { MISACommon.convertJsonToObject(it, Any::class.java) }
                                        arrayListOf<Any>(
                                        ).apply {
                                            valueObject?.let {
                                                add(it)
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        // Only the fields below are set here; isShow and isAllowChange are filled
                        // later by processPermissionInTable.
                        InputConfig().apply {
                            // control type 6 with the "datetime" format is shown as type 5
                            this.dataType = if(optionChild.controlType == 6) {
                                if(optionChild.formatColumn == "datetime"){
                                    5
                                }else {
                                    optionChild.controlType
                                }
                            } else {
                                optionChild.controlType
                            }
                            this.inputName = optionChild.optionInputName
                            this.inputCode = optionChild.optionID
                            this.formularHtml = formularHtml
                            this.isRequired = required
                            this.inputValue = inputValue
                            // Select-type columns get their options from listDataSelectTable. An
                            // option starts checked when its optionID occurs anywhere in the JSON
                            // text of the default listData, so several options can start checked.
                            this.dataTypeSetting = if(!optionChild.listDataSelectTable.isNullOrEmpty()){
                                DataTypeSetting(listOption = optionChild.listDataSelectTable?.map { option ->
                                    val defaultUserId = optionChild.valueDefault?.listData?.toJson()?.contains(option.optionID) == true
                                    Option(
                                        isChecked = defaultUserId,
                                        optionID = option.optionID,
                                        optionInputName = option.optionInputName,
                                        sortOrder = option.sortOrder
                                    )
                                } as ArrayList<Option>)
                            }else{
                                null
                            }
                            // SettingColumn carries the per-step view and edit rules used by
                            // processPermissionInTable and by the required-field checks on save.
                            this.SettingColumn = optionChild.SettingColumn
                        }
                    } as ArrayList<InputConfig>
            } else {
                // Second branch: columns come from the table field's own options, and the matching
                // layout option is consulted for each one to decide whether defaults apply.
                mListInputConfig = originalInputConfig?.dataTypeSetting?.listOption?.map { optionChild ->
                        val mOptionChild = mInfoColumn?.dataTypeSetting?.listOption?.firstOrNull {
                            optionChild.optionID == it.optionID
                        }
                        val formularHtml: String? = if (optionChild.controlType == EDataTypeProcess.Recipe.value) {
                            optionChild.dataTypeSetting?.formularHtml
                        } else {
                            null
                        }

                        val required = optionChild.isRequired

                        val inputValue = InputValue().apply {
                            this.valueInput = run {
                                if (mOptionChild?.isShowValueDefault == true) {
                                    mOptionChild?.valueDefault?.valueInput
                                } else {
                                    when(optionChild.controlType){
                                        // ValueSelect cells store an option ID. In edit mode it is
                                        // looked up in listDataSelectTable, and that option's
                                        // display name becomes valueInput. A null, JsonNull or
                                        // blank value, or an ID with no matching option, gives
                                        // null.
                                        EDataTypeProcess.ValueSelect.value ->{
                                            if(rowIndexOnEdit != null){
                                                val mValue = getValueString(optionChild.optionID!!, tableRowData!!)
                                                if (mValue is JsonNull || mValue == null || mValue.toString().run {
                                                        isNullOrEmptyOrBlankValue()
                                                    }) {
                                                    null
                                                } else {
                                                    optionChild.listDataSelectTable?.firstOrNull {option ->
                                                        option.optionID == if (mValue is JsonPrimitive) {
                                                            mValue.asString
                                                        } else {
                                                            mValue
                                                        }
                                                    }?.optionInputName
                                                }
                                            }else{
                                                null
                                            }
                                        }
                                        // Organization cells use the same lookup as ValueSelect,
                                        // from the stored ID to the option's display name, or
                                        // null.
                                        EDataTypeProcess.Organization.value ->{
                                            if(rowIndexOnEdit != null){
                                                val mValue = getValueString(optionChild.optionID!!, tableRowData!!)
                                                if (mValue is JsonNull || mValue == null || mValue.toString().run {
                                                        isNullOrEmptyOrBlankValue()
                                                    }) {
                                                    null
                                                } else {
                                                    optionChild.listDataSelectTable?.firstOrNull {option ->
                                                        option.optionID == if (mValue is JsonPrimitive) {
                                                            mValue.asString
                                                        } else {
                                                            mValue
                                                        }
                                                    }?.optionInputName
                                                }
                                            }else{
                                                null
                                            }
                                        }
                                        // A stored Double such as 2.0 becomes 2; any other stored
                                        // value, a JsonPrimitive included, is kept unchanged. New
                                        // rows get currentTableDataSize + 1.
                                        EDataTypeProcess.AutoIncrement.value ->{
                                            if (rowIndexOnEdit != null) {
                                                var value  = getValueString(optionChild.optionID!!, tableRowData!!)
                                                 value =  if (value is Double) {
                                                    (value as Double).toInt()
                                                } else {
                                                     value
                                                }
                                                 value
                                            }else{
                                                currentTableDataSize + 1
                                            }
                                        }
                                        else ->{
                                            // Besides real JSON arrays, objects and maps, any
                                            // value whose JSON text contains both "[" and "]" or
                                            // both "{" and "}" is also kept as the stored object.
                                            // Anything else is turned into JSON text and read back
                                            // as a String. Add mode leaves valueInput null.
                                            if(rowIndexOnEdit != null){
                                                // JSON objects and arrays are kept as they are, other values are read as a string
                                                if (getValueString(optionChild.optionID!!, tableRowData!!) is JsonArray
                                                    || getValueString(optionChild.optionID!!, tableRowData) is JsonObject
                                                    || getValueString(optionChild.optionID!!, tableRowData) is LinkedTreeMap<*, *>
                                                ) {
                                                    getValueString(optionChild.optionID!!, tableRowData)
                                                } else if (getValueString(optionChild.optionID!!, tableRowData)?.toJson()?.contains("[") == true
                                                    && getValueString(optionChild.optionID!!, tableRowData)?.toJson()?.contains("]") == true
                                                ) {
                                                    getValueString(optionChild.optionID!!, tableRowData)
                                                } else if (getValueString(optionChild.optionID!!, tableRowData)?.toJson()?.contains("{") == true
                                                    && getValueString(optionChild.optionID!!, tableRowData)?.toJson()?.contains("}") == true
                                                ) {
                                                    getValueString(optionChild.optionID!!, tableRowData)
                                                } else {
                                                    getValueString(optionChild.optionID!!, tableRowData)?.toJson()?.let {
                                                        MISACommon.convertJsonToObject(it, String::class.java)
                                                    }
                                                }
                                            }else{
                                                null
                                            }
                                        }
                                    }
                                }
                            }
                            // The cell's listData: in edit mode it is rebuilt from the stored row
                            // by control type. Otherwise it is the layout default when that
                            // default is shown, and an empty list when it is not.
                            this.listData = run {
                                if (rowIndexOnEdit != null) {
                                    val strValueInput = getValueString(optionChild.optionID!!, tableRowData!!)
                                    when(optionChild.controlType){
                                        // Organization: a JsonObject, or any non-empty value
                                        // turned into JSON, becomes a one-element list of
                                        // OrganizationEntity; a null value or empty text gives
                                        // null.
                                        EDataTypeProcess.Organization.value ->{
                                            if (strValueInput is JsonObject) {
                                                arrayListOf(Gson().fromJson(
                                                    strValueInput,
                                                    OrganizationEntity::class.java
                                                ))
                                            }else{
                                                if(strValueInput != null && strValueInput.toString().isNotEmpty()){
                                                    arrayListOf(Gson().fromJson(
                                                        strValueInput.toJson(),
                                                        OrganizationEntity::class.java
                                                    ))
                                                }else{
                                                    null
                                                }
                                            }
                                        }
                                        // Employee follows the Organization rule with
                                        // ProcessEmployee, except that an empty ArrayList also
                                        // gives null.
                                        EDataTypeProcess.Employee.value ->{
                                            if (strValueInput is JsonObject) {
                                                arrayListOf(Gson().fromJson(strValueInput, ProcessEmployee::class.java))
                                            }else{
                                                if(strValueInput is ArrayList<*> && strValueInput.isEmpty()){
                                                    null
                                                }else{
                                                    if(strValueInput != null && strValueInput.toString().isNotEmpty()){
                                                        arrayListOf(Gson().fromJson(
                                                            strValueInput.toJson(),
                                                            ProcessEmployee::class.java
                                                        ))
                                                    }else{
                                                        null
                                                    }
                                                }
                                            }
                                        }
                                        // Email cells hold a JSON list read as Option objects; a
                                        // null parse result leaves an empty list, and empty JSON
                                        // text gives null.
                                        EDataTypeProcess.Email.value ->{
                                            val mListString = strValueInput?.toJson()
                                            if (mListString.isNullOrEmpty()) {
                                                null
                                            } else {
                                                val listString = MISACommon.convertJsonToList<Option>(mListString, object : TypeToken<ArrayList<Option>>() {}.type) ?: arrayListOf()
                                                listString
                                            }
                                        }
                                        // A JsonArray keeps only its first element, as a
                                        // one-element list. An empty array gives the empty string,
                                        // and any other stored value is passed through unchanged.
                                        EDataTypeProcess.JobPosition.value ->{
                                            if (strValueInput is JsonArray) {
                                                if (strValueInput.size() > 0) {
                                                    val data = Gson().fromJson(
                                                        strValueInput.get(0), JobPositionEntity::class.java
                                                    )
                                                    val list = arrayListOf<JobPositionEntity>()
                                                    list.add(data)
                                                    list
                                                } else {
                                                    ""
                                                }
                                            } else {
                                                strValueInput
                                            }
                                        }
                                        else ->{ arrayListOf<Any>() }
                                    }
                                }else{
                                    if (mOptionChild?.isShowValueDefault == true) {
                                        mOptionChild?.valueDefault?.listData
                                    } else {
                                        arrayListOf<Any>()
                                    }
                                }
                            }

                        }
                        // Built the same way as in the first branch; only the way options are
                        // marked checked differs.
                        InputConfig().apply {
                            // control type 6 with the "datetime" format is shown as type 5
                            this.dataType = if(optionChild.controlType == 6) {
                                if(optionChild.formatColumn == "datetime"){
                                    5
                                }else {
                                    optionChild.controlType
                                }
                            }else {
                                optionChild.controlType
                            }
                            this.inputName = optionChild.optionInputName
                            this.inputCode = optionChild.optionID
                            this.formularHtml = formularHtml
                            this.isRequired = required
                            this.inputValue = inputValue
                            this.dataTypeSetting = if(!optionChild.listDataSelectTable.isNullOrEmpty()){
                                DataTypeSetting(listOption = optionChild.listDataSelectTable?.map { option ->
                                    val defaultUserId = if (mOptionChild?.isShowValueDefault == true) {
                                        optionChild.valueDefault?.listData?.toJson()
                                    } else {
                                        getValueString(optionChild.optionID, tableRowData)
                                    }
                                    Option(
                                        isChecked = defaultUserId.toString().contains(option.optionID),
                                        optionID = option.optionID,
                                        optionInputName = option.optionInputName,
                                        sortOrder = option.sortOrder
                                    )
                                } as ArrayList<Option>)
                            }else{
                                null
                            }
                            this.SettingColumn = optionChild.SettingColumn
                        }
                    } as ArrayList<InputConfig>
            }
            // Both calls read mListInputConfig, so they run only after one of the branches above
            // has built it.
            initListener()
            initRvData()

            // Calls ProcessCommon.callApiPermission once the view is set up; onResume repeats the
            // call while the app is in the foreground.
            ProcessCommon.callApiPermission(mActivity)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Sets the labels and handlers of the three buttons; the save handler alone does the
     * validation and writes the row.
     */
    private fun initListener() {

        try {
            tvCancelOrDelete.text = if(rowIndexOnEdit != null){
                getString(R.string.delete_row)
            }else{
                getString(R.string.cancel)
            }
            tvAdd.text = if(rowIndexOnEdit != null){
                getString(R.string.update_new_version_apply)
            }else{
                getString(R.string.add)
            }
            // Deleting is possible only while editing, and only when the table's IsAddLine flag is
            // null or true. In add mode the button reads Cancel and is drawn disabled at 0.7
            // alpha.
            val isEnableCancelOrDelete  = if(rowIndexOnEdit != null){
                if((originalInputConfig?.dataTypeSetting?.IsAddLine == null || originalInputConfig?.dataTypeSetting?.IsAddLine == true)){
                    true
                }else{
                    false
                }
            }else{
                false
            }
            tvCancelOrDelete.isEnabled = isEnableCancelOrDelete
            tvCancelOrDelete.alpha = if(isEnableCancelOrDelete) 1f else 0.7f
            // In edit mode the delete callback runs before the pop, so the caller removes the row
            // while this fragment is still on the stack.
            tvCancelOrDelete.setOnClickListener {
                MISACommon.disableView(it)
                if(rowIndexOnEdit != null){
                    deleteRowConsumer?.invoke()
                    navigator.popFragment()
                }else{
                    navigator.popFragment()
                }
            }
            // Back closes the screen without calling any callback, so unsaved edits are dropped.
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            tvAdd.setOnClickListener {
                MISACommon.disableView(it)
                // Each column adds one property keyed "Header/" + inputCode, e.g. code Col1 gives
                // "Header/Col1"; getValueString finds stored values by matching these keys.
                val jsonObject = JsonObject()
                mListInputConfig.forEach { inputConfig ->
                    val valueSetting = inputConfig.inputValue?.valueInput
                    // A column counts as visible unless it has a SettingColumn without IsShowAll.
                    // In that case the isView flag of the step whose StepID equals currentStep
                    // decides, and no matching step means not visible.
                    val isCheckShowFieldField = if (inputConfig.SettingColumn != null && inputConfig.SettingColumn?.IsShowAll != true) {
                        inputConfig.SettingColumn?.listStep?.firstOrNull { it.StepID == currentStep }?.isView?.isBoolean() == true
                    } else {
                        true
                    }
                    // Editability follows the same rule with IsEditAll and isEdit, except that the
                    // add-process screen always counts as editable.
                    val isEditField =  if (inputConfig.SettingColumn != null && inputConfig.SettingColumn?.IsEditAll != true) {
                        inputConfig.SettingColumn?.listStep?.firstOrNull { it.StepID == currentStep }?.isEdit?.isBoolean() == true || isScreenAddProcess == true
                    } else {
                        true
                    }
                    // An empty required field stops saving only when it is also visible and
                    // editable. A message names the column, and return@setOnClickListener leaves
                    // without calling any callback or closing the screen. Otherwise the empty
                    // field is written as JSON null.
                    when (inputConfig.dataType) {
                        EDataTypeProcess.AutoIncrement.value -> {//số thứ tự 1
                            // Only an Int or a JsonPrimitive keeps its number; any other value,
                            // null or a String included, is written as 1.
                            val rowNumber = when (valueSetting) {
                                is Int -> valueSetting
                                is JsonPrimitive -> valueSetting.asInt
                                else -> 1
                            }
                            jsonObject.addProperty("Header/"+inputConfig.inputCode, rowNumber)
                        }
                        // Multi-line and single-line text is written as the value's toString().
                        EDataTypeProcess.MultipleLine.value, EDataTypeProcess.SingleLineInTable.value -> {
                            if (inputConfig.inputValue?.valueInput == null || inputConfig.inputValue?.valueInput is JsonNull || inputConfig.inputValue?.valueInput.toString()
                                    .isNullOrEmptyOrBlankValue()
                            ) {
                                if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                    showMessage(
                                        getString(
                                            R.string.validate_profile_input,
                                            inputConfig.inputName
                                        )
                                    )
                                    return@setOnClickListener
                                }else{
                                    jsonObject.add("Header/${inputConfig.inputCode}",null)
                                }
                            } else {
                                jsonObject.addProperty(
                                    "Header/"+inputConfig.inputCode,
                                    inputConfig.inputValue?.valueInput.toString()
                                )
                            }
                        }
                        EDataTypeProcess.ValueSelect.value -> {// lựa chon giá trị
                            // Writes the optionID of the first checked option; with none checked,
                            // the field counts as empty.
                            val checked = inputConfig.dataTypeSetting?.listOption?.any { it.isChecked } ?: false
                            if (checked) {
                                jsonObject.addProperty(
                                    "Header/"+inputConfig.inputCode,
                                    inputConfig.dataTypeSetting?.listOption?.firstOrNull { it.isChecked }?.optionID
                                        ?: ""
                                )
                            } else {
                                if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                    showMessage(
                                        getString(
                                            R.string.validate_profile_input,
                                            inputConfig.inputName
                                        )
                                    )
                                    return@setOnClickListener
                                }else{
                                    jsonObject.add("Header/"+inputConfig.inputCode,null)
                                }
                            }
                        }
                        EDataTypeProcess.Date.value -> {//ngày
                            if (inputConfig.inputValue?.valueInput == null || inputConfig.inputValue?.valueInput is JsonNull|| inputConfig.inputValue?.valueInput.toString()
                                    .isNullOrEmptyOrBlankValue()) {
                                if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                    showMessage(
                                        getString(
                                            R.string.validate_profile_input,
                                            inputConfig.inputName
                                        )
                                    )
                                    return@setOnClickListener
                                }else{
                                    jsonObject.add("Header/"+inputConfig.inputCode,null)
                                }
                            } else {
                                // A JsonElement is written as its string; other values are written
                                // as the result of the toDate extension on their text.
                                val date = if(inputConfig.inputValue?.valueInput is JsonElement){
                                    (inputConfig.inputValue?.valueInput as JsonElement).asString
                                }else{
                                    inputConfig.inputValue?.valueInput.toString().toDate()
                                }
                                jsonObject.addProperty("Header/"+inputConfig.inputCode, date)
                            }
                        }
                        EDataTypeProcess.DateTime.value, EDataTypeProcess.MonthYear.value -> {//ngày và thời gian
                            if (inputConfig.inputValue?.valueInput == null || inputConfig.inputValue?.valueInput is JsonNull|| inputConfig.inputValue?.valueInput.toString()
                                    .isNullOrEmptyOrBlankValue()
                            ) {
                                if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                    showMessage(
                                        getString(
                                            R.string.validate_profile_input,
                                            inputConfig.inputName
                                        )
                                    )
                                    return@setOnClickListener
                                }else{
                                    jsonObject.add("Header/"+inputConfig.inputCode,null)
                                }
                            } else {
                                // A JsonElement is written as its string; any other value is first
                                // passed through convertDateTime.
                                if(inputConfig.inputValue?.valueInput is JsonElement){
                                    jsonObject.addProperty("Header/"+inputConfig.inputCode, (inputConfig.inputValue?.valueInput as JsonElement).asString)
                                }else{
                                    jsonObject.addProperty("Header/"+inputConfig.inputCode, convertDateTime(inputConfig.inputValue?.valueInput.toString()))
                                }
                            }
                        }
                        EDataTypeProcess.Decimal.value, EDataTypeProcess.Percent.value -> {
                            if (inputConfig.inputValue?.valueInput == null || inputConfig.inputValue?.valueInput is JsonNull|| inputConfig.inputValue?.valueInput.toString()
                                    .isNullOrEmptyOrBlankValue()
                            ) {
                                if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                    showMessage(
                                        getString(
                                            R.string.validate_profile_input,
                                            inputConfig.inputName
                                        )
                                    )
                                    return@setOnClickListener
                                }else{
                                    jsonObject.add("Header/"+inputConfig.inputCode,null)
                                }
                            } else {
                                // A comma is read as the decimal point, so "12,5" is written as
                                // 12.5.
                                jsonObject.addProperty("Header/"+inputConfig.inputCode, inputConfig.inputValue?.valueInput.toString().replace(",",".").toDouble())
                            }
                        }
                        // Number text loses its dots before parsing, so "1.234" is written as
                        // 1234.0.
                        EDataTypeProcess.Number.value -> {
                            if (inputConfig.inputValue?.valueInput == null || inputConfig.inputValue?.valueInput is JsonNull|| inputConfig.inputValue?.valueInput.toString()
                                    .isNullOrEmptyOrBlankValue()
                            ) {
                                if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                    showMessage(
                                        getString(
                                            R.string.validate_profile_input,
                                            inputConfig.inputName
                                        )
                                    )
                                    return@setOnClickListener
                                }else{
                                    jsonObject.add("Header/"+inputConfig.inputCode,null)
                                }
                            } else {
                                // every "." is removed before parsing
                                jsonObject.addProperty("Header/"+inputConfig.inputCode, inputConfig.inputValue?.valueInput.toString().replace(".","").toDouble())
                            }
                        }
                        EDataTypeProcess.Employee.value -> {//kiểu nhân viên
                            // Only the first selected employee is written, as the JSON tree of
                            // listData[0]; a null or empty list counts as empty.
                            val listData = inputConfig.inputValue?.listData as ArrayList<*>?
                            if (listData == null || listData.isEmpty()) {
                                if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                    showMessage(
                                        getString(
                                            R.string.validate_profile_input,
                                            inputConfig.inputName
                                        )
                                    )
                                    return@setOnClickListener
                                }else{
                                    jsonObject.add("Header/"+inputConfig.inputCode,null)
                                }
                            } else {
                                val teamAsJsonArray: JsonElement = Gson().toJsonTree(listData[0])
                                jsonObject.add("Header/"+inputConfig.inputCode, teamAsJsonArray)
                            }
                        }
                        // Organization also writes only the first entry of listData, as a JSON
                        // tree.
                        EDataTypeProcess.Organization.value -> {//kiểu tổ chức
                            val listData = inputConfig.inputValue?.listData as ArrayList<*>?
                            if (listData == null || listData.isEmpty()) {
                                if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                    showMessage(
                                        getString(
                                            R.string.validate_profile_input,
                                            inputConfig.inputName
                                        )
                                    )
                                    return@setOnClickListener
                                }else{
                                    jsonObject.add("Header/"+inputConfig.inputCode,null)
                                }
                            } else {
                                val teamAsJsonArray: JsonElement = Gson().toJsonTree(listData[0])
                                jsonObject.add("Header/"+inputConfig.inputCode, teamAsJsonArray)
                            }
                        }
                        // Email counts as empty only when listData is null. An empty list is still
                        // written, as an empty JsonArray, after its JSON text is logged and parsed
                        // back.
                        EDataTypeProcess.Email.value -> {//kiểu email
                            if (inputConfig.inputValue?.listData == null) {
                                if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                    showMessage(
                                        getString(
                                            R.string.validate_profile_input,
                                            inputConfig.inputName
                                        )
                                    )
                                    return@setOnClickListener
                                }else{
                                    jsonObject.add("Header/"+inputConfig.inputCode,null)
                                }
                            } else {
                                inputConfig.inputValue?.listData?.toJson()?.let {
                                    Log.e("Header/"+inputConfig.inputCode, it)
                                }
                                jsonObject.add("Header/"+inputConfig.inputCode, inputConfig.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToObject(it, JsonArray::class.java)
                                })
                            }
                        }
                        EDataTypeProcess.JobPosition.value -> {//vi trí công việc
                            // JobPosition writes the whole list as a JSON array, but only when
                            // listData is an ArrayList. Any other value, such as the "" produced
                            // for an empty stored array, counts as empty.
                            if (inputConfig.inputValue?.listData != null && inputConfig.inputValue?.listData !is JsonNull && inputConfig.inputValue?.listData is ArrayList<*>) {
                                val teamAsJsonArray: JsonElement = Gson().toJsonTree(inputConfig.inputValue?.listData as ArrayList<*>)
                                jsonObject.add("Header/"+inputConfig.inputCode, teamAsJsonArray)
                            } else {
                                if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                    showMessage(
                                        getString(
                                            R.string.validate_profile_input,
                                            inputConfig.inputName
                                        )
                                    )
                                    return@setOnClickListener
                                }else{
                                    jsonObject.add("Header/"+inputConfig.inputCode,null)
                                }
                            }
                        }
                        EDataTypeProcess.Recipe.value -> {
                            // formula columns are not sent
                        }
                        else -> {
                            // Columns of a type not handled above never get a value: they are
                            // written as null, or they block saving when required, visible and
                            // editable.
                            if(inputConfig.isRequired != null && inputConfig.isRequired?.isBoolean() == true && isEditField && isCheckShowFieldField){
                                showMessage(
                                    getString(
                                        R.string.validate_profile_input,
                                        inputConfig.inputName
                                    )
                                )
                                return@setOnClickListener
                            }else{
                                jsonObject.add("Header/"+inputConfig.inputCode,null)
                            }
                        }
                    }

                }
                // Every column passed, so the row goes to the callback for the current mode and
                // the screen closes.
                if(rowIndexOnEdit != null){
                    editRowConsumer?.invoke(jsonObject)
                }else{
                    addRowConsumer?.invoke(jsonObject)
                }
                navigator.popFragment()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Parses text in the yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ pattern and reformats it with a literal
     * 'Z' suffix after the shift, so a parsed time of 10:00 comes out as 03:00. A null parse
     * result falls back to the current time, and any exception returns the empty string.
     */
    private fun convertDateTime(valueInput : String) : String{
        var result = ""
        try {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault())
            val calendar: Calendar = Calendar.getInstance()
            // shifts the parsed time back by 7 hours
            calendar.timeInMillis = (format.parse(valueInput) ?: Date()).time - 25200000
            result = DateTimeUtil.convertDateToString(calendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") ?: ""
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
        return result
    }


    /**
     * Finds a cell in a stored row, which may be a Gson JsonObject or a LinkedTreeMap. It returns
     * the value of the first key, in the row's key order, that contains optionID, so ID Col1 finds
     * key "Header/Col1". The result is null when optionID or the row is null, the row is another
     * type, or no key matches.
     */
    private fun getValueString(optionID : String?, dataOnEdit: Any?): Any? {
        dataOnEdit?.let {
            if(it is JsonObject){
                ArrayList(it.keySet()).forEach { optionId ->
                    if (optionID != null && optionId.contains(optionID)) {
                        return it[optionId]
                    }
                }
            }else if(it is LinkedTreeMap<*, *>){
                // The unchecked cast assumes string keys, which is how Gson represents JSON object
                // members in a LinkedTreeMap.
                val mDataOnEdit = it as LinkedTreeMap<String,Any?>
                ArrayList(mDataOnEdit.keys).forEach { optionId ->
                    if (optionID != null && optionId.contains(optionID)) {
                        return mDataOnEdit[optionId]
                    }
                }
            }
        }
        return null
    }

    /**
     * Applies permissions, creates the adapter with its action handler, passes the visible
     * columns, and sets the warning dialog handler.
     */
    private fun initRvData() {
        try {
            // Runs first so every column's isShow is set before the visible list is filtered
            // below.
            processPermissionInTable()
            rvData.layoutManager = LinearLayoutManager(context)
            // The adapter reports user actions together with the column's InputConfig; this
            // handler opens the matching picker, and pickers write their result back into that
            // object.
            adapter = FormAddProcessDelegate(
                mActivity,
                isTable = true,
                stepCurrent = currentStep
            ) {typeAction : EActionAddProcess, data : InputConfig, _: Int? ->
                when (typeAction) {
                    EActionAddProcess.CHOOSE_DATA -> {
                        processChooseData(data)
                    }
                    EActionAddProcess.CHOOSE_DATE -> { //lựa chọn ngày tháng năm
                        processChooseDate(data)
                    }
                    EActionAddProcess.CHOOSE_EMPLOYEE -> { // chọn nhân viên
                        val mData = data.inputValue?.listData
                        // The current selection as JSON. The text "[null]", a list holding only
                        // null, is treated as no selection, and so are a failed parse and a
                        // missing list.
                        val listData = if(data.inputValue != null && mData != null){
                            mData.toJson()
                        }else{
                            null
                        }
                        val listEmployee = if(listData != "[null]"){
                            listData?.let {
                                MISACommon.convertJsonToList<ProcessEmployee>(it, object :
                                    TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                            } ?: arrayListOf()
                        }else{
                            arrayListOf()
                        }
                        // The employee chooser is added into frAddRow in single mode, preselected
                        // with the current list, and reports back through
                        // EmployeeSelectionCallback, which receives this fragment and the column.
                        navigator.addFragment(
                            R.id.frAddRow,
                            ChooseProcessEmployeeFragment.newInstance(
                                listSelected = listEmployee,
                                chooseMode = EnumChooseEmployeeMode.SINGLE_MODE,
                                title = data.inputName ?: "",
                                chooseEmployeeConsumer = EmployeeSelectionCallback(this@AddTableRowFragment,data))
                        )
                    }
                    EActionAddProcess.INPUT_TEXT -> {
                        Log.e("jdoe1",data.toJson())
                    }
                    else -> {

                    }
                }
            }
            val mListTemp = arrayListOf<InputConfig>()
            // Only columns whose isShow is exactly true are displayed, and null counts as hidden;
            // mListInputConfig itself keeps every column for saving.
            mListInputConfig.forEach {
                if(it.isShow == true){
                    mListTemp.add(it)
                }
            }
            adapter?.setData(mListTemp)
            // Warning text containing "#" is read as HTML and flattened to plain text. Then each
            // "#" + column name, first from this table and then from the whole form, is replaced
            // by that name in a blue font tag, so "#Amount" shows Amount in colour. Text without
            // "#" is shown as given.
            adapter?.warningConsumer = {
                val mCheckData = it
                val message = if(mCheckData.contains("#")){
                    var mData = Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).toString()
                    mListInputConfig.forEach { mInputConfig ->
                        mData = mData.replace("#"+mInputConfig.inputName, "<font color = '#02a3ec'>"+mInputConfig.inputName+"</font>",false)
                    }
                    listFormLayout?.forEach { inputConfig ->
                        mData =  mData.replace("#"+inputConfig.inputName, "<font color = '#02a3ec'>"+inputConfig.inputName+"</font>",false)
                    }
                    mData
                }else{
                    mCheckData
                }
                val dialog = WarningProcessDialog(message)
                dialog.show(parentFragmentManager)
            }
            rvData.adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Opens a picker over flRoot chosen by the column's dataType; each picker gets a callback
     * object holding the column and this fragment.
     */
    private fun processChooseData(data: InputConfig){
        try {

            // Organization allows several choices, starting from the column's organizationList or
            // an empty list.
            if (data.dataType == EDataTypeProcess.Organization.value) {
                navigator.addFragment(
                    R.id.flRoot, ProcessChooseOrganizationFragment(

                        mIsFromPropose = false,
                        listSelectedOrganization = (data.organizationList ?: arrayListOf<OrganizationEntity>()),
                        isMultiple = true,
                        mTitle = data.inputName,
                        consumer = OrganizationListCallback(data,this@AddTableRowFragment)

                    )
                )
            } else {
                // JobPosition is single choice. The current listData is round-tripped through JSON
                // into JobPositionEntity objects, and a missing or unparsable list gives an empty
                // one.
                if (data.dataType == EDataTypeProcess.JobPosition.value) {
                    val listPosition = if(data.inputValue != null && data.inputValue?.listData != null){
                        data.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(it, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)
                        } ?: arrayListOf()
                    }else{
                        arrayListOf()
                    }
                    navigator.addFragment(
                        R.id.flRoot, ProcessJobPositionFragment.newInstance(
                            isMultiple = false,
                            listJobPosition = listPosition,
                            consumer = JobPositionListCallback(data,this@AddTableRowFragment)
                        )
                    )
                } else {
                    // Every other type opens SelectOptionFragment with the column itself as the
                    // item.
                    navigator.addFragment(
                        R.id.flRoot,
                        SelectOptionFragment.newInstance(
                            item = data,
                            consumer = OptionListCallback(data,this@AddTableRowFragment)
                        )
                    )
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý khi chọn ngày
     */
    private fun processChooseDate(data: InputConfig) {
        try {
            Log.e("item",data.toJson())
            // Starts from now. An existing valueInput is parsed with convertStringToDate and then
            // convertStringToDate2, and if both give null the date becomes null rather than now.
            val currentListDate: Date?
            val time = DateTime.now()
            currentListDate = time.toDate()
            var date: Date? = currentListDate
            data.inputValue?.valueInput?.let {
                date = DateTimeUtil.convertStringToDate(it.toString()) ?: DateTimeUtil.convertStringToDate2(it.toString())
            }
            // MonthYear opens the month-year dialog. Every other type opens the single-date
            // dialog, with hour selection only for DateTime.
            if (data.dataType == EDataTypeProcess.MonthYear.value) {
                ChooseMonthYearDialog(DateTime(date),MonthYearCallback(data,this)).show(parentFragmentManager)
            }else{
                DialogChooseSingleDate().setCurrentDate(date).setShowHour(data.dataType == EDataTypeProcess.DateTime.value)
                    .setConsumer(DateCallback(data,this)).show(parentFragmentManager)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm xử lí khi chọn người
     * @param data
     * @param arrayList
     */
    fun processEmployee(data : InputConfig,arrayList: ArrayList<ProcessEmployee>){
        // Stores a new employee selection in the column and redraws the list; a missing inputValue
        // or listData is simply created or set to the new list.
        try {
            if (data.inputValue == null) {
                data.inputValue = InputValue(listData = arrayList)
                adapter?.notifyDataSetChanged()
                return
            }
            if (data.inputValue?.listData == null) {
                data.inputValue?.listData = arrayList
                adapter?.notifyDataSetChanged()
                return
            }
            // Otherwise the current list is copied through JSON, cleared and refilled, so the
            // stored list ends up holding exactly the new selection.
            val type = object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
            val listCurrent =
                MISACommon.convertJsonToList<ProcessEmployee>(MISACommon.convertObjectToJson(data.inputValue?.listData!!), type)
            listCurrent?.clear()
            listCurrent?.addAll(arrayList)
            data.inputValue?.listData = listCurrent
            adapter?.notifyDataSetChanged()

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * kiểm tra quyền cho bảng
     */
    private fun processPermissionInTable(){
        // Sets isShow and isAllowChange on every column. Step rules apply only when the column has
        // a SettingColumn and the table's isNew flag is null or true; otherwise everything is
        // shown and editable.
        try {
            mListInputConfig.forEach{ mItem ->
               if(mItem.SettingColumn != null && originalInputConfig?.dataTypeSetting?.isNew != false){
                   // When no step matches currentStep, isShow becomes null, and initRvData leaves
                   // the column out of the list.
                   mItem.isShow = mItem.SettingColumn?.listStep?.firstOrNull { it.StepID == currentStep }?.isView?.isBoolean()
                   // The add-process screen always allows changes; otherwise the step's isEdit
                   // flag decides, which is null when no step matches.
                   mItem.isAllowChange = if(isScreenAddProcess == true){
                       true
                   }else{
                       mItem.SettingColumn?.listStep?.firstOrNull { it.StepID == currentStep }?.isEdit?.isBoolean()
                   }
               }else{
                   mItem.isShow = true
                   mItem.isAllowChange = true
               }
            }
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the permission call only while the application instance reports it is in the
        // foreground.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessCommon.callApiPermission(mActivity)
        }
    }

    companion object {
        /**
         * Values are set directly on the new fragment's fields, and the arguments Bundle stays
         * empty. editRowConsumer, deleteRowConsumer and mInputConfig are required, addRowConsumer
         * may be null, and a null rowIndexOnEdit opens add mode.
         */
        fun newInstance(
            isScreenAddProcess :Boolean? = false,
            currentStep :String? = null,
            listFormLayout : ArrayList<InputConfig>? = null,
            editRowConsumer : (JsonObject) -> Unit,
            deleteRowConsumer : () -> Unit,
            rowIndexOnEdit: Int? = null,
            mInputConfig : InputConfig,
            addRowConsumer : ((JsonObject) -> Unit)?
        ): AddTableRowFragment {
            val args = Bundle()
            val fragment = AddTableRowFragment()
            fragment.arguments = args
            fragment.isScreenAddProcess = isScreenAddProcess
            fragment.listFormLayout = listFormLayout
            fragment.originalInputConfig = mInputConfig
            fragment.addRowConsumer = addRowConsumer
            fragment.rowIndexOnEdit = rowIndexOnEdit
            fragment.currentStep = currentStep
            fragment.editRowConsumer = editRowConsumer
            fragment.deleteRowConsumer = deleteRowConsumer
            return fragment
        }
    }

}
