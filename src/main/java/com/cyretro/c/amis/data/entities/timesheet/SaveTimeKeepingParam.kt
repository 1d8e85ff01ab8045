/*
 * Bundles a timekeeping date with its list of entries. IsMobile defaults to true and serializes
 * under its own name.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class SaveTimeKeepingParam(
        var IsMobile: Boolean = true,
        @SerializedName("DateTimeKeeping") var dateTimeKeeping :String? = null,
        @SerializedName("Datas") var datas: ArrayList<DataTimeKeepingParam>? = null,
)
