package com.cyretro.c.amis.data.entities.profile

import java.util.ArrayList

/**
 * Every field is a nullable var defaulting to null, so callers set only what they need; mutating
 * fields changes equals and hashCode, including GroupConfigs contents.
 */
data class SaveDataProfileParam(
        var AvatarID: String? = null,
        var EmployeeCode: String? = null,
        var EmployeeID: Int? = null,
        var GroupConfigs: ArrayList<GroupConfig>? = null,
        var FirstName: String? =null,
        var FullName: String? = null,
        var JobPositionID: Int? = null,
        var JobPositionName: String? =null,
        var LastName: String? = null,
        var OrganizationUnitID: String? = null,
        var OrganizationUnitName: String? =null,
        var State: Int? = null,
        var TenantID: String? = null,
        var IsUpdateAvatar: Boolean? = null,
        var UserID: String? = null
)
