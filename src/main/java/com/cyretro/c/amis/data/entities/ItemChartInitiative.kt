/*
 * Holds one row of initiative chart data for an organization unit, read from JSON by Gson.
 * Annotated properties map capitalized JSON keys to camelCase names, while unannotated ones such
 * as Percent and Cost keep their JSON key spelling so default Gson naming still matches them.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

import java.math.BigInteger

/**
 * Every property is nullable, so any key absent from the JSON stays null.
 */
data class ItemChartInitiative(
    @SerializedName("CountInitiative") var countInitiative: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ShortOrganizationUnitName") var shortOrganizationUnitName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    var CountInitiativeUse: Int? = null,
    var Percent: Int? = null,
    @SerializedName("EarnedValue") var earnedValue: BigInteger? = null,
    var Cost: Int? = null,
    var Profit: BigInteger? = null,
    @SerializedName("TotalInitiative") var totalInitiative: Int? = null,
    @SerializedName("ID") var id: String? = null,
    @SerializedName("Quantity") var quantity: Int? = null
)
