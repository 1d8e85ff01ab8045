/*
 * Gson-mapped record pairing an input code, an operator and a value with a result action type,
 * plus lists of field displays and option items.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every property is a nullable var defaulting to null, so any key absent from the JSON stays null.
 */
data class DisplayFieldSettingEntity(
    @SerializedName("InputCode") var inputCode: String? = null,
    @SerializedName("InputCodeSelect") var inputCodeSelect: String? = null,
    @SerializedName("ListFieldDisplay") var listFieldDisplay: ArrayList<FieldDisplay>? = null,
    @SerializedName("ListDataValueSelectItem") var listDataValueSelectItem: ArrayList<Option>? = null,
    @SerializedName("Operator") var operator: String? = null,
    @SerializedName("ResultActionType") var resultActionType: Int? = null,
    @SerializedName("Value") var value: ValueX? = null
)
