/*
 * Gson model for one connect result.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Pairs the per-item Detail list with success and failure counts whose JSON keys match the
 * property names.
 */
data class ConnectResultInfo(
    @SerializedName("Detail") val detail: ArrayList<Detail>,
    val TotalFail: Int,
    val TotalSuccess: Int
)
