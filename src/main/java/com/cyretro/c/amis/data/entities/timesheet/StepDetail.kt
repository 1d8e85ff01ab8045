/*
 * Holds one step condition that Gson fills from JSON keys such as ConditionFieldName,
 * ConditionValueFrom and ConditionValueTo into mutable properties.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps defaults such
 * as conditionActionStep 1 for absent keys.
 */
data class StepDetail(
    @SerializedName("OperatorType") var operatorType: Int? = null,
    @SerializedName("ConditionFieldName") var conditionFieldName: String? = null,
    @SerializedName("ConditionValueID") var conditionValueID: String? = null,
    @SerializedName("ConditionActionStep") var conditionActionStep: Int = 1,
    @SerializedName("ConditionValue") var conditionValue: Int = 0,
    @SerializedName("ConditionGroupID") var conditionGroupID: Int = 0,
    @SerializedName("ConditionType") var conditionType: Int = 1,
    @SerializedName("ConditionValueFrom") var conditionValueFrom: Int = 0,
    @SerializedName("ConditionValueTo") var conditionValueTo: Int = 0,
    var isValid: Boolean = false
)
