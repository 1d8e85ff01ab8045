package com.cyretro.c.amis.data.entities.contact

/**
 * Not a data class, so equality is by identity and there is no copy(). UserOptions and
 * TenantOptions are Any?, so callers must cast them.
 */
class UserInfoLoginContactApp(
    var UserID: String? = null,
    var TenantID: String? = null,
    var UserName: String? = null,
    var FullName: String? = null,
    var TenantCode: String? = null,
    var MISACode: String? = null,
    var Email: String? = null,
    var Mobile: String? = null,
    var JobPositionName: String? = null,
    var EmployeeCode: String? = null,
    var LastestUpdateDataTime: String? = null,
    var AvatarTemplate: String? = null,
    var ConnectAppCode: String? = null,
    var UserOptions: Any? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String? = null,
    var TenantOptions: Any? = null
) {
}
