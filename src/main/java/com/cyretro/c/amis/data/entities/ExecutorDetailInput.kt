package com.cyretro.c.amis.data.entities

/**
 * Every property is nullable and defaults to null, so a no-argument instance exists and any field
 * left unset stays null. State, Status, TotalMember and UserGroupID are held as Double, not
 * integers.
 */
data class ExecutorDetailInput(
    var Email: String? = null,
    var State: Double? = null,
    var Avatar: String? = null,
    var Gender: String? =null,
    var IsUser: Boolean? = null,
    var MISAID: String? = null,
    var Mobile: String? = null,
    var RoleID: String? = null,
    var Status: Double? = null,
    var UserID: String? = null,
    var Address: String? = null,
    var Birthday: String? = null,
    var FullName: String? = null,
    var RoleName: String? = null,
    var TenantID: String? = null,
    var OfficeEmail : String? = null,
    var MISAIDEmail : String? = null,
    var JobPositionName: String? = null,
    var Description : String? = null,
    var TotalMember: Double? = null,
    var UserGroupID : Double? = null,
    var __vKeyValue : String? = null,
    var UserGroupName : String? = null,
    var __multiSelected : Boolean? = null,
    var JobPositionID: String? = null,
    var JobGroupID: String? = null,
    var JobTitleID: String? = null
)
