/*
 * Holds a nullable statistical ID and name, which Gson maps from StatisticalID and
 * StatisticalName.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName

data class ViewByObject(
    @SerializedName("StatisticalID") var statisticalID:Int? = null,
    @SerializedName("StatisticalName") var statisticalName:String? = null,
){

}
