/*
 * Wraps the shift plan list that Gson reads from the Data key.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

class ShiftPlanResponse {
    @SerializedName("Data") val data : ArrayList<ShiftPlan>? = null
}
