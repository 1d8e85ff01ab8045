/*
 * Mutable Gson model of one salary composition, holding its identity, value, formula, tax flags
 * and display settings, with every property nullable.
 */
package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

class CompositionJson {
    @SerializedName("SalaryCompositionID") var salaryCompositionID: Int? = null
    @SerializedName("SalaryCompositionName_EN") var salaryCompositionName_EN: String? = null
    @SerializedName("SalaryCompositionName") var salaryCompositionName: String? = null
    /**
     * Properties without SerializedName, like this one, use JSON keys spelled exactly as the
     * property name.
     */
    var SalaryCompositionCode: String? = null
    /**
     * Typed Any, so Gson fills it with whatever JSON arrives, such as a Double for numbers or a
     * String, and readers must check its type.
     */
    @SerializedName("Value") var value: Any? = null
    @SerializedName("ValueType") var valueType: Int? = null
    var Formula: String? = null
    var TaxDeduction: Boolean? = null
    var Taxable: Boolean? = null
    @SerializedName("CompositionType") var compositionType: Int? = null
    @SerializedName("IsEdit") var isEdit: Boolean? = null
    var SalaryDataType: Int? = null
    @SerializedName("IsShowPaycheck") var isShowPaycheck: Boolean? = null
    @SerializedName("CompositionNature") var compositionNature: Int? = null
    @SerializedName("Quota") var quota: Double? = null


}
