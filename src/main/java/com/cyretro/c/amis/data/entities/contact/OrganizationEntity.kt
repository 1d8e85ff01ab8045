package com.cyretro.c.amis.data.entities.contact

/**
 * All properties have defaults, so no-argument construction works. IsParent, IsProduce, IsSupport
 * and IsBusiness are Any?, so they can hold non-Boolean values. Since selected is a constructor
 * property, toggling it changes equals and hashCode.
 */
data class OrganizationEntity(
        val OrganizationUnitID: String? =null,
        val OrganizationUnitCode: String? =null,
        val OrganizationUnitTypeID: Int? =null,
        val OrganizationUnitName: String? =null,
        val MISACode: String? =null,
        val ParentID: String? =null,
        val ParentName: String? =null,
        val BusinessRegistrationCode: String? =null,
        val DateOfIssue: String? =null,
        val PlaceOfIssue: String? =null,
        val Address: String? =null,
        var IsParent: Any? = false,
        val IsProduce: Any? = false,
        val IsSupport: Any? = false,
        val IsBusiness: Any? = false,
        val QuantityEmployee: Int? = 0,
        val IsUpdateStatusChild: Boolean? = false,
        val TenantID: String? =null,
        val CreatedDate: String? =null,
        val State: Int? = 0,
        var selected: Boolean = false,
        var ListRole: String? =null,
        var IsCompleted: Boolean? =null,
        var MISAEntityState: Int? =null
)
