/*
 * Holds a Gson-parsed response that splits request IDs and entries into expired and valid groups,
 * with all-expired and all-valid flags.
 */
package com.cyretro.c.amis.data.entities.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * Unannotated fields match JSON keys by their own names, and every field stays null when its key
 * is absent.
 */
data class OverdueResponse(
    var RequestValidID: ArrayList<Int>? = null,
    var ListExpired: ArrayList<Any>? = null,
    var RequestExpiredID: ArrayList<Int>? = null,
    var ListValid: ArrayList<Any>? = null,
    @SerializedName("IsAllExpired") var isAllExpired: Boolean? = null,
    @SerializedName("IsAllValid") var isAllValid: Boolean? = null,
    @SerializedName("FullNameExpired") var fullNameExpired: String? = null
)
