/*
 * Nullable From/To Long pair mapped by Gson; isHaveError has no SerializedName, so its field name
 * is its key.
 */
package com.cyretro.c.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

data class SalaryDataObject(
    @SerializedName("From") var from: Long? = null,
    @SerializedName("To") var to: Long? = null,
    var isHaveError: Boolean = false
)
