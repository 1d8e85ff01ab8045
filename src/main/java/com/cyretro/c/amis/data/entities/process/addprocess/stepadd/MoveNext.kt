/*
 * Gson-mapped rule of action, input code, operator, value and target step, all nullable with null
 * defaults; ProcessResultStepID has no annotation, so Gson uses its property name as the key.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

data class MoveNext(
    @SerializedName("Action") var action: Int? = null,
    @SerializedName("InputCode") var inputCode: String? = null,
    @SerializedName("Operator") var operator: String? = null,
    var ProcessResultStepID: String? = null,
    @SerializedName("Value") var value: InputValue? = null
)
