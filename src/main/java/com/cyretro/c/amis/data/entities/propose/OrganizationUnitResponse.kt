/*
 * Holds one organization unit record that Gson reads from JSON, mapping each key to a property
 * through its serialized name. Every property is nullable and defaults to null, so a key missing
 * from the payload leaves its property null.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName
import com.cyretro.c.amis.data.response.base.BaseResponse

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor that Gson
 * can call. Properties typed Any take whatever JSON shape arrives. Data-class equality and copy
 * cover only these constructor properties, not anything inherited from BaseResponse.
 */
data class OrganizationUnitResponse(
    @SerializedName("IsManagementUnit")
    var isManagementUnit: Boolean? = null,
    @SerializedName("MISACodeID")
    var mISACodeID: String? = null,
    @SerializedName("OrganizationUnitID")
    var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName")
    var organizationUnitName: String? = null,
    @SerializedName("ParentID")
    var parentID: Int? = null,
    @SerializedName("Address")
    var address: String? = null,
    @SerializedName("AmisID")
    var amisID: String? = null,
    @SerializedName("Description")
    var description: Any? = null,
    @SerializedName("ExtData")
    var extData: String? = null,
    @SerializedName("Inactive")
    var inactive: Boolean? = null,
    @SerializedName("IsDependent")
    var isDependent: Boolean? = null,
    @SerializedName("IsParent")
    var isParent: Boolean? = null,
    @SerializedName("IsSystem")
    var isSystem: Boolean? = null,
    @SerializedName("OrganizationUnitCode")
    var organizationUnitCode: String? = null,
    @SerializedName("OrganizationUnitMapPath")
    var organizationUnitMapPath: Any? = null,
    @SerializedName("OrganizationUnitParentName")
    var organizationUnitParentName: Any? = null,
    @SerializedName("OrganizationUnitTypeID")
    var organizationUnitTypeID: Int? = null,
    @SerializedName("OrganizationUnitTypeName")
    var organizationUnitTypeName: Any? = null,
    @SerializedName("ShortCutName")
    var shortCutName: Any? = null,
    @SerializedName("SortOrder")
    var sortOrder: Any? = null
) : BaseResponse()
