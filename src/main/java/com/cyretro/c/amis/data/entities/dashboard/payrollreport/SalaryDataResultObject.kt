/*
 * The same nullable From/To Long pair as SalaryDataObject, without the error flag.
 */
package com.cyretro.c.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

data class SalaryDataResultObject(
    @SerializedName("From") var from: Long? = null,
    @SerializedName("To") var to: Long? = null
)
