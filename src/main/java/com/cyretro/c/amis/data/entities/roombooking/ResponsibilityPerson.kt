package com.cyretro.c.amis.data.entities.roombooking

/**
 * All five fields default to null, and all count toward equality.
 */
data class ResponsibilityPerson(
        var UserID: String? = null,
        var FullName: String? = null,
        var Email: String? = null,
        var OrganizationUnitID: String? = null,
        var OrganizationUnitName: String? = null
)
