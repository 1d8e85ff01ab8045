/*
 * Holds one condition list per action, with each list read by Gson from the JSON key of the same
 * action name.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

/**
 * Properties without an annotation read JSON keys spelled exactly like the property.
 */
data class ConditionSetting(
    @SerializedName("Approved") val approved: List<Any>,
    val CreateProcess: List<CreateProces>,
    val MoveNext: List<Any>,
    val MovePrevious: List<MovePreviou>,
    @SerializedName("Rejected") val rejected: List<Rejected>
)
