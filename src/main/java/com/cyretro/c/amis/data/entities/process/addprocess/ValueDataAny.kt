/*
 * Holds one entry of a JSON list; Gson maps each PascalCase key to a nullable property, and any
 * key absent from the JSON leaves its property null.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class ValueDataAny(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
)
