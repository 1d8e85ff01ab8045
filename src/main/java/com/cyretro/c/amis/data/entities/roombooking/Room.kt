/*
 * Holds one room record as read from JSON by Gson, with each constructor property matched to a
 * capitalized key; every value is nullable and defaults to null, so an absent key leaves null.
 */
package com.cyretro.c.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

/**
 * ManagerName, CloseTime, AreaType and NumRow carry no annotation, so Gson matches them by their
 * own property names, which already use the capitalized form.
 */
data class Room(
    @SerializedName("ID") var id: Int? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("AreaID") var areaID: Int? = null,
    @SerializedName("AreaName") var areaName: String? = null,
    @SerializedName("QuantityAllow") var quantityAllow: Int? = null,
    @SerializedName("LocationID") var locationID: Int? = null,
    @SerializedName("LocationName") var locationName: String? = null,
    var ManagerName: String? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("FirstBookingTime") var firstBookingTime: String? = null,
    @SerializedName("LastBookingTime") var lastBookingTime: String? = null,
    var CloseTime: String? = null,
    @SerializedName("IsActive") var isActive: Boolean? = null,
    var AreaType: Int? = null,
    var NumRow: Int? = null,
    @SerializedName("ListDeviceData") var listDeviceData: String? = null,
    @SerializedName("ListResponsibilityPerson") var listResponsibilityPerson: String? = null,
    @SerializedName("ListScheduler") var listScheduler: String? = null,
    @SerializedName("ListUserApprove") var listUserApprove: String? = null,
    @SerializedName("ApplyApprove") var applyApprove: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("State") var state: Int? = null
) {
    /**
     * Declared in the body, so isFavorite and isSelected are left out of equals, hashCode,
     * toString and copy; two rooms that differ only in these compare equal.
     */
    var isFavorite: Boolean = false
    var isSelected: Boolean = false
}
