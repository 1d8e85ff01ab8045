/*
 * Holds a process response that Gson reads from JSON keys named in SerializedName: a success flag,
 * codes, user and system messages and a list of Data entries, each falling back to its default.
 */
package com.cyretro.c.amis.screen.process.data.model

import com.google.gson.annotations.SerializedName

data class ProcessModel(
    @SerializedName("ValidateInfo") val validateInfo: Any? = null,
    @SerializedName("Success") val success: Boolean = true,
    @SerializedName("Code") val code: Int = 0,
    @SerializedName("SubCode") val subCode: Int = 0,
    @SerializedName("UserMessage") val userMessage: String? = null,
    @SerializedName("SystemMessage") val systemMessage: String? = null,
    @SerializedName("Data") val data: ArrayList<Data> = arrayListOf()
)
