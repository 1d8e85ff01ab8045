package com.cyretro.c.amis.data.entities.process.addprocess

import java.util.ArrayList

/**
 * Each property defaults to null, so callers must null-check every field before use.
 */
data class DisplayFieldSettingEntity(
    var InputCode: String? = null,
    var InputCodeSelect: String? = null,
    var ListFieldDisplay: ArrayList<FieldDisplay>? = null,
    var ListDataValueSelectItem: ArrayList<Option>? = null,
    var Operator: String? = null,
    var ResultActionType: Int? = null,
    var Value: ValueX? = null
)
