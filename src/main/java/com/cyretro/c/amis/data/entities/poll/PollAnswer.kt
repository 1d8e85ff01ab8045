package com.cyretro.c.amis.data.entities.poll

/**
 * Every field defaults to null. PostID is an Int, but the other IDs and both dates are kept as
 * unparsed strings.
 */
data class PollAnswer(
    var PostID: Int? = null,
    var OptionID: String? = null,
    var UserID: String? = null,
    var FullName: String? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionName: String? = null,
    var TenantID: String? = null,
    var Id: String? = null,
    var CreatedDate: String? = null,
    var ModifiedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedBy: String? = null
)
