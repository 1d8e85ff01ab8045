package com.cyretro.c.amis.data.entities

/**
 * Not a data class, so two units with the same ID are not equal.
 */
class OrganizationUnit (var OrganizationUnitID: String? = null
     , var OrganizationUnitName: String? = null){
}
