package com.cyretro.c.amis.data.entities.roombooking

/**
 * ListRoom is required and non-null; every other field may be omitted.
 */
data class Location(
        var ID: Int? = null,
        var LocationName: String? = null,
        var OrganizationUnitID: String? = null,
        var OrganizationUnitName: String? = null,
        var Address: String? = null,
        var FirstBookingTime: String? = null,
        var TimeZoneText: String? = null,
        var LastBookingTime: String? = null,
        var TimeZoneID: Int? = null,
        var Abbreviation: Int? = null,
        var ListRoom: ArrayList<Room>,

        var TenantID: String? = null,
        var CreatedDate: String? = null,
        var CreatedBy: String? = null,
        var ModifiedDate: String? = null,
        var ModifiedBy: String? = null,
        var State: Int? = null
) {
    /**
     * Outside the constructor, so equals, hashCode and copy ignore it; copies start unselected.
     */
    var isSelected: Boolean = false
}
