package com.cyretro.c.amis.data.entities

import java.math.BigInteger

/**
 * Every field defaults to null, so unset values stay null; EarnedValue and Profit are unbounded
 * BigInteger, unlike Int Cost.
 */
data class ItemChartInitiative(
    var CountInitiative: Int? = null,
    var OrganizationUnitName: String? = null,
    var ShortOrganizationUnitName: String? = null,
    var OrganizationUnitID: String? = null,
    var CountInitiativeUse: Int? = null,
    var Percent: Int? = null,
    var EarnedValue: BigInteger? = null,
    var Cost: Int? = null,
    var Profit: BigInteger? = null,
    var TotalInitiative: Int? = null,
    var ID: String? = null,
    var Quantity: Int? = null
)
