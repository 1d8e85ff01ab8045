/*
 * Read-only form of the same JSON keys as InputValue, with options typed as DataConfigX, every
 * field required and non-nullable, and no local-only fields.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

data class InputValueX(
    @SerializedName("InputConfigSelect") val inputConfigSelect: Int,
    @SerializedName("ListData") val listData: Any,
    @SerializedName("ListDataConfig") val listDataConfig: List<DataConfigX>,
    @SerializedName("ListHeader") val listHeader: List<Header>,
    @SerializedName("TypeShowValueSelect") val typeShowValueSelect: Int,
    @SerializedName("ValueInput") val valueInput: Any
)
