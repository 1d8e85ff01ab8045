/*
 * Holds one user's profile record for the chat screen as a data class, so equality, hashCode, copy
 * and toString come from its constructor properties.
 */
package com.cyretro.c.amis.screen.chat.entity

/**
 * Every property is a nullable var defaulting to null, so an instance can be built with no
 * arguments and filled in later; CompanyCode, EditVersion and TransactionName are typed Any? and
 * accept any value.
 */
data class UserChatEntity(
    var AvatarToken: String? = null,
    var CompanyCode: Any? = null,
    var EditVersion: Any? = null,
    var Email: String? = null,
    var EmployeeCode: String? = null,
    var FullName: String? = null,
    var IsStaff: Boolean? = null,
    var JobPositionName: String? = null,
    var MISACode: String? = null,
    var MessengerToken: String? = null,
    var Mobile: String? = null,
    var OfficeEmail: String? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String? = null,
    var MilatroUserID: String? = null,
    var TenantCode: String? = null,
    var TenantName: String? = null,
    var TransactionName: Any? = null,
    var UserID: String? = null,
    var UserName: String? = null
)
