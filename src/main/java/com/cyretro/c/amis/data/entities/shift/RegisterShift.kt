package com.cyretro.c.amis.data.entities.shift

/**
 * Dates stay unparsed strings, and every field defaults to null, so readers must null-check.
 */
data class RegisterShift(
    var OrganizationUnitName: String? = null,
    var Deadline: String? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var RegisterShiftID: Int? = null,
    var OrganizationUnitID: Int? = null,
    var AcceptRegister: Int? = null,
    var Status: Int? = null,
    var OwnerID: Int? = null,
    var UnRegister: Double? = null,
    var Register: Double? = null
)
