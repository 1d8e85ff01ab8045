/*
 * Wraps a service reply: success flag, codes and messages, plus a Data payload, each filled by
 * Gson from its JSON key.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a key missing from the JSON leaves its field null.
 * GetLastData, ServerTime, UserMessage and ValidateInfo have no annotation and match keys by their
 * exact Kotlin names.
 */
data class EmployeeBreakTheDayResponse(
        @SerializedName("Code") val code: Int? = null,
        @SerializedName("Data") val data: Data? = null,
        val GetLastData: Boolean? = null,
        val ServerTime: String? = null,
        @SerializedName("SubCode") val subCode: Int? = null,
        @SerializedName("Success") val success: Boolean? = null,
        @SerializedName("SystemMessage") val systemMessage: Any? = null,
        val UserMessage: Any? = null,
        val ValidateInfo: ArrayList<Any>? = null
)
