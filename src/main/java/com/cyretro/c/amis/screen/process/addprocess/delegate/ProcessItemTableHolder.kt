/*
 * Renders one table-type form field as a hand-built grid inside a RecyclerView row. bindData fills
 * the title, guide and warning icon, builds a header row from the stored headers or from the
 * field's column options, then adds one row per JSON object in inputValue.listData. Each cell is
 * read under the key "Header/<optionID>" and turned into display text by getCellStringValue
 * according to the column's controlType. Whether a column shows depends on its SettingColumn and
 * on stepCurrent. The owner's callbacks are only invoked from click handlers, so they must be
 * assigned before the user taps. The nested TableAdapter only inflates plain cell views.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.Header
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import java.text.DecimalFormat
import kotlin.math.roundToInt

/**
 * isScreenDetail switches between the detail-screen rules and the add/edit form rules throughout
 * bindData. stepCurrent is compared with each column's step StepID; with the default null, a step
 * entry matches only if its StepID is also null.
 */
class ProcessItemTableHolder(
    itemView: View,
    val isScreenDetail:Boolean,
    val listData:ArrayList<InputConfig>,
    val stepCurrent:String? =null
) : BaseViewHolder<InputConfig>(itemView) {
    /**
     * Invoked with the bound InputConfig when the add-row area is tapped; when null, the tap runs
     * no callback.
     */
    @SuppressLint("SetTextI18n")
    var addRowConsumer: ((InputConfig) -> Unit)? = null
    /**
     * Receives the title's current text on a long-press of tvTitle.
     */
    var copyConsumer: ((String) -> Unit)? = null
    /**
     * Receives the field's guide as a string template when the warning icon is tapped.
     */
    var warningConsumer: ((String) -> Unit)? = null
    /**
     * Receives the 1-based data row index and the bound InputConfig when a row's edit icon is
     * tapped.
     */
    var onEditRow: ((Int, InputConfig) -> Unit)? = null
    /**
     * Turns one raw cell value into display text, which may contain HTML, based on
     * option.controlType. Null, JsonNull, "" and an empty ArrayList give "". Any exception thrown
     * while converting is printed, and the text built so far is returned. Unmatched or null
     * controlTypes return the quote-stripped string.
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun getCellStringValue(cellValue: Any?, option: Option?): String {
        if (cellValue == null || cellValue is JsonNull || cellValue == "" || (cellValue is ArrayList<*> && cellValue.isEmpty())) {
            return ""
        }

        // Quotes are removed because a Gson string primitive prints with its quotes. For example,
        // a primitive holding ABC prints as "ABC" and becomes ABC.
        var cellValueStr: String = cellValue.toString().replace("\"", "")
        try {
            if (option?.controlType != null) {
                when (option.controlType) {
                    EDataTypeProcess.DateTime.value -> {
                        // The date patterns are passed to the toDate extension, which does the
                        // actual parsing and formatting.
                        cellValueStr = cellValueStr.toDate("dd/MM/yyyy HH:mm")
                    }
                    EDataTypeProcess.MonthYear.value -> {
                        // A value containing "T" is treated as a full timestamp. Otherwise slashes
                        // become hyphens and T00:00:00.000+07:00 is appended, so that a month/year
                        // value reaches toDate in timestamp form.
                        cellValueStr = if (cellValueStr.contains("T")) {
                            cellValueStr.toDate("MM/yyyy")
                        } else {
                            cellValueStr.replace("/", "-").plus("T00:00:00.000+07:00").toDate("MM/yyyy")
                        }
                    }
                    EDataTypeProcess.Date.value -> {
                        cellValueStr = when {
                            // Only formatColumn "datetime" (any case) adds hours and minutes. Both
                            // "date" and any other value use the date-only pattern.
                            option.formatColumn.equals("date", true) -> {
                                cellValueStr.toDate("dd/MM/yyyy")
                            }
                            option.formatColumn.equals("datetime", true) -> {
                                cellValueStr.toDate("dd/MM/yyyy HH:mm")
                            }
                            else -> {
                                cellValueStr.toDate("dd/MM/yyyy")
                            }
                        }
                    }
                    EDataTypeProcess.Email.value -> {
                        val builder = StringBuilder()
                        // The raw value is re-serialised and parsed as a list of Option. Each
                        // optionInputName is wrapped in an underlined coloured font tag and
                        // followed by ", ".
                        val listString: ArrayList<Option>? =
                            MISACommon.convertJsonToList(
                                cellValue.toJson(),
                                object : TypeToken<ArrayList<Option>>() {}.type
                            )
                        listString?.forEach {
                            builder.append(
                                "<u><font color ='#02a3ec'>" + it.optionInputName + "</font></u>"
                            )
                            builder.append(", ")
                        }
                        // trim drops the trailing space and dropLast(1) drops the last comma. For
                        // example, "<u>A</u>, <u>B</u>, " becomes "<u>A</u>, <u>B</u>". A null or
                        // empty list gives "".
                        cellValueStr = builder.toString().trim().dropLast(1)
                    }
                    EDataTypeProcess.Number.value -> {
                        // A Double is rounded by DecimalFormat, so 1234.6 becomes "1,235". A
                        // JsonElement is truncated through toInt first, so 1234.6 becomes "1,234".
                        // Strings keep their stripped text. Grouping symbols follow the default
                        // locale.
                        when (cellValue) {
                            is Double -> {
                                cellValueStr = DecimalFormat("#,###").format(cellValue)
                            }
                            is JsonElement -> {
                                cellValueStr = DecimalFormat("#,###").format((cellValue).asDouble.toInt())
                            }
                        }
                    }
                    EDataTypeProcess.Decimal.value -> {

                        when (cellValue) {
                            is Double -> {
                                cellValueStr = DecimalFormat("#,###.##").format(cellValue)
                            }
                            is JsonElement -> {
                                cellValueStr = DecimalFormat("#,###.##").format((cellValue).asDouble)
                            }
                            is String -> {
                                cellValueStr = DecimalFormat("#,###.##").format(cellValue.toDouble())
                            }
                        }
                    }
                    EDataTypeProcess.Percent.value -> {
                        // Uses the same formatting as Decimal with " %" appended. For example,
                        // 12.5 becomes "12.5 %".
                        when (cellValue) {
                            is Double -> {
                                cellValueStr = DecimalFormat("#,###.##").format(cellValue) + " %"
                            }
                            is JsonElement -> {
                                cellValueStr =
                                    DecimalFormat("#,###.##").format((cellValue).asDouble) + " %"
                            }
                            is String -> {
                                cellValueStr =
                                    DecimalFormat("#,###.##").format((cellValue).toDouble()) + " %"
                            }
                        }
                    }
                    EDataTypeProcess.Employee.value -> {
                        // A JSON value whose text contains "[" is read as an employee array, and
                        // only the first employee's fullName is shown. Other JSON is read as a
                        // single employee. A Gson-produced map is read by its "FullName" key.
                        if (cellValue is JsonElement) {
                            cellValueStr = if (cellValue.toString().contains("[")) {
                                val employees: ArrayList<ProcessEmployee>? = MISACommon.convertJsonToList(
                                    cellValue.toJson(),
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                                employees?.firstOrNull()?.fullName ?: ""
                            } else {
                                Gson().fromJson(
                                    cellValue.toString(),
                                    ProcessEmployee::class.java
                                )?.fullName ?: ""
                            }
                        } else if (cellValue is LinkedTreeMap<*, *>) {
                            cellValueStr = "${cellValue["FullName"]}"
                        }
                    }
                    EDataTypeProcess.Organization.value -> {
                        // JSON is parsed into OrganizationEntity, and a missing unit name gives
                        // "". A Gson map is read by its "OrganizationUnitName" key.
                        if (cellValue is JsonElement) {
                            cellValueStr = Gson().fromJson(
                                cellValue.toString(),
                                OrganizationEntity::class.java
                            ).let {
                                it.organizationUnitName ?: ""
                            }
                        } else if (cellValue is LinkedTreeMap<*, *>) {
                            cellValueStr = "${cellValue["OrganizationUnitName"]}"
                        }

                    }
                    EDataTypeProcess.JobPosition.value -> {
                        // The JSON is parsed as a JobPositionEntity list, and the first entry's
                        // name is shown, or "" when that name is blank. JSON that is not an array
                        // makes Gson throw, which lands in the catch.
                        if (cellValue is JsonElement) {
                            val positionEntity: ArrayList<JobPositionEntity>? =
                                Gson().fromJson(
                                    cellValue.toString(),
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            cellValueStr =
                                if (!positionEntity.isNullOrEmpty() && !positionEntity[0].jobPositionName.isNullOrBlank()) {
                                    positionEntity[0].jobPositionName.toString()
                                } else {
                                    ""
                                }
                        } else if (cellValue is ArrayList<*>) {
                            // For a plain list, only a map as the first element sets the text. A
                            // non-empty list of anything else keeps the stripped string.
                            if (cellValue.isNotEmpty()){
                                if (cellValue[0] is LinkedTreeMap<*, *>) {
                                    cellValueStr = "${(cellValue[0] as LinkedTreeMap<*, *>)["JobPositionName"]}"
                                }
                            }else{
                                cellValueStr = ""
                            }
                        }
                    }
                    EDataTypeProcess.Recipe.value -> {
                        // Only a JsonObject with a ValueInput member is formatted. ValueInput is
                        // read with asLong, so 12345 becomes "12,345". An object without
                        // ValueInput gives "".
                        if (cellValue is JsonObject) {
                            cellValueStr = if (cellValue.get("ValueInput") != null) {
                                DecimalFormat("#,###.##").format(cellValue.get("ValueInput").asLong)
                            } else {
                                ""
                            }
                        }

                    }
                    EDataTypeProcess.AutoIncrement.value -> {
                        // Drops the fractional part through Double, so "3.0" becomes "3". Text
                        // that is not a number throws into the catch.
                        cellValueStr = (cellValueStr.toDouble()).toInt().toString()
                    }
                    EDataTypeProcess.ValueSelect.value -> {
                        // The first code that matches case-insensitively returns its name at once.
                        // With no match the raw code text is returned. A null table throws at !!
                        // and the catch returns the code text.
                        val listDataSelectTable = option.listDataSelectTable!!
                        listDataSelectTable.forEach { (code, name) ->
                            if (code.equals(cellValueStr, true)) {
                                return name
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
            return cellValueStr
        } catch (e: Exception) {
            e.printStackTrace()
            return cellValueStr
        }
    }
    /**
     * Converts a value in dp to whole pixels using the display density, whatever the parameter
     * name says. For example, 200 at density 2.0 gives 400.
     */
    private fun getDimensionInDp(dimensionInPixel: Float) : Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dimensionInPixel, context.resources.displayMetrics
        ).roundToInt()
    }
    /**
     * Rebuilds the whole view on every bind in this order: listeners and title, header row, data
     * rows, then add-row and title visibility. Everything runs inside one try, so an exception
     * goes to MISACommon.handleException and leaves the views partly built.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    override fun bindData(entity: InputConfig, position: Int) {

        try {
            // Returning false leaves the long-press unconsumed after the copy callback runs.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                false
            }
            itemView.findViewById<LinearLayout>(R.id.lnAddRow).setOnClickListener {
                MISACommon.disableView(it)
                addRowConsumer?.invoke(entity)
            }
            val tvDescription = itemView.findViewById<AppCompatTextView>(R.id.tvDescription)
            // The description view is hidden on every bind, even though its text is set further
            // down.
            tvDescription.gone()
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick {
                warningConsumer?.invoke("${entity.guide}")
            }
            // On the detail screen the warning icon also needs isAllowChange to be anything but
            // false, so null counts as allowed. On the form screen a non-null guide is enough.
            if(isScreenDetail){
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    when (entity.guide!=null && entity.isAllowChange!=false) {
                        true -> View.VISIBLE
                        false -> View.GONE
                    }
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    when (entity.guide!=null) {
                        true -> View.VISIBLE
                        false -> View.GONE
                    }
            }
            // The guide is rendered as compact HTML and trimmed, but the description view stays
            // gone.
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text = HtmlCompat.fromHtml(
                "${entity.guide}",
                HtmlCompat.FROM_HTML_MODE_COMPACT
            ).trim()
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            // A required field gets its title from the require_title_process string rendered as
            // HTML. On the detail screen this also needs isAllowChange to be anything but false;
            // otherwise the plain inputName is shown.
            if(isScreenDetail){
                if(entity.isRequired?.isBoolean()==true && entity.isAllowChange!=false){
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ), HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                }else{
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                }
            }else{
                if(entity.isRequired?.isBoolean()==true){
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ), HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                }else{
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                }
            }

            // The holder is reused across binds, so clearing here stops rows from an earlier bind
            // from piling up under the new ones.
            itemView.findViewById<LinearLayout>(R.id.lnLayout).removeAllViews()
            val lnHeader:LinearLayout =LinearLayout(itemView.context)
            val paramHeader = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            lnHeader.layoutParams = paramHeader
            lnHeader.orientation = LinearLayout.HORIZONTAL
            lnHeader.setBackgroundResource(R.drawable.bg_border_color_line)

            val listValue = ArrayList<Header>()
            // Without stored headers, headers are built from the options, width 70 for
            // AutoIncrement and 200 otherwise. With stored headers, each header's SettingColumn is
            // replaced by that of the option with the same id, or by null when no option matches.
            if(entity.inputValue?.listHeader.isNullOrEmpty()){
                entity.dataTypeSetting?.listOption?.forEach {
                    val width:Int =
                        if(it.controlType==EDataTypeProcess.AutoIncrement.value){
                            70
                        }else{
                            200
                        }
                    listValue.add(Header(
                        caption = it.optionInputName,
                        width =   width,
                        id = it.optionID,
                        SettingColumn = it.SettingColumn,
                        isRequired  = it.isRequired
                    ))
                }
            }else{
                entity.inputValue?.listHeader?.let { listValue.addAll(it) }
                listValue.forEach {
                    it.SettingColumn = entity.dataTypeSetting?.listOption?.find {option->
                        option.optionID == it.id
                    }?.SettingColumn
                }
            }
            // A header is skipped only when it has a SettingColumn, IsShowAll is not true, and no
            // step entry for stepCurrent has isView true. Headers without a SettingColumn are
            // always shown.
            listValue.forEach {
                val isNotViewScreenDetail =
                    it.SettingColumn != null && it.SettingColumn!!.IsShowAll?.isBoolean() != true && it.SettingColumn!!.listStep?.find{
                            stepStats -> stepStats.StepID==stepCurrent
                    }?.isView!=true
                if(isNotViewScreenDetail){
                    return@forEach
                }
                val viewHeader = LayoutInflater.from(itemView.context).inflate(R.layout.item_process_table_cell, null)
                val tvCell: TextView = viewHeader.findViewById(R.id.tv)
                var captionName =StringBuilder()
                captionName.append("${it.caption}")
                if(it.isRequired==true){
                    captionName.append(" ")
                    captionName.append("<font color ='#e54848'>*</font>")
                }
                tvCell.text = Html.fromHtml(
                    "$captionName",
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                tvCell.setTextAppearance(R.style.TextNormalBold)
                // Falls back to 70 for AutoIncrement and 200 otherwise when the header has no
                // stored width.
                val valueWidth:Int = it.width?:when(it.controlType){
                    EDataTypeProcess.AutoIncrement.value->{
                        70
                    }else->{
                    200
                }
                }
                val lnContent = viewHeader.findViewById<LinearLayout>(R.id.lnContent)
                // Widths below 200 are used directly as dp, so 70 gives 70 dp. Otherwise the cell
                // is 200 minus 30 dp when MinWidth is null, or 300 minus 30 dp when it is not.
                // Only whether MinWidth is null matters, not its value.
                if(valueWidth<200){
                    lnContent.layoutParams.width = getDimensionInDp(valueWidth.toFloat())
                }else if(it.MinWidth==null){
                    lnContent.layoutParams.width = getDimensionInDp(200f)-getDimensionInDp(30f)
                }else{
                    lnContent.layoutParams.width = getDimensionInDp(300f)-getDimensionInDp(30f)
                }
                lnHeader.addView(viewHeader)
            }
            itemView.findViewById<LinearLayout>(R.id.lnLayout).addView(lnHeader)

            // listData is serialised and re-parsed into JsonObjects. A null listData gives no rows
            // at all.
            val listDataRow: ArrayList<JsonObject>? =
                entity.inputValue?.listData?.toJson()?.let {
                    MISACommon.convertJsonToList(
                        it, object : TypeToken<ArrayList<JsonObject>>() {}.type)
                }
            listDataRow?.forEachIndexed { index, objectRow ->
                val lnRowView:LinearLayout =LinearLayout(itemView.context)
                val paramRowView = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                lnRowView.layoutParams = paramRowView
                lnRowView.orientation = LinearLayout.HORIZONTAL
                lnRowView.setBackgroundResource(R.drawable.bg_border_color_line)
                // Row cells come from the options that pass this step filter, not from the header
                // list, and each is read from the row under "Header/<optionID>".
                entity.dataTypeSetting?.listOption?.filter {option->
                    option.SettingColumn==null ||
                            (option.SettingColumn!!.IsShowAll == true) ||
                            option.SettingColumn!!.listStep?.find{ stepstats->
                                stepstats.StepID == stepCurrent
                            }?.isView == true
                }?.forEach {opt->
                    val viewHeader = LayoutInflater.from(itemView.context).inflate(R.layout.item_process_table_cell, null)
                    val tvCell: TextView = viewHeader.findViewById(R.id.tv)
                    // Newlines are removed before the HTML parse.
                    tvCell.text = Html.fromHtml(
                        getCellStringValue(objectRow["Header/${opt.optionID}"], opt).replace("\n",""),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    // The width comes from the header with the same id, or from the same
                    // AutoIncrement/200 fallback. It is then mapped to pixels by the same rules as
                    // the header cells.
                    val valueWidth:Int = listValue.find {
                        it.id == opt.optionID
                    }?.width?:when(opt.controlType){
                        EDataTypeProcess.AutoIncrement.value->{
                            70
                        }else->{
                        200
                    }
                    }
                    val lnContent = viewHeader.findViewById<LinearLayout>(R.id.lnContent)
                    if(valueWidth>=200){
                        lnContent.layoutParams.width = if(listValue.find {
                                it.id == opt.optionID
                            }?.MinWidth==null){
                            getDimensionInDp(200f)-getDimensionInDp(30f)
                        }else{
                            getDimensionInDp(300f)-getDimensionInDp(30f)
                        }
                    }else{
                        lnContent.layoutParams.width = getDimensionInDp(valueWidth.toFloat())
                    }
                    val imgEdit = viewHeader.findViewById<ImageView>(R.id.imgEdit)
                    // The index is shifted by one, so the first data row is reported as 1.
                    imgEdit.onClick {
                        onEditRow?.invoke(index+1, entity)
                    }
                    // On the form screen, the edit icon shows only in the cell whose option id
                    // matches the last header. On the detail screen it is hidden when changes are
                    // not allowed and no header is editable, either through IsEditAll or through
                    // the current step's isEdit. Otherwise it shows in the cell matching the last
                    // header visible for this step.
                    viewHeader.findViewById<ImageView>(R.id.imgEdit).visibility =
                        when{
                            //Màn form thêm mới hoặc sửa: là cột hiện ra ngoài cùng
                            isScreenDetail == false && listValue.lastOrNull()?.id ==opt.optionID -> {
                                View.VISIBLE
                            }
                            //Không cho sửa và không có cột nào được phép sửa
                            entity.isAllowChange == false && listValue.find {
                                ((it.SettingColumn != null && it.SettingColumn!!.IsEditAll == true)
                                        || (it.SettingColumn?.listStep != null &&
                                        it.SettingColumn?.listStep?.find { stepstats->
                                            stepstats.StepID == stepCurrent
                                        }?.isEdit == true))
                            } == null ->{
                                View.GONE
                            } else->{
                                val listFilterValue = listValue.filter {
                                    (it.SettingColumn == null || it.SettingColumn!!.IsShowAll?.isBoolean() == true
                                            || it.SettingColumn?.listStep?.find{ stepstats->
                                        stepstats.StepID == stepCurrent
                                    }?.isView==true)
                                }
                                //Là cột hiện ra ngoài cùng do đã hide cột
                                if(listFilterValue.lastOrNull()?.id ==opt.optionID){
                                    //Là cột hiện ra ngoài cùng
                                    View.VISIBLE
                                }else{
                                    View.GONE
                                }
                            }
                        }
                    lnRowView.addView(viewHeader)
                }
                itemView.findViewById<LinearLayout>(R.id.lnLayout).addView(lnRowView)
            }

            // Holds the first header visible for the current step. A null result means no visible
            // column, which hides the title and, on the detail screen, the add-row area.
            val isViewAllScreenDetail =
                    listValue.find {
                        ( it.SettingColumn==null || it.SettingColumn!!.IsShowAll?.isBoolean()==true)
                                || it.SettingColumn?.listStep?.find{ stepstats->
                            stepstats.StepID == stepCurrent
                                }?.isView == true
                    }

            // On the detail screen, add-row needs a visible column, an IsAddLine that is not
            // false, and an isAllowChange that is not false. On the form screen only IsAddLine is
            // checked, and a null IsAddLine counts as allowed.
            if(isScreenDetail){
                if(isViewAllScreenDetail==null){
                    itemView.findViewById<LinearLayout>(R.id.lnAddRow).gone()
                }else if (entity.dataTypeSetting?.IsAddLine != null && entity.dataTypeSetting?.IsAddLine?.isBoolean() == false) {
                    itemView.findViewById<LinearLayout>(R.id.lnAddRow).gone()
                } else {
                    itemView.findViewById<LinearLayout>(R.id.lnAddRow).visibility =
                        when (entity.isAllowChange != false) {
                            true -> View.VISIBLE
                            false -> View.GONE
                        }
                }
            }else{
                if (entity.dataTypeSetting?.IsAddLine != null && entity.dataTypeSetting?.IsAddLine?.isBoolean() == false) {
                    itemView.findViewById<LinearLayout>(R.id.lnAddRow).gone()
                } else {
                    itemView.findViewById<LinearLayout>(R.id.lnAddRow).visible()
                }
            }
            // The title is shown only when at least one header column is visible for the current
            // step.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).visibility = when (isViewAllScreenDetail!=null) {
                true -> View.VISIBLE
                false -> View.GONE
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The item count follows list.size, and each item view is an item_process_table_cell inflated
     * into the parent without attaching it.
     */
    class TableAdapter(
        val state:Int?,
        val isAllowChange:Boolean?,
        val list: ArrayList<Any>,
        val context: Context,
        val columnNumber: Int,
        val heightLine:Int,
        val onEditRow: ((Int) -> Unit)
    ) : RecyclerView.Adapter<TableAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val cellView = LayoutInflater.from(parent.context).inflate(R.layout.item_process_table_cell, parent, false)
            val vieHolder = ViewHolder(cellView)
            // Marking each holder non-recyclable keeps RecyclerView from putting it back in its
            // pool for reuse.
            vieHolder.setIsRecyclable(false)
            return vieHolder
        }
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        }
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
