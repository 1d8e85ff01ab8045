package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.SettingColumn

/**
 * Every property is nullable and defaults to null, so callers must handle null. Editing and
 * Editting are independent fields, and data-class equality compares all twenty.
 */
data class Header(
    var Caption: String? = null,
    var OptionID: String? = null,
    var OptionInputName: String? = null,
    var FormatColumn: String? = null,
    var ControlType: Int? = null,
    var Data: ArrayList<Option>? = null,
    var DataType: String? = null,
    var SettingColumn: SettingColumn? = null,
    var Editing: Boolean? = null,
    var Editting: Boolean? = null,
    var FieldName: String? = null,
    var Id: String? = null,
    var IsRequired: Boolean? = null,
    var IsVisible: Boolean? = null,
    var IsRecentData: Boolean? = null,
    var Selected: Boolean? = null,
    var TypeColumn: Int? = null,
    var SortOrder: Int? = null,
    var MinWidth: Int? = null,
    var Width: Int? = null
)
