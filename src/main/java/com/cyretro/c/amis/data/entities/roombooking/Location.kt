/*
 * Describes a room-booking location as Gson reads it from JSON, mapping the PascalCase keys named
 * in @SerializedName onto camelCase properties; TimeZoneText, TimeZoneID and Abbreviation carry no
 * annotation, so Gson matches them by their field names exactly as written.
 */
package com.cyretro.c.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

/**
 * listRoom is the only constructor parameter without a default and is non-nullable, so Kotlin
 * callers must always pass a list.
 */
data class Location(
        @SerializedName("ID") var id: Int? = null,
        @SerializedName("LocationName") var locationName: String? = null,
        @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
        @SerializedName("Address") var address: String? = null,
        @SerializedName("FirstBookingTime") var firstBookingTime: String? = null,
        var TimeZoneText: String? = null,
        @SerializedName("LastBookingTime") var lastBookingTime: String? = null,
        var TimeZoneID: Int? = null,
        var Abbreviation: Int? = null,
        @SerializedName("ListRoom") var listRoom: ArrayList<Room>,

        @SerializedName("TenantID") var tenantID: String? = null,
        @SerializedName("CreatedDate") var createdDate: String? = null,
        @SerializedName("CreatedBy") var createdBy: String? = null,
        @SerializedName("ModifiedDate") var modifiedDate: String? = null,
        @SerializedName("ModifiedBy") var modifiedBy: String? = null,
        @SerializedName("State") var state: Int? = null
) {
    /**
     * Declared in the body rather than the constructor, so data-class equals, hashCode, copy and
     * toString ignore it, and every new instance starts unselected.
     */
    var isSelected: Boolean = false
}
