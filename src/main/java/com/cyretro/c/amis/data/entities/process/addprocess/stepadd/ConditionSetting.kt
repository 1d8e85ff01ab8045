/*
 * Groups three MoveNext lists; MoveNext and MovePrevious take their JSON keys from their property
 * names, Rejected from @SerializedName.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName

data class ConditionSetting(
    var MoveNext: ArrayList<MoveNext>? = null,
    var MovePrevious: ArrayList<MoveNext>? = null,
    @SerializedName("Rejected") var rejected: ArrayList<MoveNext>? = null
)
