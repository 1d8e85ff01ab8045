package com.cyretro.c.amis.data.entities.roombooking

/**
 * Every field defaults to null, so Room() needs no arguments.
 */
data class Room(
    var ID: Int? = null,
    var Name: String? = null,
    var AreaID: Int? = null,
    var AreaName: String? = null,
    var QuantityAllow: Int? = null,
    var LocationID: Int? = null,
    var LocationName: String? = null,
    var ManagerName: String? = null,
    var Type: Int? = null,
    var FirstBookingTime: String? = null,
    var LastBookingTime: String? = null,
    var CloseTime: String? = null,
    var IsActive: Boolean? = null,
    var AreaType: Int? = null,
    var NumRow: Int? = null,
    var ListDeviceData: String? = null,
    var ListResponsibilityPerson: String? = null,
    var ListScheduler: String? = null,
    var ListUserApprove: String? = null,
    var ApplyApprove: Int? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var ModifiedDate: String? = null,
    var State: Int? = null
) {
    /**
     * Body properties stay out of equals, hashCode, toString and copy, so a copied Room resets
     * both flags to false.
     */
    var isFavorite: Boolean = false
    var isSelected: Boolean = false
}
