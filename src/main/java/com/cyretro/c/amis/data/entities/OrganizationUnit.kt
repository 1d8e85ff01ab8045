/*
 * Holds an organization unit's ID and name, which Gson fills from the OrganizationUnitID and
 * OrganizationUnitName keys.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

class OrganizationUnit (@SerializedName("OrganizationUnitID") var organizationUnitID: String? = null
     , @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null){
}
