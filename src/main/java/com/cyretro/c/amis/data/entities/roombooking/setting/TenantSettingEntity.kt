/*
 * One tenant setting record deserialized by Gson from PascalCase JSON keys; every field is
 * nullable and stays null when its key is missing.
 */
package com.cyretro.c.amis.data.entities.roombooking.setting

import com.google.gson.annotations.SerializedName

data class TenantSettingEntity(
    @SerializedName("ID") var id: Int? = null,
    @SerializedName("OptionValue") var optionValue: Int? = null,
    @SerializedName("OptionType") var optionType: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = null
)
