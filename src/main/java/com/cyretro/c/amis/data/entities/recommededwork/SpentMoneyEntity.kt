/*
 * Pairs a Gson-mapped spending item with a local selection flag.
 */
package com.cyretro.c.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

/**
 * isChoose is unannotated, so it is serialized under its own name and stays false when absent.
 */
data class SpentMoneyEntity(
    @SerializedName("Id") var id: String? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Note") var note: String? = null,
    var isChoose: Boolean = false
)
