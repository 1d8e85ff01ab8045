package com.cyretro.c.amis.data.entities.timesheet

/**
 * Plain class, not data, so equality is by identity. IsParent, IsProduce, IsSupport and IsBusiness
 * are typed Any?, so check their type before treating them as Boolean.
 */
class OrganizationEntityV2(
    val OrganizationUnitID: Int? = null,
    val  OrganizationUnitCode : String? = null,
    val  OrganizationUnitTypeID : Int? = null,
    val  OrganizationUnitName : String? = null,
    val  MISACode : String? = null,
    val ParentID: Int? = null,
    val ParentName: String? = null,
    val BusinessRegistrationCode: String? = null,
    val DateOfIssue: String? = null,
    val PlaceOfIssue: String? = null,
    val Address: String? = null,
    var IsParent: Any? = false,
    val IsProduce: Any? = false,
    val IsSupport: Any? = false,
    val IsBusiness: Any? = false,
    val QuantityEmployee: Int? = 0,
    val IsUpdateStatusChild: Boolean? = false,
    val TenantID: String? = null,
    val CreatedDate: String? = null,
    val State: Int? = 0,
    var selected : Boolean = false,
    var ListRole : String? = null,
    var  IsCompleted : Boolean? = null,
    var MISAEntityState : Int? = null
)
